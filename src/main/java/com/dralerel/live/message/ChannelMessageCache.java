/*
 * Groups RTM messages into per-key lists held in one HashMap. The first message for a key creates
 * that key's list, and later ones are appended in arrival order.
 */
package com.dralerel.live.message;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelMessageCache {

    private Map<String, List<RtmMessage>> messagesByKey = new HashMap<>();

    void addMessage(RtmMessage message, String key) {
        boolean hasKey = messagesByKey.containsKey(key);
        // If a key maps to null, messages stays null, so the message is dropped and the null entry
        // is left as it is.
        List<RtmMessage> messages = hasKey ? messagesByKey.get(key) : new ArrayList<>();
        if (messages!= null) {
            messages.add(message);
        }
        if (!hasKey) {
            messagesByKey.put(key, messages);
        }
    }
}
