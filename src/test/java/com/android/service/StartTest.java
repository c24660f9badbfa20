/*
 * Drives the app's first screens under Robolectric. The launched LoginActivity must refuse a code
 * request with no phone and a sign-in with the wrong SMS code, and signing in opens MainActivity
 * on the home tab. Each bottom radio button then swaps in one fragment, and two back presses
 * finish the activity and call System.exit. Tests reach the app through AppTestSupport: idle()
 * follows clicks before ShadowToast or the fragment manager is read, and resetFastClick() comes
 * before each click on the login screen.
 */
package com.android.service;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.service.feature.activity.LoginActivity;
import com.android.service.feature.fragment.BeipinFragment;
import com.android.service.feature.fragment.GongjuFragment;
import com.android.service.feature.fragment.MineFragment;
import com.android.service.feature.fragment.ShouyeFragment;
import com.android.service.feature.fragment.WeixiuFragment;
import com.tang.user.UserInfo;
import com.tang.user.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's login screen, sign-in through the stand-in, the five tabs and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String PHONE = "13800000001";

    @Test
    public void loginRefusesEmptyPhoneAndWrongCode() throws Exception {
        Activity login = AppTestSupport.launch().get();
        assertTrue(login instanceof LoginActivity);

        AppTestSupport.resetFastClick();
        // With the phone field still empty, asking for a code must only toast and leave no code
        // stored for PHONE.
        login.findViewById(R.id.tv_send_code).performClick();
        AppTestSupport.idle();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.smsCode(PHONE));

        ((EditText) login.findViewById(R.id.edit_phone)).setText(PHONE);
        AppTestSupport.resetFastClick();
        login.findViewById(R.id.tv_send_code).performClick();
        AppTestSupport.idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        String code = AppTestSupport.smsCode(PHONE);
        assertNotNull(code);

        // Picks six digits sure to differ from the code just sent: if that code is 000000 the test
        // types 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.edit_code)).setText(wrong);
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        AppTestSupport.resetFastClick();
        // cb_login is ticked beforehand, so the code is the only thing wrong with the form.
        login.findViewById(R.id.btn).performClick();
        AppTestSupport.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves everything as it was: no activity started, the login screen still
        // open and no user stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(UserInfoManager.getInstance().getUserInfo());
    }

    @Test
    public void rightCodeSignsInAndOpensMain() throws Exception {
        // The success toast must still be the latest one once signIn has returned MainActivity.
        MainActivity main = AppTestSupport.signIn(PHONE).get();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals(PHONE, user.getPhone());
        assertFalse(UserInfoManager.getInstance().getToken().isEmpty());
        assertTrue(tabShown(main, ShouyeFragment.class));

        // No device yet: the home tab's buttons answer with a toast and open nothing.
        for (int button : new int[]{R.id.tv_specification, R.id.tv_malfunction}) {
            main.findViewById(button).performClick();
            AppTestSupport.idle();
            assertEquals("型号数据未获取,请选择查看型号", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = AppTestSupport.signIn(PHONE).get();
        // buttons[i] and tabs[i] pair a radio button with its fragment, and all lists every
        // fragment. rb_shouye comes last, so even the first click moves off the home tab shown
        // after sign-in.
        int[] buttons = {R.id.rb_weixiu, R.id.rb_beipin, R.id.rb_mine, R.id.rb_gongju, R.id.rb_shouye};
        Class<?>[] tabs = {WeixiuFragment.class, BeipinFragment.class, MineFragment.class,
                GongjuFragment.class, ShouyeFragment.class};
        Class<?>[] all = {ShouyeFragment.class, WeixiuFragment.class, BeipinFragment.class,
                MineFragment.class, GongjuFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            AppTestSupport.idle();
            assertTrue(((RadioButton) main.findViewById(buttons[i])).isChecked());
            for (Class<?> tab : all) {
                // The expected value is true only for the tab just picked, so at i = 2 only
                // MineFragment may be visible; the message names the fragment that failed.
                assertEquals(tab.getSimpleName(), tab == tabs[i], tabShown(main, tab));
            }
        }
        // The loop ends on the home tab, which must still be shown after recreateViews, and
        // MineFragment, picked earlier, must not come back.
        AppTestSupport.recreateViews(main);
        assertTrue(tabShown(main, ShouyeFragment.class));
        assertFalse(tabShown(main, MineFragment.class));
    }

    @Test
    public void backTwiceFinishes() throws Exception {
        MainActivity main = AppTestSupport.signIn(PHONE).get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // MainActivity ends with System.exit(0): refuse it here so the test JVM lives on.
        SecurityManager before = System.getSecurityManager();
        // NoExit turns System.exit into an ExitRefused carrying the status. The second press then
        // throws out of dispatchKeyEvent instead of ending the JVM.
        System.setSecurityManager(new NoExit());
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("System.exit was not called");
        } catch (ExitRefused e) {
            assertEquals(0, e.status);
        } finally {
            // Restored even when an assertion fails, so later tests run without NoExit.
            System.setSecurityManager(before);
        }
        // The activity is finishing even though the exit was refused, so finish() runs before
        // System.exit.
        assertTrue(main.isFinishing());
    }

    /**
     * Looks the fragment up with its class's full name as the tag; a fragment that is missing or
     * hidden counts as not shown.
     */
    private static boolean tabShown(MainActivity main, Class<?> tab) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab.getName());
        return fragment != null && fragment.isVisible();
    }

    /**
     * A SecurityException, so it leaves System.exit through the permission check, and it keeps the
     * status for the test.
     */
    private static final class ExitRefused extends SecurityException {
        final int status;

        ExitRefused(int status) {
            this.status = status;
        }
    }

    /** Allows everything but System.exit. */
    private static final class NoExit extends SecurityManager {
        /**
         * Both checkPermission overloads allow everything, so only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new ExitRefused(status);
        }
    }
}
