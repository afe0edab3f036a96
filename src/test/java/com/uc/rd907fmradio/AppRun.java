/*
 * Runs the whole app once from StartActivity under Robolectric with native graphics and waits
 * until a "Tocando" broadcast arrives. It then prints the scrolling title, the status texts, the
 * button icon and the visible menu entries, and saves a screenshot to target/player.png. Its only
 * assertion is that the launcher started its next activity; everything else is output for a person
 * to read.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against stubs/StationServer.java (README); not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Set by the receiver registered in run(). It starts empty, so the wait for "Tocando" cannot
     * pass before a broadcast arrives.
     */
    String status = "";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The filter matches only "Tocando", so once status is set it keeps that text even if
        // playback later pauses.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status = intent.getAction();
            }
        }, new IntentFilter("Tocando"));
        // setup() takes the launcher through create, start and resume, which starts its background
        // cache task.
        Robolectric.buildActivity(StartActivity.class).setup();
        // peekNextStartedActivity reads the queued start intent without removing it; a non-null
        // value means the cache task finished and asked for the player.
        assertTrue("cache filled", Station.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        PlayerActivity activity = Station.open().activity();
        // The result is not checked, so if the stream never plays the run still goes on and prints
        // what it has.
        Station.waitFor(() -> status.equals("Tocando") && activity.isRadioPlaying());
        Station.waitFor(() -> false); // lets it run about ten seconds more

        ImageView button = activity.findViewById(R.id.btnPlayPause);
        System.out.println("Título: " + ((TextView) activity.findViewById(R.id.msgrolando)).getText());
        System.out.println("Status: " + status + " / " + ((TextView) activity.findViewById(R.id.textostatus1)).getText()
                + " / " + ((TextView) activity.findViewById(R.id.textostatus2)).getText());
        System.out.println("Botão: " + (shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.pause ? "pause" : "play"));
        System.out.println("Menu lateral: " + visible(((NavigationView) activity.findViewById(R.id.navView)).getMenu()));
        System.out.println("Menu inferior: " + visible(((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu()));

        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this needs a window that has been
        // laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/player.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Joins the titles of visible items in menu order, each followed by "; ". For example, items
     * A, hidden B and C give "A; C; ", and an empty menu gives "".
     */
    static String visible(Menu menu) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) sb.append(menu.getItem(i).getTitle()).append("; ");
        }
        return sb.toString();
    }
}
