/*
 * Robolectric tests, on a screen 1600dp tall, of manuals (table instruction_books) and faults
 * (table maintains): reached from the home screen, checked and approved in the review centre, paid
 * for, and searched from the tools tab. Records are seeded with insert and read back with val, and
 * the tests compare joined field values rather than whole objects. next builds each screen from
 * the intent the application last started, so the order of taps decides which screen comes next.
 * tap, type, texts and row take an Activity, a Dialog or a View through root. Pay flows run
 * WxPayActivity twice, with WechatComponent.setPaidForTest deciding the outcome.
 */
package com.android.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.android.service.feature.activity.*;
import com.android.service.model.StepBean;
import com.minapp.android.sdk.Store;
import com.minapp.android.sdk.storage.CloudFile;
import com.minapp.android.sdk.storage.Storage;
import com.minapp.android.sdk.wechat.WechatComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.android.service.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 说明书 and 故障库 from 首页 (device 西门子 变频器 MM440), 审核中心 and 工具. A tall screen shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ManualFaultTest {

    /**
     * ME is the default phone number. F is the prefix, newline and spaces included, that a fault
     * row's text starts with, so rows compare as F + content.
     */
    private static final String ME = "13900000000", BOOKS = "instruction_books", F = "故障：\n        ";
    /**
     * Set by home or by a test's own sign-in, and used by shenhe.
     */
    private MainActivity main;

    @Test
    public void modelListsItsVisibleManuals() throws Exception {
        // Only this manual has everything the list needs: visible, audited and on model MM440. The
        // other two each lack one of these and must stay hidden.
        manual("S120", true, 0, "");
        insert(BOOKS, "name", "待审", "modelId", "MM440", "file", pdf());
        insert(BOOKS, "name", "MM420的", "modelId", "MM420", "file", pdf(), "visible", true);
        List<String> shown = texts(home(ME, R.id.tv_specification, SpecificationAct.class));
        assertTrue(shown.contains("名称：S120"));
        assertFalse(shown.contains("名称：待审") || shown.contains("名称：MM420的"));
    }

    @Test
    public void shareManualWaitsForReview() throws Exception {
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity list = home(ME, R.id.tv_specification, SpecificationAct.class);
        tap(list, R.id.tv_add);
        Activity add = next(AddSpecificationAct.class);
        tap(add, R.id.tv_setting); // nothing to like on a new manual
        type(add, R.id.edit_name, "手册");
        type(add, R.id.edit_type, "使用");
        // The .txt file is refused with a toast; the .pdf is accepted.
        pick(add, add.findViewById(R.id.tv_choose), file("a.txt"));
        assertEquals("请选择pdf文件", ShadowToast.getTextOfLatestToast());
        pick(add, add.findViewById(R.id.tv_choose), file("manual.pdf"));
        tap(add, R.id.btn_save);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((Switch) pay.findViewById(R.id.switcher)).setChecked(true);
        // With the switch on, an amount shorter than two characters ("", ".", "0") is refused, and
        // "12.5" is submitted. The toast is reset each round so only this round's toast counts.
        for (String money : new String[]{"", ".", "0", "12.5"}) {
            ShadowToast.reset();
            type(pay, R.id.edit_money, money);
            tap(pay, R.id.tv_ok);
            assertEquals(money.length() < 2 ? "请输入金额或选择免费" : "提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        }
        // The table is empty before this test, so row 0 is the manual just submitted.
        String id = Store.rows(BOOKS).get(0).get("id").getAsString();
        // Submitted as not free and not visible, with audit -1; the model comes from the home
        // screen's device MM440.
        assertEquals("12.5|false|false|-1|MM440", val(BOOKS, id, "money", "free", "visible", "audit", "modelId"));
        assertTrue(new File(Store.find(BOOKS, id).getAsJsonObject("file").get("path").getAsString()).isFile());
        // Until it is reviewed, the new manual stays off the model's list.
        assertFalse(texts(list).contains("名称：手册"));
    }

    @Test
    public void reviewCentrePassesAndRefusesManuals() throws Exception {
        // Inserted with no visible or audit fields, so both wait in the review centre.
        String yes = insert(BOOKS, "name", "过", "modelId", "MM440", "file", pdf());
        String no = insert(BOOKS, "name", "拒", "modelId", "MM440", "file", pdf());
        main = signIn("13800000001").get();
        View tab = shenhe().findViewById(R.id.rc_explain);
        review(row(tab, "名称：过"), AddSpecificationAct.class, BUTTON_POSITIVE, "审核通过");
        review(row(tab, "名称：拒"), AddSpecificationAct.class, BUTTON_NEGATIVE, "审核不通过");
        // Passing sets visible true and audit 1; refusing leaves visible false and sets audit 0.
        assertEquals("true|1|false|0", val(BOOKS, yes, "visible", "audit") + "|" + val(BOOKS, no, "visible", "audit"));
        assertTrue(!texts(tab).contains("名称：过") && !texts(tab).contains("名称：拒"));
    }

    @Test
    public void freeManualOpensAndCountsRead() throws Exception {
        // manual seeds read = 3, so a single open must store 4.
        String id = manual("S120", true, 0, "");
        String bad = manual("坏", true, 0, "");
        // Deleting the second manual's stored file makes opening it show the damaged-file toast.
        new File(Store.find(BOOKS, bad).getAsJsonObject("file").get("path").getAsString()).delete();
        Activity list = home(ME, R.id.tv_specification, SpecificationAct.class);
        row(list, "名称：S120").performClick();
        next(RemotePDFActivity.class);
        waitLoading();
        assertEquals("4", val(BOOKS, id, "read"));
        // Clears the earlier toasts so the assertion below can only see the one from this open.
        ShadowToast.reset();
        row(list, "名称：坏").performClick();
        next(RemotePDFActivity.class);
        waitLoading();
        assertEquals("受损文件，无法查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidManualGoesThroughPay() throws Exception {
        // Not free, 9.9 in money and an existing payer "137", so opening it starts the pay screen
        // instead of the viewer.
        String id = manual("付费", false, 9.9f, "137");
        Activity list = home(ME, R.id.tv_specification, SpecificationAct.class);
        row(list, "名称：付费").performClick();
        Intent opened = payTwice("3", "付费", "MM440", "手册", "9.9元");
        assertTrue(next(RemotePDFActivity.class, opened).getIntent().getBooleanExtra("isPay", false));
        // A successful payment appends ME to the payer list after a comma.
        assertEquals("137," + ME, val(BOOKS, id, "payer"));
        // Once ME is a payer, the row opens RemotePDFActivity directly; next asserts that class.
        row(list, "名称：付费").performClick();
        next(RemotePDFActivity.class);
    }

    @Test
    public void addFaultWithStepsThenReviewIt() throws Exception {
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // One visible, audited MM440 fault. The three inserts below are unreviewed, on another
        // model or without a model, and must not show.
        fault("过流", true, 0, "");
        insert("maintains", "model", "MM440", "content", "待审", "step", new ArrayList<StepBean>());
        insert("maintains", "model", "MM420", "content", "MM420的", "step", new ArrayList<StepBean>(), "visible", true);
        insert("maintains", "content", "无型号", "step", new ArrayList<StepBean>(), "visible", true);
        Activity list = home("13800000001", R.id.tv_malfunction, MalfunctionAct.class);
        List<String> shown = texts(list);
        assertTrue(shown.contains(F + "过流"));
        assertFalse(shown.contains(F + "待审") || shown.contains(F + "MM420的") || shown.contains(F + "无型号"));

        tap(list, R.id.tv_add);
        Activity add = next(AddMalfunctionAct.class);
        tap(add, R.id.tv_setting); // nothing to like on a new fault
        type(add, R.id.edit_content, "欠压");
        pick(add, add.findViewById(R.id.iv_pic), file("fault.png"));
        // Each step dialog first refuses with no picture, then with no text, and only then
        // accepts.
        for (String step : new String[]{"拆下", "更换"}) {
            tap(add, R.id.btn_step);
            Dialog dialog = ShadowDialog.getLatestDialog();
            tap(dialog, R.id.tv_confirm);
            assertEquals("请选择图片描述", ShadowToast.getTextOfLatestToast());
            pick(add, dialog.findViewById(R.id.iv_pic), file(step + ".png"));
            tap(dialog, R.id.tv_confirm);
            assertEquals("请输入文字描述", ShadowToast.getTextOfLatestToast());
            type(dialog, R.id.edit_content, step);
            tap(dialog, R.id.tv_confirm);
        }
        // Long-clicking a step and confirming removes it. The remaining step is renumbered, so
        // "第1步：" is directly followed by "更换".
        row(add, "拆下").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        idle();
        shown = texts(add);
        assertTrue(!shown.contains("拆下") && shown.indexOf("第1步：") + 1 == shown.indexOf("更换"));
        tap(add, R.id.btn_save);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((Switch) pay.findViewById(R.id.switcher)).setChecked(true);
        // With the switch on, "." is refused as an amount. With it off, ok submits with no amount.
        type(pay, R.id.edit_money, ".");
        tap(pay, R.id.tv_ok);
        assertEquals("请输入金额或选择免费", ShadowToast.getTextOfLatestToast());
        ((Switch) pay.findViewById(R.id.switcher)).setChecked(false);
        tap(pay, R.id.tv_ok);
        assertEquals("提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        // Row 4 is the fifth record: the four inserted above come first.
        String id = Store.rows("maintains").get(4).get("id").getAsString();
        assertEquals("西门子|MM440|false|-1", val("maintains", id, "brand", "model", "visible", "audit"));
        // Only the step left after the deletion is stored.
        assertEquals(1, Store.find("maintains", id).getAsJsonArray("step").size());
        assertFalse(texts(list).contains(F + "欠压"));

        Activity shenhe = shenhe();
        ((ViewGroup) shenhe.findViewById(R.id.tab)).getChildAt(2).performClick(); // 故障库
        idle();
        review(row(shenhe.findViewById(R.id.rc_maintain), F + "欠压"), AddMalfunctionAct.class, BUTTON_POSITIVE, "审核通过");
        // The list activity built earlier now shows the approved fault when its texts are read
        // again.
        assertTrue(texts(list).contains(F + "欠压"));
    }

    @Test
    public void viewFaultCountsReadLikesStepsAndPays() throws Exception {
        // Each step has a picture path and a text; the second one is the step tapped below.
        List<StepBean> steps = new ArrayList<>();
        for (String text : new String[]{"断电", "换IGBT"}) {
            StepBean step = new StepBean();
            step.setUrl(file(text + ".png").getPath());
            step.setContent(text);
            steps.add(step);
        }
        String free = fault("过流", true, 0, "", steps);
        String paid = fault("接地", false, 5, "137");
        Activity list = home(ME, R.id.tv_malfunction, MalfunctionAct.class);
        row(list, F + "过流").performClick();
        Activity view = next(AddMalfunctionAct.class);
        tap(view, R.id.tv_setting);
        assertEquals("谢谢你的喜欢！", ShadowToast.getTextOfLatestToast());
        // fault seeds read 2 and like 5. Opening the fault stores 3, and the like tap stores 6.
        assertEquals("3|6", val("maintains", free, "read", "like"));
        row(view, "换IGBT").performClick();
        // Tapping the second step opens the image screen at "2/2" with that step's text.
        assertEquals(Arrays.asList("2/2", "换IGBT"), texts(next(ShowImgActivity.class)));

        row(list, F + "接地").performClick();
        // Faults use pay type "2", and the screen shows brand, model, content and the price
        // formatted from 5 as "5.0元".
        Intent opened = payTwice("2", "西门子", "MM440", "接地", "5.0元");
        assertTrue(next(AddMalfunctionAct.class, opened).getIntent().getBooleanExtra("isPay", false));
        assertEquals("137," + ME, val("maintains", paid, "payer"));
        row(list, F + "接地").performClick();
        next(AddMalfunctionAct.class);
    }

    @Test
    public void toolsSearchManualsAndFaults() throws Exception {
        manual("S120", true, 0, "");
        manual("轴承选型", true, 0, "");
        fault("过流", true, 0, "");
        main = signIn(ME).get();
        tap(main, R.id.rb_gongju);
        tap(main, R.id.gongjubutton1);
        Activity manuals = next(ShuomingshuSearch.class);
        // The keyword "S1" matches S120 but not the bearing manual.
        type(manuals, R.id.chaxun, "S1");
        tap(manuals, R.id.search);
        List<String> shown = texts(manuals);
        assertTrue(shown.contains("名称：S120") && !shown.contains("名称：轴承选型"));
        manuals.findViewById(R.id.search).performClick(); // the shown row still opens while this search runs
        row(manuals, "名称：S120").performClick();
        // Only the intent's target class is checked; the viewer is never built here.
        assertEquals(RemotePDFActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        idle();
        // The tools buttons start search screens from main; search builds the next one and runs a
        // keyword.
        tap(main, R.id.gongjubutton3);
        assertTrue(search(GuzhangkuSearch.class, "过").contains(F + "过流"));
        tap(main, R.id.gongjubutton6);
        // The bearing screen lists the bearing manual and not S120 without any keyword typed.
        shown = texts(next(ZhouchengziliaoSearch.class));
        assertTrue(shown.contains("轴承资料查询") && shown.contains("名称：轴承选型") && !shown.contains("名称：S120"));
    }

    /** Signs in with one device 西门子 变频器 MM440 on 首页 and taps the button. */
    private <T extends Activity> T home(String phone, int button, Class<T> cls) throws Exception {
        // Inserts the device on every call, so each test calls home at most once.
        insert("devices", "brand", "西门子", "name", "变频器", "model", "MM440", "visible", true);
        main = signIn(phone).get();
        main.findViewById(button).performClick();
        return next(cls);
    }

    /** 我的 → 审核中心. */
    private Activity shenhe() throws Exception {
        tap(main, R.id.rb_mine);
        // shenhe taps twice in a row; the reset comes between them.
        resetFastClick();
        tap(main, R.id.tv_shenhe);
        return next(ShenHeActivity.class);
    }

    private static List<String> search(Class<? extends Activity> cls, String keyword) {
        Activity search = next(cls);
        type(search, R.id.chaxun, keyword);
        tap(search, R.id.search);
        return texts(search);
    }

    private static String manual(String name, boolean free, float money, String payer) throws Exception {
        // Visible, audit 1 and read 3, so each seeded manual is listable and its first open makes
        // read 4.
        return insert(BOOKS, "name", name, "type", "手册", "modelId", "MM440", "free", free, "money", money,
                "payer", payer, "file", pdf(), "visible", true, "audit", 1, "read", 3);
    }

    private static CloudFile pdf() throws Exception {
        // Uploads a new small file through Storage on every call.
        return Storage.uploadFile("m.pdf", "c", "%PDF-1.4".getBytes());
    }

    @SafeVarargs
    private static String fault(String content, boolean free, float money, String payer, List<StepBean>... steps) {
        // steps is optional: the first list given is stored, otherwise an empty one. read 2 and
        // like 5 are the counts the view test expects to go up by one.
        return insert("maintains", "name", "变频器", "brand", "西门子", "model", "MM440", "content", content, "free", free,
                "money", money, "payer", payer, "step", steps.length > 0 ? steps[0] : new ArrayList<StepBean>(),
                "visible", true, "audit", 1, "read", 2, "like", 5);
    }

    private static String val(String table, String id, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String key : keys) {
            // Joins the values of keys with "|", for example "12.5|false|false|-1|MM440". Each key
            // must exist on the record.
            s.append(s.length() > 0 ? "|" : "").append(Store.find(table, id).get(key).getAsString());
        }
        return s.toString();
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T next(Class<T> cls) {
        return next(cls, app().getNextStartedActivity());
    }

    private static <T extends Activity> T next(Class<T> cls, Intent intent) {
        // Asserts the target class, builds the activity from the intent and idles so its first
        // loads have run before the caller checks it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The started pay screen shows these texts; paying unpaid opens nothing, paying paid returns what opens. */
    private static Intent payTwice(String type, String... shows) {
        // Consumes the pay screen's intent and checks its type extra. The same intent is reused
        // for both passes.
        Intent intent = app().getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        for (boolean paid : new boolean[]{false, true}) {
            // The first pass is unpaid and the second is paid. Each builds a fresh pay screen,
            // taps pay and answers the started request with RESULT_OK.
            WechatComponent.setPaidForTest(paid);
            Activity pay = Robolectric.buildActivity(WxPayActivity.class, intent).setup().get();
            assertTrue(texts(pay).containsAll(Arrays.asList(shows)));
            tap(pay, R.id.btn_pay);
            Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
            // Clearing the application's queue drops the pay request, so afterwards
            // peekNextStartedActivity sees only what the result handling started.
            app().clearNextStartedActivities();
            shadowOf(pay).receiveResult(started, Activity.RESULT_OK, new Intent());
            idle();
            assertEquals(paid ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
            // Both passes finish the pay screen; only the unpaid pass must start nothing more.
            assertTrue(pay.isFinishing() && (paid || app().peekNextStartedActivity() == null));
        }
        // The paid pass's follow-up intent, which callers build to check the isPay extra.
        return app().getNextStartedActivity();
    }

    /** Taps the picker button and returns the file as the system picker's result. */
    private static void pick(Activity activity, View button, File file) throws Exception {
        // Resets the fast-click state, because pick often follows another tap closely.
        resetFastClick();
        button.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Drops the picker request from the application's queue so a later next() sees screen
        // intents, not the picker.
        app().clearNextStartedActivities();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitLoading();
    }

    /** Waits until the "加载中..." dialog of a background upload or render is gone. */
    private static void waitLoading() throws InterruptedException {
        idle();
        // Polls at most 500 times at 10 ms, about 5 s. It ends once no dialog exists or the latest
        // one is not showing, and it never fails on timeout.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Opens the row for review and answers 通过 (positive) or 拒绝. */
    private static void review(View row, Class<? extends Activity> cls, int button, String toast) {
        // Opens the record in its form, taps save to get the review dialog and answers with the
        // given button. The form must then show the toast and finish.
        row.performClick();
        Activity act = next(cls);
        tap(act, R.id.btn_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }

    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Every file gets the same short content whatever its name, and the write overwrites an
        // existing file.
        Files.write(f.toPath(), "%PDF-1.4".getBytes());
        return f;
    }

    private static View root(Object in) {
        // A View is used as is, and a Dialog through its window's decor view. Anything else is
        // cast to Activity.
        return in instanceof View ? (View) in : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView()
                : ((Activity) in).getWindow().getDecorView();
    }

    private static void tap(Object in, int id) {
        // Unlike pick and shenhe, this does not reset the fast-click state before clicking.
        root(in).findViewById(id).performClick();
        idle();
    }

    private static void type(Object in, int id, String text) {
        ((EditText) root(in).findViewById(id)).setText(text);
    }

    private static List<String> texts(Object in) {
        return shownTexts(root(in));
    }

    /** The shown list row (RecyclerView child) whose text contains this. */
    private static View row(Object in, String text) {
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, and the first match
        // is taken. The loop climbs parents until the direct child of a RecyclerView, so the row
        // itself is clicked. No match fails at get(0).
        ArrayList<View> found = new ArrayList<>();
        root(in).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
