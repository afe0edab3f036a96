/*
 * Drives the app's screens under Robolectric against a local HTTP server on the station's port,
 * one screen per test. Before each test, `open` starts the server, writes the news and developer
 * images and a station XML whose audio stream is `/lento`, and only then calls `Station.open`, so
 * the service and activity start from that configuration. The `/lento` handler blocks on the
 * `answer` latch, so the radio stays buffering until a test counts the latch down. `tab` switches
 * the bottom navigation and returns the selected screen's view, and `stopServer` releases the
 * latch before stopping the server.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    /**
     * Count 1, so a single `countDown` releases every `/lento` request waiting here; JUnit makes a
     * new instance, and so a new latch, for each test.
     */
    CountDownLatch answer = new CountDownLatch(1);
    Station station;

    @Before
    public void open() throws Exception {
        // `Station.server` also serves `/stream`, and its `/pedir` handler echoes the request body
        // after this paragraph, which the song-request test checks.
        server = Station.server("/pedir", "<p>Pedido recebido</p>");
        server.createContext("/lento", ex -> { // the radio's stream answers once a test lets it: until then it buffers
            try { answer.await(); } catch (InterruptedException e) { }
            Station.stream(ex);
        });
        // These names match the file parts of the news photo URLs and the `logodev` URL in
        // `Station.xml`.
        Station.cacheImages("n1.png", "n2.png", "logodev.png");
        // Only the stream tag is overridden; every other tag keeps its default from `Station.xml`.
        Station.writeXml(Station.xml("stream=" + Station.BASE + "/lento"));
        station = Station.open();
    }

    @After
    public void stopServer() {
        // Releasing the latch first lets any handler still waiting on it go on and end, instead of
        // keeping its thread blocked after the server is gone.
        answer.countDown();
        server.stop(0);
    }

    /**
     * Selecting the item alone does not show the fragment; `waitFor(() -> true)` advances the main
     * looper by 100 ms once, so the navigation runs. The view then comes from two levels down: the
     * activity's primary navigation fragment, then that fragment's own primary navigation child.
     */
    View tab(int itemId) {
        ((BottomNavigationView) station.activity().findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        Station.waitFor(() -> true);
        return station.activity().getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
    }

    @Test
    public void radioTabScrollsTheStationTitle() {
        TextView message = tab(R.id.navigation_radio).findViewById(R.id.msgrolando);
        assertEquals("Rádio Teste", message.getText().toString());
        // A marquee TextView scrolls only while selected, so this checks that the title actually
        // scrolls.
        assertTrue(message.isSelected());
    }

    @Test
    public void videoTabPlaysVideoStreamMutesGoesFullscreenAndResumesRadio() {
        View video = tab(R.id.navigation_video); // the radio, still buffering, is paused
        PlayerView player = video.findViewById(R.id.exoplayer);
        assertEquals(Station.BASE + "/video", player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        ImageView radioButton = station.activity().findViewById(R.id.btnPlayPause);
        assertEquals(R.mipmap.play, shadowOf(radioButton.getDrawable()).getCreatedFromResId());
        assertFalse(station.service.isPlaying());

        // Two clicks check that mute toggles: the volume goes to 0, then back to 1.
        video.findViewById(R.id.exo_mute).performClick();
        assertEquals(0f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0f);
        video.findViewById(R.id.exo_mute).performClick();
        assertEquals(1f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0f);

        // A copy of the current configuration, so that only the orientation differs between the
        // two changes.
        Configuration portrait = new Configuration(app.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        station.controller.configurationChange(portrait); // before any full screen
        Configuration land = new Configuration(portrait);
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape moves the player out of the video screen and into a showing dialog; returning
        // to portrait puts it back under `video`.
        station.controller.configurationChange(land);
        assertNotSame(video, player.getParent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        station.controller.configurationChange(portrait);
        assertSame(video, player.getParent());

        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals.
        boolean[] playing = {false}; // the stand-in audio sink soon runs past what is buffered: the status is what stays
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                playing[0] = true;
            }
        }, new IntentFilter("Tocando"));
        // Now `/lento` starts sending audio, and going back to the radio tab resumes it; `waitFor`
        // polls for up to about ten seconds for the "Tocando" broadcast.
        answer.countDown();
        tab(R.id.navigation_radio);
        assertTrue(Station.waitFor(() -> playing[0]));
    }

    @Test
    public void songRequestPostsTheFormAndShowsTheReply() {
        tab(R.id.navigation_pedir_musica);
        Dialog form = ShadowDialog.getLatestDialog();
        String[] values = {"Ana", "ana@x", "Lagoa", "Asa Branca"};
        int[] fields = {R.id.etNome, R.id.etEmail, R.id.etCidade, R.id.etMusica};
        // `fields` and `values` are paired by index.
        for (int i = 0; i < 4; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.btnEnviar).performClick();
        // The POST goes through a real socket and another thread, so the reply dialog appears only
        // after some looper rounds.
        assertTrue(Station.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webViewAlert) != null));
        WebView reply = ShadowDialog.getLatestDialog().findViewById(R.id.webViewAlert);
        // The expected text is the server's paragraph followed by the echoed form. The `@` is sent
        // as `%40` and the space as `%20`, in the order nome1, email1, cidade1, musica1.
        assertEquals("<p>Pedido recebido</p>nome1=Ana&email1=ana%40x&cidade1=Lagoa&musica1=Asa%20Branca",
                shadowOf(reply).getLastLoadData().data);
    }

    @Test
    public void newsTabListsPhotoTitleAndDateInOrder() {
        // The news screen's root view is itself the list.
        ListView list = (ListView) tab(R.id.navigation_noticias);
        // `Station.xml` always writes two `vernoticia` entries.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Notícia " + (i + 1), ((TextView) row.findViewById(R.id.tvTituloNoticia)).getText().toString());
            // For i = 0 the row shows "Notícia 1" and "01/12".
            assertEquals("0" + (i + 1) + "/12", ((TextView) row.findViewById(R.id.tvDataNoticia)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.ivNoticia)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void aboutScreenShowsDeveloperAndItsButtonsWork() {
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        // AsyncTask work is queued in `held` instead of running, so the screen can be checked
        // before its data arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the developer info loads once the test lets it
        SobreActivity about = Robolectric.buildActivity(SobreActivity.class).setup().get();
        // Drains the activities recorded during setup, so each later `getNextStartedActivity` sees
        // only what a click started.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        about.findViewById(R.id.btnSite).performClick();
        // Before the developer data loads, the site button starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The queued tasks run here on the test thread; `waitFor` then lets their results reach
        // the views.
        held.forEach(Runnable::run);
        assertTrue(Station.waitFor(() -> "dev@teste".equals(((TextView) about.findViewById(R.id.tvEmailDev)).getText().toString())));
        assertEquals(Station.BASE + "/dev", ((TextView) about.findViewById(R.id.tvSiteDev)).getText().toString());
        assertEquals("Versão 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(((ImageView) about.findViewById(R.id.ivLogoDev)).getDrawable() instanceof BitmapDrawable);

        about.findViewById(R.id.btnEmail).performClick();
        // The email button starts a chooser, which carries the mail intent in `EXTRA_INTENT`; a
        // `mailto:` URI's scheme-specific part is the address.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dev@teste", mail.getData().getSchemeSpecificPart());
        about.findViewById(R.id.btnSite).performClick();
        assertEquals(Station.BASE + "/dev", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(about.isFinishing());
        about.findViewById(R.id.btnVoltar).performClick();
        assertTrue(about.isFinishing());
    }
}
