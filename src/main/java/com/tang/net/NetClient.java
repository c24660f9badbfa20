/*
 * Builds one shared Retrofit instance in a static initializer and hands out API proxies from it.
 * Requests go through an OkHttp client with 30-second timeouts, a body-level logger and an
 * interceptor that sets the access-token header from UserInfoManager. Responses pass through
 * MyGsonConverterFactory, and RxJava calls are subscribed on the io scheduler.
 */
package com.tang.net;

import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.tang.user.UserInfoManager;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class NetClient {

    public static final String BASE_URL = "https://api.host.example:9181/api/rest/v2/";
    public static final String IMG_URL = "https://api.host.example/v2/files/";
    private static final String TEST = BASE_URL;

    private static final Retrofit mRetrofit;

    static {
        // Runs once at class load, so the client and its interceptors are built then, while the
        // token itself is read again on each request.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(TEST)
                .client(getHttpClient())
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private NetClient() {
    }

    /**
     * Each call asks Retrofit for a proxy of the given interface, and all proxies share the same
     * client and base URL.
     */
    public static <Api> Api getInstance(Class<Api> service) {
        return mRetrofit.create(service);
    }

    /**
     * Milliseconds, applied separately to connect, read and write.
     */
    private static final int TIME_OUT = 30000;

    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.e("OKHTTP", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is checked on every request. When it is null or empty, the
                        // header is still added, with an empty value.
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        if (UserInfoManager.getInstance().getToken() != null
                                && !UserInfoManager.getInstance().getToken().isEmpty()) {
                            requestBuilder.addHeader("access-token", UserInfoManager.getInstance().getToken());
                        } else {
                            requestBuilder.addHeader("access-token", "");
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
    }
}
