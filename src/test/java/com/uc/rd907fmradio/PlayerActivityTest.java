package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void opensPlayerWithStationSettingsAndHidesEmptyOnes() throws Exception {
        Station.writeXml(Station.xml("twitter=", "streamvideo=", "chat="));
        PlayerActivity activity = Station.open().activity();

        Menu drawer = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_item_twitter).isVisible());
        assertTrue(drawer.findItem(R.id.nav_item_face).isVisible());
        assertFalse(bottom.findItem(R.id.navigation_video).isVisible());
        assertTrue(bottom.findItem(R.id.navigation_noticias).isVisible());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabChat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabWhats).getVisibility());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(Station.waitFor(() -> "Locutor: Ana".equals(((TextView) activity.findViewById(R.id.textostatus1)).getText().toString())));
        assertEquals("Rádio Teste", ((TextView) activity.findViewById(R.id.msgrolando)).getText().toString());
    }
}
