/*
 * Robolectric tests that seed the devices and spares tables through the backend API, sign in, and
 * then drive the home, spare list, add, review and search screens by clicks. They assert on the
 * texts those screens show, on toasts and on the stored rows. Each test seeds its rows before
 * signIn, so the first load of the home screen already sees them. The private helpers open the
 * activity that was started last, fill fields, click RecyclerView rows and read shown texts after
 * running the main looper.
 */
package com.android.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.feature.activity.AddBpAct;
import com.android.service.feature.activity.AddGoodActivity;
import com.android.service.feature.activity.BeipinkuSearch;
import com.android.service.feature.activity.ShenHeActivity;
import com.android.service.feature.activity.SpareAct;
import com.android.service.event.DeviceEvent;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.util.BaseCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.android.service.AppTestSupport.idle;
import static com.android.service.AppTestSupport.insert;
import static com.android.service.AppTestSupport.rows;
import static com.android.service.AppTestSupport.resetFastClick;
import static com.android.service.AppTestSupport.shownTexts;
import static com.android.service.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页 devices, cloud spare parts (备品库) and their searches. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSpareTest {

    /**
     * Only visible devices count; hidden M5 never appears. The asserted lists also fix the display
     * order, which is not insertion order: B牌 and 车床 were inserted first but are listed second.
     */
    @Test
    public void homeLinksBrandNameAndModelOfVisibleDevices() throws Exception {
        device("B牌", "车床", "M2");
        device("A牌", "铣床", "M1");
        device("B牌", "车床", "M3");
        device("B牌", "磨床", "M4");
        insert("devices", "brand", "A牌", "name", "铣床", "model", "M5", "visible", false);
        Activity main = signIn("13900000000").get();

        assertEquals(Arrays.asList("A牌", "B牌"), texts(main, R.id.rc_pinpai));
        assertEquals(Arrays.asList("铣床"), texts(main, R.id.rc_name));
        assertEquals(Arrays.asList("M1"), texts(main, R.id.rc_xinghao));
        // Row 1 is B牌; its first name 磨床 is selected with it, so the model list shows M4.
        clickRow(main, R.id.rc_pinpai, 1);
        assertEquals(Arrays.asList("磨床", "车床"), texts(main, R.id.rc_name));
        assertEquals(Arrays.asList("M4"), texts(main, R.id.rc_xinghao));
        // Row 1 of the names is now 车床, which has two models.
        clickRow(main, R.id.rc_name, 1);
        assertEquals(Arrays.asList("M2", "M3"), texts(main, R.id.rc_xinghao));

        // A reload with fewer brands than the selected one goes back to the first brand.
        for (JsonObject row : rows("devices")) {
            if (row.get("brand").getAsString().equals("B牌")) {
                new Table("devices").fetchWithoutData(row.get("id").getAsString()).put("visible", false)
                        .saveInBackground(new BaseCallback<Record>() {
                            @Override
                            public void onSuccess(Record record) {
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                throw new AssertionError(t);
                            }
                        });
            }
        }
        // Posting DeviceEvent makes the home screen reload. The brand selected earlier was row 1,
        // and after hiding B牌 only row 0 is left.
        EventBus.getDefault().post(new DeviceEvent());
        assertEquals(Arrays.asList("A牌"), texts(main, R.id.rc_pinpai));
        assertEquals(Arrays.asList("M1"), texts(main, R.id.rc_xinghao));
    }

    @Test
    public void addGoodAddsDeviceAndRefusesEmptyOrKnownModel() throws Exception {
        device("A牌", "铣床", "M1");
        Activity main = signIn("13900000000").get();
        main.findViewById(R.id.tv_add1).performClick();
        Activity add = start(main, AddGoodActivity.class);

        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        // M1 already belongs to A牌's 铣床, so the refusal depends on the model alone: brand and name
        // both differ here.
        fill(add, R.id.edit_name, "钻床", R.id.edit_pinpai, "C牌", R.id.edit_xinghao, "M1");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("该型号设备已经存在!", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.edit_xinghao, "M9");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        // The home screen shows the new device without the test posting any event.
        assertEquals(Arrays.asList("A牌", "C牌"), texts(main, R.id.rc_pinpai));
        clickRow(main, R.id.rc_pinpai, 1);
        assertEquals(Arrays.asList("钻床"), texts(main, R.id.rc_name));
        assertEquals(Arrays.asList("M9"), texts(main, R.id.rc_xinghao));
    }

    @Test
    public void spareActListsVisibleSparesOfPickedModel() throws Exception {
        device("A牌", "铣床", "M1");
        device("A牌", "铣床", "M2");
        spare("轴承甲", "M2", true);
        spare("轴承乙", "M2", false);
        spare("轴承丙", "M1", true);
        Activity main = signIn("13900000000").get();
        // Row 1 of A牌 铣床's models is M2, so only spares of M2 qualify: 轴承乙 is hidden and 轴承丙
        // belongs to M1.
        clickRow(main, R.id.rc_xinghao, 1);
        Activity spares = openSpareAct(main);
        assertEquals(Arrays.asList("轴承甲"), names(spares, R.id.recyclerview));
    }

    @Test
    public void addBpMakesSpareWaitingForReview() throws Exception {
        device("A牌", "铣床", "M1");
        Activity main = signIn("13900000000").get();
        Activity spares = openSpareAct(main);
        spares.findViewById(R.id.tv_add).performClick();
        Activity add = start(spares, AddBpAct.class);

        // Validation runs in order: a missing name is reported before a missing picture.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入备品名称", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.edit_bp_name, "轴承", R.id.edit_bp_brand, "NSK", R.id.edit_bp_model, "6204",
                R.id.edit_place, "主轴");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        pickPicture(add);
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        assertEquals(1, rows("spares").size());
        JsonObject row = rows("spares").get(0);
        // The device fields are copied from the device selected on the home screen, which here is
        // the only one, M1. A new spare starts hidden with audit -1, the same waiting state that
        // spare(..., null) seeds.
        assertEquals("轴承|NSK|6204|主轴|铣床|A牌|M1|false|-1",
                fields(row, "bp_name", "bp_brand", "bp_model", "place", "name", "brand", "model", "visible", "audit"));
        // The stored picture path must name an existing file.
        assertTrue(new File(row.getAsJsonObject("pic").get("path").getAsString()).isFile());
        // SpareAct stays open underneath and still shows nothing, because the new spare is not
        // visible.
        assertEquals(Collections.emptyList(), names(spares, R.id.recyclerview));
    }

    @Test
    public void reviewPassShowsSpareAndRejectKeepsItHidden() throws Exception {
        device("A牌", "铣床", "M1");
        spare("轴承甲", "M1", null);
        spare("轴承乙", "M1", null);
        // This test signs in with a different number from the others and reaches the review screen
        // from the tab behind rb_mine.
        Activity main = signIn("13800000001").get();
        Activity spares = openSpareAct(main);
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        // The previous guarded click was less than 500 ms earlier, so without the reset AppUtil's
        // guard would swallow this click.
        resetFastClick();
        main.findViewById(R.id.tv_shenhe).performClick();
        Activity shenhe = start(main, ShenHeActivity.class);
        ((ViewGroup) shenhe.findViewById(R.id.tab)).getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("轴承甲", "轴承乙"), names(shenhe, R.id.rc_spare));

        // Passing 轴承甲 removes it from the review list, and the SpareAct that is still open now
        // lists it.
        review(shenhe, DialogInterface.BUTTON_POSITIVE);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("轴承乙"), names(shenhe, R.id.rc_spare));
        assertEquals(Arrays.asList("轴承甲"), names(spares, R.id.recyclerview));

        review(shenhe, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("审核不通过", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), names(shenhe, R.id.rc_spare));
        assertEquals(Arrays.asList("轴承甲"), names(spares, R.id.recyclerview));
        // A rejected spare is stored hidden with audit 0, the same values spare(..., false) seeds,
        // so it stays out of every list.
        assertEquals("false|0", fields(rows("spares").get(1), "visible", "audit"));
    }

    @Test
    public void openingSpareCountsReadAndLikeAddsLike() throws Exception {
        device("A牌", "铣床", "M1");
        spare("轴承甲", "M1", true);
        Activity main = signIn("13900000000").get();
        Activity spares = openSpareAct(main);
        clickRow(spares, R.id.recyclerview, 0);
        // Opening a spare from the list shows AddBpAct in viewing mode, where tv_setting is the
        // like button instead of the review button.
        Activity view = start(spares, AddBpAct.class);
        assertEquals("1", fields(rows("spares").get(0), "read"));
        TextView like = view.findViewById(R.id.tv_setting);
        assertEquals("点赞", like.getText().toString());
        like.performClick();
        idle();
        assertEquals("谢谢你的喜欢！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", fields(rows("spares").get(0), "like"));
        List<String> row = texts(spares, R.id.recyclerview);
        // Positions 4 and 6 of the row's shown texts hold the read and like counts. Any shown text
        // added or removed before them in the row layout shifts these indexes.
        assertEquals("1|1", row.get(4) + "|" + row.get(6));

        Activity search = openSearch(main, R.id.gongjubutton4);
        fill(search, R.id.chaxun, "轴承");
        search.findViewById(R.id.search).performClick();
        idle();
        clickRow(search, R.id.recyclerview, 0);
        start(search, AddBpAct.class);
        // Opening the same spare from the search results raises the read count again, from 1 to 2.
        assertEquals("2", fields(rows("spares").get(0), "read"));
    }

    @Test
    public void beipinkuSearchFindsByNameBrandModelOrPlace() throws Exception {
        // This spare carries no audit field. The 继电器 spare seeded next has SKF, A1 and 电柜, so none
        // of the four search words matches it.
        insert("spares", "bp_name", "深沟轴承", "bp_brand", "NSK", "bp_model", "6204", "place", "主轴",
                "model", "M1", "pic", pic(), "visible", true);
        spare("继电器", "M1", true);
        Activity main = signIn("13900000000").get();
        Activity search = openSearch(main, R.id.gongjubutton4);
        for (String word : new String[]{"深沟", "NSK", "6204", "主轴"}) {
            fill(search, R.id.chaxun, word);
            search.findViewById(R.id.search).performClick();
            idle();
            // The word is passed as the failure message, so a failing run names the field that did
            // not match.
            assertEquals(word, Arrays.asList("深沟轴承"), names(search, R.id.recyclerview));
        }
    }

    @Test
    public void topicSearchesOpenSearchingTheirWord() throws Exception {
        // No seeded name contains another button's word, so each search must list exactly one
        // spare.
        String[] words = {"轴承", "插头", "米思米", "电子元件", "贴片"};
        for (String word : words) {
            spare(word + "备品", "M1", true);
        }
        Activity main = signIn("13900000000").get();
        int[] buttons = {R.id.gongjubutton7, R.id.gongjubutton5, R.id.gongjubutton8, R.id.gongjubutton9,
                R.id.gongjubutton12};
        for (int i = 0; i < buttons.length; i++) {
            Activity search = openSearch(main, buttons[i]);
            // Each topic button opens the search already run for its word, with no text typed.
            assertEquals(words[i] + "查询", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(Arrays.asList(words[i] + "备品"), names(search, R.id.recyclerview));
        }
    }

    private static void device(String brand, String name, String model) {
        insert("devices", "brand", brand, "name", name, "model", model, "visible", true);
    }

    /** A spare of device model; visible null leaves it waiting for review. */
    private static void spare(String name, String model, Boolean visible) {
        // Visible is true only for TRUE, and audit maps null to -1, TRUE to 1 and FALSE to 0. For
        // example, spare("x", "M1", null) stores visible false and audit -1.
        insert("spares", "bp_name", name, "bp_brand", "SKF", "bp_model", "A1", "place", "电柜", "model", model,
                "pic", pic(), "visible", visible != null && visible, "audit", visible == null ? -1 : visible ? 1 : 0);
    }

    private static String fields(JsonObject row, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String key : keys) {
            // The values are joined with "|": keys "visible" and "audit" on a rejected row give
            // "false|0".
            b.append(b.length() > 0 ? "|" : "").append(row.get(key).getAsString());
        }
        return b.toString();
    }

    private static Object pic() {
        // Gives seeded rows the same pic object with a path that the add screen stores; no file is
        // behind it.
        return Collections.singletonMap("path", "/none.png");
    }

    /** Builds the activity from that started and checks it is a cls. */
    @SuppressWarnings("unchecked")
    private static Activity start(Activity from, Class<? extends Activity> cls) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be built only once, and a call with nothing started fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> started = Class.forName(intent.getComponent().getClassName());
        // A subclass of cls is also accepted.
        assertTrue(cls.isAssignableFrom(started));
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) started, intent).setup().get();
        idle();
        return activity;
    }

    private static Activity openSpareAct(Activity main) throws Exception {
        main.findViewById(R.id.tv_spare).performClick();
        return start(main, SpareAct.class);
    }

    private static Activity openSearch(Activity main, int button) throws Exception {
        // The search buttons are clicked only after selecting the rb_gongju tab, and this is
        // repeated on every call.
        main.findViewById(R.id.rb_gongju).performClick();
        idle();
        main.findViewById(button).performClick();
        return start(main, BeipinkuSearch.class);
    }

    /** Opens the first spare of the review list and answers the 通过/拒绝 dialog. */
    private static void review(Activity shenhe, int button) throws Exception {
        // Row 0 is always used: each answer removes the reviewed spare from the list, so the next
        // call reaches the next waiting spare.
        clickRow(shenhe, R.id.rc_spare, 0);
        Activity audit = start(shenhe, AddBpAct.class);
        audit.findViewById(R.id.tv_setting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        // Answering either button has to finish the review screen.
        assertTrue(audit.isFinishing());
    }

    /** Picks a real picture file through the picker stand-in and waits for its upload. */
    private static void pickPicture(Activity add) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The previous save click was less than 500 ms earlier, so AppUtil's guard would otherwise
        // swallow this click.
        resetFastClick();
        add.findViewById(R.id.iv_pic).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // Three bytes are enough, since the file only has to exist for the upload.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Polls for up to 500 rounds of 10 ms (5 seconds) while the loading dialog shows, idling
        // the main looper each round so results posted to it are delivered. After the limit the
        // test carries on, and the later assertions decide.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void fill(Activity activity, Object... idsAndTexts) {
        // Arguments come in id and text pairs: an Integer view id, then the String to set.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static List<String> texts(Activity activity, int id) {
        // Idling first lets pending loads and reloads reach the views before the texts are read.
        idle();
        return shownTexts(activity.findViewById(id));
    }

    /** The 备品名称 line of each spare row. */
    private static List<String> names(Activity activity, int id) {
        List<String> names = new ArrayList<>();
        for (String text : texts(activity, id)) {
            if (text.startsWith("备品名称：")) {
                // "备品名称：" is five characters long, so "备品名称：轴承甲" becomes "轴承甲".
                names.add(text.substring(5));
            }
        }
        return names;
    }

    private static void clickRow(Activity activity, int id, int position) {
        idle();
        ((RecyclerView) activity.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
