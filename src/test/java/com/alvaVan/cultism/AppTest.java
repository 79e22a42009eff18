/*
 * Shared harness for the app's Robolectric tests. One Backend is started per loaded copy of this
 * class and its URL published in the cultism.backend system property, which is reset before every
 * test. Screens opened through open are recorded; after each test settle lets pending answers
 * land, fail() rules are dropped and those screens are paused, stopped and destroyed. Helpers
 * drive the main looper, read and type into views, log in through the SMS-code flow with data read
 * from the backend's tables, and fetch URLs over HTTP as the device would.
 */
package com.alvaVan.cultism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.pages.LoginActivity;
import com.alvaVan.cultism.utils.UtilSp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

import backend.Backend;

/**
 * Base of the app's tests: the app runs under Robolectric, its requests going to one backend
 * stand-in started in this process for the whole run (the app's Retrofit singletons keep the
 * first base URL they are given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test class that loads this copy of AppTest; subclasses read its tables and
     * its failing rules directly.
     */
    protected static Backend backend;

    /**
     * Controllers of all screens opened since the last test ended, in opening order; closeScreens
     * closes and empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Null only for the first test class in this class loader; later classes reuse the running
        // backend and its port.
        if (backend == null) {
            // As on a phone: Retrofit then delivers its callbacks on the main thread.
            System.setProperty("java.vm.name", "Dalvik");
            backend = new Backend();
            // The string start returns becomes the property the app takes its base URL from.
            System.setProperty("cultism.backend", backend.start(0));
        }
    }

    /**
     * Each Robolectric sandbox (a test class with its own @Config makes one) has its own stand-in
     * and app classes: the app is pointed at this sandbox's stand-in before each test.
     */
    @Before
    public void pointAtBackend() {
        // System properties are shared by the whole JVM, so this undoes a value left by another
        // sandbox's startBackend; a test that swaps the property itself, as the
        // unreachable-backend test does, restores it in finally.
        System.setProperty("cultism.backend", backend.base());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time: each round idles the looper, then
        // sleeps 20 ms so background threads can deliver, giving about 500 rounds before the
        // deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one that becomes true in the last
            // round still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Recorded before setup, so a screen whose creation throws is still closed by
        // closeScreens.
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * Lets the answers still on their way reach the screens a test opened, then closes those
     * screens, so that neither their answers nor their timers and polls reach the next test.
     */
    @After
    public void closeScreens() {
        // Pending answers are let in first so they reach live screens, not destroyed ones.
        settle();
        // Rules added by fail() last exactly until here, so the next test starts with a backend
        // that answers normally.
        backend.failing.clear();
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // Already closed by the test.
            }
        }
        opened.clear();
    }

    /** Runs the main looper until no answer of the stand-in is on its way (5 s at most). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 5000;
        // Returns after three quiet rounds in a row, or at 5 s without failing; e.g. busy, quiet,
        // quiet, busy, quiet, quiet, quiet ends on the seventh round, because any busy round
        // resets the count to 0.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // One quiet round is not enough: a callback run by idle may send a new request, which
            // the following rounds catch.
            quiet = backend.busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * From now until the test ends, the stand-in answers the path (e.g. "/sapi/v1/shop/cart/list")
     * with the status and JSON body (null: no body), as a failing server would; status 0 drops the
     * connection, as a network failure would.
     */
    protected static void fail(String path, int status, String json) {
        // Keyed by path, with a JSON content type in every case; a null json becomes an empty byte
        // array.
        backend.failing.put(path, new Backend.Body(status, "application/json; charset=utf-8",
                json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The Intent the screen started last, or null. */
    protected static Intent next(Activity from) {
        // Each call takes the returned Intent off Robolectric's record, so next and started do not
        // both return the same start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Measures and lays the view out on a tall screen, so that a list makes a view for every row. */
    public static void layOut(View view) {
        // EXACTLY specs force 1080 by 20000 px whatever the list asks for; e.g. with 300 px rows
        // about 66 rows fit, so every row of a short list gets a bound holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The view of a list's row, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        // A position without a laid-out holder gives null here, and itemView then throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity that the screen started last, or null. */
    protected static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Null also when the Intent has no component, as with an implicit Intent.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity screen, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // the id is absent from the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Logs in through LoginActivity as the given seeded user (13800000001 is user 1001): asks for a
     * code, reads it from the stand-in (where an SMS would arrive), logs in.
     */
    protected static void logIn(String mobile) {
        // Opened through open, so this login screen is also closed after the test.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhoneLogin, mobile);
        click(login, R.id.btnGetLoginCode);
        waitUntil(() -> "成功".equals(toast()));
        // No smsCodes row for the number leaves code null, and the next line throws
        // NullPointerException.
        JsonObject code = findRow("smsCodes", "mobile", mobile);
        type(login, R.id.etPwdLogin, code.get("code").getAsString());
        click(login, R.id.btnLogin);
        // Login is done once the screen finishes itself; the stored token checked next confirms
        // it.
        waitUntil(login::isFinishing);
        assertTrue(!UtilSp.getInstance(login).getSP("token").isEmpty());
    }

    /** A row of the stand-in's data, or null. */
    protected static JsonObject findRow(String table, String field, String value) {
        // Holds the backend's monitor while iterating, excluding any backend code that
        // synchronizes on the same object; the first matching row wins, and a row without the
        // field throws NullPointerException.
        synchronized (backend) {
            for (com.google.gson.JsonElement row : backend.table(table)) {
                if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                    return row.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The body at the URL, as the device fetches it: it must answer 200 in the given type. */
    protected static String fetch(String url, String type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The URL is the failure message, so a wrong status names the address that gave it.
            assertEquals(url, 200, connection.getResponseCode());
            // startsWith lets parameters follow the type: text/html; charset=utf-8 passes a check
            // for text/html.
            assertTrue(connection.getContentType(), connection.getContentType().startsWith(type));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As the device's player: the media at the URL plays for the given time once the stand-in
     * serves it, in its type, with a body.
     */
    protected static void media(String url, String type, int ms) {
        assertFalse(fetch(url, type).isEmpty());
        // MediaInfo takes the duration and a preparation delay of 0, so a player given this URL
        // prepares at once and reports ms as its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // performClick returns false when the view has no click listener; the message names the
        // view's resource entry.
        assertTrue("not clickable: " + screen.getResources().getResourceEntryName(id), view.performClick());
        // Work the click posted to the main looper runs before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
