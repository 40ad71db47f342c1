/*
 * Starts the stand-ins for the servers this app talks to, all on this machine: one HTTP server
 * (JDK com.sun.net.httpserver) that answers for the class service and the whiteboard service, and a
 * real MQTT broker (Debian's mosquitto) for the whiteboard announcements. The app reaches the HTTP
 * server as its proxy (http.proxyHost/http.proxyPort) and the broker through whiteboard.mqtt.uri.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
