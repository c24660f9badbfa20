/*
 * Exercises the tools tab that openToolsTab shows after signing in. Each tool button must either
 * start its screen or only toast, and the FANUC, colour-band, screw and password screens are
 * driven with their results read back. open() clicks a button on main, takes the started Intent
 * and builds that activity. pickColours and choose click an item in the latest PopupWindow's
 * ListView, by position or by text. AppTestSupport.idle() follows clicks so posted work settles
 * before fields or toasts are read.
 */
package com.android.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.service.feature.activity.BeipinkuSearch;
import com.android.service.feature.activity.CanshuSearch;
import com.android.service.feature.activity.ChatouSearch;
import com.android.service.feature.activity.ChilunbiSearch;
import com.android.service.feature.activity.DianziyuanjianSearch;
import com.android.service.feature.activity.FANUCshujuzhuanhuan;
import com.android.service.feature.activity.GuzhangkuSearch;
import com.android.service.feature.activity.LuosiSearch;
import com.android.service.feature.activity.MimaSearch;
import com.android.service.feature.activity.MisimiSearch;
import com.android.service.feature.activity.SehuanSearch;
import com.android.service.feature.activity.ShuomingshuSearch;
import com.android.service.feature.activity.TiepianSearch;
import com.android.service.feature.activity.ZhouchengSearch;
import com.android.service.feature.activity.ZhouchengziliaoSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 工具 tab: its buttons, the FANUC and colour-ring calculators, the screw and password searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ToolsTest {

    private MainActivity main;

    @Before
    public void openToolsTab() throws Exception {
        // Each test starts signed in as this number with the tools tab picked, so main shows the
        // tool buttons.
        main = AppTestSupport.signIn("13900000007").get();
        main.findViewById(R.id.rb_gongju).performClick();
        AppTestSupport.idle();
    }

    @Test
    public void everyButtonOpensItsScreenOrShowsItsToast() throws Exception {
        // Each row is {button id, activity class it must start, text that screen shows in
        // tv_title}. gongjubutton13, 14 and 17 are absent because they open nothing and are
        // checked in the toast table below.
        Object[][] screens = {
                {R.id.gongjubutton, FANUCshujuzhuanhuan.class, "FANUC数据转换"},
                {R.id.gongjubutton1, ShuomingshuSearch.class, "说明书快速查询"},
                {R.id.gongjubutton2, CanshuSearch.class, "参数快速查询"},
                {R.id.gongjubutton3, GuzhangkuSearch.class, "故障快速查询"},
                {R.id.gongjubutton4, BeipinkuSearch.class, "备品快速查询"},
                {R.id.gongjubutton5, ChatouSearch.class, "插头查询"},
                {R.id.gongjubutton6, ZhouchengziliaoSearch.class, "轴承资料查询"},
                {R.id.gongjubutton7, ZhouchengSearch.class, "轴承查询"},
                {R.id.gongjubutton8, MisimiSearch.class, "米思米查询"},
                {R.id.gongjubutton9, DianziyuanjianSearch.class, "电子元件查询"},
                {R.id.gongjubutton10, SehuanSearch.class, "色环查询"},
                {R.id.gongjubutton11, LuosiSearch.class, "国标螺丝型号查询"},
                {R.id.gongjubutton12, TiepianSearch.class, "贴片查询"},
                {R.id.gongjubutton15, MimaSearch.class, "密码查询"},
                {R.id.gongjubutton16, ChilunbiSearch.class, "齿轮比查询"},
        };
        for (Object[] screen : screens) {
            // open() takes the started Intent off the queue, so each button's screen is built and
            // checked before the next button is clicked.
            Activity opened = open((Integer) screen[0]);
            assertEquals(screen[1], opened.getClass());
            assertEquals(screen[2], text(opened, R.id.tv_title));
        }
        Object[][] toasts = {
                {R.id.gongjubutton13, "您尚无开通权限，申请成为资料主，请联系开发者！"},
                {R.id.gongjubutton14, "您尚无开通权限！"},
                {R.id.gongjubutton17, "功能内测中，请等待版本升级！"},
        };
        for (Object[] toast : toasts) {
            main.findViewById((Integer) toast[0]).performClick();
            assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
            // Null here proves this button started nothing, because open() in the loop above
            // already took every Intent that was queued.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void fanucTabsConvertLeadAndWheelsToNm() throws Exception {
        Activity fanuc = open(R.id.gongjubutton);
        ViewGroup tabs = fanuc.findViewById(R.id.tab);
        ViewPager pager = fanuc.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("直线轴", "旋转轴"), AppTestSupport.shownTexts(tabs));

        ((EditText) fanuc.findViewById(R.id.EditText1)).setText("12");
        fanuc.findViewById(R.id.jisuan).performClick();
        // With no radio button picked yet, calculating leaves EditText4 empty.
        assertEquals("", text(fanuc, R.id.EditText4));
        fanuc.findViewById(R.id.RadioButton1).performClick();
        fanuc.findViewById(R.id.jisuan).performClick();
        // In the expected values, the last two fields are the first over 1000000 in lowest terms:
        // 12000/1000000 = 3/250. The second page below gives 22500/1000000 = 9/400.
        assertEquals(Arrays.asList("12000", "3", "250"),
                Arrays.asList(text(fanuc, R.id.EditText4), text(fanuc, R.id.EditText2), text(fanuc, R.id.EditText3)));
        ((EditText) fanuc.findViewById(R.id.EditText1)).setText("0");
        // An input of 0 must give 0 with 0/1, not a zero denominator.
        fanuc.findViewById(R.id.jisuan).performClick();
        assertEquals(Arrays.asList("0", "0", "1"),
                Arrays.asList(text(fanuc, R.id.EditText4), text(fanuc, R.id.EditText2), text(fanuc, R.id.EditText3)));

        // The tab headers are the children of R.id.tab. Clicking the second one must move the
        // pager to page 1, whose fields EditText5 to EditText9 and button jisuanx are used next.
        tabs.getChildAt(1).performClick();
        AppTestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        ((EditText) fanuc.findViewById(R.id.EditText6)).setText("1");
        ((EditText) fanuc.findViewById(R.id.EditText5)).setText("16");
        fanuc.findViewById(R.id.RadioButton4).performClick();
        fanuc.findViewById(R.id.jisuanx).performClick();
        assertEquals(Arrays.asList("22500", "9", "400"),
                Arrays.asList(text(fanuc, R.id.EditText9), text(fanuc, R.id.EditText7), text(fanuc, R.id.EditText8)));
        ((EditText) fanuc.findViewById(R.id.EditText6)).setText("0");
        fanuc.findViewById(R.id.jisuanx).performClick();
        assertEquals(Arrays.asList("0", "0", "1"),
                Arrays.asList(text(fanuc, R.id.EditText9), text(fanuc, R.id.EditText7), text(fanuc, R.id.EditText8)));
        tabs.getChildAt(0).performClick();
        AppTestSupport.idle();
        assertEquals(0, pager.getCurrentItem());
        // Only EditText1 is typed after recreateViews, yet the result is 12000. This shows the
        // earlier RadioButton1 pick is still in effect, since the first calculation above gave an
        // empty result with no pick.
        AppTestSupport.recreateViews((FragmentActivity) fanuc);
        ((EditText) fanuc.findViewById(R.id.EditText1)).setText("12");
        fanuc.findViewById(R.id.jisuan).performClick();
        assertEquals("12000", text(fanuc, R.id.EditText4));
    }

    @Test
    public void colourRingsGiveResistanceAndRefuseGoldOnDigits() throws Exception {
        Activity sehuan = open(R.id.gongjubutton10);
        ViewGroup tabs = sehuan.findViewById(R.id.tab);
        assertEquals(Arrays.asList("四色环", "五色环"), AppTestSupport.shownTexts(tabs));
        int[] four = {R.id.textview1, R.id.textview2, R.id.textview3, R.id.textview4};

        // The list position of each colour gives its digit, and 10 is gold. Positions 4, 7 and 2
        // give 47 × 10^2 = 4700 Ω, shown as 4.7K.
        pickColours(sehuan, four, 4, 7, 2, 10); // 黄 紫 红 金
        sehuan.findViewById(R.id.jisuanx).performClick();
        assertEquals("4.7KΩ±5%", text(sehuan, R.id.EditText));
        pickColours(sehuan, four, 1, 0, 1, 10); // 棕 黑 棕 金
        sehuan.findViewById(R.id.jisuanx).performClick();
        // 1, 0 and 1 give 10 × 10^1 = 100 Ω, which shows with one decimal and no K.
        assertEquals("100.0Ω±5%", text(sehuan, R.id.EditText));
        // Gold on the first band is refused with a toast, and EditText1 keeps the 1 from the
        // previous pick.
        pickColours(sehuan, new int[]{R.id.textview1}, 10);
        assertEquals("第一环不能选择金色及银色", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(sehuan, R.id.EditText1));

        tabs.getChildAt(1).performClick();
        AppTestSupport.idle();
        assertEquals(1, ((ViewPager) sehuan.findViewById(R.id.viewpager)).getCurrentItem());
        pickColours(sehuan, new int[]{R.id.textview51, R.id.textview52, R.id.textview53, R.id.textview54,
                R.id.textview55}, 1, 0, 0, 1, 10); // 棕 黑 黑 棕 金
        sehuan.findViewById(R.id.jisuanx5).performClick();
        // Five bands use three digits: 100 × 10^1 = 1000 Ω, shown as 1.0K.
        assertEquals("1.0KΩ±5%", text(sehuan, R.id.EditText5));
        pickColours(sehuan, new int[]{R.id.textview53}, 11);
        assertEquals("第三环不能选择金色或银色", ShadowToast.getTextOfLatestToast());
        // Position 11 on the third band is refused too, and EditText53 keeps the 0 picked before.
        assertEquals("0", text(sehuan, R.id.EditText53));
        // The second band's popup is opened and dismissed without a pick, so the label keeps the
        // colour chosen before: 黑色, for position 0.
        sehuan.findViewById(R.id.textview52).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("黑色", text(sehuan, R.id.textview52));
        // Nothing is asserted after this call; it must only rebuild the views without throwing.
        AppTestSupport.recreateViews((FragmentActivity) sehuan);
    }

    @Test
    public void screwPicksBuildDesignationAndPicture() throws Exception {
        Activity luosi = open(R.id.gongjubutton11);
        choose(luosi, R.id.ms_custom1, "内六角圆柱头螺丝");
        choose(luosi, R.id.ms_custom2, "M6");
        choose(luosi, R.id.ms_custom3, "20");
        choose(luosi, R.id.ms_custom4, "不锈钢");
        // Each choose() fires that spinner's selection. The text is built from the four picks plus
        // the type's standard, ending in M6 X 20-不锈钢.
        assertEquals("内六角圆柱头螺丝\n(GB/T 70.1-2008)\nM6 X 20-不锈钢", text(luosi, R.id.EditText11));
        ImageView picture = luosi.findViewById(R.id.imageview);
        assertEquals(R.mipmap.neiliuyuan, shadowOf(picture.getDrawable()).getCreatedFromResId());

        choose(luosi, R.id.ms_custom1, "内六角沉头螺丝");
        choose(luosi, R.id.ms_custom2, "M2");
        // This type with size M2 is refused with a toast, unlike M6 for the first type.
        assertEquals("此类型无此种型号螺丝，请选择其他！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsListedByPinyinNarrowedAndShown() throws Exception {
        // Rows go straight into the passwords table before the screen opens, so the list is filled
        // from it on creation.
        AppTestSupport.insert("passwords", "name", "西门子PLC", "leibie", "PLC", "mima", "1111");
        AppTestSupport.insert("passwords", "name", "123号机床", "leibie", "机床", "mima", "2222");
        AppTestSupport.insert("passwords", "name", "发那科系统", "leibie", "数控系统", "mima", "8888");
        AppTestSupport.insert("passwords", "name", "安川变频器", "leibie", "变频器", "mima", "3333");
        AppTestSupport.insert("passwords", "name", "ABB机器人", "leibie", "机器人", "mima", "4444");
        Activity mima = open(R.id.gongjubutton15);
        AppTestSupport.idle();
        ListView list = mima.findViewById(R.id.listview);
        // Names are grouped under a letter header, with the header first: A, F and X in order,
        // then # for 123号机床, whose name starts with a digit.
        assertEquals(Arrays.asList("A", "ABB机器人", "安川变频器", "F", "发那科系统", "X", "西门子PLC", "#", "123号机床"),
                AppTestSupport.shownTexts(list));

        ((EditText) mima.findViewById(R.id.chaxun)).setText("数控");
        // 数控 appears only in the leibie value of 发那科系统, not in any name. The search therefore
        // matches on leibie, and the row keeps its header.
        mima.findViewById(R.id.search).performClick();
        AppTestSupport.idle();
        assertEquals(Arrays.asList("F", "发那科系统"), AppTestSupport.shownTexts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking position 0 opens a dialog whose texts include the name and a two-line block
        // built from the row's leibie and mima.
        assertTrue(AppTestSupport.shownTexts(dialog.getWindow().getDecorView())
                .containsAll(Arrays.asList("发那科系统", "类别：数控系统\n密码：8888")));
    }

    /** Clicks a tool button and builds the screen it started. */
    private Activity open(int buttonId) throws Exception {
        main.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the Intent from the queue. For a button that starts
        // nothing it is null, and the next line throws NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Builds the started class with that same Intent so its extras reach the screen. setup()
        // takes the activity through create, start and resume and makes it visible.
        Activity opened = Robolectric.buildActivity(cls, next).setup().get();
        AppTestSupport.idle();
        return opened;
    }

    /** Taps each band and picks its colour (by list position) in the colour popup. */
    private void pickColours(Activity activity, int[] bands, int... colours) {
        // bands and colours are matched by index, so colours needs at least bands.length values;
        // extra values are ignored.
        for (int i = 0; i < bands.length; i++) {
            activity.findViewById(bands[i]).performClick();
            ListView popupList = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView();
            // The click on the band has just opened this popup, so the latest PopupWindow holds
            // that band's colour list.
            popupList.performItemClick(null, colours[i], colours[i]);
            AppTestSupport.idle();
        }
    }

    /** Taps the spinner and picks the item with this text from its popup list. */
    private void choose(Activity activity, int spinnerId, String item) {
        activity.findViewById(spinnerId).performClick();
        ListView popupList = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        ListAdapter adapter = popupList.getAdapter();
        // Every item whose text equals item is clicked; with no match nothing is picked and no
        // error is raised.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                popupList.performItemClick(null, i, i);
            }
        }
        AppTestSupport.idle();
    }

    /**
     * Throws NullPointerException if id is not in the current layout, and ClassCastException if it
     * is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
