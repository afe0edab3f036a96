/*
 * Turns navigation-menu selections from the player screen into actions: sharing the app, opening
 * the about screen, a contact page or the exit prompt, or opening a link for the station's site,
 * phone, map or social profiles. Every link goes through openLinkOrApp. It first tries anything
 * that can open the web address, then a known native app given the profile id, then a lighter
 * variant of that app, and last a bare attempt on the id. The Radio passed at construction
 * supplies every address and id, and the activity doubles as the Context for all launches.
 */
package com.uc.rd907fmradio;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import model.Radio;

public class NavigationHandler {

    private PlayerActivity activity;
    private Radio radio;
    private Context context;

    public NavigationHandler(PlayerActivity activity, Radio radio){
        this.activity = activity;
        // The same activity object is kept under both fields; context is the one used for intents,
        // strings and the package manager.
        this.context = activity;
        this.radio = radio;

    }

    /**
     * Returns true whenever the package resolves.
     */
    private  boolean isPackageInstalled(String packageName ) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // return means it exists; an absent package logs a stack trace and yields false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void showContactDialog(){

        Dialog contatoDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.contato, null);

            WebView iw = view.findViewById(R.id.webViewContato);
            // The argument is a percentage, so 1 starts the page at the smallest zoom the WebView
            // allows.
            iw.setInitialScale(1);
            iw.getSettings().setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps pages the user navigates to inside this WebView
            // instead of handing them to a browser.
            iw.setWebViewClient(new WebViewClient ());
            iw.setWebChromeClient (new WebChromeClient ());
            iw.loadUrl(radio.getContactUrl());
            // The dialog has no layout of its own, so the inflated view is added to fill the whole
            // screen.
            contatoDialog.addContentView(view, new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            contatoDialog.show();
    }

    protected void openLinkOrApp(String url, String id, String app){

        Toast.makeText(context, "aguarde... redirecionando...", Toast.LENGTH_LONG).show();
        Uri urlUri = Uri.parse(url);
        Uri idUri = Uri.parse(id);

        String pacote = null;
        String pacoteLite = null;

        // Only the exact labels "Facebook", "Twitter" and "Whatsapp" pick a main and a lite
        // package; any other label leaves both null, so only the URL step or the raw-id fallback
        // can open anything.
        if("Facebook".equals(app)) {
            pacote = "com.facebook.katana";
            pacoteLite = "com.facebook.lite";
        }
        if("Twitter".equals(app)){
            pacote = "com.twitter.android";
            pacoteLite = "com.twitter.android.lite";
        }
        if("Whatsapp".equals(app)){
            pacote = "com.whatsapp";
            pacoteLite = "com.whatsapp.w4b";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
        Intent intentID = new Intent(Intent.ACTION_VIEW, idUri);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        // The URL is checked first. If any activity resolves it, a chooser for the URL replaces
        // the id intent, and the id is used only when nothing resolves the URL. For example, a
        // Facebook URL that no installed app resolves, with the main app installed, opens the id
        // inside that app.
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe)  {
            intentID = Intent.createChooser(intent, app);
        } else if ( isPackageInstalled( pacote )){
            // Pinning the package makes the id URI open only in that app, not in whatever else
            // claims it.
            intentID.setPackage(pacote);

        } else if ( isPackageInstalled( pacoteLite )){
            intentID.setPackage(pacoteLite);

        } else {

            // If nothing handles this URI, for example the empty id passed for phone or maps,
            // nothing is opened.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,idUri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return;
        }
        // Both the URL chooser and the package-pinned id intent launch from here.
        context.startActivity(intentID);
    }

    public void handleMenuItem(MenuItem item, PlayerActivity playerActivity){

        switch (item.getItemId()){
            case R.id.nav_item_share:

                Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                String shareMessage = context.getString(R.string.compartilhar_part1) + " - " + context.getString(R.string.app_name) + " - " + context.getString(R.string.compartilhar_part2);
                // For example, part1 "A", app name "B", part2 "C" and package "p.q" give "A - B -
                // Cp.q", since the package name is appended with no separator.
                shareMessage = shareMessage + context.getPackageName();
                intentShare.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                context.startActivity(Intent.createChooser(intentShare, context.getString(R.string.compartilhar)));
                break;

            case R.id.nav_item_sobre_app:

                Intent intent= new Intent(context, SobreActivity.class);
                // The Radio travels to the about screen as a serializable extra under the key
                // "Radio".
                intent.putExtra("Radio", this.radio);
                context.startActivity(intent);

                break;

            case R.id.nav_item_mail:

                showContactDialog();

                break;

            case R.id.nav_item_site:

                // Site and Twitter pass the same URL as both link and id, so the raw-id fallback
                // retries that same address.
                openLinkOrApp(radio.getSiteUrl(), radio.getSiteUrl(), context.getString(R.string.app_name));

                break;

            case R.id.nav_item_tel:

                // Phone and map pass an empty id, so they depend on their URL resolving.
                openLinkOrApp(radio.getPhoneUrl(), "", context.getString(R.string.phone));

                break;

            case R.id.nav_item_face:

                openLinkOrApp(radio.getFacebookUrl(), radio.getFacebookId(), context.getString(R.string.face));

                break;

            case R.id.nav_item_insta:

                openLinkOrApp(radio.getInstagramUrl(), radio.getInstagramId(), context.getString(R.string.insta));

                break;

            case R.id.nav_item_messenger:

                openLinkOrApp(radio.getMessengerUrl(), radio.getMessengerId(), context.getString(R.string.messenger));

                break;

            case R.id.nav_item_twitter:

                openLinkOrApp(radio.getTwitterUrl(), radio.getTwitterUrl(), context.getString(R.string.twitter));

                break;

            case R.id.nav_item_maps:

                openLinkOrApp(radio.getLocationUrl(), "", context.getString(R.string.location));

                break;

            case R.id.nav_item_sair:

                // Exit is confirmed on the PlayerActivity passed with the item, not on the one
                // stored at construction.
                playerActivity.confirmExit();
                break;

        }

    }
}
