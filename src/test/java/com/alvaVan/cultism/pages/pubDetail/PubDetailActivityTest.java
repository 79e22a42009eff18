/*
 * Tests the facility detail screen, which takes a long "id" extra. It is opened once from the
 * first row of the public-service list reached from home, and directly by id for two other
 * facilities. openDetail waits for the toolbar title, which fills once the detail loads. The tests
 * check the text fields, picture pager size and dial intent. They also check that the title and
 * headings follow the facility type and that empty sections' cards are hidden.
 */
package com.alvaVan.cultism.pages.pubDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.MainActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.pubService.PubServiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PubDetailActivityTest extends AppTest {

    private static String title(PubDetailActivity screen) {
        // The title is looked up inside the toolbar view, not the whole page.
        return ((TextView) screen.findViewById(R.id.tbPubDetail).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static PubDetailActivity openDetail(long id) {
        // The id goes in as a long, as the list sends it; the list test reads it with
        // getLongExtra.
        PubDetailActivity screen = open(PubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PubDetailActivity.class).putExtra("id", id));
        waitUntil(() -> !title(screen).isEmpty());
        return screen;
    }

    @Test
    public void showsFacilityOpenedFromServiceListAndDialsIt() {
        MainActivity home = open(MainActivity.class);
        click(home, R.id.llAccommodation);
        PubServiceActivity services = open(PubServiceActivity.class, shadowOf(home).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView list = services.findViewById(R.id.rvPubService);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Laying out creates the row views, so getChildAt(0) returns a clickable row.
        layOut(list);
        list.getChildAt(0).performClick();
        PubDetailActivity screen = open(PubDetailActivity.class, shadowOf(services).getNextStartedActivity());
        waitUntil(() -> !title(screen).isEmpty());
        assertEquals("购物", title(screen));
        assertEquals("银泰购物中心", text(screen, R.id.tvDetailName));
        assertEquals("10:00-22:00", text(screen, R.id.tvPubDetailTime));
        assertEquals("人民路88号", text(screen, R.id.tvPubDetailAdd));
        assertEquals("顶层美食街、五楼影院", text(screen, R.id.tvRecommend));
        // The pager holds one page per picture, two for this facility.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vpDetail)).getAdapter().getCount());
        click(screen, R.id.tvPubDetailPhone);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0100-5550111", dial.getDataString());
    }

    @Test
    public void titleAndHeadingsFollowTypeAndEmptyPartsHide() {
        // Facility 601 is a station: its intro card shows, its empty recommend card is GONE, and
        // it has no pictures. Facility 301 is a hotel: the recommend heading reads "设施" and the
        // intro card is GONE.
        PubDetailActivity station = openDetail(601);
        assertEquals("车站", title(station));
        assertEquals("车站简介", text(station, R.id.tvIntroName));
        assertEquals(View.VISIBLE, station.findViewById(R.id.cardIntroduce).getVisibility());
        assertEquals(View.GONE, station.findViewById(R.id.cardRecommend).getVisibility());
        assertEquals(0, ((ViewPager) station.findViewById(R.id.vpDetail)).getAdapter().getCount());

        PubDetailActivity hotel = openDetail(301);
        assertEquals("住宿", title(hotel));
        assertEquals("设施", text(hotel, R.id.tvRecName));
        assertEquals(View.GONE, hotel.findViewById(R.id.cardIntroduce).getVisibility());
    }
}
