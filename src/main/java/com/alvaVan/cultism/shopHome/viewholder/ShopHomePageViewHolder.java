/*
 * Drives the shop home row that holds a sub-page ViewPager under four sort tabs. initViews finds
 * the views, keeps the tab texts and indicators in two parallel lists indexed 0 to 3, and wires
 * the click and attach listeners. bindView gives the ViewPager a new SubPagerAdapter holding only
 * the bound TabPageBean and sizes the row from the bean's stored height. Tab clicks, and the row's
 * attach to or detach from the window, are posted on the default EventBus as EventBusChildTabView
 * and EventBusChildView events.
 */
package com.alvaVan.cultism.shopHome.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.shopHome.EventBusChildTabView;
import com.alvaVan.cultism.shopHome.EventBusChildView;
import com.alvaVan.cultism.shopHome.SubPagerAdapter;
import com.alvaVan.cultism.shopHome.common.BaseViewHolder;
import com.alvaVan.cultism.shopHome.common.HolderAnnotation;
import com.alvaVan.cultism.shopHome.common.TabPageBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@HolderAnnotation(layoutId = R.layout.item_page_holder)
public class ShopHomePageViewHolder extends BaseViewHolder<TabPageBean> {
    private ViewPager viewPager;
    private TabPageBean tabPageBean;
    private PagerAdapter pagerAdapter;
    private RelativeLayout tabZongheLayout, tabXiaoliangLayout, tabHotLayout, tabPrizeLayout;
    private TextView tabZongheText, tabXiaoliangText, tabHotText, tabPrizeText;
    private View tabZongheIndicator, tabXiaoliangIndicator, tabHotIndicator, tabPrizeIndicator;
    /**
     * initViews fixes the order as 0 Zonghe, 1 Xiaoliang, 2 Hot and 3 Prize, and selectTab uses
     * the same index for both lists.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<View> tabIndicators = new ArrayList<>();
    /**
     * This sort flag is sent with each tab event. The first three tabs reset it to 0, and only the
     * prize tab flips it.
     */
    private int sort = 0;

