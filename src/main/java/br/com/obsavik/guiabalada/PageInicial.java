/*
 * Registration screen. It resolves the device's last known location to an address through
 * GeoService and shows it. On button press it builds a User from the typed name, the ANDROID_ID
 * and the geo fields kept by GeoLocStore, then sends it through ServerRequests. The
 * GoogleApiClient connects in onStart and disconnects in onStop. Once connected, the last location
 * and an AddressResultReceiver go to GeoService, whose reply sets EndLocal and refreshes the
 * header. On a non-null server reply the user is stored, marked installed, subscribed to two
 * messaging topics and sent to PageAberturaGBalada.
 */
package br.com.obsavik.guiabalada;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessaging;

public class PageInicial extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    Button bEnter;
    EditText etNome;
    TextView etCidade_Uf;
    TextView etEndC;

    UserLocalStore userLocalStore;
    GeoLocStore geoLocStore;
    SharedPreferences geoLocDatabase;
    GeoLoc geoloc = new GeoLoc();

    /**
     * Bundle keys under which onSaveInstanceState stores EndRec and EndLocal, so the header text
     * survives activity recreation.
     */
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    protected static final String LOCATION_ADDRESS_KEY = "location-address";

    protected GoogleApiClient GeoCode;
    protected Location GeoLocal;
    private AddressResultReceiver ResultGeoService;

    protected boolean EndRec;
    protected String EndLocal;
    protected String EndCompleto;

    public static final String SP_LOC = "geoDetails";

    /**
     * Called when the activity is starting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_inicial);

        ResultGeoService = new AddressResultReceiver(new Handler());

        // Defaults used on a fresh start; updateValuesFromBundle overwrites them only for keys
        // present in a saved bundle.
        EndRec = false;
        EndLocal = "";
        EndCompleto = "";

        geoLocStore = new GeoLocStore(this);

        etNome = findViewById(R.id.etNome);

        bEnter = findViewById(R.id.bEnter);
        bEnter.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);
        etEndC = findViewById(R.id.etEndC);

        // Must come after the findViewById calls, because a restored address calls DisplayTop,
        // which writes to etCidade_Uf and etEndC.
        updateValuesFromBundle(savedInstanceState);
        buildGoogleApiClient();
    }

    /**
     * Update our current state from the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Checking keySet leaves the defaults untouched when a key was never saved.
            if (savedInstanceState.keySet().contains(ADDRESS_REQUESTED_KEY)) {
                EndRec = savedInstanceState.getBoolean(ADDRESS_REQUESTED_KEY);
            }
            if (savedInstanceState.keySet().contains(LOCATION_ADDRESS_KEY)) {
                EndLocal = savedInstanceState.getString(LOCATION_ADDRESS_KEY);
                DisplayTop();
            }
        }
    }

    /**
     * Only builds the client; connecting happens in onStart and results arrive through onConnected
     * or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        GeoCode = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GeoCode.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // disconnect is called only on a connected client, since onStop can follow a connect that
        // never completed.
        if (GeoCode.isConnected()) {
            GeoCode.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation returns null when no fix is known; then GeoService is not started and
        // the header keeps its previous text.
        GeoLocal = LocationServices.FusedLocationApi.getLastLocation(GeoCode);
        if (GeoLocal != null) {startIntentService();
            // This check runs after the service has already started, so a missing Geocoder only
            // adds a warning toast.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this,
                        "Geo localizador não disponíveis",
                        Toast.LENGTH_LONG).show();
            }}

    }

    // Connect to GeoService
    protected void startIntentService() {
        Intent intent = new Intent(this, GeoService.class);
        // The receiver and the location travel to GeoService as intent extras under these
        // package-prefixed keys.
        intent.putExtra("br.com.obsavik.guiabalada.RECEIVER", ResultGeoService);
        intent.putExtra("br.com.obsavik.guiabalada.LOCATION_DATA_EXTRA", GeoLocal);
        startService(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // On suspension the client reconnects, and onConnected runs again with a new last-location
        // lookup.
        GeoCode.connect();
    }

    /**
     * The city line comes from EndLocal, but the full address is read from GeoLocStore's stored
     * GeoLoc, not from the service result.
     */
    protected void DisplayTop() {
        etCidade_Uf.setText(EndLocal);
        geoLocStore = new GeoLocStore(this);
        GeoLoc geoloc =  geoLocStore.getLoggedInGeo();
        etEndC.setText(geoloc.gendcompleto);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, EndRec);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, EndLocal);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bEnter:
                String userid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String nome = etNome.getText().toString();

                // These user fields are sent empty; only the name and the geo values come from
                // this screen.
                String celular = "";
                String end = "";
                String bairro = "";
                String email = "";
                geoLocStore = new GeoLocStore(this);
                // The geo values come from GeoLocStore's stored GeoLoc, not from the EndLocal text
                // shown in the header.
                GeoLoc geoloc = geoLocStore.getLoggedInGeo();
                String cidadeuf = geoloc.gloc;
                String gendcompleto = geoloc.gendcompleto;
                String gcidade = geoloc.gcidade;
                String guf = geoloc.guf;
                String gufsigla = geoloc.gufsigla;
                String gpais = geoloc.gpais;
                String insgltd = geoloc.gltd;
                String insglgt = geoloc.glgt;

                User user = new User(userid, gendcompleto, gcidade, guf, gufsigla, gpais, nome, celular, end, bairro, cidadeuf, email, insgltd, insglgt);
                authenticate(user);

                break;
        }
    }

    private void authenticate(User user) {
        ServerRequests serverRequest = new ServerRequests(this);
        // A null returnedUser means registration failed and shows the dialog; anything else is
        // stored locally before navigating.
        serverRequest.fetchUserDataAsyncTask(user, new GetUserCallback() {
            @Override
            public void done(User returnedUser) {
                if (returnedUser == null) {
                    showErrorMessage();
                } else {
                    userLocalStore.storeUserData(returnedUser);
                    logUserIn();
                }
            }
        });
    }

    private void showErrorMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Atenção");
        dialogBuilder.setMessage("Não foi possível realizar seu cadastro.\nVerifique sua rede ou dados digitados.");
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.show();
    }


    private void logUserIn() {
        // Marks the install as done in UserLocalStore before leaving the screen.
        userLocalStore.setUserInstall(true);

        geoLocStore = new GeoLocStore(this);
        GeoLoc geoloc = geoLocStore.getLoggedInGeo();
        String ufsigla = geoloc.gufsigla;
        String AID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // Subscribes to a topic named after the device's ANDROID_ID and another named after the
        // stored state abbreviation, so messages can target one device or one state.
        FirebaseMessaging.getInstance().subscribeToTopic(AID);
        FirebaseMessaging.getInstance().subscribeToTopic(ufsigla);

        startActivity(new Intent(this, PageAberturaGBalada.class));
        // finish keeps the back button from returning to registration.
        finish();
    }

    // Handles the result of the request for geo details and shows the result to the user.
    class AddressResultReceiver extends ResultReceiver {
        /**
         * The Handler is created in onCreate on the main thread, so onReceiveResult runs there and
         * may update views.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Display the address string sent from the intent service.
            EndLocal = resultData.getString("br.com.obsavik.guiabalada.RESULT_DATA_KEY");
            // resultCode is not checked, so whatever string the service sends is shown as the city
            // line.
            DisplayTop();
        }
    }
}
