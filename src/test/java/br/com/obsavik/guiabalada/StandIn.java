package br.com.obsavik.guiabalada;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the tests do in the device's and the host's place: the stand-in server, the device's id,
 * location and geocoder, running started services, and waiting for background work.
 */
final class StandIn {

    private static final String SERVER = "standin.server";

    private StandIn() {
    }

    /**
     * Starts stubs/server once per JVM; the server object is kept where every sandbox sees it.
     */
    static void startServer() throws Exception {
        if (System.getProperties().get(SERVER) != null) return;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return;
        } catch (Exception notRunning) {
            // start it below
        }
        Object server = Class.forName("Server").getMethod("start", File.class, int.class)
                .invoke(null, new File("stubs/server"), 443);
        System.getProperties().put(SERVER, server);
    }

    static void stopServer() throws Exception {
        Object server = System.getProperties().remove(SERVER);
        if (server != null) ((HttpServer) server).stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setAndroidId(String id) {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * The device's last GPS fix and the address the geocoding service finds for it.
     */
    static void setDevicePlace(double lat, double lng, String line, String city, String state) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setLatitude(lat);
        address.setLongitude(lng);
        Geocoding.addresses = Collections.singletonList(address);
    }

    /**
     * The device's geocoding service: every Geocoder finds the addresses a test gives it.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * A stored location, as GeoService leaves it.
     */
    static void storeLocation(String gloc, String gltd, String glgt) {
        new GeoLocStore(app()).storeGeoData(new GeoLoc("Rua A, 1", gloc.split(" - ")[0], "",
                gloc.split(" - ")[1], "BR", gloc, gltd, glgt));
    }

    /**
     * A registered install, as PageInicial leaves it.
     */
    static void storeInstalledUser(String userid, String nome) {
        UserLocalStore store = new UserLocalStore(app());
        store.storeUserData(new User(userid, "", "", "", "", "", nome, "", "", "", "", "", "", ""));
        store.setUserInstall(true);
    }

    /**
     * Runs the GeoService intents that were started, as the system would.
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (GeoService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(GeoService.class, intent).create().get().onHandleIntent(intent);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most 20 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            Thread.sleep(10);
            idle();
        }
    }
}
