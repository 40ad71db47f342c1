package com.renroria.openlive.utils;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide events over the default EventBus: a Message whose what is the event code
 * (see CustomMessageConstant), received by @Subscribe onEvent(Message) methods.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendMessage(Message message) {
        EventBus.getDefault().post(message);
    }
}
