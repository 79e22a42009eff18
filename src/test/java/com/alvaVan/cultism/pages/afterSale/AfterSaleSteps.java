/*
 * Shared static helpers for the after-sale tests, used on screens those tests have already opened.
 * withProduct builds the intent these screens read. choose works a list popup laid on top of a
 * screen's content. tap waits out the click debounce before tapping, and both choose and tap run
 * the main looper so the caller sees the effects.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderListDetailProductData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Steps the after-sale tests share: the screens' intents, the list popups, debounced taps. */
final class AfterSaleSteps {

    private AfterSaleSteps() {
    }

    /** The ordered product as the order list hands it on, in the Bundle "bundle" under "product". */
    static Intent withProduct(Class<?> screen, JsonObject detail) {
        // The row is copied so the added property does not change the object findRow returned.
        JsonObject product = detail.deepCopy();
        product.addProperty("detailStatusName", "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", new Gson().fromJson(product, OrderListDetailProductData.class));
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    /** Taps a row of the list popup showing last, then its submit, and lets it close. */
    static void choose(Activity screen, int position) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The popup is taken as the last child of the content frame. choose must therefore run
        // right after the tap that opened it, before anything else is added.
        View popup = content.getChildAt(content.getChildCount() - 1);
        RecyclerView list = popup.findViewById(R.id.recyclerView);
        AppTest.row(list, position).performClick();
        popup.findViewById(R.id.tv_submit).performClick();
        // Idling 200 ms of looper time lets the popup close and its choice take effect before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps a view whose clicks are debounced (clickWithTrigger, 600 ms of the wall clock). */
    static void tap(Activity screen, int id) {
        try {
            // 650 ms of real time clears the 600 ms window since the last tap, so the click is not
            // dropped. A looper idle would not help, because the debounce reads the wall clock.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure instead of a skipped wait.
            throw new AssertionError(e);
        }
        screen.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
