/*
 * Checks how responses are handled by building a Retrofit client in api() from
 * MyGsonConverterFactory and RxJava2's call adapter, pointed at a local MockWebServer, and
 * queueing canned bodies for the one-method Api. Converter results are read with blockingFirst().
 * ResultConsumer and ErrorConsumer are subscribed, and what they pass to a FakeView is recorded.
 * TokenEvents counts TokenExpireEvents on EventBus. tearDown resets the static isLoginDisable flag
 * so the expired-token test does not leak into the next one.
 */
package com.tang.net;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.tang.base.BaseResponse;
import com.tang.base.BaseView;
import com.tang.user.UserInfoManager;
import com.tang.util.AESUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Retrofit;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;

/**
 * The network layer through a Retrofit with NetClient's converter and call adapter, against a
 * local mock server (NetClient's own host is never called).
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    interface Api {
        @GET("api")
        Observable<BaseResponse<Object>> get();
    }

    private MockWebServer server;
    private Api api;
    /**
     * JUnit makes a new instance for each test, so errors and hidden start empty every time.
     */
    private final FakeView view = new FakeView();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        api = api(new OkHttpClient(), server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // isLoginDisable is static, so the value left by the token test is cleared before the next
        // test.
        UserInfoManager.isLoginDisable = false;
    }

    @Test
    public void bodyWithoutCodeIsWrappedAsSuccess() {
        // A body that is not the code, message, mark and data JSON comes back wrapped with code
        // 200 and the raw text as data.
        server.enqueue(new MockResponse().setBody("plain text"));
        BaseResponse<Object> r = api.get().blockingFirst();
        assertEquals("200", r.getCode());
        assertEquals("plain text", r.getData());
    }

    @Test
    public void markZeroIsKeptOtherMarksAreDecrypted() throws Exception {
        // mark 0 keeps data as parsed JSON, so the untyped data is a Map. The mark 1 data below is
        // decrypted first, then read as an object, an array or, when it is not JSON, plain text.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"ok\",\"mark\":0,\"data\":{\"a\":\"b\"}}"));
        BaseResponse<Object> r = api.get().blockingFirst();
        assertEquals("ok", r.getMessage());
        assertEquals("b", ((Map<?, ?>) r.getData()).get("a"));

        server.enqueue(encrypted("{\"name\":\"泵\"}"));
        assertEquals("泵", ((Map<?, ?>) api.get().blockingFirst().getData()).get("name"));
        server.enqueue(encrypted("[\"x\",\"y\"]"));
        assertEquals(Arrays.asList("x", "y"), api.get().blockingFirst().getData());
        server.enqueue(encrypted("just text"));
        assertEquals("just text", api.get().blockingFirst().getData());
    }

    @Test
    public void resultConsumerSplitsByCodeAndHandlesExpiredTokenOnce() throws Exception {
        final List<String> seen = new ArrayList<>();
        ResultConsumer<BaseResponse<Object>> consumer = new ResultConsumer<BaseResponse<Object>>(view) {
            @Override
            public void onSuccess(BaseResponse<Object> r) {
                seen.add("success " + r.getData());
            }

            @Override
            public void onError(String code, String msg) {
                seen.add("error " + code + " " + msg);
            }
        };
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"ok\",\"mark\":0,\"data\":\"d\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"500\",\"message\":\"失败\",\"mark\":0,\"data\":\"\"}"));
        // RxJava2CallAdapterFactory.create() runs each call on the subscribing thread, so seen and
        // view.errors are filled by the time subscribe returns.
        api.get().subscribe(consumer, new ErrorConsumer(view));
        api.get().subscribe(consumer, new ErrorConsumer(view));
        assertEquals(Arrays.asList("success d", "error 500 失败"), seen);
        // The 500 reaches both onError and the view, while the success adds nothing to
        // view.errors.
        assertEquals(Arrays.asList("500 失败"), view.errors);

        TokenEvents events = new TokenEvents();
        EventBus.getDefault().register(events);
        try {
            UserInfoManager.isLoginDisable = false;
            // The token is set non-empty first, so that clearing it to an empty string can be
            // seen.
            UserInfoManager.getInstance().setToken("t1");
            String expired = "{\"code\":\"UNAUTHORIZED\",\"message\":\"未登录\",\"mark\":0,\"data\":\"\"}";
            // Three expired bodies are queued: two are fetched here and the third after
            // isLoginDisable is reset.
            for (int i = 0; i < 3; i++) {
                server.enqueue(new MockResponse().setBody(expired));
            }
            api.get().subscribe(consumer, new ErrorConsumer(view));
            api.get().subscribe(consumer, new ErrorConsumer(view));
            assertEquals("", UserInfoManager.getInstance().getToken());
            // Two expired responses post only one TokenExpireEvent, yet both reach the view; with
            // the earlier 500 that makes 3 errors.
            assertEquals(1, events.count);
            assertEquals("UNAUTHORIZED 未登录", view.errors.get(view.errors.size() - 1));
            assertEquals(3, view.errors.size());

            UserInfoManager.isLoginDisable = false;
            // With the flag reset, the third queued body posts a second event.
            api.get().subscribe(consumer, new ErrorConsumer(view));
            assertEquals(2, events.count);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void errorConsumerGivesFourMessagesAndHidesLoading() throws Exception {
        // Timeout: the server never answers.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // A 300 ms read timeout makes NO_RESPONSE fail quickly as a timeout.
        api(new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build(), server)
                .get().subscribe(ignore(), new ErrorConsumer(view));
        // Refused connection: a server that is no longer there.
        MockWebServer gone = new MockWebServer();
        gone.start();
        Api goneApi = api(new OkHttpClient(), gone);
        gone.shutdown();
        goneApi.get().subscribe(ignore(), new ErrorConsumer(view));
        // Parse error, HTTP error, and a body whose data does not decrypt.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":[1]}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"mark\":1,\"data\":\"bm90IGVuY3J5cHRlZA==\"}"));
        for (int i = 0; i < 3; i++) {
            api.get().subscribe(ignore(), new ErrorConsumer(view));
        }
        // The order follows the calls: timeout, refused connection, parse error, HTTP 500 and
        // undecryptable data. The first two share one message, and each of the five failures hides
        // loading once.
        assertEquals(Arrays.asList("-1 网络太糟糕了!", "-1 网络太糟糕了!", "-1 服务器开小差了!",
                "-1 服务器错误!", "-1 神秘力量导致加载数据失败!"), view.errors);
        assertEquals(5, view.hidden);

        // The JSON parse branch also takes org.json's exception.
        new ErrorConsumer(view).accept(new org.json.JSONException("bad"));
        assertEquals("-1 服务器开小差了!", view.errors.get(5));
    }

    private static Api api(OkHttpClient client, MockWebServer on) {
        // on.url("/") gives a base URL ending in a slash, as Retrofit requires, and the api path
        // is resolved against it.
        return new Retrofit.Builder()
                .baseUrl(on.url("/"))
                .client(client)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /** A response whose data is the text encrypted the way the server does it, with AESUtil's key. */
    private static MockResponse encrypted(String plain) throws Exception {
        // KEY is private and static, hence setAccessible and get(null).
        Field key = AESUtil.class.getDeclaredField("KEY");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes("UTF-8"), "AES"));
        // The cipher runs over UTF-8 bytes and the result is encoded in standard Base64, so
        // non-ASCII text such as 泵 survives the round trip.
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
        return new MockResponse().setBody("{\"code\":\"200\",\"message\":\"ok\",\"mark\":1,\"data\":\"" + data + "\"}");
    }

    private static io.reactivex.functions.Consumer<BaseResponse<Object>> ignore() {
        return new io.reactivex.functions.Consumer<BaseResponse<Object>>() {
            @Override
            public void accept(BaseResponse<Object> r) {
                // Used only where every call must fail, so any success throws here.
                throw new AssertionError("unexpected success");
            }
        };
    }

    public static final class TokenEvents {
        int count;

        /**
         * With EventBus's default POSTING thread mode this runs on the posting thread, so count is
         * current once subscribe returns.
         */
        @Subscribe
        public void on(TokenExpireEvent event) {
            count++;
        }
    }

    /**
     * Records each error as code and message joined by a space, and counts hideLoading calls.
     */
    private static final class FakeView implements BaseView {
        final List<String> errors = new ArrayList<>();
        int hidden;

        @Override
        public void hideLoading() {
            hidden++;
        }

        @Override
        public void onError(String code, String msg) {
            errors.add(code + " " + msg);
        }
    }
}
