/*
 * Shows a two-tab screen whose ViewPager holds LegacyFragment on page 0 and LegacyFragment2 on
 * page 1, with a back button that closes the activity. initView wires the click and page
 * listeners. initData then styles tab 1 as selected and requests the legacy list. Only a non-null
 * response builds the pages and the pager adapter. Tab clicks move the pager and restyle the tabs,
 * and swipes reach onPageSelected, which restyles them too, so text colour and indicator follow
 * the current page either way.
 */
package com.alvaVan.cultism.pages.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LegacyBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.live.LivePagerAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LegacyActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Tab 1 maps to pager page 0 and tab 2 to page 1, in onClick and in onPageSelected alike.
     */
    RelativeLayout tab1Layout, tab2Layout;//非物质 or 文物
    TextView tab1Text, tab2Text;//tab的文字
    View indicator1, indicator2;//tab下方的指示器

    ArrayList<Fragment> fragments;
    ViewPager viewPager;
    LinearLayout backLayout;//回退按键

    /**
     * Every view used by the tab styling and click handling is looked up here, so this must run
     * before selectTab1 or any listener fires.
     */
    @Override
    public void initView() {
        tab1Layout = findViewById(R.id.rlTab1);
        tab1Layout.setOnClickListener(this);

        tab2Layout = findViewById(R.id.rlTab2);
        tab2Layout.setOnClickListener(this);

        tab1Text = findViewById(R.id.tvTab1);
        tab2Text = findViewById(R.id.tvTab2);
        indicator1 = findViewById(R.id.indicatorTab1);
        indicator2 = findViewById(R.id.indicatorTab2);

        backLayout = findViewById(R.id.llBackLegacy);
        backLayout.setOnClickListener(this);

        viewPager = findViewById(R.id.vpLegacy);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        // Tab 1 is styled as selected before any data arrives, matching the pager's default page
        // 0.
        selectTab1();
        loadLegacyList();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_legacy;
    }

    /**
     * 设定选中TAB1的样式
     */
    private void selectTab1() {
        // Only the indicator being shown gets the selected colour; the hidden one is just made
        // invisible.
        int unselectedColor = getResources().getColor(R.color.black);
        int selectedColor = getResources().getColor(R.color.color_tab_selected);

        tab1Text.setTextColor(selectedColor);
        tab2Text.setTextColor(unselectedColor);
        indicator1.setBackgroundColor(selectedColor);
        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
    }

    /**
     * 设定选中TAB2的样式
     */
    private void selectTab2() {
        int unselectedColor = getResources().getColor(R.color.black);
        int selectedColor = getResources().getColor(R.color.color_tab_selected);

        tab1Text.setTextColor(unselectedColor);
        tab2Text.setTextColor(selectedColor);
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setBackgroundColor(selectedColor);
        indicator2.setVisibility(View.VISIBLE);
    }

    /**
     * 装载成功后，显示Fragments
     * @param bean 装载后的数据
     */
    private void showFragments(LegacyBean bean){
        // Each fragment fetches its own copy of the list when its view is created; here they only
        // get their type argument, 0 for the first page and 1 for the second, and their order in
        // the list fixes their page index.
        fragments = new ArrayList<>();
        LegacyFragment f1 = new LegacyFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type",0);
        f1.setArguments(b1);

        LegacyFragment2 f2 = new LegacyFragment2();
        Bundle b2 = new Bundle();
        b2.putInt("type",1);
        f2.setArguments(b2);

        fragments.add(f1);
        fragments.add(f2);

        // LivePagerAdapter is given the fragment manager and the two fragments in page order.
        LivePagerAdapter adapter = new LivePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * tab按键的点击监听
     * @param v 按键View
     */
    @Override
    public void onClick(View v) {
        // When setCurrentItem changes the page, the pager also fires onPageSelected, which applies
        // the same tab style a second time.
        switch (v.getId()){
            case R.id.rlTab1:
                viewPager.setCurrentItem(0,true);
                selectTab1();
                break;
            case R.id.rlTab2:
                viewPager.setCurrentItem(1,true);
                selectTab2();
                break;
            case R.id.llBackLegacy:
                finish();
                break;
        }
    }

    /**
     * 装载非物质与物质文化遗产
     */
    private void loadLegacyList(){
        mRetrofit.create(DataService.class).getLegacyList().enqueue(new Callback<LegacyBean>() {
            @Override
            public void onResponse(Call<LegacyBean> call, Response<LegacyBean> response) {
                // Retrofit's body() is null for non-success HTTP responses; in that case no pages
                // are built and the pager stays without an adapter.
                LegacyBean bean = response.body();
                if(response.body() == null) return;
                showFragments(bean);
            }

            // A network or parsing failure is ignored, leaving the tabs visible over an empty
            // pager.
            @Override
            public void onFailure(Call<LegacyBean> call, Throwable t) {

            }
        });
    }

    /**
     * 视图页变动的监听
     * @param position 页索引
     */
    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as tab 2, which covers the only other page, 1.
        if(position == 0) selectTab1();
        else selectTab2();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
