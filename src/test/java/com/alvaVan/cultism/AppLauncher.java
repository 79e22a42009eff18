/*
 * Runs the app as a launcher would, under Robolectric with native graphics so that drawing the
 * window yields real pixels. launch takes the launcher activity from the package manager, waits
 * until the home list has rows and the marquee text is set, then walks the view tree for visible
 * texts and draws the decor view into a PNG.
 */
package com.alvaVan.cultism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would, with Robolectric as its host: the application from the
 * manifest, then its launcher activity against the backend stand-in (started by AppTest). Prints
 * the texts on screen and saves a screenshot to target/home.png.
 * Run: mvn -B -q test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A manifest with no launcher leaves launch null and this line throws
        // NullPointerException; a launcher component that is not an Activity makes asSubclass
        // throw ClassCastException.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHome);
        // waitUntil fails the run if both conditions do not hold within 10 s.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && ((TextView) activity.findViewById(R.id.tvMsg)).length() > 0);

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", then " + screen.getName() + "; on screen:");
        printTexts(root);
        // The decor view has its size from setup's layout pass; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Visits views depth first, parent before children; buttons and edit texts are TextViews
        // too, so their text is printed when shown and non-empty.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
