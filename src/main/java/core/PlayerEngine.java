/*
 * Keeps one ExoPlayer, built on the first playStream and reused by later calls until release drops
 * it. The engine listens to its own player. On each playback-state or play-when-ready change it
 * maps the player's state to one status text and broadcasts it with that text as the intent
 * action. A player error broadcasts "Stream indisponível" instead. stop keeps the player for
 * reuse, while release discards it so the next playStream builds a new one.
 */
package core;

import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays the radio stream on one player and broadcasts its state as the status texts that
 * PlaybackReceiver listens for.
 */
public class PlayerEngine implements Player.Listener {

    private final Context context;
    private SimpleExoPlayer player;

    public PlayerEngine(Context context) {
        this.context = context;
    }

    /**
     * A later call replaces the media of the same player.
     */
    public SimpleExoPlayer playStream(String url) {
        // The listener is added only when the player is built, so reusing the player never
        // registers this engine twice.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            player.addListener(this);
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        // With play-when-ready set, the player starts as soon as buffering allows; while it is
        // still buffering, the reported status is "Carregando...".
        player.setPlayWhenReady(true);
        return player;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Clearing the field lets playStream build a fresh player, since a released ExoPlayer
            // cannot be prepared again.
            player = null;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        sendStatus();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        sendStatus();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        context.sendBroadcast(new Intent("Stream indisponível"));
    }

    private void sendStatus() {
        String status;
        // For example, READY with play-when-ready false gives "Pausado", and IDLE or ENDED fall
        // through to "Parado".
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                status = player.getPlayWhenReady() ? "Carregando..." : "Pausado";
                break;
            case Player.STATE_READY:
                status = player.getPlayWhenReady() ? "Tocando" : "Pausado";
                break;
            default:
                status = "Parado";
        }
        // The text is the intent's action and carries no extras, so a receiver has to filter on
        // each exact text.
        context.sendBroadcast(new Intent(status));
    }
}
