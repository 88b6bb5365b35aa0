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
        // gzip spends its time compressing (user time), cat copying (system time); gzip starts
        // first, so the unsorted list would hold it first.
        runningApps.start("com.example.gzip", "gzip", 0);
        runningApps.start("com.example.cat", "cat", 0);
        MainActivity main = MainActivityTest.startMain();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2, false);
        final ListView list = (ListView) main.findViewById(R.id.lv_app_use);
        RunningApps.await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        ItemAppUse first = (ItemAppUse) list.getAdapter().getItem(0);
        ItemAppUse second = (ItemAppUse) list.getAdapter().getItem(1);
        assertEquals("com.example.cat", first.getPack());
        assertTrue(first.getPer() > second.getPer());

        list.performItemClick(null, 0, 0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.cat", settings.getDataString());
    }
}
