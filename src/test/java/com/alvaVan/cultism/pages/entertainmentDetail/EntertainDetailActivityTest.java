/*
 * Robolectric tests of the event detail screen. Each test builds the screen from a row of the
 * backend's "activities" table, turned by Gson into an ArtActivities.DataBean and passed as "act"
 * inside the "actBundle" extra, then checks the bound texts and visibilities. The first test also
 * moves the bottom sheet from hidden to expanded and back, and checks that sign-up hands the same
 * bean to SignUpActivity. The second test covers rows that lack a deadline, a sign-up requirement,
 * or a description and photo.
 */
package com.alvaVan.cultism.pages.entertainmentDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.pages.CultureTest;
import com.alvaVan.cultism.pages.signUp.SignUpActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EntertainDetailActivityTest extends CultureTest {

    /** Opens the activity of the stand-in's table as EntertainmentActivity's row does. */
    private static EntertainDetailActivity openAct(String actId) {
        Bundle bundle = new Bundle();
        // findRow returns the row as JSON, so Gson maps it onto the bean type the screen reads
        // back; the keys "act" and "actBundle" must match the ones the activity reads.
        bundle.putSerializable("act", new Gson().fromJson(findRow("activities", "actId", actId), ArtActivities.DataBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntertainDetailActivity.class);
        intent.putExtra("actBundle", bundle);
        return open(EntertainDetailActivity.class, intent);
    }

    private static int sheet(EntertainDetailActivity detail) {
        // Reads the state of the BottomSheetBehavior attached to the bottom_sheet view, for
        // comparison with BottomSheetBehavior's STATE_ constants.
        return BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet)).getState();
    }

    @Test
    public void showsTheActivityWithItsSheetAndStartsSignUp() {
        EntertainDetailActivity detail = openAct("1");
        assertEquals("宁阳花鼓体验课", text(detail, R.id.tvEnterName));
        assertEquals("活动地点：县文化馆二楼", text(detail, R.id.tvEnterAddr));
        assertEquals("活动时间：2024-06-08 09:00", text(detail, R.id.tvEnterTime));
        assertEquals("截止时间：2024-06-05", text(detail, R.id.tvEnterDeadline));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDeadLine).getVisibility());
        assertEquals("由花鼓传承人现场教学，适合十岁以上。", text(detail, R.id.tvEnterDetail));
        // The sheet starts hidden, llActivity expands it and llToggle hides it again, so these
        // clicks must come in this order.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(detail));
        click(detail, R.id.llActivity);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(detail));
        click(detail, R.id.llToggle);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(detail));

        click(detail, R.id.llSignUp);
        Intent signUp = next(detail);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // The sign-up Intent carries the event bean on in the same bundle layout, so its actId is
        // 1, the row the screen was opened with.
        assertEquals(1, ((ArtActivities.DataBean) signUp.getBundleExtra("actBundle").getSerializable("act")).getActId());
    }

    @Test
    public void hidesWhatAnActivityLacks() {
        // No deadline.
        EntertainDetailActivity noDeadline = openAct("2");
        assertEquals(View.GONE, noDeadline.findViewById(R.id.llDeadLine).getVisibility());
        // No sign-up needed: no bottom bar, sign-up disabled.
        EntertainDetailActivity free = openAct("3");
        assertEquals(View.GONE, free.findViewById(R.id.llCoordiBar).getVisibility());
        assertFalse(free.findViewById(R.id.llSignUp).isClickable());
        // No description, no photo.
        EntertainDetailActivity bare = openAct("5");
        assertEquals(View.GONE, bare.findViewById(R.id.tvEnterDetail).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.ivActPhoto).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.llCoordiBar).getVisibility());
    }
}
