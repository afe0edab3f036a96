/*
 * Stand-in for the radio station's web server, which can't be had here (JDK only).
 * Run: java stubs/StationServer.java   (listens on localhost:8907)
 *
 * Serves the files in stubs/station/ (radio.xml and the images it names) and answers:
 *   /stream                 an endless WAV (PCM) stream of the station's WAV files, played in turn
 *   /stream/currentsong     the name of the WAV file being streamed at that moment
 *   /pedir                  the song-request form (POST nome1, email1, cidade1, musica1): the
 *                           request is appended to stubs/pedidos.log and echoed as an HTML page
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class StationServer {

    static final Path DIR = Paths.get("stubs", "station");
    static volatile String currentSong;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8907), 0);
        server.createContext("/", StationServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.out.println("StationServer on http://localhost:8907/radio.xml");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.endsWith("/currentsong")) {
                send(ex, 200, "text/plain", currentSong().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stream")) {
                stream(ex);
            } else if (path.equals("/pedir")) {
                songRequest(ex);
            } else {
                File file = DIR.resolve(path.substring(1)).normalize().toFile();
                if (!file.toPath().startsWith(DIR) || !file.isFile()) {
                    send(ex, 404, "text/plain", ("Não encontrado: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = file.getName().endsWith(".xml") ? "text/xml" : "image/png";
                    send(ex, 200, type, Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    static File[] songs() {
        File[] files = DIR.toFile().listFiles((d, n) -> n.endsWith(".wav"));
        Arrays.sort(files);
        return files;
    }

    static String currentSong() {
        return currentSong != null ? currentSong : songs()[0].getName();
    }

    /** One WAV header with an open length, then the PCM data of each file in turn, forever. */
    static void stream(HttpExchange ex) throws IOException {
        File[] files = songs();
        byte[] first = Files.readAllBytes(files[0].toPath());
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        byte[] header = Arrays.copyOf(first, 44);
        ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 0x7fffffff).putInt(40, 0x7fffffff - 36);
        out.write(header);
        // paced like a live station: at most 5 seconds of audio ahead of the clock
        int byteRate = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
        long start = System.currentTimeMillis(), sent = 0;
        for (int i = 0; ; i = (i + 1) % files.length) {
            long ahead = sent * 1000 / byteRate - (System.currentTimeMillis() - start) - 5000;
            if (ahead > 0) {
                try { Thread.sleep(ahead); } catch (InterruptedException e) { return; }
            }
            currentSong = files[i].getName();
            byte[] wav = Files.readAllBytes(files[i].toPath());
            out.write(wav, 44, wav.length - 44);
            out.flush();
            sent += wav.length - 44;
        }
    }

    static void songRequest(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String field : new String[] {"nome1", "email1", "cidade1", "musica1"}) {
            form.put(field, "");
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && form.containsKey(kv[0])) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        StringBuilder empty = new StringBuilder();
        form.forEach((k, v) -> { if (v.trim().isEmpty()) empty.append(empty.length() > 0 ? ", " : "").append(k); });
        String html;
        if (empty.length() > 0) {
            html = "<html><body><h3>Pedido não enviado</h3><p>Preencha: " + empty + "</p></body></html>";
        } else {
            Files.write(Paths.get("stubs", "pedidos.log"), (String.join(" | ", form.values()) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            html = "<html><body><h3>Pedido recebido</h3><p>" + escape(form.get("nome1")) + " (" + escape(form.get("cidade1"))
                    + ") pediu: " + escape(form.get("musica1")) + "</p></body></html>";
        }
        send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
