/*
 * Robolectric tests of records the app keeps locally: devices saved by AddSbCategoryAct, repair
 * bills by AddMyWxdAct and spares by AddMyBpAct. Each test checks both what the main screen's
 * lists show and the strings SPUtil holds under "category_list", "device_category", "repair_bill"
 * and "spare_parts_library". Every test signs in again in setUp and then seeds records, either
 * through the main activity's popups (fromPop) or by building a form activity directly (form).
 * Screen chains follow the intents the app itself starts, through next. Every tap goes through
 * click, which asserts the view is shown and then idles, so each check sees the screen after the
 * tap's work.
 */
package com.android.service;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.service.feature.activity.AddMyBpAct;
import com.android.service.feature.activity.AddMyWxdAct;
import com.android.service.feature.activity.AddSbCategoryAct;
import com.android.service.feature.activity.MyBeipinActivity;
import com.android.service.feature.activity.MyDeviceActivity;
import com.android.service.feature.activity.MyWeixiuActivity;
import com.android.service.feature.fragment.BeipinFragment;
import com.tang.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Local records (SharedPreferences): 维修 and 备品 tabs, 我的 → 设备/维修/备品 and their forms. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordTest {

    /**
     * Field ids in the order that save, and the refusal loop in addDevice, fill them from
     * space-separated values: token i goes into ids[i]. BILL adds the fault text; SPARE adds 部位
     * and the spare's own name, brand and model.
     */
    private static final int[] DEVICE = {R.id.edit_name, R.id.edit_pinpai, R.id.edit_xinghao};
    private static final int[] BILL = {R.id.edit_name, R.id.edit_pinpai, R.id.edit_xinghao, R.id.edit_content};
    private static final int[] SPARE = {R.id.edit_name, R.id.edit_pinpai, R.id.edit_xinghao, R.id.edit_buwei,
            R.id.edit_bp_name, R.id.edit_bp_pinpai, R.id.edit_bp_xinghao};

    /**
     * Set in setUp and used by every helper that starts from the main screen (fromPop, manage,
     * beipin).
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The storage and camera permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Signs in with a fixed phone number; get() returns the resulting MainActivity.
        main = AppTestSupport.signIn("13900000006").get();
    }

    @Test
    public void addDevice() throws Exception {
        click(main, R.id.rb_weixiu);
        Activity add = fromPop(R.id.tv_add, R.id.btn_zl, AddSbCategoryAct.class);
        // Refusals in the order the save checks them. Iteration i taps save, expects refusals[i],
        // then fills field i, so the next save fails on the next missing field. For example, i=0
        // expects "请输入设备名称" and then sets the name to "A". At i=3 all three fields are filled, so
        // only the picture is missing.
        String[] refusals = {"请输入设备名称", "请输入设备品牌", "请输入设备型号", "请选择图片"};
        for (int i = 0; i < 4; i++) {
            click(add, R.id.btn_save);
            assertEquals(refusals[i], getTextOfLatestToast());
            if (i < 3) {
                ((EditText) add.findViewById(DEVICE[i])).setText("A B1 M1".split(" ")[i]);
            }
        }
        // Once a picture is picked, the save succeeds and closes the form. The picked file's path
        // must then appear in the stored "category_list" string.
        String pic = pick(add);
        click(add, R.id.btn_save);
        assertEquals("新增设备成功", getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("A", rows(list(main, R.id.rc_left)));
        assertTrue(sp("category_list").contains(pic));

        // The device C B2 M1 reuses model M1 under a different name and brand, yet it is refused,
        // and the stored tree keeps only A's branch.
        save(fromPop(R.id.tv_add, R.id.btn_zl, AddSbCategoryAct.class), DEVICE, "C B2 M1");
        assertEquals("该型号设备已经存在!", getTextOfLatestToast());
        assertEquals("[{A,[{B1,[{M1}]}]}]", tree());
    }

    @Test
    public void addBillShowsForItsDeviceAndEdits() throws Exception {
        // Seeds two devices straight through their forms, so the 维修 tab's left list has rows A and
        // C.
        form(AddSbCategoryAct.class, DEVICE, "A B1 M1");
        form(AddSbCategoryAct.class, DEVICE, "C B2 M2");
        click(main, R.id.rb_weixiu);
        save(fromPop(R.id.tv_add, R.id.btn_gz, AddMyWxdAct.class), BILL, "A B1 M1 X1");
        assertEquals("新增维修单成功", getTextOfLatestToast());
        assertEquals("故障：X1|品牌：B1|型号：M1", rows(list(main, R.id.rc_right)));
        // Selecting C (row 1) shows the empty text for bills. Reselecting A (row 0) brings back
        // A's bill, which the edit below needs as row 0.
        click(list(main, R.id.rc_left).getChildAt(1));
        assertEquals("暂无维修单", rows(list(main, R.id.rc_right)));
        click(list(main, R.id.rc_left).getChildAt(0));

        click(list(main, R.id.rc_right).getChildAt(0));
        Activity edit = next(main, AddMyWxdAct.class);
        ((EditText) edit.findViewById(R.id.edit_content)).setText("X2");
        click(edit, R.id.btn_save);
        assertEquals("维修单编辑成功", getTextOfLatestToast());
        assertEquals("故障：X2|品牌：B1|型号：M1", rows(list(main, R.id.rc_right)));
        assertFalse(sp("repair_bill").contains("X1"));
    }

    @Test
    public void myBills() throws Exception {
        form(AddSbCategoryAct.class, DEVICE, "A B1 M1");
        form(AddMyWxdAct.class, BILL, "A B1 M1 X1");
        form(AddMyWxdAct.class, BILL, "A B1 M1 X2");
        click(main, R.id.rb_weixiu);
        // manage edits the first bill to X3 and deletes X2. Reopening the tab then shows only the
        // edited bill.
        manage(R.id.tv_weixiu, MyWeixiuActivity.class, AddMyWxdAct.class, R.id.edit_content);
        assertFalse(sp("repair_bill").contains("X2"));
        click(main, R.id.rb_weixiu);
        assertEquals("故障：X3|品牌：B1|型号：M1", rows(list(main, R.id.rc_right)));
    }

    @Test
    public void myDevices() throws Exception {
        // Three models, two of them under A/B1. The bills below hang off M1 and M2, so the delete
        // loop can watch them go with their devices.
        form(AddSbCategoryAct.class, DEVICE, "A B1 M1");
        form(AddSbCategoryAct.class, DEVICE, "A B1 M2");
        form(AddSbCategoryAct.class, DEVICE, "A B2 M3");
        form(AddMyWxdAct.class, BILL, "A B1 M1 X1");
        form(AddMyWxdAct.class, BILL, "A B1 M2 X2");
        click(main, R.id.rb_mine);
        click(main, R.id.tv_shebei);
        Activity my = next(main, MyDeviceActivity.class);

        click(list(my, R.id.recyclerview).getChildAt(0).findViewById(R.id.tv_edit));
        Activity edit = next(my, AddSbCategoryAct.class);
        // In edit mode, name, brand and model are disabled, so only the picture can change.
        for (int id : DEVICE) {
            assertFalse(edit.findViewById(id).isEnabled());
        }
        String pic = pick(edit);
        click(edit, R.id.btn_save);
        assertEquals("设备编辑成功", getTextOfLatestToast());
        assertTrue(sp("category_list").contains(pic));

        // Delete plan: rows[i] is the list row removed in step i, and trees[i] is the stored tree
        // after it. Step 0 removes row 2 (M3, the only model under B2), so B2 leaves the tree and
        // both bills stay. Step 1 removes M1 and its bill X1. Step 2 removes M2 and X2, which
        // empties the tree.
        String[] trees = {"[{A,[{B1,[{M1},{M2}]}]}]", "[{A,[{B1,[{M2}]}]}]", "[]"};
        int[] rows = {2, 0, 0};
        for (int i = 0; i < 3; i++) {
            click(list(my, R.id.recyclerview).getChildAt(rows[i]).findViewById(R.id.tv_delete));
            confirm();
            assertEquals(trees[i], tree());
            // X1 survives only the first deletion, and X2 survives the first two, because each
            // bill goes when its model is deleted.
            assertEquals(i == 0, sp("repair_bill").contains("X1"));
            assertEquals(i < 2, sp("repair_bill").contains("X2"));
        }
        // With every device deleted, the stored category list becomes an empty JSON array.
        assertEquals("[]", sp("category_list"));
    }

    @Test
    public void addSpare() throws Exception {
        click(main, R.id.rb_beipin);
        Activity add = fromPop(R.id.tv_add2, R.id.btn_bp, AddMyBpAct.class);
        // SPARE tokens: device A/B1/M1, 部位 P1, then the spare's name X1, brand Y1 and model Z1.
        // The row shows name, brand and 部位; Z1 is checked only in storage.
        save(add, SPARE, "A B1 M1 P1 X1 Y1 Z1");
        assertEquals("新增备品成功", getTextOfLatestToast());
        assertEquals("备品名称：X1|备品品牌：Y1|备品部位：P1", rows(list(main, R.id.rc_bpk)));
        assertTrue(sp("spare_parts_library").contains("Z1"));
    }

    @Test
    public void spareFiltersCascade() throws Exception {
        // Four devices under two names, with A split over two brands, so each filter level has at
        // least two choices.
        for (String d : new String[]{"A B1 M1", "A B1 M2", "A B2 M3", "C B3 M4"}) {
            form(AddSbCategoryAct.class, DEVICE, d);
        }
        // Five spares, four under A (three under A/B1, two under A/B1/M1), all sharing the spare
        // fields X Y Z.
        for (String d : new String[]{"A B1 M1 P1", "A B1 M1 P2", "A B1 M2 P1", "A B2 M3 P1", "C B3 M4 P1"}) {
            form(AddMyBpAct.class, SPARE, d + " X Y Z");
        }
        click(main, R.id.rb_beipin);
        // With no name chosen, each later filter refuses to open and asks for the name.
        for (int label : new int[]{R.id.tv_pinpai, R.id.tv_xinghao, R.id.tv_buwei}) {
            click(beipin().findViewById(label));
            assertEquals("请选择名称", getTextOfLatestToast());
        }
        // Each filter lists "不限" first and then its values. Choosing A keeps A's four spares;
        // choosing B1 keeps three.
        assertEquals("不限 / A / C", choose(R.id.tv_name, "A"));
        assertEquals(4, list(main, R.id.rc_bpk).getChildCount());
        click(beipin().findViewById(R.id.tv_xinghao));
        assertEquals("请选择品牌", getTextOfLatestToast());
        assertEquals("不限 / B1 / B2", choose(R.id.tv_pinpai, "B1"));
        assertEquals(3, list(main, R.id.rc_bpk).getChildCount());
        click(beipin().findViewById(R.id.tv_buwei));
        assertEquals("请选择型号", getTextOfLatestToast());
        // Choosing M1 leaves P1 and P2 as 部位 options. Picking P2 narrows the list to the single
        // A/B1/M1/P2 spare.
        assertEquals("不限 / M1 / M2", choose(R.id.tv_xinghao, "M1"));
        assertEquals("不限 / P1 / P2", choose(R.id.tv_buwei, "P2"));
        assertEquals("备品名称：X|备品品牌：Y|备品部位：P2", rows(list(main, R.id.rc_bpk)));

        // Resetting the model to 不限 also clears the 部位 label below it but keeps name and brand.
        // Resetting the name clears every label and shows all five spares again.
        choose(R.id.tv_xinghao, "不限");
        assertEquals("A B1 型号 部位", labels());
        choose(R.id.tv_name, "不限");
        assertEquals("名称 品牌 型号 部位", labels());
        assertEquals(5, list(main, R.id.rc_bpk).getChildCount());
    }

    @Test
    public void mySpares() throws Exception {
        form(AddMyBpAct.class, SPARE, "A B1 M1 P1 X1 Y Z");
        form(AddMyBpAct.class, SPARE, "A B1 M1 P2 X2 Y Z");
        click(main, R.id.rb_beipin);
        manage(R.id.tv_beipin, MyBeipinActivity.class, AddMyBpAct.class, R.id.edit_bp_name);
        assertFalse(sp("spare_parts_library").contains("X2"));
        click(main, R.id.rb_beipin);
        assertEquals("备品名称：X3|备品品牌：Y|备品部位：P1", rows(list(main, R.id.rc_bpk)));
    }

    @Test
    public void weixiuRowsLeaveBeipinFiltersAlone() throws Exception {
        form(AddSbCategoryAct.class, DEVICE, "A B1 M1");
        form(AddMyWxdAct.class, BILL, "A B1 M1 X1");
        click(main, R.id.rb_weixiu);
        String bill = "故障：X1|品牌：B1|型号：M1";
        assertEquals(bill, rows(list(main, R.id.rc_right)));
        click(main, R.id.rb_beipin);
        click(beipin().findViewById(R.id.tv_pinpai));
        assertEquals("请选择名称", getTextOfLatestToast());
        click(main, R.id.rb_weixiu);
        assertEquals(bill, rows(list(main, R.id.rc_right)));
    }

    private static void click(Activity a, int id) throws Exception {
        click(a.findViewById(id));
    }

    private static void click(View v) throws Exception {
        // performClick runs the listener even on a hidden view, so this assertion is what stops a
        // test from tapping something the user could not see.
        assertTrue(v.isShown());
        AppTestSupport.resetFastClick();
        v.performClick();
        AppTestSupport.idle();
    }

    /** 我的 → entry with X1, X2: 编辑 row 0 (field := X3), 查看 it read-only, 删除 row 1 (X2). */
    private void manage(int entry, Class<? extends Activity> listCls, Class<? extends Activity> formCls,
                            int field) throws Exception {
        // Expects two records in the list: edits row 0, checks the read-only view of it, then
        // deletes row 1.
        click(main, R.id.rb_mine);
        click(main, entry);
        Activity my = next(main, listCls);
        assertEquals(2, list(my, R.id.recyclerview).getChildCount());
        click(list(my, R.id.recyclerview).getChildAt(0).findViewById(R.id.tv_edit));
        Activity edit = next(my, formCls);
        ((EditText) edit.findViewById(field)).setText("X3");
        click(edit, R.id.btn_save);
        // Tapping the row body (ll_view) instead of 编辑 opens the same form read-only: the field is
        // disabled and save is hidden.
        click(list(my, R.id.recyclerview).getChildAt(0).findViewById(R.id.ll_view));
        Activity view = next(my, formCls);
        assertEquals("X3", ((EditText) view.findViewById(field)).getText().toString());
        assertFalse(view.findViewById(field).isEnabled());
        assertFalse(view.findViewById(R.id.btn_save).isShown());
        click(list(my, R.id.recyclerview).getChildAt(1).findViewById(R.id.tv_delete));
        confirm();
        assertEquals("删除成功", getTextOfLatestToast());
        // After the delete, the remaining rows must still hold the edited X3 and no longer hold
        // X2.
        String left = rows(list(my, R.id.recyclerview));
        assertTrue(left.contains("X3") && !left.contains("X2"));
    }

    private static View popup() {
        // The latest popup the application has shown. Callers read it right after the tap that
        // opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String sp(String key) {
        // The default "" makes a missing key read as empty, so contains() checks on it are false.
        return (String) SPUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent the activity started, asserts its target class and builds that activity
        // from the same intent, so extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private Activity fromPop(int addId, int buttonId, Class<? extends Activity> cls) throws Exception {
        click(main, addId);
        click(popup().findViewById(buttonId));
        return next(main, cls);
    }

    /** Picks a small real file; returns its path. */
    private static String pick(Activity a) throws Exception {
        click(a, R.id.iv_pic);
        // The picture tap must start a GET_CONTENT request for a result. The test answers it with
        // a file Uri of a temporary file in the activity's cache dir.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File file = File.createTempFile("pic", ".png", a.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        // Writes only a few bytes; a real file is needed for the Uri to point at.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppTestSupport.idle();
        // Returns the path so callers can look for it in the stored strings.
        return file.getPath();
    }

    /** Fills the form ("value value ..."), picks a picture, saves. */
    private static void save(Activity a, int[] ids, String values) throws Exception {
        // Token i of values goes into ids[i], so values must hold at least ids.length space-free
        // tokens; extra tokens are ignored.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values.split(" ")[i]);
        }
        // A picture is always picked, so a save only fails on rules such as the duplicate model.
        pick(a);
        click(a, R.id.btn_save);
    }

    private static void form(Class<? extends Activity> cls, int[] ids, String values) throws Exception {
        // Builds the form with no intent, away from the main screen, to seed records before a test
        // opens its tabs.
        save(Robolectric.buildActivity(cls).setup().get(), ids, values);
    }

    /** The list, laid out as a frame would. */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Lays the list out at 1080x1920 px. Without a layout pass RecyclerView has no child rows,
        // and only rows that fit in that height become children.
        list.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** The rows' shown texts: fields joined by "|", rows by " / ". */
    private static String rows(RecyclerView list) {
        // Joins each row's shown texts with "|" and the rows with " / ", for example
        // "故障：X1|品牌：B1|型号：M1". A list with no children gives "".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(TextUtils.join("|", AppTestSupport.shownTexts(list.getChildAt(i))));
        }
        return TextUtils.join(" / ", rows);
    }

    private static void confirm() throws Exception {
        // Goes through click, so the positive button must be shown, and the deletion it starts is
        // settled before the next check.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The 备品 tab's own view: its filter labels share ids with rows of other tabs. */
    private View beipin() {
        // The fragment is found by a tag equal to its class name.
        return main.getSupportFragmentManager().findFragmentByTag(BeipinFragment.class.getName()).getView();
    }

    /** Opens a 备品 filter, picks an option; returns all its options. */
    private String choose(int labelId, String option) throws Exception {
        click(beipin().findViewById(labelId));
        // The options string doubles as the index source. For "不限 / A / C" with option "A", the
        // split gives index 1, which is then clicked. An absent option gives -1, getChildAt
        // returns null and click fails.
        String options = rows(list(popup(), R.id.recycler));
        click(list(popup(), R.id.recycler).getChildAt(Arrays.asList(options.split(" / ")).indexOf(option)));
        return options;
    }

    private String labels() {
        // The labels now shown in the filter bar, joined by spaces, for example "名称 品牌 型号 部位".
        return TextUtils.join(" ", AppTestSupport.shownTexts(beipin().findViewById(R.id.ll_filter)));
    }

    /** The stored name → brand → model tree, as [{name,[{brand,[{model}]}]}]. */
    private static String tree() {
        // The regex strips every "check":false entry, every url field, every "key": prefix and all
        // remaining quotes. What is left is only brackets, braces, commas and the values, so an
        // entry like {"n":"A","check":false} reads {A}.
        return sp("device_category").replaceAll("\"check\":false,|,\"url\":\"[^\"]*\"|\"\\w+\":|\"", "");
    }
}
