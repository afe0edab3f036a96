/*
 * Plays a stream served by a local HttpServer from Station.server and checks the controls around
 * it: the play-pause button, phone call handling and the foreground notification. Setup waits
 * until the service is playing and the button shows the pause icon, so each test starts from a
 * playing state. The server is stopped after each test.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    HttpServer server;
    Station station;
    PlayerActivity activity;

    @Before
    public void playing() throws Exception {
        server = Station.server();
        Station.writeXml(Station.xml());
        station = Station.open();
        activity = station.activity();
        // Asserting the wait keeps a test from starting before playback and the icon agree.
        assertTrue(Station.waitFor(() -> activity.isRadioPlaying() && icon() == R.mipmap.pause));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    int icon() {
        // Icons are compared by the R.mipmap id the button's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseButtonStopsAndRestartsTheStream() {
        activity.findViewById(R.id.btnPlayPause).performClick();
        // One tap must stop playback and show the play icon; a second tap must restore both.
        assertTrue(Station.waitFor(() -> !station.service.isPlaying() && icon() == R.mipmap.play));
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(Station.waitFor(() -> station.service.isPlaying() && icon() == R.mipmap.pause));
    }

    @Test
    public void callPausesAndIdleResumesOnlyWhatWasPlaying() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing must pause playback at once, so this is checked without waiting.
        assertFalse(station.service.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Off-hook then idle resumes, because playback was running when the call began.
        assertTrue(station.service.isPlaying());

        // Paused by hand before the call, so going back to idle must leave it paused.
        station.service.pause();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(station.service.isPlaying());
    }

    @Test
    public void notificationShowsStationOpensPlayerAndDismissStopsService() throws Exception {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which must be the service's own.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Rádio Teste", shadowOf(n).getContentTitle().toString());
        assertEquals(activity.getString(R.string.app_name), shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), tap.getComponent().getClassName());
        // The same notification must be the one the service went to the foreground with.
        assertEquals(n, shadowOf(station.service).getLastForegroundNotification());

        // Sending the delete intent does what swiping the notification away does; the service must
        // then stop itself.
        n.deleteIntent.send();
        assertTrue(Station.waitFor(() -> shadowOf(station.service).isStoppedBySelf()));
    }
}
