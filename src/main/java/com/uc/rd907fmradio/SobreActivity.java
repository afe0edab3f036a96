/*
 * Shows the About screen. A background task reads developer info (logo, e-mail, site) through
 * ContentXmlReader, and onPostExecute fills the views together with the installed version name.
 * The e-mail and site buttons use that same loaded info.
 */
package com.uc.rd907fmradio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import model.DevInfo;
import model.Radio;

public class SobreActivity extends AppCompatActivity {

    private TextView emailView;
    private ImageView logoView;
    private TextView siteView;

    private TextView versionView;

    private DevInfo developerInfo;

    /**
     * doInBackground writes developerInfo on a worker thread. onPostExecute then reads it on the
     * UI thread.
     */
    private class DevInfoLoadTask extends AsyncTask<Void, Void, Void> {

        private ContentXmlReader dataReader;

        @Override
        protected Void doInBackground(Void... nada) {

            developerInfo = dataReader.loadDevInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void nada) {
            logoView.setImageBitmap(developerInfo.getLogo());
            emailView.setText(developerInfo.getEmail());
            siteView.setText(developerInfo.getSite());





            PackageInfo pInfo = null;
            try {
                // The version name comes from this app's own package info.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            versionView.setText(getString(R.string.version)+ " "+pInfo.versionName );

            super.onPostExecute(nada);
        }

        @Override
        protected void onPreExecute() {
            // The reader is created on the UI thread before doInBackground uses it.
            dataReader = new ContentXmlReader(SobreActivity.this);
            super.onPreExecute();
        }
    }

    public void enviarEmail(View v){
        // Does nothing until the developer info has loaded in the background.
        if (developerInfo == null) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_SENDTO);
        // The address is given both as the mailto data and as EXTRA_EMAIL, and the intent is sent
        // through a chooser.
        it.setData(Uri.fromParts("mailto", developerInfo.getEmail(), null));
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{developerInfo.getEmail()});
        it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.extra_subject_email) + " " + getString(R.string.app_name));
        it.putExtra(Intent.EXTRA_TEXT, getString(R.string.extra_text_email));

        startActivity(Intent.createChooser(it, getString(R.string.enviarEmail)));
    }

    public void irSite(View v){
        // Uses the developer info loaded in the background; does nothing before it has loaded.
        if (developerInfo == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(developerInfo.getSite()));
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Radio radio=(Radio)getIntent().getSerializableExtra("Radio");

        // The task starts before setContentView, yet onPostExecute runs on the main thread only
        // after onCreate returns, so the views it writes have already been found by then.
        new DevInfoLoadTask().execute();

        setContentView(R.layout.sobre);



        logoView = findViewById(R.id.ivLogoDev);
        emailView = findViewById(R.id.tvEmailDev);
        siteView = findViewById(R.id.tvSiteDev);
        versionView = findViewById(R.id.tvVersion);



        Toolbar tb = findViewById(R.id.toolbar3);
        setSupportActionBar(tb);



        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    public void voltar(View view) {

        // Back button handler: it closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
