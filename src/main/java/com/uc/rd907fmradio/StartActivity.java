/*
 * Fills the cache on a background task, calling downloadUrlToCache and then downloadCacheFiles on
 * one worker thread. Only after both return does it start PlayerActivity and finish itself.
 */
package com.uc.rd907fmradio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Launcher: fills the cache with the station XML and its images, then opens the player.
 */
public class StartActivity extends Activity {

    private class CacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... nada) {
            NetworkHelper helper = new NetworkHelper(StartActivity.this);
            helper.downloadUrlToCache();
            // Runs after the first download on the same thread, so it sees whatever that download
            // wrote to the cache.
            helper.downloadCacheFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            startActivity(new Intent(StartActivity.this, PlayerActivity.class));
            // Finishing removes the launcher from the back stack, so leaving the player does not
            // return to this empty screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set, so the screen stays blank until the task ends and opens the
        // player.
        new CacheTask().execute();
    }
}
