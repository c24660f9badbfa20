/*
 * Drives the profile tab of the app under Robolectric. Each test signs in through AppTestSupport
 * and switches MainActivity to the profile tab. It then clicks an entry and builds the recorded
 * started activity from its Intent, because Robolectric records start requests instead of
 * launching screens. The helpers open, clickForResult and mine call resetFastClick before clicking
 * and idle after it, so repeated clicks in one test register and posted work runs before the
 * asserts. Backend data is seeded with insert and read back with rows, so UI results can be
 * checked against stored records.
 */
package com.android.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.feature.activity.AboutUsActivity;
import com.android.service.feature.activity.GuanggaoActivity;
import com.android.service.feature.activity.LoginActivity;
import com.android.service.feature.activity.MaterialActivity;
import com.android.service.feature.activity.RemotePDFActivity;
import com.android.service.feature.activity.SettingActivity;
import com.android.service.feature.activity.ShenHeActivity;
import com.android.service.feature.activity.ShengjiActivity;
import com.android.service.feature.activity.WanfaActivity;
import com.android.service.feature.activity.WxPayActivity;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.storage.Storage;
import com.minapp.android.sdk.wechat.WechatComponent;
import com.tang.base.BaseResponse;
import com.tang.base.BaseView;
import com.tang.net.SuccessConsumer;
import com.tang.user.UserInfo;
import com.tang.user.UserInfoManager;
import com.tang.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.android.service.AppTestSupport.idle;
import static com.android.service.AppTestSupport.insert;
import static com.android.service.AppTestSupport.resetFastClick;
import static com.android.service.AppTestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 tab: profile, settings, 审核中心, logout, the text pages, 资料, 广告, expired sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void mineShowsPhoneDefaultLineAndAuditOnlyForReviewers() throws Exception {
        // This MainActivity is built directly, without AppTestSupport.signIn, as a baseline in
        // which the audit entry must stay hidden.
        Activity nobody = Robolectric.buildActivity(MainActivity.class).setup().get();
        nobody.findViewById(R.id.rb_mine).performClick();
        idle();
        assertFalse(nobody.findViewById(R.id.tv_shenhe).isShown());

        // With no nickname stored, the test expects the phone number as the shown name and the
        // fixed placeholder line as the signature.
        Activity main = mine("13900000000");
        assertEquals("13900000000", text(main, R.id.tv_nick_name));
        assertEquals("这个家伙很懒，什么也没有留下～～", text(main, R.id.tv_qianming));
        assertFalse(main.findViewById(R.id.tv_shenhe).isShown());

        // Only this second number is expected to see the audit entry; the ordinary account above
        // must not.
        Activity reviewer = mine("13800000001");
        assertTrue(reviewer.findViewById(R.id.tv_shenhe).isShown());
    }

    @Test
    public void settingSavesNicknameKeepsSignatureLocallyAndUploadsAvatar() throws Exception {
        Activity main = mine("13900000000");
        Activity setting = open(main, R.id.ib_setting, SettingActivity.class);

        // Both permissions are granted up front so the avatar click can reach the picker;
        // clickForResult then returns the picker Intent to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent pick = clickForResult(setting, R.id.rl_avatar);
        File picked = new File(setting.getCacheDir(), "face.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // Answering the picker with a file Uri starts the upload of the three bytes just written.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File[] stored; // the upload runs on the screen's own worker thread
        // Polls every 20 ms for at most 250 rounds, about 5 seconds, until the files dir's baas
        // folder holds a file of at least the 3 written bytes.
        for (int i = 0; (stored = new File(setting.getFilesDir(), "baas").listFiles()) == null
                || stored.length == 0 || stored[0].length() < 3; i++) {
            assertTrue("avatar not uploaded", i < 250);
            Thread.sleep(20);
        }
        // The loading dialog is checked with the same 5-second bound, and each round also runs
        // idle so anything the upload posted to the main thread can close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; loading.isShowing(); i++) {
            assertTrue("upload not finished", i < 250);
            Thread.sleep(20);
            idle();
        }
        // The stored copy must hold exactly the picked bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored[0].toPath()));

        ((EditText) setting.findViewById(R.id.edit_name)).setText("老王");
        ((EditText) setting.findViewById(R.id.edit_qianming)).setText("修机器");
        // The avatar path is already set before this save, so the save is checked to keep it
        // alongside the new name and signature.
        setting.findViewById(R.id.btn_save).performClick();
        idle();

        // The save updates all three fields on the local UserInfo, but the _userprofile row gets
        // only the nickname; a qianming field there fails the test.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("老王", user.getNickname());
        assertEquals("修机器", user.getQianming());
        assertEquals(stored[0].getAbsolutePath(), user.getAvatar());
        JsonObject profile = rows("_userprofile").get(0);
        assertEquals("老王", profile.get("nickname").getAsString());
        assertFalse(profile.has("qianming"));
        // The main screen opened earlier shows the new values without being rebuilt.
        assertEquals("老王", text(main, R.id.tv_nick_name));
        assertEquals("修机器", text(main, R.id.tv_qianming));
    }

    @Test
    public void auditCentreListsWaitingRecordsSurvivesTabSwitchAndRefreshes() throws Exception {
        // The two manuals differ only in visible and audit, and only the one without those fields
        // is expected in the waiting list.
        insert("instruction_books", "name", "待审说明书", "type", "PDF");
        insert("instruction_books", "name", "已审说明书", "type", "PDF", "visible", true, "audit", 1);
        insert("spares", "bp_name", "待审备品", "pic", Storage.uploadFile("p.png", "c", new byte[]{1}));
        insert("maintains", "name", "待审故障");
        insert("parameters", "name", "待审参数", "type", "伺服");
        // This reviewer account is needed for the audit entry to be shown at all.
        Activity main = mine("13800000002");
        ShenHeActivity shenhe = open(main, R.id.tv_shenhe, ShenHeActivity.class);
        ViewGroup tabs = shenhe.findViewById(R.id.tab);

        // Tab index picks the list: 0 manuals, 1 spares, 2 faults, 3 parameters; names keeps only
        // lines with the name label.
        assertEquals(Arrays.asList("名称：待审说明书"), names(shenhe, R.id.rc_explain));
        tab(tabs, 1);
        assertEquals(Arrays.asList("备品名称：待审备品"), names(shenhe, R.id.rc_spare));
        tab(tabs, 2);
        assertEquals(Arrays.asList("设备名称：待审故障"), names(shenhe, R.id.rc_maintain));
        tab(tabs, 3);
        assertEquals(Arrays.asList("名称：待审参数"), names(shenhe, R.id.rc_param));
        // Returning to tab 0 after the others is how the test checks that the first list survives
        // tab switches.
        tab(tabs, 0);

        // A manual added after the screen has loaded is expected only after a refresh.
        insert("instruction_books", "name", "新说明书", "type", "PDF");
        SwipeRefreshLayout refresh = shenhe.findViewById(R.id.refresh1);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection and called as a pull-to-refresh would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        // The refreshed list keeps insertion order: the older waiting record first, then the new
        // one.
        assertEquals(Arrays.asList("名称：待审说明书", "名称：新说明书"), names(shenhe, R.id.rc_explain));
    }

    @Test
    public void logoutAsksThenOpensLoginInFreshTask() throws Exception {
        Activity main = mine("13900000000");
        resetFastClick();
        main.findViewById(R.id.btn_goout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing may start before the dialog is confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks that both flags are set while ignoring any other flags the Intent
        // carries.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutWanfaShengjiShowTheirPages() throws Exception {
        Activity main = mine("13900000000");
        // The version name is read from the installed package so the page asserts need no fixed
        // value.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        Activity about = open(main, R.id.tv_create, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertTrue(text(about, R.id.tv_content).contains("版本：" + version));
        Activity wanfa = open(main, R.id.tv_wanfa, WanfaActivity.class);
        assertEquals("玩法说明", text(wanfa, R.id.tv_title));
        assertTrue(text(wanfa, R.id.tv_content).contains("审核"));
        Activity shengji = open(main, R.id.tv_shengji, ShengjiActivity.class);
        assertTrue(text(shengji, R.id.tv_content).contains("当前版本：" + version));
    }

    @Test
    public void materialListsManualsPaidByUserAndOpensViewer() throws Exception {
        Activity main = mine("13900000000");
        // payer is a comma-separated list of phone numbers; this row includes the signed-in number
        // and the next one does not, so only this manual should be listed.
        String mine = insert("instruction_books", "name", "已购说明书", "type", "PDF",
                "payer", "13700000000,13900000000", "file", Storage.uploadFile("a.pdf", "c", new byte[]{1}));
        insert("instruction_books", "name", "别人的说明书", "type", "PDF", "payer", "13700000000");
        Activity material = open(main, R.id.tv_ziliao, MaterialActivity.class);
        assertEquals(Arrays.asList("名称：已购说明书"), names(material, R.id.recyclerview));

        RecyclerView list = material.findViewById(R.id.recyclerview);
        // Tapping the first row must start the PDF viewer with that row's id and a serializable
        // file extra.
        list.getChildAt(0).performClick();
        Intent viewer = shadowOf(material).getNextStartedActivity();
        assertEquals(RemotePDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(mine, viewer.getStringExtra("id"));
        assertNotNull(viewer.getSerializableExtra("file"));
    }

    @Test
    public void guanggaoSavesBannerAndClosesOnlyWhenPaid() throws Exception {
        Activity main = mine("13900000000");
        Activity form = open(main, R.id.tv_guanggao, GuanggaoActivity.class);
        // An empty form is refused before any write: the contact-name toast shows and banners
        // stays empty.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("banners").isEmpty());

        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.edit_company)).setText("某机械厂");
        ((EditText) form.findViewById(R.id.edit_content)).setText("维修数控机床");
        form.findViewById(R.id.btn_save).performClick();
        idle();
        JsonObject banner = rows("banners").get(0);
        assertEquals("某机械厂", banner.get("companyName").getAsString());
        // After a valid save, payment opens with type "1" and the id of the banner just written.
        Intent payIntent = shadowOf(form).getNextStartedActivity();
        assertEquals("1", payIntent.getStringExtra("type"));
        assertEquals(banner.get("id").getAsString(), payIntent.getStringExtra("id"));

        // The first attempt is expected to fail, leaving the form open.
        pay(payIntent);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        WechatComponent.setPaidForTest(true); // BaaS.init of the next test sets it back
        // With payment now reported as done, the same Intent finishes the form.
        pay(payIntent);
        assertTrue(form.isFinishing());
    }

    @Test
    public void expiredSignInOpensLoginByActionOnce() throws Exception {
        Activity main = AppTestSupport.signIn("13900000000").get();
        // The flag is static, so it is set here rather than left at whatever an earlier test set.
        UserInfoManager.isLoginDisable = false;
        // The view and success callbacks do nothing; only the consumer's handling of the error
        // code is under test.
        SuccessConsumer<BaseResponse> consumer = new SuccessConsumer<BaseResponse>(new BaseView() {
            @Override
            public void hideLoading() {
            }

            @Override
            public void onError(String code, String msg) {
            }
        }, main) {
            @Override
            public void onSuccess(BaseResponse response) {
            }
        };
        BaseResponse expired = GsonUtil.parseJson("{\"code\":\"UNAUTHORIZED\",\"message\":\"未登录\"}", BaseResponse.class);
        // The same UNAUTHORIZED response is fed twice; exactly one login start must follow, and
        // the token is then read back as empty.
        consumer.accept(expired);
        consumer.accept(expired);

        Intent login = shadowOf(main).getNextStartedActivity();
        // The Intent is resolved through the package manager instead of read from its component,
        // so a login Intent given only by action still passes.
        assertEquals(LoginActivity.class.getName(),
                main.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        // A second start here would mean the repeated response opened login again.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", UserInfoManager.getInstance().getToken());
    }

    /** WxPayActivity shows the banner at 10 元; pay and hand back the stand-in's answer. */
    private static void pay(Intent payIntent) throws Exception {
        // A fresh payment screen is built from the Intent on every call, so the same Intent can be
        // paid twice.
        Activity pay = Robolectric.buildActivity(WxPayActivity.class, payIntent).setup().get();
        assertEquals("10.0元", text(pay, R.id.tv_money));
        assertEquals("张三", text(pay, R.id.tv_b_name));
        // The pay button starts an activity for result; answering it with RESULT_OK and an empty
        // Intent leaves success or failure to the screen's own result handling.
        Intent order = clickForResult(pay, R.id.btn_pay);
        shadowOf(pay).receiveResult(order, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static Activity mine(String phone) throws Exception {
        // Signs in, switches to the profile tab and idles so the tab's data is loaded before
        // returning.
        Activity main = AppTestSupport.signIn(phone).get();
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        return main;
    }

    /**
     * Fails unless the click started cls; the new activity is built from the same Intent so it
     * receives the extras.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
        resetFastClick();
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return activity;
    }

    private static Intent clickForResult(Activity activity, int id) throws Exception {
        resetFastClick();
        activity.findViewById(id).performClick();
        idle();
        // The Intent of the last start-for-result is returned so the caller can answer it with
        // receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void tab(ViewGroup tabs, int index) {
        // Tabs are addressed by child index within the tab container.
        tabs.getChildAt(index).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The name lines of the list's rows. */
    private static List<String> names(Activity activity, int id) {
        // Keeps shown lines containing the name label in screen order, so other row fields don't
        // affect list comparisons.
        List<String> names = new ArrayList<>();
        for (String text : AppTestSupport.shownTexts(activity.findViewById(id))) {
            if (text.contains("名称：")) {
                names.add(text);
            }
        }
        return names;
    }
}
