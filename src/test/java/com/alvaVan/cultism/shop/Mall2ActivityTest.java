/*
 * Tests the mall home screen. After login it loads one answer that fills the banner, the product
 * sections, the categories and the shop list, and tapping rows or "more" entries starts the
 * matching screens with their ids. A refresh, whether by pull or by autoRefresh, replaces every
 * section. A failed refresh empties them, and a shop row rebound to fewer products must clear its
 * leftover slots. The bottom bar and the side drawer are tested last, including that going to the
 * mine or home screen finishes the mall.
 */
package com.alvaVan.cultism.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;

import java.time.Duration;

public class Mall2ActivityTest extends MallTest {

    private static int rows(Mall2Activity mall, int list) {
        return ((RecyclerView) mall.findViewById(list)).getAdapter().getItemCount();
    }

    private static View row(Mall2Activity mall, int list) {
        RecyclerView view = mall.findViewById(list);
        // The list is laid out first because a RecyclerView has no child views until it has been
        // measured and laid out.
        layOut(view);
        return view.getChildAt(0);
    }

    @Test
    public void opensFromHomeWithItsSectionsAndLeadsOn() {
        Mall2Activity mall = openMall();
        // The shop list is waited on as the sign that the answer is bound; the other sections are
        // then asserted without waiting.
        waitUntil(() -> rows(mall, R.id.rvShangjia2) > 0);
        assertEquals(4, rows(mall, R.id.rvWenchang2));
        assertEquals(3, rows(mall, R.id.rvHaopin2));
        assertEquals(4, rows(mall, R.id.rvRecommend2));
        assertEquals(3, rows(mall, R.id.rvShangjia2));
        assertEquals(5, rows(mall, R.id.rvCategory));
        Banner banner = mall.findViewById(R.id.mall2_view_banner);
        // The banner's first child is its ViewPager, and that pager's adapter counts the banner
        // pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        tap(row(mall, R.id.rvWenchang2), R.id.llWcItem);
        Intent product = next(mall);
        // Class names are compared as strings, so these tests never reference the target screens'
        // classes.
        assertEquals("com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity", product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("productId"));
        tap(row(mall, R.id.rvCategory), R.id.llHomeCategory);
        Intent category = next(mall);
        assertEquals("1", category.getStringExtra("cateGoryId"));
        assertEquals("文创", category.getStringExtra("cateGoryName"));
        tap(row(mall, R.id.rvShangjia2), R.id.ivSj);
        Intent shop = next(mall);
        assertEquals("com.alvaVan.cultism.shopHome.ShopHomeActivity2", shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
    }

    @Test
    public void moreEntriesOpenTheirSection() {
        Mall2Activity mall = openMall();
        // Each pair holds an entry's view id and the "type" extra it must pass; both culture
        // entries pass 1.
        int[][] entries = {{R.id.tvWenchangMore, 1}, {R.id.llWenChuang2, 1}, {R.id.tvHaopinMore, 2}, {R.id.tvRecommendMore, 4}};
        for (int[] entry : entries) {
            click(mall, entry[0]);
            Intent more = next(mall);
            assertEquals("com.alvaVan.cultism.pages.wenchuangMore.WenchuangActivity", more.getComponent().getClassName());
            assertEquals(entry[1], more.getIntExtra("type", -1));
        }
        click(mall, R.id.tvShangjiaMore);
        assertEquals("com.alvaVan.cultism.pages.shangjia.ShangjiaActivity", started(mall));
        // The shop "more" link and the shop bar entry both open the same shop list screen.
        click(mall, R.id.llShangjia2);
        assertEquals("com.alvaVan.cultism.pages.shangjia.ShangjiaActivity", started(mall));
    }

    @Test
    public void pullToRefreshReplacesTheSections() throws Exception {
        Mall2Activity mall = openMall();
        waitUntil(() -> rows(mall, R.id.rvShangjia2) > 0);
        pullDown(mall.findViewById(R.id.mall2_refreshLayout));
        waitUntil(() -> rows(mall, R.id.rvShangjia2) > 0);
        assertEquals(4, rows(mall, R.id.rvWenchang2));
        assertEquals(3, rows(mall, R.id.rvShangjia2));
        assertEquals(5, rows(mall, R.id.rvCategory));
    }

    /** The mall home's answer with shop 1 alone, holding products 1 to n. */
    private static String homeWithShop(int products) {
        // Every list except shopList is empty, so after this answer only the shop section has
        // rows.
        return "{\"code\":10000,\"data\":{\"bannerList\":[],\"wcList\":[],\"hpList\":[],\"recommendList\":[],"
                + "\"categoryList\":[],\"shopList\":[" + shopWith(products) + "]}}";
    }

    @Test
    public void aShopRowShowsItsFirstThreeProductsAndNoneOfAnothers() {
        Mall2Activity mall = openMall();
        RecyclerView shops = mall.findViewById(R.id.rvShangjia2);
        SmartRefreshLayout refresh = mall.findViewById(R.id.mall2_refreshLayout);
        waitUntil(() -> rows(mall, R.id.rvShangjia2) == 3);
        layOut(shops);
        // The home path now answers 200 with a single shop of four products, and the row must show
        // only the first three.
        fail("/mpi/v1/category/list/app", 200, homeWithShop(4));
        // autoRefresh returns true when the layout starts refreshing; that start runs the screen's
        // refresh listener.
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        assertSlots(mall, row(shops, 0), 3);
        // The row, rebound to the shop now holding one product, keeps none of the others.
        fail("/mpi/v1/category/list/app", 200, homeWithShop(1));
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        // After the row is rebound to a one-product shop, slots two and three must be blank and
        // must open nothing.
        assertSlots(mall, row(shops, 0), 1);
    }

    @Test
    public void aFailedRefreshLeavesNoOldRows() {
        Mall2Activity mall = openMall();
        RecyclerView products = mall.findViewById(R.id.rvWenchang2);
        waitUntil(() -> rows(mall, R.id.rvShangjia2) > 0);
        layOut(products);
        // Four rows are laid out before the failure, so a child count of zero afterwards shows
        // that the failed refresh cleared the rows rather than keeping them.
        assertEquals(4, products.getChildCount());
        fail("/mpi/v1/category/list/app", 500, null);
        SmartRefreshLayout refresh = mall.findViewById(R.id.mall2_refreshLayout);
        assertTrue(refresh.autoRefresh());
        rest(refresh);
        assertEquals(0, products.getChildCount());
    }

    @Test
    public void barsAndDrawer() {
        Mall2Activity mall = openMall();
        click(mall, R.id.mall_menu_iv);
        DrawerLayout drawer = mall.findViewById(R.id.dlSide);
        // The drawer slides as frames are drawn.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        click(mall, R.id.tvShopSearch);
        assertEquals("com.alvaVan.cultism.shopSearch.ShopSearchActivity", started(mall));
        click(mall, R.id.mall_cart_iv);
        assertEquals("com.alvaVan.cultism.pages.kart.KartActivity", started(mall));
        click(mall, R.id.llGoConsult);
        // The consult entry adds the advisory call view, and the activity can then find that view.
        assertNotNull(mall.findViewById(R.id.advisory_pop_call));
        click(mall, R.id.llGoMine);
        assertEquals("com.alvaVan.cultism.pages.MineActivity", started(mall));
        // Going to the mine screen finishes the mall, so a fresh mall is opened to test the home
        // button.
        assertTrue(mall.isFinishing());
        Mall2Activity again = openMall();
        click(again, R.id.llGoHome);
        assertTrue(again.isFinishing());
    }
}
