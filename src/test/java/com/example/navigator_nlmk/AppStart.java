/*
 * Launches whichever activity the manifest names as launcher, against the stub server and a stub
 * calendar provider, then draws the window into target/screen.png and prints the visible text. The
 * game's music is registered with the media player before the launch. printText walks the view
 * tree depth first, skipping hidden views, and prints each non-empty text, or an empty field's
 * hint.
 */
package com.example.navigator_nlmk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

import calendarstub.CalendarStub;

/**
 * The app's start under Robolectric (not part of the test run): launches the manifest's launcher
 * activity against the stub server, writes target/screen.png and prints the visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server on port " + TestServer.start().port());
        // Calendar queries go to CalendarStub under the platform calendar authority.
        Robolectric.setupContentProvider(CalendarStub.class, CalendarContract.AUTHORITY);
        // The host's media player plays only sources it has been told about: the game's music, an
        // hour long, since the host posts a looping track's end twice per loop.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.game_music),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is loaded by its name from the launch intent, so a change of launcher
        // needs no change here.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        // At xhdpi a dp is two pixels, so the 360dp-wide screen gives a bitmap 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png; visible text:");
        printText(root);
    }

    private static void printText(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint, as the screen shows it; any other empty text
            // prints nothing.
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
