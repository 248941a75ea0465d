package br.com.obsavik.guiabalada;

import android.content.Intent;

import br.com.obsavik.guiabalada.domain.NotificationEvent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives push messages and hands their "infog" (the text) and "infon" (the page to open) to
 * whoever is subscribed on EventBus, PageAberturaGBalada while it is shown.
 */
public class GBaladaMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        intent.putExtra("infog", remoteMessage.getData().get("infog"));
        intent.putExtra("infon", remoteMessage.getData().get("infon"));
        EventBus.getDefault().post(new NotificationEvent(intent));
    }
}
