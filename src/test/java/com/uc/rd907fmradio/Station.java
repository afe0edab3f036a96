package com.uc.rd907fmradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import model.Radio;

/** Test helper: a station XML in the cache, and the app's start with Android's part played for the service. */
class Station {

    static final String BASE = "http://localhost:8907";
    RadioService service;
    ActivityController<PlayerActivity> controller;

    /** The station XML with every tag ContentXmlReader reads; extra tags replace the defaults by name. */
    static String xml(String... tags) {
        String[][] defaults = {
            {"titulo", "Rádio Teste"}, {"site", BASE + "/site"}, {"facebook", BASE + "/face"},
            {"facebookalt", BASE + "/faceid"}, {"twitter", BASE + "/tw"}, {"instagram", BASE + "/insta"},
            {"instagramalt", BASE + "/instaid"}, {"whatsapp", BASE + "/whats"}, {"whatsappalt", BASE + "/whatsweb"},
            {"messenger", BASE + "/msg"}, {"messengeralt", BASE + "/msgid"}, {"telefone", "tel:123"},
            {"contato", BASE + "/contato"}, {"location", "geo:0,0"}, {"widget", "sim"}, {"stream", BASE + "/stream"},
            {"streamvideo", BASE + "/video"}, {"pedirmusica", "sim"}, {"urlpedir", BASE + "/pedir"},
            {"chat", BASE + "/chat"}, {"idchat", "7"}, {"display", "programacao"}, {"musicaatual", "Canção"},
            {"nomeprograma", "Programa"}, {"nomelocutor", "Ana"}, {"fotolocutor", BASE + "/locutor.png"},
            {"nomedosite", "www.teste"}, {"slogandosite", "Fora do ar"}, {"emaildev", "dev@teste"},
            {"sitedev", BASE + "/dev"}, {"logodev", BASE + "/logodev.png"}};
        StringBuilder sb = new StringBuilder("<radio>");
        for (String[] tag : defaults) {
            String value = tag[1];
            for (String t : tags) {
                // An extra tag is written as "name=value". Because the `=` is part of the prefix,
                // "stream=…" matches `stream` but not `streamvideo`. When a name is given twice,
                // the last one wins.
                if (t.startsWith(tag[0] + "=")) value = t.substring(tag[0].length() + 1);
            }
            // Giving a tag the value "-" leaves that tag out of the XML entirely.
            if (value != null && !value.equals("-")) sb.append('<').append(tag[0]).append('>').append(value).append("</").append(tag[0]).append('>');
        }
        for (int i = 1; i <= 2; i++) {
            // For i = 1 this writes the title "Notícia 1", the photo `BASE/n1.png` and the date
            // "01/12".
            sb.append("<vernoticia><titulo>Notícia ").append(i).append("</titulo><foto>").append(BASE).append("/n").append(i)
              .append(".png</foto><data>0").append(i).append("/12</data><link>l</link><linknoticia>n</linknoticia></vernoticia>");
        }
        return sb.append("</radio>").toString();
    }

    static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Small PNG images in the cache, as if downloaded. */
    static void cacheImages(String... names) throws IOException {
        for (String name : names) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(cached(name))) {
                // A 4×4 image; the quality value is ignored for PNG, which is lossless.
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    static void writeXml(String xml) throws IOException {
        // `Files.write` with no options replaces any radio.xml left from an earlier write.
        Files.write(cached("radio.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens PlayerActivity as the launcher does, with RadioService bound and started the way Android would. */
    static Station open() {
        Station s = new Station();
        Application app = RuntimeEnvironment.getApplication();
        // The configuration is loaded before anything is built, and the same `Radio` object goes
        // to the service as the bind intent's "Radio" extra.
        Radio radio = new ContentXmlReader(app).loadSiteConfig();
        Intent bind = new Intent(app, RadioService.class).putExtra("Radio", radio);
        s.service = Robolectric.buildService(RadioService.class, bind).create().get();
        // Any `bindService` call for `RadioService` from the activity now connects to this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), s.service.onBind(bind));
        // `setup` takes the activity through create, start, resume and visible.
        s.controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric only records a `startService` call, so the recorded intent is handed to the
        // service here, with flags 0 and start id 1.
        if (start != null) s.service.onStartCommand(start, 0, 1);
        // Runs the pending main-thread work, such as the service connection callback, before the
        // station is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** Ends the activity and the service, so that their player broadcasts no more. */
    void close() {
        controller.pause().stop().destroy();
        service.onDestroy();
    }

    PlayerActivity activity() {
        return controller.get();
    }

    /** Moves the main looper's clock on until the condition holds; false after about ten seconds. */
    static boolean waitFor(BooleanSupplier condition) {
        // Each of the 200 rounds advances the looper clock by 100 ms and sleeps 50 ms of real
        // time. The real waiting lets the server and player threads make progress between checks.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** An endless WAV stream of 8 kHz mono 16-bit PCM, until the client hangs up. */
    static void stream(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        // A 44-byte header plus 16000 bytes, which is 8000 16-bit samples: one second at 8 kHz
        // mono.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 16000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF and data sizes are set near `Integer.MAX_VALUE` so the length stays open. The
        // format fields are PCM (1), one channel, 8000 Hz, a byte rate of 16000 (8000 × 1 × 2), a
        // block align of 2 and 16 bits per sample.
        b.put("RIFF".getBytes()).putInt(Integer.MAX_VALUE).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
         .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(Integer.MAX_VALUE - 36);
        // A sine of amplitude 3000 whose period is 2π·5 ≈ 31.4 samples, about 255 Hz at 8 kHz.
        for (int i = 0; i < 8000; i++) b.putShort((short) (3000 * Math.sin(i / 5.0)));
        // A response length of 0 makes HttpServer use chunked encoding, so the body can go on
        // without limit.
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().write(b.array(), 0, 44);
        try {
            while (true) {
                // The same one-second block is sent again and again, after the header was sent
                // once.
                ex.getResponseBody().write(b.array(), 44, 16000);
            }
        } catch (IOException e) {
            // A write fails once the client disconnects or the server stops, and that is the only
            // way the loop ends.
            ex.close();
        }
    }

    /** A local server on the station's port answering each path with the given bytes. */
    static HttpServer server(Object... pathsAndBodies) throws IOException {
        // The port is fixed, so creating the server fails if another server still holds 8907.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8907), 0);
        // A cached pool gives each exchange its own thread, so endless stream handlers don't hold
        // up the other paths.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/stream", Station::stream);
        // Arguments come in pairs: a path, then a body. A `byte[]` body is sent as given, and any
        // other object is sent as its `toString` in UTF-8.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            byte[] body = pathsAndBodies[i + 1] instanceof byte[] ? (byte[]) pathsAndBodies[i + 1]
                    : pathsAndBodies[i + 1].toString().getBytes(StandardCharsets.UTF_8);
            server.createContext((String) pathsAndBodies[i], ex -> {
                byte[] request = ex.getRequestBody().readAllBytes(); // a POST's body is echoed after the answer
                // A GET has an empty request body, so only the fixed body is sent. A POST to
                // `/pedir` answers the 22 bytes of "<p>Pedido recebido</p>" plus the form it was
                // sent.
                ex.sendResponseHeaders(200, body.length + request.length);
                ex.getResponseBody().write(body);
                ex.getResponseBody().write(request);
                ex.close();
            });
        }
        server.start();
        return server;
    }
}
