/*
 * Plays the station stream through PlayerEngine and keeps itself in the foreground with a media
 * notification. PlayerActivity both binds to it, with onBind reading the Radio, and starts it,
 * with onStartCommand reading the Radio again, playing the stream and creating the notification on
 * the first call only. From onCreate until onDestroy, a 10-second timer refreshes cached data
 * through NetworkHelper whenever the device is online. LocalBinder gives the activity direct
 * access for play, stop, pause, resume and the isPlaying check.
 */
package com.uc.rd907fmradio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import core.NetworkChecker;
import core.PlayerEngine;
import model.Radio;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class RadioService extends Service {


    private Radio radio;



    private PlayerEngine radioPlayer;

    public final IBinder binder = new LocalBinder();

    private SimpleExoPlayer exoPlayer;

    /**
     * Channel id and notification id used both to create the notification and to promote the
     * service to the foreground.
     */
    private String CHANNEL_ID="RadioPlayer";
    private int NOTIFICATION_ID=12221;

    private PlayerNotificationManager notificationManager;

    private Timer timer;



    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {


        radio = (Radio) intent.getSerializableExtra("Radio");


        return binder;
    }

    @Override
    public void onCreate() {
        // Sent before the engine exists. It is one of the actions PlayerActivity's receiver
        // listens for.
        sendBroadcast(new Intent("Conectando..."));

        radioPlayer=new PlayerEngine(this);
        startPeriodicCheck();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        stopPlayback();
        // The engine is released after stopPlayback. The notification is then detached from the
        // player.
        radioPlayer.release();
        notificationManager.setPlayer(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        radio = (Radio) intent.getSerializableExtra("Radio");

        // Each start command replaces exoPlayer with whatever the engine returns for the stream
        // URL. The notification is created only once, so it stays attached to the player that
        // existed at that moment.
        exoPlayer=radioPlayer.playStream(radio.getStreamUrl());

        if(notificationManager ==null){
            showNotification();
        }

        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY;

    }

    private void showNotification() {

        notificationManager = PlayerNotificationManager.createWithNotificationChannel(this,CHANNEL_ID,R.string.app_name,NOTIFICATION_ID, new PlayerNotificationManager.MediaDescriptionAdapter() {

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                Intent intent=new Intent(RadioService.this,PlayerActivity.class);

                // Tapping the notification opens PlayerActivity.
                return PendingIntent.getActivity(RadioService.this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Override
            public String getCurrentContentTitle(Player player) {
                return radio.getMessage();
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {

                BitmapDrawable bitmaplogo = (BitmapDrawable) getResources().getDrawable(R.mipmap.logo);

                return bitmaplogo.getBitmap();
            }

            @Override
            public String getCurrentContentText(Player player) {
                return getString(R.string.app_name);
            }
        }, new PlayerNotificationManager.NotificationListener() {

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Posting the notification promotes the service to the foreground under the same
                // id. Cancelling it calls stopSelf instead.
                RadioService.this.startForeground(NOTIFICATION_ID, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        stopSelf();
            }
        });
        notificationManager.setPlayer(exoPlayer);
        // Turns off track navigation, seek steps and the stop button.
        notificationManager.setUseNavigationActions(false);
        notificationManager.setFastForwardIncrementMs(0L);
        notificationManager.setRewindIncrementMs(0L);
        notificationManager.setUseStopAction(false);
    }

    /*
    Verifica periodicamente a conexão e, estando online,
    atualiza os dados.
     */
    private void startPeriodicCheck() {

        timer = new Timer();
        // Every 10 seconds, starting immediately and until onDestroy, cached data is refreshed,
        // but only while the device is online.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                NetworkChecker checker = new NetworkChecker(RadioService.this);
                boolean online = checker.isOnline();

                if (online) {
                    NetworkHelper h = new NetworkHelper(RadioService.this);

                    h.downloadUrlToCache();
                    h.downloadCacheFiles();
                }
            }

        }, 0, 10000);
    }


    public void startPlayback(){
        // Needs radio to have been set by onBind or onStartCommand. The engine returns the player,
        // and that player is then used by pause, resume and isPlaying.
        exoPlayer=radioPlayer.playStream(radio.getStreamUrl());
    }

    public void stopPlayback(){
        radioPlayer.stop();
    }


    public void pause(){
        // Pause and resume only flip playWhenReady on the current player, unlike stopPlayback,
        // which goes through the engine.
        exoPlayer.setPlayWhenReady(false);
    }

    public void resume(){
        exoPlayer.setPlayWhenReady(true);
    }

    public boolean isPlaying(){
        // Only the ready state combined with playWhenReady counts as playing, so buffering or an
        // idle player reports false.
        if (exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady()) {
            return true;
        }else{
            return false;
        }
    }


}
