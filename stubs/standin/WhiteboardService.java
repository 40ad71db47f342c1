// Stand-in for the whiteboard service (the board host of com.tech.whiteboard ApiService), which
// cannot be reached from here: per room it hands out serial numbers (getserialnumber), stores each
// uploaded batch under its serial (setmsg) and announces that serial, as a bare number, on the
// room's MQTT topic, and returns stored batches by serial range (getmsg). Answers use the
// BaseEntity envelope {"code":0,"msg":"ok","data":...}; getmsg's data is the JSON text that
// com.tech.whiteboard.utils.DataParser reads: [{"curseq":N,"content":[SerialPoint, ...]}, ...],
// where content is the JSON array that setmsg received.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import static standin.StandIns.send;

public final class WhiteboardService {

    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = 1;

    private final String mMqttUri;
    private final Map<String, Room> mRooms = new ConcurrentHashMap<>();
    private MqttClient mClient;

    /** One room: the last serial handed out and the stored content by serial. */
    private static final class Room {
        final AtomicLong lastSerial = new AtomicLong();
        final ConcurrentSkipListMap<Long, JsonArray> entries = new ConcurrentSkipListMap<>();
    }

    private WhiteboardService(String mqttUri) {
        mMqttUri = mqttUri;
    }

    /** Adds /getserialnumber, /setmsg and /getmsg; announcements go to the broker at mqttUri. */
    public static void register(HttpServer server, String mqttUri) {
        WhiteboardService service = new WhiteboardService(mqttUri);
        server.createContext("/getserialnumber", service::getSerialNumber);
        server.createContext("/setmsg", service::setMsg);
        server.createContext("/getmsg", service::getMsg);
    }

    private Room room(String roomId) {
        return mRooms.computeIfAbsent(roomId, id -> new Room());
    }

    /** getserialnumber?room=: the room's next serial (1, 2, 3, ...) as plain text. */
    private void getSerialNumber(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandIns.params(exchange);
        String roomId = params.get("room");
        if (roomId == null) {
            send(exchange, 400, "text/plain", "room required");
            return;
        }
        send(exchange, 200, "text/plain", String.valueOf(room(roomId).lastSerial.incrementAndGet()));
    }

    /**
     * setmsg?room=&curseq=&content=: stores content (a JSON array of SerialPoints) under curseq,
     * answers, then announces curseq.
     */
    private void setMsg(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandIns.params(exchange);
        String roomId = params.get("room");
        Long serial = parseLong(params.get("curseq"));
        JsonArray content = parseArray(params.get("content"));
        if (roomId == null || serial == null || serial <= 0 || content == null) {
            send(exchange, 400, "application/json", entity(CODE_FAIL, "room, curseq and a JSON array content required", null));
            return;
        }
        Room room = room(roomId);
        room.entries.put(serial, content);
        // A serial that was not handed out here still keeps later serials above it.
        room.lastSerial.accumulateAndGet(serial, Math::max);
        send(exchange, 200, "application/json", entity(CODE_OK, "ok", String.valueOf(serial)));
        announce(roomId, serial);
    }

    /**
     * getmsg?room=&start_curseq=&end_curseq=: the entries with start < serial <= end (end -1: no
     * upper bound), oldest first. The start is the last serial the caller already has.
     */
    private void getMsg(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandIns.params(exchange);
        String roomId = params.get("room");
        Long start = parseLong(params.get("start_curseq"));
        Long end = parseLong(params.get("end_curseq"));
        if (roomId == null || start == null || end == null) {
            send(exchange, 400, "application/json", entity(CODE_FAIL, "room, start_curseq and end_curseq required", null));
            return;
        }
        JsonArray list = new JsonArray();
        Room room = mRooms.get(roomId);
        if (room != null && (end == -1 || end > start)) {
            Map<Long, JsonArray> range = end == -1
                    ? room.entries.tailMap(start, false)
                    : room.entries.subMap(start, false, end, true);
            for (Map.Entry<Long, JsonArray> e : range.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("curseq", e.getKey());
                item.add("content", e.getValue());
                list.add(item);
            }
        }
        send(exchange, 200, "application/json", entity(CODE_OK, "ok", list.toString()));
    }

    /** Publishes the serial to the room's topic (the room id); a failed announcement is logged. */
    private synchronized void announce(String roomId, long serial) {
        try {
            if (mClient == null) {
                mClient = new MqttClient(mMqttUri, "whiteboard-service-" + System.nanoTime(),
                        new MemoryPersistence(), daemonExecutor());
            }
            if (!mClient.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                mClient.connect(options);
            }
            MqttMessage message = new MqttMessage(String.valueOf(serial).getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            mClient.publish(roomId, message);
        } catch (MqttException e) {
            System.err.println("whiteboard service: announcing " + serial + " to " + roomId + " failed: " + e);
        }
    }

    /** Paho's own threads would keep the JVM alive; these are daemons. */
    private static ScheduledExecutorService daemonExecutor() {
        return Executors.newScheduledThreadPool(10, r -> {
            Thread t = new Thread(r, "whiteboard-service-mqtt");
            t.setDaemon(true);
            return t;
        });
    }

    private static String entity(int code, String msg, String data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.addProperty("data", data);
        return body.toString();
    }

    private static JsonArray parseArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static Long parseLong(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
