package br.com.obsavik.guiabalada.domain;

import android.content.Intent;

/**
 * EventBus event for one push message; its Intent carries the "infog" and "infon" extras that
 * PageAberturaGBalada shows.
 */
public class NotificationEvent {
    private final Intent content;

    public NotificationEvent(Intent content) {
        this.content = content;
    }

    public Intent getContent() {
        return content;
    }
}
