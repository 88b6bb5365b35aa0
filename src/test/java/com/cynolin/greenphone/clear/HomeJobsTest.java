/*
 * Runs the home page's jobs against real processes and Robolectric's package manager. It covers
 * the memory total on home, the boost screen that lists, unchecks and kills apps and reports back,
 * and the clean screen that lists cache folders and asks the system to free storage. Through
 * @Config, the nested shadow replaces the package manager's storage call for every test here: it
 * records the size asked for and reports success to the observer straight away.
 */
package com.cynolin.greenphone.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolin.greenphone.clear.item.ItemApp;
import com.cynolin.greenphone.clear.item.ItemFileCache;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowFreeStorage.class)
public class HomeJobsTest {

    @Rule
    public RunningApps runningApps = new RunningApps();

    /**
     * Resident set size of the process as android-processes reads it; the expected figures below
     * are sums of this value.
     */
    private static long residentSize(int pid) throws Exception {
        return new AndroidAppProcess(pid).statm().getResidentSetSize();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsMemoryOfRunningNonSystemApps() throws Exception {
        int user = runningApps.start("com.example.user", "cat", 0);
        // Flagged as system, so it must be left out of the total.
        runningApps.start("com.example.system", "cat", ApplicationInfo.FLAG_SYSTEM);
        // The app's own package is a non-system app too, so it counts toward the home total.
        int own = runningApps.start("com.cynolin.greenphone.clear", "cat", 0);
        MainActivity main = MainActivityTest.startMain();

        assertEquals(Formatter.formatFileSize(main, residentSize(user) + residentSize(own)),
                text(main, R.id.tv_size_clean));
    }

    @Test
    public void boostListsKillsCheckedAndHidesBoosterRow() throws Exception {
        int user = runningApps.start("com.example.user", "cat", 0);
        int kept = runningApps.start("com.example.kept", "cat", 0);
        runningApps.start("com.example.system", "cat", ApplicationInfo.FLAG_SYSTEM);
        runningApps.start("com.cynolin.greenphone.clear", "cat", 0);
        MainActivity main = MainActivityTest.startMain();
        ShadowActivity shadowMain = shadowOf(main);
        Intent request = null;
        // Each of the three views must start ActivityKillApp for a result. The intent from the
        // last one is kept to start that screen and to deliver its result.
        for (int id : new int[]{R.id.ll_booster, R.id.im_booster, R.id.im_rocket}) {
            main.findViewById(id).performClick();
            request = shadowMain.getNextStartedActivityForResult().intent;
            assertEquals(ActivityKillApp.class.getName(), request.getComponent().getClassName());
        }

        final ActivityKillApp kill = Robolectric.buildActivity(ActivityKillApp.class, request).setup().get();
        final ListView list = (ListView) kill.findViewById(R.id.lv_app_running);
        RunningApps.await(() -> list.getAdapter() != null);
        // Two rows: the system package and the app's own package are left out of this list, though
        // the own package counts on home.
        assertEquals("2", text(kill, R.id.tv_num_app_running));
        assertEquals(Formatter.formatFileSize(kill, residentSize(user) + residentSize(kept)),
                text(kill, R.id.tv_size_app_running));
        assertEquals("com.example.user", ((ItemApp) list.getAdapter().getItem(0)).getPack());
        ItemApp item = (ItemApp) list.getAdapter().getItem(1);
        assertEquals("com.example.kept", item.getPack());
        // Rows start checked, and a tap on a row toggles it off.
        assertTrue(item.isCheck());
        list.performItemClick(null, 1, 0);
        assertFalse(item.isCheck());

        kill.findViewById(R.id.im_start_kill).performClick();
        RunningApps.await(kill::isFinishing);
        ActivityManager activityManager = (ActivityManager) kill.getSystemService(Context.ACTIVITY_SERVICE);
        // The last package killed: the unchecked one, listed after it, is left running.
        assertEquals("com.example.user", shadowOf(activityManager).getBackgroundPackage());
        // Because the two activities were built apart, this RESULT_OK is handed to the home page
        // by hand below.
        assertEquals(Activity.RESULT_OK, shadowOf(kill).getResultCode());

        View booster = main.findViewById(R.id.ll_booster);
        assertEquals(View.VISIBLE, booster.getVisibility());
        shadowMain.receiveResult(request, Activity.RESULT_OK, null);
        // INVISIBLE, not GONE, so the row keeps its space in the layout.
        assertEquals(View.INVISIBLE, booster.getVisibility());
    }

    @Test
    public void cleanListsExistingCachesThenFreesStorageAndCloses() throws Exception {
        MainActivity main = MainActivityTest.startMain();
        main.findViewById(R.id.im_clean).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCache.class.getName(), request.getComponent().getClassName());
        // Installed after the clean screen's intent is taken but before that screen is built, so
        // the package exists when the screen looks for caches.
        RunningApps.install("com.example.cached", 0);
        String ownCache = main.getExternalCacheDir().getAbsolutePath();
        // The folder is made by swapping this app's package name for the other's in its own
        // external cache path, so it sits where the other app's cache would be.
        assertTrue(new File(ownCache.replace(main.getPackageName(), "com.example.cached")).mkdirs());

        final ActivityCache cache = Robolectric.buildActivity(ActivityCache.class, request).setup().get();
        final ListView list = (ListView) cache.findViewById(R.id.lv_app_running);
        RunningApps.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        long total = 0;
        boolean listed = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemFileCache item = (ItemFileCache) adapter.getItem(i);
            total += item.getSize();
            listed |= item.getName().equals("com.example.cached");
        }
        assertTrue(listed);
        // The count and size texts must agree with the listed rows, whatever else the device
        // holds.
        assertEquals("" + adapter.getCount(), text(cache, R.id.tv_num_app_running));
        assertEquals(Formatter.formatFileSize(cache, total), text(cache, R.id.tv_size_app_running));
        list.performItemClick(null, 0, 0);
        // As on the boost screen, a tap unchecks the row.
        assertFalse(((ItemFileCache) adapter.getItem(0)).isCheck());

        cache.findViewById(R.id.im_start_kill).performClick();
        RunningApps.await(cache::isFinishing);
        // The screen asked to free Long.MAX_VALUE bytes and closed once the shadow's callback
        // reported success.
        assertEquals(Long.MAX_VALUE, ShadowFreeStorage.asked);
    }

    /**
     * Stands in for the system, which frees storage and then calls the observer back.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowFreeStorage extends ShadowApplicationPackageManager {
        /**
         * Static so the test can read it after the screen's call; it holds the last size asked
         * for.
         */
        static long asked;

        @Override
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // The short overload forwards here, so either route records the size and calls back.
            freeStorageAndNotify(null, size, observer);
        }

        @Override
        @Implementation
        protected void freeStorageAndNotify(String volumeUuid, long size, IPackageDataObserver observer) {
            asked = size;
            try {
                // Reports success at once, on the calling thread, with no package name.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
