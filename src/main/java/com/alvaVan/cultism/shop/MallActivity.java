/*
 * Hosts a three-page ViewPager2 of fragments (two FragmentWenChuang instances, then a
 * FragmentShop) under a custom three-tab strip, plus a separate ViewPager banner of four images.
 * Page swipes and tab taps both end in selectTab1/2/3, so the labels and underlines always match
 * the visible page; a tab tap also moves the pager itself. onCreate looks up shopPager in initTabs
 * before initBanners fills it, so that order matters. The top bar also offers back, an advisory
 * popup and a jump to MineActivity, and onWindowFocusChanged pushes that bar below the status bar.
 */
package com.alvaVan.cultism.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.help.pop.AdvisoryPop;
import com.alvaVan.cultism.pages.MineActivity;
import com.alvaVan.cultism.pages.pubDetail.PubDetailAdapter;
import com.alvaVan.cultism.utils.UtilBar;
import com.alvaVan.cultism.utils.UtilRoute;

import java.util.ArrayList;
import java.util.List;

public class MallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Top-level pager whose positions 0, 1 and 2 correspond one-to-one to tab1, tab2 and tab3.
     */
    ViewPager2 pager;
    TextView backButton;
    TextView consultButton;
    TextView mineButton;
    LinearLayout barLayout;

    /**
     * Each tab is a clickable layout, a label and an underline view; initTabs looks up all three
     * sets and the selectTab methods restyle them together.
     */
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;

    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;

    View tab1Indicator;
    View tab2Indicator;
    View tab3Indicator;

    /**
     * Banner pager, separate from pager; it is found in initTabs and filled in initBanners, so
     * initTabs must run first.
     */
    ViewPager shopPager;
    PubDetailAdapter bannerAdapter;
    List<View> bannerViews;

    int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall);
        pager = findViewById(R.id.vp2);

        // The adapter returns these exact instances by position, so list order decides which page
        // each tab opens; positions 0 and 1 both show a FragmentWenChuang.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentWenChuang());
        fragments.add(new FragmentWenChuang());
        fragments.add(new FragmentShop());

        FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }

        };
        pager.setAdapter(pagerAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Fired by swipes and by setCurrentItem, keeping the tab strip in step with the
                // page; a position outside 0 to 2 matches no case and changes nothing.
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        selectTab1();
                        break;
                    case 1:
                        selectTab2();
                        break;
                    case 2:
                        selectTab3();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }

        });
        backButton = findViewById(R.id.tvMallBack);
        consultButton = findViewById(R.id.tvMallConsult);
        mineButton = findViewById(R.id.tvMallMine);
        backButton.setOnClickListener(this);
        consultButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        barLayout = findViewById(R.id.llBar);

        initTabs();

        // Resource ids in display order: banner page 0 shows shop1 and page 3 shows shop4.
        List<Integer> bannerPictures = new ArrayList<>();
        bannerPictures.add(R.mipmap.shop1);
        bannerPictures.add(R.mipmap.shop2);
        bannerPictures.add(R.mipmap.shop3);
        bannerPictures.add(R.mipmap.shop4);
        initBanners(bannerPictures);

    }

    /**
     * Inflates one banner view per resource id, in list order, and wraps them in PubDetailAdapter;
     * an empty list yields an adapter with no pages. Inflating with a null parent means the layout
     * root's params are not resolved against shopPager.
     */
    private void initBanners(List<Integer> bannerPictures) {

        bannerViews = new ArrayList<>();

        for ( int i = 0; i < bannerPictures.size(); ++i ) {
            View view = LayoutInflater.from(this).inflate(R.layout.page_shop_banner, null);
            ImageView imageView = view.findViewById(R.id.ivShopBannerPic);
            imageView.setImageDrawable(getResources().getDrawable(bannerPictures.get(i)));
            bannerViews.add(view);
        }

        bannerAdapter = new PubDetailAdapter(bannerViews);
        shopPager.setAdapter(bannerAdapter);

    }

    /**
     * Runs on every gain or loss of focus and resets the bar's top margin to the status bar height
     * so the bar sits below it. The cast requires llBar's layout params to be LinearLayout params,
     * that is, a LinearLayout parent.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) barLayout.getLayoutParams();
        statusBarLayoutParams.topMargin = UtilBar.getStatusBarHeight(this);
        barLayout.setLayoutParams(statusBarLayoutParams);
    }

    private void initTabs() {

        tab1Layout = findViewById(R.id.rlTab11);
        tab1Layout.setOnClickListener(this);
        tab2Layout = findViewById(R.id.rlTab21);
        tab2Layout.setOnClickListener(this);
        tab3Layout = findViewById(R.id.rlTab31);
        tab3Layout.setOnClickListener(this);

        tab1Text = findViewById(R.id.tvTab11);
        tab2Text = findViewById(R.id.tvTab21);
        tab3Text = findViewById(R.id.tvTab31);

        tab1Indicator = findViewById(R.id.indicatorTab11);
        tab2Indicator = findViewById(R.id.indicatorTab21);
        tab3Indicator = findViewById(R.id.indicatorTab31);

        shopPager = findViewById(R.id.vpShop);

    }

    /**
     * Shared handler for the three tabs and the three top-bar buttons, dispatched by view id. A
     * tab tap styles the tab and then moves pager; if the page changes, onPageSelected applies the
     * same styling again, which is harmless because each selectTab call sets every tab's state
     * outright.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlTab11:
                selectTab1();
                pager.setCurrentItem(0);
                break;
            case R.id.rlTab21:
                selectTab2();
                pager.setCurrentItem(1);
                break;
            case R.id.rlTab31:
                selectTab3();
                pager.setCurrentItem(2);
                break;
            case R.id.tvMallBack:
                finish();
                break;
            case R.id.tvMallConsult:
                // The shadow color goes through a static XPopup call before the builder is made;
                // the advisory popup then slides in from the bottom.
                AdvisoryPop advisoryPop = new AdvisoryPop(this);
                XPopup.setShadowBgColor(Color.parseColor("#e6eeeeee"));
                new XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                        .asCustom(advisoryPop)
                        .show();
                break;
            case R.id.tvMallMine:
                UtilRoute.go(this, MineActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Highlights tab 1: its label and underline take color_tab_selected, the other labels turn
     * black and their underlines are hidden. Colors are read from resources on every call.
     */
    private void selectTab1() {

        int unselectedTextColor = getResources().getColor(R.color.black);
        int selectedTextColor = getResources().getColor(R.color.color_tab_selected);

        tab1Text.setTextColor(selectedTextColor);
        tab2Text.setTextColor(unselectedTextColor);
        tab3Text.setTextColor(unselectedTextColor);

        tab1Indicator.setBackgroundColor(selectedTextColor);
        tab1Indicator.setVisibility(View.VISIBLE);
        tab2Indicator.setVisibility(View.INVISIBLE);
        tab3Indicator.setVisibility(View.INVISIBLE);

    }

    /**
     * Same scheme with tab 2 highlighted; only the visible underline has its color set.
     */
    private void selectTab2() {

        int unselectedTextColor = getResources().getColor(R.color.black);
        int selectedTextColor = getResources().getColor(R.color.color_tab_selected);

        tab1Text.setTextColor(unselectedTextColor);
        tab2Text.setTextColor(selectedTextColor);
        tab3Text.setTextColor(unselectedTextColor);

        tab1Indicator.setVisibility(View.INVISIBLE);
        tab2Indicator.setBackgroundColor(selectedTextColor);
        tab2Indicator.setVisibility(View.VISIBLE);
        tab3Indicator.setVisibility(View.INVISIBLE);

    }

    /**
     * Same scheme with tab 3 highlighted.
     */
    private void selectTab3() {

        int unselectedTextColor = getResources().getColor(R.color.black);
        int selectedTextColor = getResources().getColor(R.color.color_tab_selected);

        tab1Text.setTextColor(unselectedTextColor);
        tab2Text.setTextColor(unselectedTextColor);
        tab3Text.setTextColor(selectedTextColor);

        tab1Indicator.setVisibility(View.INVISIBLE);
        tab2Indicator.setVisibility(View.INVISIBLE);
        tab3Indicator.setBackgroundColor(selectedTextColor);
        tab3Indicator.setVisibility(View.VISIBLE);

    }

}
