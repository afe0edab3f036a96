/*
 * Checks PlayerActivity against station XML written before each open. It covers which menu items
 * and buttons hide for blank settings, the now-playing texts for each display type, how status
 * broadcasts set the play button, the release of wake and Wi-Fi locks and timer threads on close,
 * and how the rating choice is remembered. Station.xml takes key=value overrides, and an empty
 * value blanks that setting.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import com.sun.net.httpserver.HttpServer;


@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void opensPlayerWithStationSettingsAndHidesEmptyOnes() throws Exception {
        // Blank twitter, streamvideo and chat values must hide the Twitter drawer item, the video
        // tab and the chat button, while the settings that are set stay visible.
        Station.writeXml(Station.xml("twitter=", "streamvideo=", "chat="));
        PlayerActivity activity = Station.open().activity();

        Menu drawer = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_item_twitter).isVisible());
        assertTrue(drawer.findItem(R.id.nav_item_face).isVisible());
        assertFalse(bottom.findItem(R.id.navigation_video).isVisible());
        assertTrue(bottom.findItem(R.id.navigation_noticias).isVisible());
        // The chat button becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabChat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabWhats).getVisibility());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        // The show text appears some time after opening, so the test waits for it.
        assertTrue(Station.waitFor(() -> "Locutor: Ana".equals(((TextView) activity.findViewById(R.id.textostatus1)).getText().toString())));
        assertEquals("Rádio Teste", ((TextView) activity.findViewById(R.id.msgrolando)).getText().toString());
    }

    /**
     * Returns a TextView's text as a plain String for comparison.
     */
    static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingFollowsTheDisplayType() throws Exception {
        // Caches locutor.png so the show photo can be something other than the R.mipmap.logo
        // fallback.
        Station.cacheImages("locutor.png");
        // The server answers "/mudo/currentsong" with "Abertura", the song title the "musica" case
        // expects.
        HttpServer server = Station.server("/mudo/currentsong", "Abertura");
        server.createContext("/mudo", ex -> { // a stream that never answers, so no status text covers the show's
            try { Thread.sleep(20000); } catch (InterruptedException e) { }
            ex.close();
        });
        // Each row holds XML overrides joined by "&", then the expected textostatus1 and
        // textostatus2. For example, "display=site" gives "Canção" and "Programa", an empty
        // nomelocutor clears both lines, and "Sem conexão" gives "Fora do ar" with an empty second
        // line.
        String[][] cases = {
            {"display=programacao", "Locutor: Ana", "Site: www.teste"},
            {"display=programacao&nomedosite=localhost", "Locutor: Ana", "localhost"},
            {"display=programacao&nomelocutor=", "", ""},
            {"display=site", "Canção", "Programa"},
            {"display=musica", "Abertura", ""},
            {"display=Sem conexão", "Fora do ar", ""}};
        try {
            for (String[] c : cases) {
                // Appending the stream and splitting on "&" turns "display=musica" into the two
                // overrides display=musica and stream=BASE/mudo.
                Station.writeXml(Station.xml((c[0] + "&stream=" + Station.BASE + "/mudo").split("&")));
                Station station = Station.open();
                PlayerActivity activity = station.activity();
                ImageView photo = activity.findViewById(R.id.imgProg);
                assertTrue(c[0], Station.waitFor(() -> c[1].equals(text(activity, R.id.textostatus1))
                        && c[2].equals(text(activity, R.id.textostatus2)) && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.logo));
                // Closes this player before the next row, so each row starts from a fresh open.
                station.close();
            }
        } finally {
            // The server is stopped in finally, so it goes down even when a case fails.
            server.stop(0);
        }
    }

    @Test
    public void statusBroadcastsSetButtonAndTexts() throws Exception {
        Station.writeXml(Station.xml());
        Station station = Station.open();
        PlayerActivity activity = station.activity();
        ImageView button = activity.findViewById(R.id.btnPlayPause);
        station.controller.pause().resume(); // each status still reaches the player once
        // After the pause and resume, exactly one receiver must be registered for "play", not two.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("play")).size());
        // no server: the stream fails, the photo is hidden until an update brings one again
        assertTrue(Station.waitFor(() -> "Stream indisponível".equals(text(activity, R.id.textostatus1))));
        assertEquals(View.GONE, activity.findViewById(R.id.imgProg).getVisibility());
        // A 2x2 bitmap is enough to count as a photo; after this update the view must be visible
        // again.
        activity.updateNowPlaying(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "a", "b");
        Station.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgProg).getVisibility());

        // Each action is sent after forcing the opposite icon, so a pass shows the action itself
        // set it: the four playing texts give the pause icon and the three stopped texts give the
        // play icon.
        String[] playing = {"Conectando...", "Carregando...", "Tocando", "conectado"};
        String[] stopped = {"Pausado", "Parado", "Stream indisponível"};
        for (String action : playing) {
            activity.updatePlayButton(false);
            activity.sendBroadcast(new Intent(action));
            Station.waitFor(() -> true);
            assertEquals(action, R.mipmap.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        for (String action : stopped) {
            activity.updatePlayButton(true);
            activity.sendBroadcast(new Intent(action));
            Station.waitFor(() -> true);
            assertEquals(action, R.mipmap.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        // "Sem conexão" must show as text and leave the service not playing.
        activity.sendBroadcast(new Intent("Sem conexão"));
        Station.waitFor(() -> true);
        assertEquals("Sem conexão", text(activity, R.id.textostatus1));
        assertFalse(station.service.isPlaying());
    }

    @Test
    public void closingThePlayerReleasesItsLocksAndTimers() throws Exception {
        Station.writeXml(Station.xml());
        // Threads are recorded before opening so only those started by this player count;
        // java.util.Timer names its threads "Timer-" by default.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Station.open().close();
        // After close, the latest wake lock must be released and no Wi-Fi lock may remain active.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
        assertTrue(Station.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer") && !before.contains(t))));
    }

    @Test
    public void ratingDialogRemembersTheChoice() throws Exception {
        Station.writeXml(Station.xml());
        Station.open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Depois
        // reset forgets earlier dialogs, so the next getLatestAlertDialog sees only what the next
        // open shows, and null means none was shown.
        ShadowAlertDialog.reset();
        Station.open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Não Avaliar
        ShadowAlertDialog.reset();
        Station.open();
        // After "Não Avaliar", the dialog must not come back.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the "Avaliar" preferences brings the dialog back, which shows the choice is
        // stored there.
        RuntimeEnvironment.getApplication().getSharedPreferences("Avaliar", Context.MODE_PRIVATE).edit().clear().commit();
        PlayerActivity activity = Station.open().activity();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // Avaliar
        Station.waitFor(() -> true);
        // "Avaliar" opens compartilhar_part2 followed by the package name, and the dialog is then
        // not shown again.
        assertEquals(activity.getString(R.string.compartilhar_part2) + "com.uc.rd907fmradio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowAlertDialog.reset();
        Station.open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