    public ShopHomePageViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        viewPager = itemView.findViewById(R.id.shop_home_item_vp);
        tabZongheLayout = itemView.findViewById(R.id.shop_home_item_TabZonghe);
        tabXiaoliangLayout = itemView.findViewById(R.id.shop_home_item_TabXiaoliang);
        tabHotLayout = itemView.findViewById(R.id.shop_home_item_TabHot);
        tabPrizeLayout = itemView.findViewById(R.id.shop_home_item_TabPrize);
        tabZongheText = itemView.findViewById(R.id.shop_home_item_tv_TabZonghe);
        tabXiaoliangText = itemView.findViewById(R.id.shop_home_item_tv_TabXiaoliang);
        tabHotText = itemView.findViewById(R.id.shop_home_item_tv_TabHot);
        tabPrizeText = itemView.findViewById(R.id.shop_home_item_tv_TabPrize);
        tabZongheIndicator = itemView.findViewById(R.id.shop_home_item_indicator_TabZonghe);
        tabXiaoliangIndicator = itemView.findViewById(R.id.shop_home_item_indicator_TabXiaoliang);
        tabHotIndicator = itemView.findViewById(R.id.shop_home_item_indicator_TabHot);
        tabPrizeIndicator = itemView.findViewById(R.id.shop_home_item_indicator_TabPrize);
        // initViews may run only once per holder, because a second call would append the four
        // views again and break the index-to-tab mapping.
        tabTexts.add(tabZongheText);
        tabTexts.add(tabXiaoliangText);
        tabTexts.add(tabHotText);
        tabTexts.add(tabPrizeText);
        tabIndicators.add(tabZongheIndicator);
        tabIndicators.add(tabXiaoliangIndicator);
        tabIndicators.add(tabHotIndicator);
        tabIndicators.add(tabPrizeIndicator);
        tabZongheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                EventBusChildTabView eventBusChildTabView = new EventBusChildTabView();
                sort = 0;
                // Each tab posts its own type, 1 to 4 in tab order, together with the current sort
                // value.
                eventBusChildTabView.setType(1);
                eventBusChildTabView.setSort(sort);
                EventBus.getDefault().post(eventBusChildTabView);
            }
        });
        tabXiaoliangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                EventBusChildTabView eventBusChildTabView = new EventBusChildTabView();
                sort = 0;
                eventBusChildTabView.setType(2);
                eventBusChildTabView.setSort(sort);
                EventBus.getDefault().post(eventBusChildTabView);
            }
        });
        tabHotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                EventBusChildTabView eventBusChildTabView = new EventBusChildTabView();
                sort = 0;
                eventBusChildTabView.setType(3);
                eventBusChildTabView.setSort(sort);
                EventBus.getDefault().post(eventBusChildTabView);
            }
        });
        tabPrizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
                EventBusChildTabView eventBusChildTabView = new EventBusChildTabView();
                eventBusChildTabView.setType(4);
                // Repeated prize clicks alternate the sort: on a new holder the first prize click
                // sends 1 and the next sends 0. A click on any other tab in between resets the
                // flag, so the following prize click sends 1 again.
                if (sort == 0) {
                    sort = 1;
                } else {
                    sort = 0;
                }
                eventBusChildTabView.setSort(sort);
                EventBus.getDefault().post(eventBusChildTabView);
            }
        });
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                //重新附加到窗口时重新请求布局
                viewPager.requestLayout();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Each attach posts an event that carries the row view, so subscribers get the
                // view back whenever the row returns to the screen.
                EventBusChildView eventBusChildView = new EventBusChildView();
                eventBusChildView.setView(itemView);
                EventBus.getDefault().post(eventBusChildView);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBusChildView eventBusChildView = new EventBusChildView();
                //设置为null表示销毁
                EventBus.getDefault().post(eventBusChildView);
            }
        });
    }

    @Override
    public void bindView(TabPageBean tabPageBean) {
        // Only the very same TabPageBean object is skipped; a different object rebuilds the pager
        // adapter.
        if (this.tabPageBean == tabPageBean) {//防止item在被回收或复用后再次触发onBindViewHolder()进行重复加载
            return;
        }
        this.tabPageBean = tabPageBean;
        // The sub-pager adapter gets a one-element list that holds only the bound bean.
        ArrayList<TabPageBean> pageBeans = new ArrayList<>();
        pageBeans.add(this.tabPageBean);
        Context context = itemView.getContext();
        // If the context is not a FragmentActivity, the bean is still stored but the pager and the
        // row height stay unchanged, and a later bind with the same bean returns early.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            pagerAdapter = new SubPagerAdapter(fragmentActivity.getSupportFragmentManager(), pageBeans);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            Log.e("getTabPageOldHeight", "" + tabPageBean.getTabPageOldHeight());
            // The row height is set in pixels straight from the stored value, so 1200 makes the
            // row 1200 pixels tall and a bean whose height was never set gives 0.
            itemView.getLayoutParams().height = tabPageBean.getTabPageOldHeight();
        }
    }

    /**
     * tab is an index from 0 to 3. The matching tab gets the selected colour and a visible
     * indicator, and all others get black text and a hidden indicator.
     */
    private void selectTab(int tab) {
        int color = itemView.getContext().getResources().getColor(R.color.black);
        int colorSelected = itemView.getContext().getResources().getColor(R.color.color_tab_selected);
        // An index outside 0 to 3 matches no tab, so all four tabs are shown as unselected.
        for (int i = 0; i < tabTexts.size(); i++) {
            if (tab == i) {
                TextView textView = tabTexts.get(i);
                textView.setTextColor(colorSelected);
                View indicator = tabIndicators.get(i);
                indicator.setVisibility(View.VISIBLE);
            } else {
                TextView textView = tabTexts.get(i);
                textView.setTextColor(color);
                View indicator = tabIndicators.get(i);
                indicator.setBackgroundColor(colorSelected);
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

}
