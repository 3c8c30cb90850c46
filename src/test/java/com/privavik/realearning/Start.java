/*
 * The backend must already be serving when MainActivity is built, since Backend.start is what sets
 * the realearning.api address. The main looper must then be idled before the started activities
 * are followed, or the starts that depend on backend answers are missed.
 */
package com.privavik.realearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.Backend;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (no test, it asserts nothing): the backend stand-in, then MainActivity as Android launches
 * it, following the activities it starts; the screen it ends on is written to target/start.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backend answers on its own HTTP server thread, so fifty rounds of idling plus a 20
        // ms sleep give it at least a second while the main looper keeps running.
        for (int i = 0; i < 50; i++) {  // let the backend answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next;
        // Each intent is built into its activity together with that intent. Only the first start
        // of each activity is followed, and the loop stops at the first activity that starts
        // nothing.
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        View screen = shown.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels; the bitmap takes the laid-out
        // size of the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + shown.getClass().getSimpleName() + ": target/start.png");
    }
}
