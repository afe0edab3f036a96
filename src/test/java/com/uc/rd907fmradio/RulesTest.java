/*
 * Covers rules outside the screen. RadioService's check fills the cache with the XML and images
 * while online. Offline or failed requests keep the cached XML and make song lookups and requests
 * return null. ContentXmlReader copes with missing tags or no cached file, and ColorStateResources
 * loads a color list and a drawable.
 */
package com.uc.rd907fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;

import colorcompat.ColorStateResources;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.Arrays;

import model.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Application app = RuntimeEnvironment.getApplication();

    static String cachedXml() throws Exception {
        // Reads the cached radio.xml as UTF-8 text.
        return new String(Files.readAllBytes(Station.cached("radio.xml").toPath()), "UTF-8");
    }

    @Test
    public void periodicCheckCachesXmlAndImagesWhileOnline() throws Exception {
        // Three bytes are enough: the test checks only that each file is cached and non-empty, not
        // that it is a valid image.
        byte[] png = {1, 2, 3};
        HttpServer server = Station.server("/radio.xml", Station.xml(), "/locutor.png", png, "/n1.png", png, "/n2.png", png, "/logodev.png", png);
        try {
            // Only onCreate runs here, with no start command, so the check must begin from
            // creating the service.
            Robolectric.buildService(RadioService.class).create();
            String[] files = {"radio.xml", "locutor.png", "n1.png", "n2.png", "logodev.png"};
            assertTrue(Station.waitFor(() -> Arrays.stream(files).allMatch(f -> Station.cached(f).length() > 0)));
            assertEquals(Station.xml(), cachedXml());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineOrFailedRequestsKeepTheCache() throws Exception {
        // An older XML is cached first, so any overwrite would show.
        Station.writeXml("<radio><titulo>Antiga</titulo></radio>");
        HttpServer server = Station.server("/radio.xml", Station.xml());
        try {
            // A null active network makes NetworkChecker report offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Robolectric.buildService(RadioService.class).create();
            // A fixed one-second sleep gives the service time to act before the cache is read.
            Thread.sleep(1000);
            assertEquals("<radio><titulo>Antiga</titulo></radio>", cachedXml());
        } finally {
            server.stop(0);
        }
        NetworkHelper helper = new NetworkHelper(app);
        // A direct download while offline, with the server stopped, must also leave the old XML in
        // place.
        helper.downloadUrlToCache();
        assertEquals("<radio><titulo>Antiga</titulo></radio>", cachedXml());
        // Failed lookups and requests must return null rather than throw.
        assertNull(helper.fetchCurrentSong(Station.BASE + "/stream"));
        assertNull(helper.postSongRequest(Station.BASE + "/pedir", "Ana", "a@x", "Lagoa", "Asa Branca"));
    }

    @Test
    public void stationXmlMissingATagOrNotCached() throws Exception {
        ContentXmlReader reader = new ContentXmlReader(app);
        // Nothing is cached yet: the reader must give a Radio with a null stream, a null request
        // URL and an empty news list instead of failing.
        assertNull(reader.loadSiteConfig().getStreamUrl());
        assertNull(reader.loadRequestUrl());
        assertTrue(reader.loadNewsItems().isEmpty());

        // With stream and display overridden by "-", the site and news values still load, stream
        // and video come back null, and loadShowInfo throws NullPointerException.
        Station.writeXml(Station.xml("stream=-", "display=-"));
        Radio partial = reader.loadSiteConfig();
        assertEquals(Station.BASE + "/site", partial.getSiteUrl());
        assertEquals("sim", partial.getNews());
        assertNull(partial.getStreamUrl());
        assertNull(partial.getVideo());
        assertThrows(NullPointerException.class, reader::loadShowInfo);
    }

    @Test
    public void colorStateListAndDrawableLoad() {
        ColorStateList colors = ColorStateResources.loadColorStateList(app, R.color.nav_item_color);
        // The checked state and the default color must match the values in nav_item_color.
        assertEquals(0xFFC62828, colors.getColorForState(new int[] {android.R.attr.state_checked}, 0));
        assertEquals(0xFF757575, colors.getDefaultColor());
        assertNotNull(ColorStateResources.loadDrawable(app, R.mipmap.logo));
    }
}
