/*
 * Exercises PageAberturaGBalada with a registered install already stored: its event list, banners,
 * logo cache, map hand-off, push notices and menus. setUp stores a location and an installed user,
 * so the launcher stays open instead of redirecting to first-run registration. Each page built
 * through open is kept in shown and stopped in tearDown. Background loads are awaited with
 * StandIn.waitFor, and the shadow's next started activity tells where a click leads.
 */
package br.com.obsavik.guiabalada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpeningPageTest {

    /**
     * Every controller that open builds is kept here, so tearDown can pause and stop each one.
     */
    private final List<ActivityController<PageAberturaGBalada>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.startServer();
        StandIn.setAndroidId("device-opening");
        // The stored city differs from the device place some tests set, which lets a test see the
        // label change once GeoService runs.
        StandIn.storeLocation("Campinas - SP", "-22.9000", "-47.0600");
        // A stored, installed user keeps the launcher from finishing and sending the device to
        // PageInicial.
        StandIn.storeInstalledUser("device-opening", "Eva");
    }

    /**
     * Stops the pages shown, so that they leave EventBus.
     */
    @After
    public void tearDown() {
        for (ActivityController<PageAberturaGBalada> page : shown) page.pause().stop();
    }

    /**
     * A non-null intent carries extras into the page, as the notice test does with its launch
     * intent.
     */
    private PageAberturaGBalada open(Intent intent) {
        ActivityController<PageAberturaGBalada> page = Robolectric.buildActivity(PageAberturaGBalada.class, intent).setup();
        shown.add(page);
        return page.get();
    }

    private static boolean hasBitmap(ImageView view) {
        // Only a BitmapDrawable holding a bitmap counts as loaded; a drawable of another type, or
        // none, reads as not loaded.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    private static ListAdapter events(Activity page) throws InterruptedException {
        final ListView list = page.findViewById(R.id.list_eventos);
        // The list gets its adapter only once the event data has arrived, so a null adapter means
        // loading is still under way.
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static String nextStarted(Activity page) {
        // Reading the next started activity consumes it, so in a loop each call sees the target of
        // the latest click.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsTodaysEventsAndRefreshesTheCityFromTheDevice() throws Exception {
        // The device is placed in a different city from the stored one; the label keeps the stored
        // value until GeoService is run.
        StandIn.setDevicePlace(-23.5614, -46.6559, "Av. Paulista, 1500 - Bela Vista, São Paulo - SP", "São Paulo", "São Paulo");
        PageAberturaGBalada page = open(null);
        TextView city = page.findViewById(R.id.etCidade_Uf);
        assertEquals("Campinas - SP", city.getText().toString());

        ListAdapter rows = events(page);
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, null);
        assertEquals("Noite do Samba", ((TextView) first.findViewById(R.id.idNome)).getText().toString());
        // Loading the list also leaves this text as the latest toast.
        assertEquals("Recebendo Dados", ShadowToast.getTextOfLatestToast());
        final ImageView top = page.findViewById(R.id.imgGuiaBalada);
        // The header image loads separately in the background and is awaited on its own.
        StandIn.waitFor(() -> hasBitmap(top));

        // Only after the started GeoService runs does the label switch to the device's geocoded
        // city.
        StandIn.runStartedServices();
        assertEquals("São Paulo - SP", city.getText().toString());
    }

    @Test
    public void aLoadedBannerOpensItsPage() throws Exception {
        PageAberturaGBalada page = open(null);
        int[] banners = {R.id.imgPub1, R.id.imgPub2, R.id.imgPub3};
        Class<?>[] pages = {PagePub1.class, PagePub2.class, PagePub3.class};
        for (int i = 0; i < banners.length; i++) {
            final ImageView banner = page.findViewById(banners[i]);
            // Waiting for the click listener and then requiring a bitmap checks that a banner is
            // clickable only as a loaded image.
            StandIn.waitFor(banner::hasOnClickListeners);
            assertTrue(hasBitmap(banner));
            banner.performClick();
            assertEquals(pages[i].getName(), nextStarted(page));
        }
    }

    @Test
    public void aLogoIsDownloadedOnceThenShownFromTheCache() throws Exception {
        File cache = new File(Environment.getExternalStorageDirectory(), "GBaladaCache");
        // The cache folder on external storage is wiped first, so the first getView has to
        // download the logo.
        PageConfig.deleteDir(cache);
        // A plain Activity is enough as the adapter's context; no page logic takes part.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> rows = Collections.singletonList(new JSONObject()
                .put("evento_nome", "Com logo").put("evento_logo", "https://events-host.example/gbalada/logos/logo_03.jpg"));

        // The logo loads asynchronously into the row's ImageView and is awaited.
        final ImageView downloaded = new EventosListAdapter(host, rows).getView(0, null, null).findViewById(R.id.idLogo);
        StandIn.waitFor(() -> hasBitmap(downloaded));
        assertTrue(cache.list().length > 0);

        // With the server stopped, the second adapter can only take the logo from the cache, and
        // it must show it at once, since no wait follows.
        StandIn.stopServer();
        try {
            ImageView cached = new EventosListAdapter(host, rows).getView(0, null, null).findViewById(R.id.idLogo);
            assertTrue(hasBitmap(cached));
        } finally {
            // Restarting in finally keeps the server up for later tests even when the assertion
            // fails.
            StandIn.startServer();
        }
    }

    @Test
    public void anEventOpensTheMapAppAtItsPoint() throws Exception {
        PageAberturaGBalada page = open(null);
        events(page).getView(0, null, null).performClick();
        Intent toMap = shadowOf(page).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());

        // Given the row's intent, MapsActivity starts a geo: VIEW intent whose label is the event
        // name URL-encoded (a space becomes %20), then finishes itself.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, toMap).setup().get();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:-22.9056,-47.0608?q=-22.9056,-47.0608(Noite%20do%20Samba)", geo.getDataString());
        assertTrue(map.isFinishing());
    }

    /**
     * The view of the last custom toast shown, whose text must be the given one.
     */
    private static View latestToastView(String text) {
        View view = null;
        // Toasts without a custom view are skipped and the last one with a view wins; if none has
        // one, view stays null and the lookup below throws.
        for (Toast toast : shadowOf(StandIn.app()).getShownToasts()) {
            if (toast.getView() != null) view = toast.getView();
        }
        assertEquals(text, ((TextView) view.findViewById(R.id.text)).getText().toString());
        return view;
    }

    @Test
    public void aPushNoticeShowsItsTextAndOpensTheNamedPage() {
        PageAberturaGBalada page = open(null);
        Map<String, String> data = new HashMap<>();
        data.put("infog", "Promoção hoje!");
        data.put("infon", "br.com.obsavik.guiabalada.PageInfoUser");
        // The data map goes straight to the messaging service: infog holds the text and infon the
        // class name of the page to open.
        Robolectric.buildService(GBaladaMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Idling lets the work the service posted reach the open page.
        StandIn.idle();

        // Clicking the toast's view opens the named page and finishes the opening page.
        latestToastView("Promoção hoje!").performClick();
        assertEquals(PageInfoUser.class.getName(), nextStarted(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNoticeNamingNoOwnActivityHasNoAction() {
        // The same keys arrive here as launch extras; a class outside the app's package still
        // shows its text but gets no click action.
        Intent launch = new Intent(StandIn.app(), PageAberturaGBalada.class)
                .putExtra("infog", "Aviso geral").putExtra("infon", "android.app.Activity");
        PageAberturaGBalada page = open(launch);

        View notice = latestToastView("Aviso geral");
        assertFalse(notice.hasOnClickListeners());
        assertFalse(page.isFinishing());
    }

    @Test
    public void menusOpenTheirPages() {
        PageAberturaGBalada page = open(null);
        // Menu item ids and the pages they open are matched by index, so both arrays must keep the
        // same order.
        int[] items = {R.id.menu_op_destaque, R.id.menu_op_novos, R.id.menu_op_mes, R.id.menu_op_todas,
                R.id.menu_op_outras, R.id.menu_op_patrocinadores, R.id.menu_op_informativo, R.id.menu_op_config,
                R.id.menu_op_contato};
        Class<?>[] pages = {PageEventosDestaque.class, PageEventosNovos.class, PageEventosMes.class,
                PageEventosTodos.class, PageEventosRegion.class, PagePatrocinadores.class, PageInfo.class,
                PageConfig.class, PageContato.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(page).clickMenuItem(items[i]);
            assertEquals(pages[i].getName(), nextStarted(page));
        }

        // The back item on a listing page returns to the opening page and finishes the listing.
        PageEventosDestaque featured = Robolectric.buildActivity(PageEventosDestaque.class).setup().get();
        shadowOf(featured).clickMenuItem(R.id.menu_voltar);
        assertEquals(PageAberturaGBalada.class.getName(), nextStarted(featured));
        assertTrue(featured.isFinishing());
    }
}
