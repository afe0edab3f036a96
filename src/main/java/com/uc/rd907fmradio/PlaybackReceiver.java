/*
 * Maps broadcast actions to updates on the player screen, the radio service or the video fragment;
 * each action string is itself the playback status text. Status actions set the play button state.
 * The two error statuses also show their text as now-playing info. Parado and Sem conexão also
 * pause the radio service.
 */
package com.uc.rd907fmradio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver {
    private PlayerActivity activity;
    private VideoFragment fragment;

    PlaybackReceiver(PlayerActivity playerActivity) {
        this.activity=playerActivity;
    }

    /**
     * MUTE is the only action that uses fragment; every other action goes through activity.
     */
    PlaybackReceiver(VideoFragment videoFragment) {
        this.fragment=videoFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The actions are tested one after another without else, but the strings are distinct, so
        // at most one branch runs for a given intent.
        if (intent.getAction().equals("Conectando...")){
            activity.updatePlayButton(true);
        }
        if (intent.getAction().equals("Carregando...")){
            activity.updatePlayButton(true);
        }
        if (intent.getAction().equals("Tocando")){
            activity.updatePlayButton(true);
        }
        // play toggles playback first and then shows the button as playing.
        if (intent.getAction().equals("play")){
            activity.togglePlayback();
            activity.updatePlayButton(true);
        }
        if (intent.getAction().equals("Parado")){
            activity.updatePlayButton(false);
            activity.radioService.pause();
        }
        if (intent.getAction().equals("Pausado")){
            activity.updatePlayButton(false);
        }
        if (intent.getAction().equals("MUTE")){
            fragment.toggleMute();
        }
        if (intent.getAction().equals("Stream indisponível")){
            activity.updatePlayButton(false);
            activity.updateNowPlaying(null,"Stream indisponível",null);
        }
        if (intent.getAction().equals("conectado")){
            activity.updatePlayButton(true);
        }
        if (intent.getAction().equals("Sem conexão")){
            activity.radioService.pause();
            activity.updateNowPlaying(null, "Sem conexão",null);
        }
    }
}
