/*
 * Wraps a Paho Android MQTT client bound to one topic. The constructor builds the client and
 * attaches the caller's callback, which receives incoming messages and connection loss. doConnect
 * connects asynchronously. Only after a successful connect does it set up the offline buffer and
 * subscribe, and it records the result in isConnected. disconnect closes the link when that flag
 * is set and then releases the client's resources, so it should be the last call made on a helper.
 */
package com.tech.whiteboard.mqtt;

import android.content.Context;

import com.pelronex.core.utils.Logs;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MQTTHelper {

    /**
     * Each setting is read once, when the class loads, from a system property. The given default
     * applies if the property is unset.
     */
    private static final String SERVER_URI = System.getProperty("whiteboard.mqtt.uri", "tcp://203.0.113.10:1883");
    private static final String USER_NAME = System.getProperty("whiteboard.mqtt.user", "YOUR_MQTT_USER_NAME");
    private static final String PASSWORD = System.getProperty("whiteboard.mqtt.password", "YOUR_MQTT_PASSWORD");
    private static final String CLIENT_ID_PREFIX = "whiteboard-android-";

    private String mTopic;
    private boolean isConnected;
    private MqttAndroidClient mClient;

    public MQTTHelper(Context context, String topic, MqttCallback callback) {
        mTopic = topic;
        // A millisecond timestamp separates ids of helpers made at different moments. Two helpers
        // made in the same millisecond would share an id.
        String clientId = CLIENT_ID_PREFIX + System.currentTimeMillis();
        mClient =
                new MqttAndroidClient(context.getApplicationContext(), SERVER_URI, clientId);
        // With a null callback, arriving messages and connection loss go unreported.
        if (callback != null) {
            mClient.setCallback(callback);
        }
    }

    public void doConnect() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(USER_NAME);
        options.setPassword(PASSWORD.toCharArray());
        // Automatic reconnect plus a non-clean session lets the broker keep this client's session,
        // including its subscription, across dropped connections.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        // Paho takes both values in seconds: 45 to establish the connection, and a ping every 30
        // when idle.
        options.setConnectionTimeout(45);
        options.setKeepAliveInterval(30);
        try {
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logs.i("connect Success.");
                    isConnected = true;
                    // The buffer is set only after the first successful connect. Once it holds 100
                    // messages, further publishes while offline fail instead of evicting old ones.
                    // Held messages live in memory only.
                    DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
                    bufferOptions.setBufferEnabled(true);
                    bufferOptions.setBufferSize(100);
                    bufferOptions.setPersistBuffer(false);
                    bufferOptions.setDeleteOldestMessages(false);
                    mClient.setBufferOpts(bufferOptions);
                    // Subscribing needs a live connection, so it happens here rather than in the
                    // constructor.
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logs.w("Failed to connect to: " + SERVER_URI);
                    // A failed first connect only logs and clears the flag; no retry is made here.
                    isConnected = false;
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    private void subscribeToTopic() {
        try {
            // Subscribes at QoS 0, so each message is delivered at most once and never
            // redelivered.
            mClient.subscribe(mTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logs.i("subscribe Success.");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logs.w("subscribe Failure.");
                }
            });
        } catch (MqttException e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            // Disconnects only when the last connect attempt succeeded; otherwise it goes straight
            // to releasing resources.
            if (mClient  != null & isConnected) {
                mClient.disconnect();
                // The flag is cleared as soon as the asynchronous disconnect is requested, not
                // when it completes.
                isConnected = false;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Unbinds the MQTT service and its receiver, whether or not a connection was made.
        mClient.unregisterResources();
    }

}
