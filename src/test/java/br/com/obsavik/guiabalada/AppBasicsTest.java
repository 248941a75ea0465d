/*
 * Robolectric tests that run GeoService and three pages against state set up through StandIn, then
 * check what each reports, stores or shows. The GeoService tests pass a ResultReceiver and read
 * the code and message it was sent, plus what GeoLocStore reads back. The page tests build an
 * activity, read its views and click its buttons. They then inspect the started activity, the
 * dialog shown and the cache folder.
 */
package br.com.obsavik.guiabalada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppBasicsTest {

    /**
     * One-element arrays so the anonymous receiver can write them; JUnit builds a new instance per
     * test, so each test starts from -1 and null.
     */
    private final int[] code = {-1};
    private final String[] message = {null};

    /**
     * Runs GeoService on one intent, as the system would, and keeps what it reports.
     */
    private void runGeoService(Location location) {
        Intent intent = new Intent(StandIn.app(), GeoService.class);
        // With a null handler the receiver runs on the sending thread, so both values are set by
        // the time onHandleIntent returns.
        intent.putExtra("br.com.obsavik.guiabalada.RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                message[0] = resultData.getString("br.com.obsavik.guiabalada.RESULT_DATA_KEY");
            }
        });
        intent.putExtra("br.com.obsavik.guiabalada.LOCATION_DATA_EXTRA", location);
        // create() runs the service's onCreate, and onHandleIntent is then called directly, on the
        // test thread.
        Robolectric.buildIntentService(GeoService.class, intent).create().get().onHandleIntent(intent);
    }

    private static Location location(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void geoServiceStoresTheCityAndReportsIt() {
        StandIn.setDevicePlace(-22.9056, -47.0608, "Rua Barão de Jaguara, 1000 - Centro, Campinas - SP", "Campinas", "São Paulo");
        runGeoService(location(-22.9056, -47.0608));

        // Code 0 here, against 1 in the failure test; the message and stored gloc join the city
        // and the state abbreviation, "Campinas" + " - " + "SP".
        assertEquals(0, code[0]);
        assertEquals("Campinas - SP", message[0]);
        GeoLoc stored = new GeoLocStore(StandIn.app()).getLoggedInGeo();
        assertEquals("Campinas - SP", stored.gloc);
        assertEquals("SP", stored.gufsigla);
        assertEquals("Rua Barão de Jaguara, 1000 - Centro, Campinas - SP", stored.gendcompleto);
        // The latitude is stored as its decimal string.
        assertEquals("-22.9056", stored.gltd);
    }

    @Test
    public void geoServiceFallsBackToSubAdminAreaAndBR() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Estrada 1");
        address.setSubAdminArea("Vale Verde");
        address.setAdminArea("Sao Paulo");
        // An address with no locality, so the city name must come from the sub-admin area.
        StandIn.Geocoding.addresses = Collections.singletonList(address);
        runGeoService(location(-23.0, -46.0));

        assertEquals(0, code[0]);
        // The suffix is BR rather than a state abbreviation for this admin area.
        assertEquals("Vale Verde - BR", message[0]);
    }

    @Test
    public void geoServiceSendsCode1WhenNoAddressOrNoLocation() {
        StandIn.Geocoding.addresses = Collections.emptyList();
        runGeoService(location(-22.9, -47.0));
        assertEquals(1, code[0]);
        assertEquals("Endereço não encontrado", message[0]);
        // A failed lookup leaves no city stored.
        assertEquals("", new GeoLocStore(StandIn.app()).getLoggedInGeo().gloc);

        // Only the message is checked here; code[0] is not reset between the two runs.
        runGeoService(null);
        assertEquals("Geo Localização não disponível", message[0]);
    }

    @Test
    public void pageConfigShowsCityVersionAndClearsTheCache() throws Exception {
        StandIn.storeLocation("Campinas - SP", "-22.9", "-47.06");
        // The same folder ImageLoader caches into; a nested file shows that clearing removes
        // subfolders too.
        File cache = new File(Environment.getExternalStorageDirectory(), "GBaladaCache");
        assertTrue(new File(cache, "sub").mkdirs());
        assertTrue(new File(cache, "sub/logo").createNewFile());

        PageConfig page = Robolectric.buildActivity(PageConfig.class).setup().get();
        assertEquals("Campinas - SP", ((TextView) page.findViewById(R.id.etCidade_Uf)).getText().toString());
        assertEquals("Versão 20.0", ((EditText) page.findViewById(R.id.etVersion)).getText().toString());

        page.findViewById(R.id.bClearCache).performClick();
        // Clear Cache removes the whole folder, not only its contents.
        assertFalse(cache.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sucesso!", shadowOf(dialog).getTitle().toString());

        page.findViewById(R.id.bMeusDados).performClick();
        // Meus Dados opens PagePerfil and closes this page.
        assertEquals(PagePerfil.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // A folder that cannot be listed, as when storage access is refused, is left in place.
        File unlisted = new File(cache, "unlisted") {
            @Override
            public String[] list() {
                return null;
            }
        };
        assertTrue(unlisted.mkdirs());
        // A null list() makes deleteDir give up and return false, leaving the folder.
        assertFalse(PageConfig.deleteDir(unlisted));
    }

    @Test
    public void pageDataStoreShowsTheStoredValues() {
        StandIn.app().getSharedPreferences(AlertaEvLocStore.SP_EV, Context.MODE_PRIVATE).edit().putString("uid", "u-7").commit();
        StandIn.app().getSharedPreferences(AlertaGBLocStore.SP_GB, Context.MODE_PRIVATE).edit().putString("gid", "g-8").commit();
        StandIn.app().getSharedPreferences(AlertaUserStore.SP_USER, Context.MODE_PRIVATE).edit().putString("audatah", "17/12 22:00").commit();
        StandIn.storeLocation("Campinas - SP", "-22.9", "-47.06");
        StandIn.storeInstalledUser("device-9", "Ana");

        PageDataStore page = Robolectric.buildActivity(PageDataStore.class).setup().get();
        // The view ids do not describe their content: image shows the uid, list_item the gid,
        // parentPanel the city, idP3Info the audatah and idP3Link the device id.
        assertEquals("u-7", ((EditText) page.findViewById(R.id.image)).getText().toString());
        assertEquals("g-8", ((EditText) page.findViewById(R.id.list_item)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.icon)).getText().toString());
        assertEquals("Campinas - SP", ((EditText) page.findViewById(R.id.parentPanel)).getText().toString());
        assertEquals("17/12 22:00", ((EditText) page.findViewById(R.id.idP3Info)).getText().toString());
        assertEquals("device-9", ((EditText) page.findViewById(R.id.idP3Link)).getText().toString());

        // Clicking the scroll view closes the page.
        page.findViewById(R.id.scrollView).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void choosingAStateFillsItsRegions() {
        PageEventosRegion page = Robolectric.buildActivity(PageEventosRegion.class).setup().get();
        Spinner states = page.findViewById(R.id.spinner1);
        Spinner regions = page.findViewById(R.id.spinner2);
        // Before a state is chosen, the region list holds one entry.
        assertEquals(1, regions.getCount());

        states.setSelection(7);
        // Lets pending work run, so the region list reflects the new state before it is read.
        StandIn.idle();
        assertEquals(2, regions.getCount());
        // State 7 yields two regions, the first entry plus Distrito Federal.
        assertEquals("Distrito Federal", regions.getItemAtPosition(1));

        states.setSelection(25);
        StandIn.idle();
        // State 25 yields sixteen entries, with Campinas at index 5.
        assertEquals(16, regions.getCount());
        assertEquals("Campinas", regions.getItemAtPosition(5));
    }
}
