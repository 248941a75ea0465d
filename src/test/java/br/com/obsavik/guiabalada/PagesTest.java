/*
 * Opens each listing page, plus the profile, contact and region pages, against the server StandIn
 * starts with a stored location, and checks what their lists show. assertListed bundles the common
 * checks: city label, row count, first row's text and the loading toast. The row adapters are also
 * tested directly for view recycling, so a row's pending logo download never lands in a view
 * rebound to another row. Pages that need a user first register one through ServerRequests under
 * the device's Android id.
 */
package br.com.obsavik.guiabalada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.startServer();
        // Every page reads this stored city and coordinates, and the rows and distances they show
        // depend on them.
        StandIn.storeLocation("Campinas - SP", "-22.9000", "-47.0600");
    }

    /**
     * Waits for the page's list to get its adapter and returns it.
     */
    private static ListAdapter listOf(Activity page, int listId) throws InterruptedException {
        final ListView list = page.findViewById(listId);
        // A null adapter means the page's data has not come back yet.
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static String rowText(ListAdapter adapter, int position, int viewId) {
        // No convertView is passed, so each call inflates a fresh view that reflects only that
        // row.
        return ((TextView) adapter.getView(position, null, null).findViewById(viewId)).getText().toString();
    }

    /**
     * Opens the page for the stored location; its list holds the rows the server computed, the
     * first of which shows firstText in the view textId.
     */
    private static ListAdapter assertListed(Class<? extends Activity> pageClass, int listId, int rows,
                                            int textId, String firstText) throws InterruptedException {
        Activity page = Robolectric.buildActivity(pageClass).setup().get();
        assertEquals("Campinas - SP", ((TextView) page.findViewById(R.id.etCidade_Uf)).getText().toString());
        ListAdapter adapter = listOf(page, listId);
        assertEquals(rows, adapter.getCount());
        assertEquals(firstText, rowText(adapter, 0, textId));
        // Each listing leaves this loading text as the latest toast.
        assertEquals("Recebendo Dados", ShadowToast.getTextOfLatestToast());
        return adapter;
    }

    /**
     * Row 0 has a logo URL under the given key and row 1 has none, so binding row 1 should leave
     * its image empty.
     */
    private static List<JSONObject> logoThenNone(String logoKey) throws JSONException {
        return Arrays.asList(
                new JSONObject().put(logoKey, "https://events-host.example/gbalada/logos/logo_01.jpg"),
                new JSONObject());
    }

    private static Bitmap logoOf(View row, int logoId) {
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) row.findViewById(logoId)).getDrawable();
        // A missing drawable gives null; a drawable of another type would fail the cast.
        return logo == null ? null : logo.getBitmap();
    }

    /**
     * Binds row 0, whose logo downloads, and at once rebinds its view to row 1, which has none, as
     * scrolling does. Once another view shows row 0's logo, the rebound view still shows none.
     */
    private static void assertRecycledRowShowsNoEarlierLogo(BaseAdapter adapter, int logoId) throws InterruptedException {
        View recycled = adapter.getView(0, null, null);
        // The same view is rebound to row 1 while row 0's download is still pending, as happens
        // when a list scrolls.
        adapter.getView(1, recycled, null);
        View other = adapter.getView(0, null, null);
        // Once the second view bound to row 0 shows the logo, that download has finished.
        StandIn.waitFor(() -> logoOf(other, logoId) != null);
        // The extra sleep and idle give any late callback from the first binding time to land
        // before the check.
        Thread.sleep(300);
        StandIn.idle();
        // The rebound view must still show no logo, even after the download for its former row has
        // finished.
        assertNull(logoOf(recycled, logoId));
    }

    @Test
    public void aRecycledRowShowsNoEarlierLogo() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Each adapter reads its logo URL under its own key and shows it in its own ImageView id.
        assertRecycledRowShowsNoEarlierLogo(new InfoListAdapter(page, logoThenNone("logo_info")), R.id.idEmpLogo);
        assertRecycledRowShowsNoEarlierLogo(new InfoListUserAdapter(page, logoThenNone("logo_info")), R.id.idEmpLogo);
        assertRecycledRowShowsNoEarlierLogo(new PatrocinadoresListAdapter(page, logoThenNone("patrocinio_urllogo")), R.id.idPLogo);
        assertRecycledRowShowsNoEarlierLogo(new Pub1ListAdapter(page, logoThenNone("pub1_urllogo")), R.id.idP1Logo);
        assertRecycledRowShowsNoEarlierLogo(new Pub2ListAdapter(page, logoThenNone("pub2_urllogo")), R.id.idP2Logo);
        assertRecycledRowShowsNoEarlierLogo(new Pub3ListAdapter(page, logoThenNone("pub3_urllogo")), R.id.idP3Logo);
    }

    /**
     * Registers a user for this device with the stand-in server, as PageInicial does.
     */
    private static void register(String userid, String nome) throws InterruptedException {
        StandIn.setAndroidId(userid);
        // A one-element array lets the callback lambda record the result; it stays null until the
        // callback runs.
        final User[] returned = {null};
        new ServerRequests(StandIn.app()).fetchUserDataAsyncTask(
                new User(userid, "Rua A, 1", "Campinas", "São Paulo", "SP", "BR", nome, "19 99999-0000",
                        "Rua B, 2", "Cambuí", "Campinas - SP", "ana@example.com", "-22.9", "-47.06"),
                returnedUser -> returned[0] = returnedUser);
        // Waiting for the answer ensures the server holds the user before the page under test asks
        // for it.
        StandIn.waitFor(() -> returned[0] != null);
    }

    @Test
    public void featuredEvents() throws Exception {
        ListAdapter rows = assertListed(PageEventosDestaque.class, R.id.list_eventos, 2, R.id.idNome, "Noite do Samba");
        // The first event sits at -22.9056,-47.0608, per the map test; from the stored
        // -22.9000,-47.0600 that is 0.0056° × 111 km ≈ 0.62 km north-south plus about 0.08 km
        // east-west, shown as 0,6 km with a decimal comma.
        assertEquals("0,6 km", rowText(rows, 0, R.id.idDistancia));
    }

    @Test
    public void newEvents() throws Exception {
        assertListed(PageEventosNovos.class, R.id.list_eventos, 2, R.id.idNome, "Noite do Samba");
    }

    @Test
    public void eventsOfTheMonth() throws Exception {
        Activity page = Robolectric.buildActivity(PageEventosMes.class).setup().get();
        ListAdapter rows = listOf(page, R.id.list_eventos);
        // Only a lower bound is checked for the month's list, unlike the exact counts of the other
        // listings.
        assertTrue(rows.getCount() >= 2);
        assertEquals("Noite do Samba", rowText(rows, 0, R.id.idNome));
        assertEquals("Recebendo Dados", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allEvents() throws Exception {
        ListAdapter rows = assertListed(PageEventosTodos.class, R.id.list_eventos, 4, R.id.idNome, "Noite do Samba");
        // Index 3 is the fourth and last of the four rows.
        assertEquals("Festival de Verão", rowText(rows, 3, R.id.idNome));
    }

    @Test
    public void regionPageSendsTheChosenRegionAndListsOnlyItsEvents() throws Exception {
        PageEventosRegion page = Robolectric.buildActivity(PageEventosRegion.class).setup().get();
        Spinner states = page.findViewById(R.id.spinner1);
        Spinner regions = page.findViewById(R.id.spinner2);
        // Choosing a state fills the region spinner, and idling lets that finish before a region
        // is picked.
        states.setSelection(25);
        StandIn.idle();
        // The region is picked counting back from the end of its list, and the assertion below
        // fixes which one it must be.
        regions.setSelection(regions.getCount() - 6);
        assertEquals("Metropolitana de São Paulo", regions.getSelectedItem());

        ListAdapter rows = listOf(page, R.id.list_eventos);
        assertEquals(2, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row must belong to the chosen region, so the list holds only events from the
            // region that was sent.
            assertEquals("Metropolitana de São Paulo", rowText(rows, i, R.id.idMesor));
        }
        assertEquals("Jazz na Paulista", rowText(rows, 0, R.id.idNome));
        assertEquals("Recebendo Dados", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sponsors() throws Exception {
        assertListed(PagePatrocinadores.class, R.id.list_eventos, 2, R.id.idPTitulo, "Cervejaria Barão");
    }

    @Test
    public void notices() throws Exception {
        assertListed(PageInfo.class, R.id.list_eventos, 2, R.id.idTituloInfo, "Lei Seca");
    }

    @Test
    public void ads() throws Exception {
        assertListed(PagePub1.class, R.id.list_eventos, 2, R.id.idP1Titulo, "Happy Hour Barão");
        assertListed(PagePub2.class, R.id.list_eventos, 2, R.id.idP2Titulo, "Loja Noite Fashion");
        assertListed(PagePub3.class, R.id.list_eventos, 2, R.id.idP3Titulo, "Academia Forma");
    }

    @Test
    public void userNoticesCarryTheRegisteredName() throws Exception {
        register("device-infouser", "Beatriz");
        ListAdapter rows = assertListed(PageInfoUser.class, R.id.lvInfouser, 2, R.id.idTituloInfouser, "Bem-vindo!");
        // The second row carries the name registered above.
        assertEquals("Beatriz", rowText(rows, 1, R.id.idInfonomeuser));
    }

    @Test
    public void profileShowsTheRegisteredUser() throws Exception {
        register("device-perfil", "Carla");
        PagePerfil page = Robolectric.buildActivity(PagePerfil.class).setup().get();
        final TextView nome = page.findViewById(R.id.idPerfilNome);
        // The profile fields fill in the background; a non-empty name marks that they have
        // arrived.
        StandIn.waitFor(() -> nome.getText().length() > 0);
        assertEquals("Carla", nome.getText().toString());
        assertEquals("19 99999-0000", ((TextView) page.findViewById(R.id.idPerfilCelular)).getText().toString());
        assertEquals("Rua B, 2", ((TextView) page.findViewById(R.id.idPerfilEnd)).getText().toString());
        assertEquals("Cambuí", ((TextView) page.findViewById(R.id.idPerfilBairro)).getText().toString());
        assertEquals("Campinas - SP", ((TextView) page.findViewById(R.id.idPerfilCidadeUF)).getText().toString());
        assertEquals("ana@example.com", ((TextView) page.findViewById(R.id.idPerfilEmail)).getText().toString());
    }

    private static String sendContact(String mensagem) throws InterruptedException {
        StandIn.setAndroidId("device-contato");
        PageContato page = Robolectric.buildActivity(PageContato.class).setup().get();
        ((EditText) page.findViewById(R.id.etNome)).setText("Duda");
        ((EditText) page.findViewById(R.id.etEmail)).setText("duda@example.com");
        ((EditText) page.findViewById(R.id.etMensagem)).setText(mensagem);
        page.findViewById(R.id.bEnviar).performClick();
        // Both outcomes end in an alert dialog, and its title tells success from refusal.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void contactMessageIsStored() throws Exception {
        assertEquals("Sucesso!", sendContact("Adorei o app"));
    }

    @Test
    public void emptyContactMessageIsRefused() throws Exception {
        assertEquals("Atenção", sendContact(""));
    }

    @Test
    public void aPlaceWithNoEventsGivesAnEmptyList() throws Exception {
        // A stored place with no events on the server gives an empty list and a different toast.
        StandIn.storeLocation("Vila Sem Festa - AC", "-9.97", "-67.81");
        Activity page = Robolectric.buildActivity(PageEventosTodos.class).setup().get();
        assertEquals(0, listOf(page, R.id.list_eventos).getCount());
        assertEquals("NÃO HÁ EVENTOS DIVULGADOS!", ShadowToast.getTextOfLatestToast());
    }
}
