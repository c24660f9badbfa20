/*
 * Walks the parameter database screens under Robolectric. Devices are seeded, model M2 is picked
 * on the home tab, and ParamaterAct lists that model's visible databases. From there Paramater2Act
 * shows one database's rows, and AddParamAct adds a database, adds a row or shows a row read-only.
 * The helpers reset the fast-click guard before clicking, lay RecyclerViews out at a fixed 480 by
 * 2000 size so their rows are bound, and build each started activity from its recorded Intent.
 * Results are checked both on screen and in Store rows matched by name; other tests cover review
 * in ShenHeActivity and the tool-tab searches.
 */
package com.android.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.feature.activity.AddParamAct;
import com.android.service.feature.activity.CanshuSearch;
import com.android.service.feature.activity.ChilunbiSearch;
import com.android.service.feature.activity.ParamDetailAct;
import com.android.service.feature.activity.Paramater2Act;
import com.android.service.feature.activity.ParamaterAct;
import com.android.service.feature.activity.ShenHeActivity;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.android.service.AppTestSupport.idle;
import static com.android.service.AppTestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parameter databases (参数): listed per model, added, reviewed, opened, filled and searched.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamTest {

    /** Two models of one device; 首页 lists M1, M2 in that order. Seed before signing in. */
    private static void seedDevices() {
        // Both devices are visible so both models are listed; openM2 relies on M2 being the second
        // row.
        insert("devices", "brand", "B", "name", "N", "model", "M1", "visible", true);
        insert("devices", "brand", "B", "name", "N", "model", "M2", "visible", true);
    }

    /** 首页 → pick model M2 → 参数. */
    private static ParamaterAct openM2(MainActivity main) throws Exception {
        // The home tab is selected first so its model list is the one clicked; row 1 is M2.
        click(main, R.id.rb_shouye);
        clickRow(main, R.id.rc_xinghao, 1);
        click(main, R.id.tv_parameter);
        return next(main, ParamaterAct.class);
    }

    private static void click(Activity a, int id) throws Exception {
        AppTestSupport.resetFastClick();
        a.findViewById(id).performClick();
        idle();
    }

    private static RecyclerView laidOut(Activity a, int id) {
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 480 by 2000 pixels; without this no rows are bound and findViewHolderForAdapterPosition
        // finds nothing.
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private static void clickRow(Activity a, int id, int position) {
        // position must be a row bound within the 2000-pixel layout, or there is no holder to
        // click.
        laidOut(a, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static List<String> texts(Activity a, int id) {
        return AppTestSupport.shownTexts(laidOut(a, id));
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails unless the last started activity is cls; building from the same Intent carries
        // extras such as id.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return started;
    }

    /**
     * AddParamAct uses these two fields for a database's name and type, and for a row's name and
     * function.
     */
    private static void fill(Activity a, String name, String type) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_type)).setText(type);
        a.findViewById(R.id.btn_save).performClick();
        idle();
    }

    private static JsonObject row(String table, String name) {
        // Returns the first row with that name, or null when none matches.
        for (JsonObject r : Store.rows(table)) {
            if (name.equals(r.get("name").getAsString())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void paramaterListsVisibleDatabasesOfSelectedModelOnly() throws Exception {
        seedDevices();
        // Only P2 is both on model M2 and visible; P1 belongs to M1 and Hidden has no visible
        // flag.
        insert("parameters", "name", "P2", "type", "T", "modelId", "M2", "visible", true);
        insert("parameters", "name", "P1", "type", "T", "modelId", "M1", "visible", true);
        insert("parameters", "name", "Hidden", "type", "T", "modelId", "M2");
        ParamaterAct list = openM2(AppTestSupport.signIn("13900000001").get());

        List<String> shown = texts(list, R.id.recyclerview);
        assertTrue(shown.toString(), shown.contains("名称：P2"));
        assertFalse(shown.contains("名称：P1"));
        assertFalse(shown.contains("名称：Hidden"));
    }

    @Test
    public void addDatabaseRefusesEmptyNameAndWaitsForReview() throws Exception {
        seedDevices();
        ParamaterAct list = openM2(AppTestSupport.signIn("13900000001").get());
        click(list, R.id.tv_add);
        AddParamAct add = next(list, AddParamAct.class);

        // An empty name is refused by a toast and nothing is stored.
        fill(add, "", "伺服");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.rows("parameters").isEmpty());

        // A valid add stores the database under M2 with visible false, so it stays off the list
        // until reviewed.
        fill(add, "主轴参数", "伺服");
        assertEquals("提交成功，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JsonObject saved = row("parameters", "主轴参数");
        assertEquals("M2", saved.get("modelId").getAsString());
        assertEquals("伺服", saved.get("type").getAsString());
        assertFalse(saved.get("visible").getAsBoolean());
        assertFalse(texts(list, R.id.recyclerview).contains("名称：主轴参数"));
    }

    @Test
    public void reviewPassesOrRefusesDatabase() throws Exception {
        seedDevices();
        // Neither row is visible, so both wait in the review list.
        insert("parameters", "name", "PA", "type", "T", "modelId", "M2");
        insert("parameters", "name", "PB", "type", "T", "modelId", "M2");
        MainActivity main = AppTestSupport.signIn("13800000001").get();
        click(main, R.id.rb_mine);
        click(main, R.id.tv_shenhe);
        ShenHeActivity shenhe = next(main, ShenHeActivity.class);
        ((android.view.ViewGroup) shenhe.findViewById(R.id.tab)).getChildAt(3).performClick();
        idle();
        List<String> pending = texts(shenhe, R.id.rc_param);
        assertTrue(pending.toString(), pending.contains("名称：PA") && pending.contains("名称：PB"));

        // row 0 is PA: 通过
        clickRow(shenhe, R.id.rc_param, 0);
        // Passing sets visible true and audit 1, and the row leaves the pending list when it is
        // read again.
        answer(next(shenhe, ParamDetailAct.class), DialogInterface.BUTTON_POSITIVE);
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertTrue(row("parameters", "PA").get("visible").getAsBoolean());
        assertEquals(1, row("parameters", "PA").get("audit").getAsInt());
        assertFalse(texts(shenhe, R.id.rc_param).contains("名称：PA"));

        // now PB is row 0: 拒绝
        clickRow(shenhe, R.id.rc_param, 0);
        // Refusing sets visible false and audit 0.
        answer(next(shenhe, ParamDetailAct.class), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("审核不通过", ShadowToast.getTextOfLatestToast());
        assertFalse(row("parameters", "PB").get("visible").getAsBoolean());
        assertEquals(0, row("parameters", "PB").get("audit").getAsInt());

        // Back on the model's list only the passed database appears.
        List<String> listed = texts(openM2(main), R.id.recyclerview);
        assertTrue(listed.toString(), listed.contains("名称：PA"));
        assertFalse(listed.contains("名称：PB"));
    }

    private static void answer(ParamDetailAct detail, int button) {
        // Save opens a confirm dialog; the positive button passes and the negative refuses, and
        // either must finish the detail screen.
        detail.findViewById(R.id.btn_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void openingCountsReadLikesAndListsOwnRowsByName() throws Exception {
        seedDevices();
        // read starts at 2, so opening the database once must leave 3.
        String id = insert("parameters", "name", "P", "type", "T", "modelId", "M2", "visible", true, "read", 2);
        // Rows b and a point at this database and c at another; the rows screen is expected to
        // sort by name, a before b, and to leave out c.
        insert("parameters2", "name", "b", "function", "f", "parentId", id);
        insert("parameters2", "name", "a", "function", "f", "parentId", id);
        insert("parameters2", "name", "c", "function", "f", "parentId", "other");
        ParamaterAct list = openM2(AppTestSupport.signIn("13900000001").get());
        clickRow(list, R.id.recyclerview, 0);
        Paramater2Act rows = next(list, Paramater2Act.class);

        assertEquals(3, Store.find("parameters", id).get("read").getAsInt());
        List<String> shown = texts(rows, R.id.recyclerview);
        assertTrue(shown.toString(), shown.indexOf("名称：a") >= 0 && shown.indexOf("名称：a") < shown.indexOf("名称：b"));
        assertFalse(shown.contains("名称：c"));

        // Here tv_setting is the like button: one tap stores like 1 and shows the thank-you toast.
        click(rows, R.id.tv_setting);
        assertEquals("谢谢你的喜欢！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.find("parameters", id).get("like").getAsInt());

        // A like tapped before the database has loaded does nothing; a database that is gone opens empty.
        Robolectric.buildActivity(Paramater2Act.class, new Intent().putExtra("id", id)).create().get()
                .findViewById(R.id.tv_setting).performClick();
        Paramater2Act gone = Robolectric.buildActivity(Paramater2Act.class, new Intent().putExtra("id", "gone")).setup().get();
        idle();
        // The first of these screens was only created, not set up, so its tap came before loading;
        // the count must still be 1 after idle.
        assertEquals(1, Store.find("parameters", id).get("like").getAsInt());
        assertTrue(texts(gone, R.id.recyclerview).contains("暂无数据"));
    }

    @Test
    public void onlyCreatorAddsRowsAndRowsOpenReadOnly() throws Exception {
        seedDevices();
        insert("parameters", "name", "Other", "type", "T", "modelId", "M2", "visible", true);
        MainActivity main = AppTestSupport.signIn("13900000001").get();
        // Mine is inserted after signing in, and the test expects this to make the signed-in user
        // its creator; Other, inserted earlier, is row 0.
        String mine = insert("parameters", "name", "Mine", "type", "T", "modelId", "M2", "visible", true);
        ParamaterAct list = openM2(main);

        clickRow(list, R.id.recyclerview, 0);
        Paramater2Act other = next(list, Paramater2Act.class);
        // Adding to another user's database shows a toast and starts no screen.
        click(other, R.id.tv_add);
        assertEquals("您不是开立此数据库用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());

        clickRow(list, R.id.recyclerview, 1);
        Paramater2Act rows = next(list, Paramater2Act.class);
        click(rows, R.id.tv_add);
        AddParamAct add = next(rows, AddParamAct.class);
        // Inside a database, the type field is stored as the row's function and the row is linked
        // by parentId.
        fill(add, "P01", "加速时间");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = row("parameters2", "P01");
        assertEquals(mine, saved.get("parentId").getAsString());
        assertEquals("加速时间", saved.get("function").getAsString());
        assertTrue(texts(rows, R.id.recyclerview).contains("功能：加速时间"));

        // Opening an existing row reuses AddParamAct read-only: the name is filled but disabled
        // and save is gone.
        clickRow(rows, R.id.recyclerview, 0);
        AddParamAct view = next(rows, AddParamAct.class);
        assertEquals("P01", ((EditText) view.findViewById(R.id.edit_name)).getText().toString());
        assertFalse(view.findViewById(R.id.edit_name).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void toolSearchesFindDatabases() throws Exception {
        // The query text is in the name of the first, the type of the second and the modelId of
        // the third, so search is expected to match all three fields; none of these rows are
        // visible, yet they are still found.
        String first = insert("parameters", "name", "伺服参数", "type", "A", "modelId", "X1");
        insert("parameters", "name", "B", "type", "伺服", "modelId", "X2");
        insert("parameters", "name", "C", "type", "D", "modelId", "伺服X");
        insert("parameters", "name", "E", "type", "F", "modelId", "G");
        insert("parameters", "name", "齿轮比表", "type", "H", "modelId", "J");
        MainActivity main = AppTestSupport.signIn("13900000001").get();
        click(main, R.id.rb_gongju);

        click(main, R.id.gongjubutton2);
        CanshuSearch search = next(main, CanshuSearch.class);
        ((EditText) search.findViewById(R.id.chaxun)).setText("伺服");
        click(search, R.id.search);
        List<String> found = texts(search, R.id.recyclerview);
        assertTrue(found.toString(), found.contains("名称：伺服参数") && found.contains("名称：B") && found.contains("名称：C"));
        assertFalse(found.contains("名称：E"));
        // Row 0 is the first inserted match, and opening it must pass that database's id.
        clickRow(search, R.id.recyclerview, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(Paramater2Act.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("id"));

        // The gear-ratio screen lists the table with the gear-ratio name without any query typed,
        // and leaves E out.
        click(main, R.id.gongjubutton16);
        ChilunbiSearch gears = next(main, ChilunbiSearch.class);
        assertEquals("齿轮比查询", ((TextView) gears.findViewById(R.id.tv_title)).getText().toString());
        List<String> shown = texts(gears, R.id.recyclerview);
        assertTrue(shown.toString(), shown.contains("名称：齿轮比表"));
        assertFalse(shown.contains("名称：E"));
    }
}
