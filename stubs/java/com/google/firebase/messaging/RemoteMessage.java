/*
 * Stand-in for the push service's RemoteMessage (the push service can't be had here):
 * a message's data as key/value pairs.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
