/*
 * Hosts a tabbed ViewPager of converter fragments that is built only once the base activity's
 * service connects. The activity opts in through isServiceRequired. onServiceConnected then
 * creates the adapter with three tab titles and serviesConverter, attaches it, and reveals the tab
 * indicator, which stays hidden until then.
 */
package com.prirenex.convert.videotomp3.main.Activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.prirenex.convert.videotomp3.main.Fragment.ConverterAdapterFragment;
import com.prirenex.convert.videotomp3.main.R;
import com.viewpagerindicator.TabPageIndicator;

public class ConverterActivity extends BaseActivity {
    private ViewPager viewpage;
    private TabPageIndicator mIndicator;
    private String[] string_convert;
    private ConverterAdapterFragment converterFragment;
    private ImageButton btn_back;

    @Override
    protected boolean isServiceRequired() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converter_activity);
        viewpage = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        btn_back = (ImageButton) findViewById(R.id.menu_back);
        btn_back.setOnClickListener(this);
        // Stays hidden until onServiceConnected gives the pager an adapter.
        mIndicator.setVisibility(View.GONE);
        initBannerAdmod();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btn_back) {
            this.finish();
            // Applies the push-left animation to the closing transition.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        string_convert = new String[]{getResources().getString(R.string.tab_converter),
                getResources().getString(R.string.tab_video),
                getResources().getString(R.string.tab_audio)};
        // The service reference received by the base activity is passed through the adapter to the
        // fragments.
        converterFragment = new ConverterAdapterFragment(getSupportFragmentManager(), string_convert, serviesConverter);
        viewpage.setAdapter(converterFragment);
        // With three pages, a limit of 2 keeps every tab alive whichever one is showing.
        viewpage.setOffscreenPageLimit(2);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setPadding(0, 5, 0, 5);
        // Must follow setAdapter, because the indicator reads the tab titles from the pager's
        // adapter.
        mIndicator.setViewPager(viewpage);


    }


}
