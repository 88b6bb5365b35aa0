/*
 * Starts MainActivity under Robolectric with real processes from RunningApps. It checks startup,
 * teardown before loading finishes, the tab and pager, battery readings on the pin page, and the
 * back-button rating flow. startMain is shared with the other test classes, and every test here
 * but the teardown one calls it first, since it waits for the running-app list to load and then
 * runs the main looper's pending work.
 */
package com.cynolin.greenphone.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolin.greenphone.clear.custom.MyTab;
import com.cynolin.greenphone.clear.custom.ViewBattery;
import com.cynolin.greenphone.clear.dialog.DialogRate;
import com.cynolin.greenphone.clear.fragment.FragmentHome;
import com.cynolin.greenphone.clear.fragment.FragmentPin;
import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public RunningApps runningApps = new RunningApps();

    static MainActivity startMain() throws InterruptedException {
        // setup takes the activity through create, start and resume.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RunningApps.await(() -> activity.getArrAppRunning() != null);
        // Runs what the loader posted after the list appeared, so the views are filled when the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startLoadsProcessesThenShowsPagesBannerAndService() throws Exception {
        int pid = runningApps.start("com.example.one", "cat", 0);
        MainActivity activity = startMain();

        // Index 0 is the one app started, so its pid must match.
        assertEquals(pid, activity.getArrAppRunning().get(0).pid);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentHome);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof FragmentPin);
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.activity_main);
        // The banner is added as the root's last child.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        assertEquals(ServiceLove.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeProcessesLoadEndsCleanly() {
        // The loader is held, so the battery receiver is never registered.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void tabTapSwitchesPage() throws Exception {
        MainActivity activity = startMain();
        MyTab tab = (MyTab) activity.findViewById(R.id.my_tab);
        long now = SystemClock.uptimeMillis();
        // The touch is at five sixths of the width, in the right-hand third, and should select the
        // last of the three pages, index 2.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                tab.getWidth() * 5 / 6f, tab.getHeight() / 2f, 0));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void batteryBroadcastUpdatesPinPage() throws Exception {
        MainActivity activity = startMain();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        // Sticky, so a receiver registered earlier gets it and a later registerReceiver(null, ...)
        // call returns it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Moves the main looper's clock on three seconds so that delayed posts up to then also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("57%", ((TextView) activity.findViewById(R.id.tv_pin)).getText().toString());
        assertEquals("1000", ((TextView) activity.findViewById(R.id.tv_capacity)).getText().toString());
        // 325 tenths of a degree is 32.5.
        assertEquals("32.5", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
        // 4123 mV is 4.123 V, shown with one decimal as 4.1.
        assertEquals("4.1", ((TextView) activity.findViewById(R.id.tv_voltage)).getText().toString());
        ViewBattery bar = (ViewBattery) activity.findViewById(R.id.view_battery);
        // level is private in ViewBattery, so it is read by reflection.
        assertEquals(57, (int) ReflectionHelpers.getField(bar, "level"));
    }

    @Test
    public void backShowsRatingDialogWhoseExitFinishes() throws Exception {
        MainActivity activity = startMain();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRate && dialog.isShowing());
        // Back only shows the dialog; the activity stays until a button is pressed.
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.bt_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exit both dismisses the dialog and finishes the activity.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensStorePageThenBackExitsAtOnce() throws Exception {
        MainActivity activity = startMain();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from this app's package name.
        assertEquals("market://details?id=com.cynolin.greenphone.clear", store.getDataString());
        assertTrue(activity.isFinishing());

        // A new MainActivity reads the same rate preferences, where the rate button stored the
        // flag.
        MainActivity again = startMain();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The latest dialog is still the old one, so none was shown for the second back press.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
