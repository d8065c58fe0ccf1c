/*
 * Pages a ViewPager through help images: page i is a HelpFragment showing drawable idRes[i], and
 * the array length sets the page count.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HelpAdapterFragment extends FragmentPagerAdapter {
    private int[] idRes;

    public HelpAdapterFragment(FragmentManager fm, int[] isRes) {
        super(fm);
        idRes=isRes;
    }

    @Override
    public Fragment getItem(int i) {
        return HelpFragment.newInstance(idRes[i]);
    }

    @Override
    public int getCount() {
        return idRes.length;
    }


}
