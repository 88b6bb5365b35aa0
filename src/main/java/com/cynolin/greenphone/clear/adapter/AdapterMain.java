/*
 * Supplies a ViewPager with three pages: a new FragmentHome at page 0, a kept FragmentPin at page
 * 1, and a new FragmentUse at any other position. pinTemperatureChange and setPinLevel forward
 * battery readings to the kept pin fragment.
 */
package com.cynolin.greenphone.clear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynolin.greenphone.clear.fragment.FragmentHome;
import com.cynolin.greenphone.clear.fragment.FragmentPin;
import com.cynolin.greenphone.clear.fragment.FragmentUse;

public class AdapterMain extends FragmentPagerAdapter {

    private FragmentPin fragmentPin;

    public AdapterMain(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentHome();
            case 1:
                // Only the pin fragment is kept, so pinTemperatureChange and setPinLevel can reach
                // it. Until page 1 has been created, both calls do nothing.
                if (fragmentPin == null) fragmentPin = new FragmentPin();
                return fragmentPin;
            default:
                return new FragmentUse();
        }
    }

    /**
     * The three readings are passed on unchanged, and the adapter does no conversion of them.
     */
    public void pinTemperatureChange(int temperature, int capacity, int voltage) {
        if (fragmentPin != null) fragmentPin.setTemperature(temperature, capacity, voltage);
    }

    @Override
    public int getCount() {
        // Because the count is fixed at 3, the default branch of getItem serves only position 2.
        return 3;
    }

    public void setPinLevel(int level) {
        if (fragmentPin != null) fragmentPin.setPinLevel(level);
    }

}
