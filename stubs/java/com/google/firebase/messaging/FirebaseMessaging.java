/*
 * Stand-in for the push service's FirebaseMessaging (the push service can't be had here).
 * It keeps the topics this device subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(String.valueOf(topic));
    }

    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
