/*
 * Feeds the converter screen's ViewPager three pages. Position 0 is a WaitingConvertFragment built
 * with the ServiesConverter given to the constructor, 1 is VideoConvertFragment, and 2 is
 * AudioConverFragment. Page titles and the page count come from the string array, and icons come
 * from ICON at the same index, so the two arrays must line up. The public fields keep the fragment
 * last created for each page so callers can reach it.
 */
package com.prirenex.convert.videotomp3.main.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirenex.convert.videotomp3.main.R;
import com.prirenex.convert.videotomp3.main.Servies.ServiesConverter;
import com.viewpagerindicator.IconPagerAdapter;

public class ConverterAdapterFragment extends FragmentPagerAdapter implements IconPagerAdapter {
    private ServiesConverter serviesConverter;
    private int[] ICON = new int[]{R.mipmap.icon_convert,R.mipmap.video_icon_mini, R.mipmap.mp3_icon_mini};
    private String[] mFragments ;
    public WaitingConvertFragment waitingConvertFragment;
    public VideoConvertFragment videoConvertFragment;
    public AudioConverFragment audioConverFragment;

    public ConverterAdapterFragment(FragmentManager fm, String[] list, ServiesConverter converter) {
        super(fm);
        mFragments=list;
        serviesConverter=converter;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        if (position == 0) {
             // These fields are set only when getItem runs. FragmentPagerAdapter calls it only for
             // a position that has no attached fragment yet.
             waitingConvertFragment = WaitingConvertFragment.newInstance(serviesConverter);
             f= waitingConvertFragment;

        } else if (position == 1) {
             videoConvertFragment=VideoConvertFragment.newInstance();
            f=videoConvertFragment;
        } else if (position == 2) {
            audioConverFragment=AudioConverFragment.newInstance();
            f=audioConverFragment;
        }
        else {
            // Any position past 2 gets a fresh WaitingConvertFragment that no field keeps.
            f = WaitingConvertFragment.newInstance(serviesConverter);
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
