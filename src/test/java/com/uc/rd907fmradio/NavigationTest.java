/*
 * Checks that each drawer entry and floating button of PlayerActivity leads where the station
 * settings say: share, the about screen, social links, the phone and map choosers, the contact
 * dialog and the exit prompt. Before each test the default station XML is written, the player is
 * opened, and start intents queued by startup are drained. Items are then selected through
 * onNavigationItemSelected, and the next start intent that Robolectric recorded is read. Expected
 * links are Station.BASE plus a path.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    Application app = RuntimeEnvironment.getApplication();
    Station station;
    PlayerActivity activity;

    @Before
    public void open() throws Exception {
        // The XML is written before opening so the player reads these settings when it starts.
        Station.writeXml(Station.xml());
        station = Station.open();
        activity = station.activity();
        // Empties the queue of started activities so each select() sees only the intent produced
        // by its own item.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    /**
     * Calls the activity's listener directly instead of tapping the item, and returns the next
     * recorded start intent, or null when nothing was started.
     */
    Intent select(int itemId) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        activity.onNavigationItemSelected(menu.findItem(itemId));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerItemsStartTheirScreensAndLinks() {
        Intent share = select(R.id.nav_item_share);
        // Share starts a chooser, and the real ACTION_SEND intent is inside it under EXTRA_INTENT.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.uc.rd907fmradio"));
        assertEquals(SobreActivity.class.getName(), select(R.id.nav_item_sobre_app).getComponent().getClassName());
        assertEquals(Station.BASE + "/site", select(R.id.nav_item_site).getDataString());
        assertEquals(Station.BASE + "/faceid", select(R.id.nav_item_face).getDataString());
        assertEquals(Station.BASE + "/instaid", select(R.id.nav_item_insta).getDataString());
        assertEquals(Station.BASE + "/msgid", select(R.id.nav_item_messenger).getDataString());
        assertEquals(Station.BASE + "/tw", select(R.id.nav_item_twitter).getDataString());
        // With activity checking on, Robolectric refuses intents that no activity resolves, so a
        // tel: link with no handler starts nothing and select returns null.
        shadowOf(app).checkActivities(true); // a phone number that no app takes opens nothing
        assertNull(select(R.id.nav_item_tel));
        shadowOf(app).checkActivities(false);
        // Each link is paired with its item id, stored as a string so both fit in one array; the
        // id is parsed back before use.
        String[][] handled = {{"tel:123", "" + R.id.nav_item_tel}, {"geo:0,0", "" + R.id.nav_item_maps}};
        for (String[] link : handled) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "handler";
            // Registering a handler for this exact ACTION_VIEW intent lets the item resolve, so it
            // starts a chooser around that link.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])), app);
            Intent chooser = select(Integer.parseInt(link[1]));
            // For example, the maps item's chooser must wrap an intent whose data is "geo:0,0".
            assertEquals(link[0], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        }

        select(R.id.nav_item_mail);
        // Contact opens a dialog rather than an activity, so its WebView is looked up in the
        // latest dialog.
        WebView contact = ShadowDialog.getLatestDialog().findViewById(R.id.webViewContato);
        assertEquals(Station.BASE + "/contato", shadowOf(contact).getLastLoadedUrl());
        select(R.id.nav_item_sair);
        // Exit shows the msg_saida text in an alert instead of closing at once.
        assertEquals(activity.getString(R.string.msg_saida), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void whatsappOpensItsLinkAndChatOpensTheChatPage() {
        activity.findViewById(R.id.fabWhats).performClick();
        // The WhatsApp button must open the "/whatsweb" link.
        assertEquals(Station.BASE + "/whatsweb", shadowOf(app).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.fabChat).performClick();
        Station.waitFor(() -> true);
        // The chat page is two fragment managers deep: the activity's primary navigation fragment
        // hosts a child whose view is the WebView that ChatFragment returns.
        WebView chat = (WebView) activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
        assertEquals(Station.BASE + "/chat", shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void exitShowsMessageThenClosesPlayerAndStopsService() {
        // The toolbar's exit item shows the same msg_saida prompt as the drawer entry. The test
        // waits for the activity to finish rather than expecting it at once, then expects a
        // recorded stop of RadioService.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_sair);
        assertEquals(activity.getString(R.string.msg_saida), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Station.waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
