/*
 * Feeds the home ViewPager two pages: position 0 is a VideoFragment and 1 is an AudioFragment. Any
 * other position gets an extra VideoFragment that no field keeps. Titles and page count come from
 * the string array passed in, and icons come from ICON, which has two entries, at the same index.
 * The public fields keep the fragment last built for each page, so callers can reach its public
 * methods such as the audio search.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirenex.convert.videotomp3.main.R;
import com.viewpagerindicator.IconPagerAdapter;

public class HomeAdapterFragment extends FragmentPagerAdapter implements IconPagerAdapter {
    private int[] ICON = new int[]{R.mipmap.video_icon_mini, R.mipmap.mp3_icon_mini};
    private String[] mFragments ;
    public VideoFragment _videoFragment;
    public AudioFragment _autioFragment;
    public HomeAdapterFragment(FragmentManager fm, String[] list) {
        super(fm);
        mFragments=list;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        if (position == 0) {
             _videoFragment = VideoFragment.newInstance();
             f= _videoFragment;

        } else if (position == 1) {
             // Assigned only when FragmentPagerAdapter asks for this position, that is, when no
             // AudioFragment is attached for it yet.
             _autioFragment=AudioFragment.newInstance();
            f=_autioFragment;
        }
        else {
            f = VideoFragment.newInstance();
        }
       return f;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments[position];
    }

    @Override
    public int getIconResId(int index) {
        return ICON[index];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

}
