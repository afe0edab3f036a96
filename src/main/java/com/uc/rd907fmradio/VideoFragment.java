/*
 * Plays the station's video stream in a PlayerView and moves that view between the fragment layout
 * and a full-screen dialog as the orientation changes. The full-screen button only requests
 * landscape or portrait. onConfigurationChanged then calls enterFullScreen or exitFullScreen,
 * using whether fullscreenDialog is null to make each move once. The fragment broadcasts "Parado"
 * when its view is created and "play" on detach, and while resumed it registers a PlaybackReceiver
 * for "MUTE". The player comes from PlayerHelper and is also published in the static
 * playerInstance, which releasePlayer clears.
 */
package com.uc.rd907fmradio;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import com.google.android.exoplayer2.ExoPlayer;

import androidx.core.content.ContextCompat;
import data.PlayerHelper;
import model.Radio;

public class VideoFragment extends Fragment {

    private Radio radio;
    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    /**
     * Tracks the requested mode rather than the dialog: the button flips it before the orientation
     * changes, and it is saved across recreation.
     */
    private boolean isFullScreen = false;
    private Dialog fullscreenDialog;

    private View rootView;
    private Bundle argumentBundle;
    private ImageView muteButton;
    private PlaybackReceiver muteReceiver;
    /**
     * Static, so it is shared by every instance and outlives this fragment until releasePlayer
     * clears it.
     */
    public static ExoPlayer playerInstance;
    private PlayerView playerView;
    private PlayerHelper playerHelper;

    private void exitFullScreen(){
        // Remove PlayerView from dialog and add it back to the original player layout
        ViewGroup playerContainer = (ViewGroup)playerView.getParent();
        playerContainer.removeView(playerView);
        FrameLayout playerParentLayout = rootView.findViewById(R.id.main_media_frame);
        playerParentLayout.addView(playerView);
        isFullScreen = false;
        fullscreenDialog.dismiss();
        // Clearing the reference is what lets onConfigurationChanged enter full screen again on
        // the next change to landscape.
        fullscreenDialog = null;
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen_expand));
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void enterFullScreen() {
        // Create and show the dialog
        this.fullscreenDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // In full screen, switch back to portrait before the dialog closes
                if (VideoFragment.this.isFullScreen) {
                    // Exit from fullscreen
                    VideoFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                super.onBackPressed();
            }
        };
        // Remove PlayerView from the normal player layout and add it to the dialog
        ViewGroup playerContainer = (ViewGroup)playerView.getParent();
        playerContainer.removeView(playerView);
        // The view is the dialog's only content and fills the screen.
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_fullscreen_skrink));
        isFullScreen = true;
        // FILL stretches the video across the screen; exitFullScreen restores FIT, which keeps the
        // aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        fullscreenDialog.show();
        // Hide system bars
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Only the mode flag is restored; the dialog itself is not recreated here.
            isFullScreen = savedInstanceState.getBoolean("fullScreen");
        }

        playerView = view.findViewById(R.id.exoplayer);

        playerHelper = new PlayerHelper();

        // Fetch Stream URL from Bundle
        if (!radio.getVideo().isEmpty())
        {
            // With an empty video address no player is made, so the view stays without a player;
            // playerHelper is still created for toggleMute and releasePlayer.
            playerInstance = playerHelper.createPlayer(getContext(), radio.getVideo());
            playerView.setPlayer(playerInstance);
            playerView.setKeepScreenOn(true);
        }

        fullscreenButton = view.findViewById(R.id.exo_fullscreen_button);
        fullscreenIcon = view.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggle to full screen mode
                if (!isFullScreen){
                    isFullScreen = true;
                    // Only the orientation is requested here; the move of the view happens later
                    // in onConfigurationChanged.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else {
                    isFullScreen = false;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        muteButton = view.findViewById(R.id.exo_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleMute();
            }
        });

        // "Parado" is broadcast when the view is created; onDetach sends "play" as its
        // counterpart.
        getActivity().sendBroadcast(new Intent("Parado"));

        super.onViewCreated(view, savedInstanceState);
    }

    @Override


    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        argumentBundle = getArguments();
        // The caller must supply arguments holding a serializable Radio under "Radio"; without
        // them this throws before the layout is inflated.
        radio = (Radio) argumentBundle.getSerializable("Radio");

        rootView = inflater.inflate(R.layout.video_fragment, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first so it does not outlive the fragment that owns its view.
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
        // releasePlayer uses playerView and playerHelper directly, so it relies on onViewCreated
        // having run.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onDetach() {

        getActivity().sendBroadcast(new Intent("play"));

        // Removes Mute Function
        getActivity().unregisterReceiver(muteReceiver);

        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Enter or leave full screen to match the new orientation, once each
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && fullscreenDialog == null) {

            enterFullScreen();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullscreenDialog != null) {

            exitFullScreen();
        }

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    protected void toggleMute(){

        playerHelper.toggleMute();
    }

    public void releasePlayer() {
        // The view is unbound before the helper releases the player, and all three references are
        // cleared so neither this fragment nor the static field keeps them.
        playerView.setPlayer(null);
        playerView = null;
        playerHelper.release();
        playerHelper = null;
        playerInstance = null;
    }

    @Override
    public void onResume() {

        // The receiver is built once but registered on every resume for the "MUTE" action.
        if (muteReceiver == null) {
            muteReceiver = new PlaybackReceiver(this);
        }
        getActivity().registerReceiver(muteReceiver, new IntentFilter("MUTE"));

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onViewCreated can restore which mode was requested.
        outState.putBoolean("fullScreen", isFullScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
