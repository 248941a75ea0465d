/*
 * Drives a fresh install through its first screens under Robolectric. The launcher hands off to
 * PageInicial, and that page's city and address labels fill only after the main looper idles and
 * the started GeoService intents run through StandIn. setUp prepares the server and a device GPS
 * fix with a geocoded address. Each test then sets its own Android id, so stored users and topic
 * subscriptions are kept apart. One test registers a name and checks storage, subscriptions and a
 * relaunch; the other checks that an empty name raises a dialog and stores nothing.
 */
package br.com.obsavik.guiabalada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() throws Exception {
        // startServer returns at once when a server is already recorded or port 443 answers, so
        // calling it before every test costs little.
        StandIn.startServer();
        // The geocoder answer set here is what PageInicial's labels later show; the city label
        // pairs the locality with the state's abbreviation, as the asserts expect.
        StandIn.setDevicePlace(-22.9056, -47.0608, "Rua Barão de Jaguara, 1000 - Centro, Campinas - SP",
                "Campinas", "São Paulo");
    }

    /**
     * From the launcher on a fresh install to PageInicial, its city label, shown once the device's
     * location was geocoded.
     */
    private PageInicial openPageInicial() {
        PageAberturaGBalada launcher = Robolectric.buildActivity(PageAberturaGBalada.class).setup().get();
        // With no registered user the launcher finishes itself and starts PageInicial instead.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PageInicial.class.getName(), next.getComponent().getClassName());

        // The intent the launcher started is passed on, so PageInicial receives whatever extras it
        // carried.
        PageInicial page = Robolectric.buildActivity(PageInicial.class, next).setup().get();
        StandIn.idle();
        // Idling first lets the page post its work; the GeoService it started only runs when
        // runStartedServices calls onHandleIntent, and the labels are checked after that.
        StandIn.runStartedServices();
        assertEquals("Campinas - SP", ((TextView) page.findViewById(R.id.etCidade_Uf)).getText().toString());
        assertEquals("Rua Barão de Jaguara, 1000 - Centro, Campinas - SP",
                ((TextView) page.findViewById(R.id.etEndC)).getText().toString());
        return page;
    }

    @Test
    public void firstRunRegistersTheUserAndOpensTheOpeningPage() throws Exception {
        // This Android id becomes the stored userid and one of the subscribed topics, as the
        // asserts below check.
        StandIn.setAndroidId("device-first-run");
        final PageInicial page = openPageInicial();

        ((EditText) page.findViewById(R.id.etNome)).setText("Maria");
        page.findViewById(R.id.bEnter).performClick();
        // Registration completes in the background; waitFor idles the looper until the page
        // finishes, failing after 20 s.
        StandIn.waitFor(page::isFinishing);

        assertEquals(PageAberturaGBalada.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        User stored = new UserLocalStore(page).getInstallUser();
        assertEquals("device-first-run", stored.userid);
        assertEquals("Maria", stored.nome);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("device-first-run"));
        // Subscriptions cover both the device id and the state abbreviation from the geocoded
        // address.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("SP"));

        // Now that a user is stored, the relaunched launcher must stay open and show the stored
        // city.
        ActivityController<PageAberturaGBalada> again = Robolectric.buildActivity(PageAberturaGBalada.class).setup();
        assertFalse(again.get().isFinishing());
        assertEquals("Campinas - SP", ((TextView) again.get().findViewById(R.id.etCidade_Uf)).getText().toString());
        // Pausing and stopping lets the page leave EventBus, as OpeningPageTest's tearDown does
        // for its pages.
        again.pause().stop();
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        StandIn.setAndroidId("device-empty-name");
        PageInicial page = openPageInicial();

        // The name field is left empty here; the refusal comes as an alert dialog, which is
        // awaited because it may appear only after later looper work.
        page.findViewById(R.id.bEnter).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Atenção", shadowOf(dialog).getTitle().toString());
        // On refusal no user is stored and the page stays open.
        assertNull(new UserLocalStore(page).getInstallUser());
        assertFalse(page.isFinishing());
    }
}
