package com.alvaVan.cultism.pages.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.search.SearchActivity;

import org.junit.Test;

import java.time.Duration;

public class VideoActivityTest extends CultureTest {

    @Test
    public void playsAVideoInItsRowUntilTheSurfaceIsTapped() {
        VideoActivity videos = open(VideoActivity.class, fromHome(R.id.llVideo));
        RecyclerView list = videos.findViewById(R.id.rvVideo);
        waitUntil(() -> count(list) == 3);
        click(videos, R.id.llVideoSearch);
        assertEquals(SearchActivity.class.getName(), started(videos));

        media(backend.base() + "/files/video2.mp4", "video/mp4", 60000);
        View row = row(list, 1);
        row.findViewById(R.id.ivVideoPlay).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ivCoverVideo).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivVideoPlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> "准备播放".equals(toast()));

        row.findViewById(R.id.vvVideo).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivCoverVideo).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivVideoPlay).getVisibility());
    }
}
