/*
 * Drives the app-usage page of the main pager with 32 running apps. It checks that the page lists
 * them all in falling order of share with a cat package first, that tapping a row opens that
 * package's system details screen, and that the list is filled again after the page's view is
 * rebuilt.
 */
package com.cynolin.greenphone.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cynolin.greenphone.clear.item.ItemAppUse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUseTest {

    @Rule
    public RunningApps runningApps = new RunningApps();

    @Test
    public void usagePageListsHighestShareFirstAndTapOpensAppSettings() throws Exception {
        // gzip spends its time compressing (user time), cat copying (system time). They start in
        // turn, and 32 apps are enough for the sort to merge runs.
        for (int i = 0; i < 16; i++) {
            runningApps.start("com.example.gzip" + i, "gzip", 0);
            runningApps.start("com.example.cat" + i, "cat", 0);
        }
        MainActivity main = MainActivityTest.startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // With no smooth scroll, page 2 is current at once and its view exists for the lookup
        // below.
        pager.setCurrentItem(2, false);
        final ListView list = (ListView) main.findViewById(R.id.lv_app_use);
        // The adapter is not there right after the page switch, so await runs main-thread posts
        // until it is.
        RunningApps.await(() -> list.getAdapter() != null);

        assertEquals(32, list.getAdapter().getCount());
        for (int i = 1; i < 32; i++) {
            ItemAppUse higher = (ItemAppUse) list.getAdapter().getItem(i - 1);
            assertTrue(higher.getPer() >= ((ItemAppUse) list.getAdapter().getItem(i)).getPer());
        }
        ItemAppUse first = (ItemAppUse) list.getAdapter().getItem(0);
        assertTrue(first.getPack().startsWith("com.example.cat"));

        // A null view is passed, so the click handler has to work from the position alone.
        list.performItemClick(null, 0, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + first.getPack(), settings.getDataString());

        // Home is two pages away, so the usage page's view is destroyed and later made again.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        final ListView again = (ListView) main.findViewById(R.id.lv_app_use);
        // The check again != list makes sure the rebuilt view, not the old one, is the one
        // checked.
        RunningApps.await(() -> again != list && again.getAdapter() != null);
        assertEquals(32, again.getAdapter().getCount());
    }
}
