/*
 * Starts the stand-ins for the servers this app talks to, all on this machine: one HTTP server
 * (JDK com.sun.net.httpserver) that answers for the class service and the whiteboard service, and a
 * real MQTT broker (Debian's mosquitto) for the whiteboard announcements. The app reaches the HTTP
 * server as its proxy (http.proxyHost/http.proxyPort) and the broker through whiteboard.mqtt.uri.
 * Both services read their requests and answer through params and send here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class StandIns {

    private static HttpServer sServer;
    private static Process sBroker;

    private StandIns() {
    }

    /** Starts the servers once per process and points the JVM's settings at them. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (sServer != null) {
            return;
        }
        int brokerPort = freePort();
        String mqttUri = "tcp://127.0.0.1:" + brokerPort;
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + brokerPort + " 127.0.0.1\nallow_anonymous true\n")
                .getBytes(StandardCharsets.UTF_8));
        sBroker = new ProcessBuilder("mosquitto", "-c", conf.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        waitForPort(brokerPort);

        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ClassService.register(sServer);
        WhiteboardService.register(sServer, mqttUri);
        sServer.start();

        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
        System.setProperty("whiteboard.mqtt.uri", mqttUri);
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        if (sBroker != null) {
            sBroker.destroy();
            sBroker = null;
        }
    }

    /**
     * The parameters of a request to either service: the query (GET) and the form body (POST).
     * Requests come through the proxy with absolute URIs.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        return params;
    }

    /**
     * Form decoding as a web server does it, leniently: '+' is a space, a valid %XX is a byte, and
     * anything else (the app sends most values unencoded) is kept as it is.
     */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Answers with the body as UTF-8 text of the given type; an empty body is sent as none. */
    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static void waitForPort(int port) throws IOException, InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (!sBroker.isAlive()) {
                    throw new IOException("mosquitto exited with " + sBroker.exitValue());
                }
                Thread.sleep(50);
            }
        }
        throw new IOException("mosquitto did not listen on " + port);
    }
}
