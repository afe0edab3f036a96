/*
 * Shows a song-request form in a dialog and sends it in the background. Pressing send starts a
 * SongRequestTask, which copies the four fields on the UI thread and posts them through
 * NetworkHelper to the request address from ContentXmlReader. It then swaps the progress view in
 * the same dialog for a WebView showing the server's reply. The field values and the reply are
 * fragment fields, shared between the task's UI-thread callbacks and its background step.
 */
package com.uc.rd907fmradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import model.Radio;

public class RequestSongFragment extends DialogFragment {

    private Button sendButton;

    private EditText nameField;
    private EditText emailField;
    private EditText cityField;
    private EditText songField;

    private String name;
    private String email;
    private String city;
    private String song;
    private String responseHtml;

    private View rootView;

    public RequestSongFragment(Radio r) {

    }

    // The navigation graph opens this dialog with its no-argument constructor.
    public RequestSongFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use a Builder to help construct the alertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The field lookups below come from this view, which is also the dialog's body.
        rootView = inflater.inflate(R.layout.pedir_musica_fragment, null);

        nameField = rootView.findViewById(R.id.etNome);
        emailField = rootView.findViewById(R.id.etEmail);
        cityField = rootView.findViewById(R.id.etCidade);
        songField = rootView.findViewById(R.id.etMusica);
        sendButton = rootView.findViewById(R.id.btnEnviar);
        // Inflate and set the layout for the alertDialog
        // Pass null as the parent view because its going in the alertDialog layout
        builder.setView(rootView);

        // Set onclick listener
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on each click because an AsyncTask instance can execute only
                // once.
                SongRequestTask task = new SongRequestTask();
                task.execute();
            }
        });

        return builder.create();
    }

    private class SongRequestTask extends AsyncTask<Void, Void, Void> {

        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new Dialog(getContext(), R.style.DialogStyle);

            // Get the layout inflater
            LayoutInflater inflater = getLayoutInflater();
            View loadingView = inflater.inflate(R.layout.layout_dialog_progress, null);

            progressDialog.setContentView(loadingView);
            progressDialog.setTitle("Pedir Musica");
            progressDialog.show();
            // The texts are copied here on the UI thread so that doInBackground reads plain
            // strings and never touches the views.
            name = String.valueOf(nameField.getText());
            email = String.valueOf(emailField.getText());
            city = String.valueOf(cityField.getText());
            song = String.valueOf(songField.getText());

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            NetworkHelper helper = new NetworkHelper(getContext());
            // The request address comes from ContentXmlReader and is looked up on this background
            // thread, just before the POST.
            String targetUrl = new ContentXmlReader(getContext()).loadRequestUrl();

            // The reply is stored in a fragment field for onPostExecute; it is null when the POST
            // failed.
            responseHtml = helper.postSongRequest(targetUrl, name, email, city, song);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            View loadingView = getLayoutInflater().inflate(R.layout.alert_view, null);

            // The same dialog is reused: its progress content is replaced by the reply view
            // instead of being dismissed.
            progressDialog.setContentView(loadingView);
            progressDialog.setTitle("Pedir Musica");

            WebView iw = loadingView.findViewById(R.id.webViewAlert);
            // The server's reply is rendered as a page, so any markup in it is displayed rather
            // than shown as text.
            iw.loadData(responseHtml, "text/html", "UTF-8");

            progressDialog.show();

            super.onPostExecute(aVoid);
        }
    }
}
