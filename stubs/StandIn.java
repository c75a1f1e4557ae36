/*
 * Stand-in for the radio's outside hosts, on this machine; stubs/hosts points their names at it.
 *  - radio-stream.example:9047, the stream server: an endless WAV (16-bit PCM, mono, 44.1 kHz) of
 *    a 440 Hz tone made here, sent as fast as the player reads it.
 *  - radio.example:80, the radio's site: the schedule and the settings, from programacao.json and
 *    dados.json beside this file.
 *  - painelstream.com:443, the stream panel (https; key and certificate in stand-in.p12): a page
 *    whose 'url' line names the stream, as Util.requestUrlPlayer reads it.
 * The tests and the launcher start it in their JVM, from the project's root.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    /** The stream panel's page. */
    public static volatile String panelPage = "<script>\n  var player = {\n"
            + "    'url':'http://radio-stream.example:9047/;',\n    'autoplay':true\n  };\n</script>\n";

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        serve(HttpServer.create(on(9047), 0), "/", stream());
        serve(HttpServer.create(on(80), 0), "/wp-json/acf/v3/pages/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Paths.get("stubs", path.substring(path.lastIndexOf('/') + 1) + ".json");
            send(exchange, "application/json", Files.exists(file) ? Files.readAllBytes(file) : null);
        });

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/stand-in.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer panel = HttpsServer.create(on(443), 0);
        panel.setHttpsConfigurator(new HttpsConfigurator(tls));
        serve(panel, "/xplay/", exchange -> send(exchange, "text/html", panelPage.getBytes(StandardCharsets.UTF_8)));
    }

    private static InetSocketAddress on(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    private static void serve(HttpServer server, String path, HttpHandler handler) {
        server.createContext(path, handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Answers 404 when body is null. */
    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The WAV header and one second of the tone are made once and sent to every listener. */
    private static HttpHandler stream() {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(-1).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(2 * 44100)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(-1);
        // one second of the tone: 440 whole periods, so it repeats without a seam
        ByteBuffer second = ByteBuffer.allocate(2 * 44100).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) {
            second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        }
        return exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(header.array());
                while (true) {
                    out.write(second.array());
                }
            } catch (IOException playerClosed) {
                // the player stopped or went away
            }
        };
    }
}
