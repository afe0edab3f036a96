/*
 * Builds a new ExoPlayer that starts playing the given URL at once, switches its volume between 0
 * and 1, and releases it.
 */
package data;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The video tab's player: created playing, muted and unmuted, released with the view.
 */
public class PlayerHelper {

    private SimpleExoPlayer player;

    /**
     * Each call builds a new player and stores it in the field; toggleMute and release act on the
     * newest one.
     */
    public SimpleExoPlayer createPlayer(Context context, String url) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        return player;
    }

    public void toggleMute() {
        // Any volume other than exactly 0 counts as unmuted, so 0.5 goes to 0 and 0 goes back to
        // full volume 1.
        player.setVolume(player.getVolume() == 0f ? 1f : 0f);
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }
}
