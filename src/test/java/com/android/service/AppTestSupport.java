package com.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.service.feature.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.minapp.android.sdk.database.Record;
import com.minapp.android.sdk.database.Table;
import com.minapp.android.sdk.database.query.Query;
import com.minapp.android.sdk.util.BaseCallback;
import com.minapp.android.sdk.util.PagedList;
import com.tang.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's own sign-in through the stand-in backend, seeding rows
 * through the backend's API, and reading what a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void idle() {
        // Runs what is queued on the main looper now; work posted later by other threads needs
        // another call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppUtil's double-tap guard is static and would swallow the first click of the next test. */
    public static void resetFastClick() throws Exception {
        // Found by name, so renaming the field in AppUtil breaks this with NoSuchFieldException.
        Field last = AppUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With 0, the next isFastClick measures from the epoch and so returns false.
        last.setLong(null, 0L);
    }

    /** Screens of earlier tests stay registered on the static default EventBus: start a new one. */
    public static void freshEventBus() throws Exception {
        // Nulling EventBus's lazy singleton makes getDefault build a new bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The code the sign-in stand-in wrote to the log for this phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaaS")) {
            if (item.msg.contains(phone)) {
                // The code is the last six characters of the message; the last matching line wins,
                // and null means none was logged.
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    /** Launches the manifest's launcher activity. */
    public static ActivityController<Activity> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when no launcher activity exists, which fails here.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(name);
            return Robolectric.buildActivity(cls, main).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in on the login screen with the code the stand-in issued; returns the started main screen. */
    public static ActivityController<MainActivity> signIn(String phone) throws Exception {
        freshEventBus();
        // Cleared before each guarded click: send-code and login follow within 500 ms, and the
        // second would be ignored.
        resetFastClick();
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // Lets the send-code request log its code before smsCode reads it.
        idle();
        ((EditText) login.findViewById(R.id.edit_code)).setText(smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        resetFastClick();
        login.findViewById(R.id.btn).performClick();
        idle();
        // Robolectric only records the started intent, so MainActivity is built by hand from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("sign-in did not open MainActivity");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Detaches and attaches each fragment, as a back stack or pager does: its view is made again. */
    public static void recreateViews(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            // commitNow applies each step at once, so the view is destroyed before attach creates
            // it again.
            manager.beginTransaction().detach(fragment).commitNow();
            manager.beginTransaction().attach(fragment).commitNow();
        }
        idle();
    }

    /** Inserts a row through the backend API, as the app's own screens do. */
    public static String insert(String table, Object... keyValues) {
        final Record record = new Table(table).createRecord();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Arguments alternate key and value; an odd count throws
            // ArrayIndexOutOfBoundsException.
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        record.saveInBackground(new BaseCallback<Record>() {
            @Override
            public void onSuccess(Record r) {
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        idle();
        // Read after idle, once the save has been allowed to finish.
        return record.getId();
    }

    /** The rows of a backend table, read through the backend API. */
    public static List<JsonObject> rows(String table) {
        final List<JsonObject> rows = new ArrayList<>();
        new Table(table).queryInBackground(new Query(), new BaseCallback<PagedList<Record>>() {
            @Override
            public void onSuccess(PagedList<Record> records) {
                for (Record record : records.getObjects()) {
                    rows.add(record._getJson());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        idle();
        // Callers index this list, so they rely on the order the query returns rows.
        return rows;
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so positions count only views that show text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Parent before children, depth-first, which gives layout order.
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
