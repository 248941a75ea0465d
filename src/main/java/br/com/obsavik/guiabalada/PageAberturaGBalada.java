/*
 * The opening screen of the app, shown only when an installed user is stored; otherwise it hands
 * over to PageInicial and closes. On each start it shows the stored location label, subscribes to
 * a Firebase topic named by the device's ANDROID_ID, and connects to Google Play location services
 * so that GeoService can turn the last known location into an address. It also posts the stored
 * location, device id and messaging token to the events server, then lists the returned
 * "eventos_hoje" array, and it downloads a logo and three banners on background threads.
 * Notifications come from launch Intent extras or from EventBus and are shown as a custom toast.
 * Clicking that toast can open another Activity in this package.
 */
package br.com.obsavik.guiabalada;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obsavik.guiabalada.domain.NotificationEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PageAberturaGBalada extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once in onCreate, connected in onStart after authentication, and disconnected in
     * onStop only if it is connected.
     */
    protected GoogleApiClient GeoCode;
    /**
     * Last known location from the fused provider. When it is null, no address lookup is started
     * for that connection.
     */
    protected Location GeoLocal;
    protected String EndCompleto;
    /**
     * Address text delivered by AddressResultReceiver, kept across recreation under
     * LOCATION_ADDRESS_KEY. The top label itself is read from GeoLocStore, not from this field.
     */
    protected String EndLocal;
    /**
     * Reset to false in onCreate and then overwritten from the saved bundle when that key is
     * present.
     */
    protected boolean EndRec;

    /**
     * Bundle keys shared by onSaveInstanceState and updateValuesFromBundle; both must use the same
     * strings for a restore to find the values.
     */
    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";

    /**
     * Passed to GeoService inside the Intent; results come back through it on the Handler it was
     * built with.
     */
    private AddressResultReceiver ResultGeoService;

    TextView etCidade_Uf;

    /**
     * Created along with the activity on the main thread, so runnables posted from the download
     * threads run where views may be changed.
     */
    private Handler handler = new Handler();

    UserLocalStore userLocalStore;

    GeoLocStore geoLocStore;

    /**
     * Reassigned by each background task before it reads the "gloc", "gltd" and "glgt" keys.
     */
    SharedPreferences geoLocDatabase;

    /**
     * Name of the private preferences file that holds the location label and coordinates sent to
     * the server.
     */
    public static final String SP_LOC = "geoDetails";

    GeoLoc geoloc = new GeoLoc();

    /**
     * Event count from the last reply, 0 when it failed to parse; it drives the toast after each
     * request.
     */
    int numLine;

    /**
     * Fields are reset before updateValuesFromBundle so restored values override the defaults.
     * etCidade_Uf must be looked up first because a restore calls DisplayTop, which writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_abertura_gbalada);

        ResultGeoService = new AddressResultReceiver(new Handler());

        EndRec = false;
        EndLocal = "";
        EndCompleto = "";

        geoLocStore = new GeoLocStore(this);

        userLocalStore = new UserLocalStore(this);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);

        updateValuesFromBundle(savedInstanceState);

        buildGoogleApiClient();

        // Registering before intentData means notifications posted from now until onStop reach
        // onNewNotification; onStop unregisters and onRestart registers again, keeping the calls
        // paired.
        EventBus.getDefault().register(this);
        intentData(getIntent());

    }

    /**
     * authenticate runs first, so when no user is stored, none of the location, network or image
     * work runs. Every return to the foreground repeats the event request and all four downloads.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(authenticate()) {
            DisplayTop();
            GeoCode.connect();
            displayUserDetails();
            new SendPostRequest().execute();
        }
    }

    /**
     * Returns false after launching PageInicial and finishing this activity when getInstallUser
     * gives null; returns true otherwise.
     */
    private boolean authenticate() {
        boolean retorno = true;
        if(userLocalStore.getInstallUser() == null) {
            Intent intent_Inicial = new Intent(PageAberturaGBalada.this, PageInicial.class);
            startActivity(intent_Inicial);
            finish();
            retorno = false;
        }
        return retorno;
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the defaults set in onCreate stay. DisplayTop
        // runs only when an address was saved.
        if (savedInstanceState != null) {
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
     * Both callback interfaces point at this activity, so onConnected, onConnectionSuspended and
     * onConnectionFailed receive this client's events.
     */
    protected synchronized void buildGoogleApiClient() {
        GeoCode = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Returns a cached fix and does not request a new one, so it can be null right after boot
        // or when location is off.
        GeoLocal = LocationServices.FusedLocationApi.getLastLocation(GeoCode);

        // The service is started before the Geocoder check, so a missing Geocoder only produces
        // the warning toast; the return just ends the method.
        if (GeoLocal != null) {
            startIntentService();

            // Determine whether a Geocoder is available.
            if (!Geocoder.isPresent()) {
                Toast.makeText(this, "Geo localizador não disponíveis",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * GeoService receives the receiver and the location under these extra keys and answers through
     * ResultGeoService with a string under RESULT_DATA_KEY.
     */
    protected void startIntentService() {
        Intent intent = new Intent(this, GeoService.class);
        intent.putExtra("br.com.obsavik.guiabalada.RECEIVER", ResultGeoService);
        intent.putExtra("br.com.obsavik.guiabalada.LOCATION_DATA_EXTRA", GeoLocal);
        startService(intent);
    }

    /**
     * Failure is ignored: no location lookup happens and the screen keeps the stored label.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Reconnects the same client, which calls onConnected again once the connection is restored.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        GeoCode.connect();
    }

    /**
     * Reads the label fresh from GeoLocStore on every call, so it reflects whatever was last
     * stored there. It runs on each start and each geocoding result, and each run subscribes again
     * to the topic named after the device id.
     */
    protected void DisplayTop() {

        geoLocStore = new GeoLocStore(this);
        GeoLoc geoloc = geoLocStore.getLoggedInGeo();
        String gloc = geoloc.gloc;

        etCidade_Uf.setText(gloc);

        final String AID = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        FirebaseMessaging.getInstance().subscribeToTopic(AID);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the flag and the address survive recreation; the event list and images are fetched
        // again in onStart.
        savedInstanceState.putBoolean(ADDRESS_REQUESTED_KEY, EndRec);
        savedInstanceState.putString(LOCATION_ADDRESS_KEY, EndLocal);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * getIntent still returns the Intent that launched the activity, so a notification carried in
     * its extras is shown again on each restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().register(this);
        intentData(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onCreate or onRestart; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        if (GeoCode.isConnected()) {
            GeoCode.disconnect();
        }
    }

    /**
     * Delivers results on the Handler created in onCreate on the main thread, so DisplayTop can
     * change the view. The result code is not checked; any result replaces EndLocal.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            EndLocal = resultData.getString("br.com.obsavik.guiabalada.RESULT_DATA_KEY");
            DisplayTop();
        }
    }

    /**
     * Posts a form-encoded body with the stored user's id and location to the URL given as the
     * first parameter. The result is parsed into the list whose id is textViewPerfilEnd.
     */
    private class JsonReadTask extends AsyncTask<String, Void, String> {
        private final UserLocalStore userLocalStore;

        protected JsonReadTask(UserLocalStore userLocalStore) {
            super();
            this.userLocalStore = userLocalStore;
        }

        @Override
        protected String doInBackground(String... params) {
            final User user = userLocalStore.getInstallUser();
            final GeoLoc geoloc = new GeoLoc();
            geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
            HttpParams httpRequestParams = new BasicHttpParams();
            // These timeouts go into httpRequestParams; the DefaultHttpClient below is created
            // without arguments.
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, 15000);
            HttpConnectionParams.setSoTimeout(httpRequestParams, 15000);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);
            String json = null;
            try {
                ArrayList<NameValuePair> valores = new ArrayList<NameValuePair>();

                // Each key falls back to the matching field of a fresh GeoLoc when absent from
                // preferences.
                final String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                final String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                final String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);

                valores.add(new BasicNameValuePair("userid", user.userid));
                valores.add(new BasicNameValuePair("location", gloc));
                valores.add(new BasicNameValuePair("gltd", gltd));
                valores.add(new BasicNameValuePair("glgt", glgt));

                post.setEntity(new UrlEncodedFormEntity(valores));
                HttpResponse response = httpclient.execute(post);

                json = inputStreamToString(response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stays null when the request throws. onPostExecute then fails to parse it and shows
            // an empty list.
            return json;
        }

        /**
         * Joins lines with no separator. A JSON reply still parses, because newlines between
         * tokens are only whitespace. On a read error it returns whatever was read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine;
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Error..." + e.toString(), Toast.LENGTH_LONG).show();
            }
            return answer;
        }


        @Override
        protected void onPostExecute(String json) {
            // Starts empty so the adapter always gets a list, even when parsing fails part way
            // through.
            List<JSONObject> rows = new ArrayList<JSONObject>(0);
            numLine = 0;
            try {
                JSONObject jsonResponse = new JSONObject(json);
                // optJSONArray gives null for a missing or non-array key. The length call below
                // then throws, the catch keeps numLine at 0, and the toast reports no events.
                JSONArray array = jsonResponse.optJSONArray("eventos_hoje");
                numLine = array.length();
                for (int pos = 0; pos < array.length(); pos++) {

                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            ListView ListViewEventos = findViewById(R.id.textViewPerfilEnd);
            ListViewEventos.setAdapter(new EventosListAdapter(PageAberturaGBalada.this, rows));

            if (numLine != 0)
                Toast.makeText(getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplication(), "NÃO HÁ EVENTOS DIVULGADOS!",
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the location request from onStart, identifying the device by ANDROID_ID, not by the
     * stored user.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            // A stored value wins; the GeoLoc fields are only used when a key is absent.
            geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);

            // Supplies the default values used when a preference key is absent.
            GeoLoc geoloc = geoLocStore.getLoggedInGeo();

            try {
                URL url = new URL("https://events-host.example/gbalada/app/g_app_abertura.php");
                JSONObject postDataParams = new JSONObject();

                final String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                final String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                final String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);

                // The device's ANDROID_ID, the same value DisplayTop uses as the Firebase topic
                // name.
                final String AID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                postDataParams.put("userid", AID);
                postDataParams.put("token", FirebaseInstanceId.getInstance().getToken());
                postDataParams.put("location", gloc);
                postDataParams.put("gltd", gltd);
                postDataParams.put("glgt", glgt);
                postDataParams.put("VERSION", "20");

                // Both timeouts are 15 seconds; a slower server ends in the exception branch
                // below.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The JSON object is sent as a form-encoded body built by getPostDataString, not
                // as JSON text.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                // The body must be written and closed before getResponseCode, which completes the
                // request and reads the status.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // Anything other than 200 returns text such as "false : 404". That text is not
                // JSON, so onPostExecute ends with an empty list and the no-events toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    StringBuffer json = new StringBuffer("");

                    // Only the first line of the reply is kept, so the JSON must fit on one line.
                    // An empty body makes readLine return null, which appends the text "null" and
                    // then fails to parse as an object.
                    json.append(in.readLine());

                    in.close();

                    return json.toString();

                } else {
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                // Exceptions are turned into text instead of being rethrown, so onPostExecute
                // always runs and clears the list.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String json) {
            List<JSONObject> rows = new ArrayList<JSONObject>(0);
            numLine = 0;
            try {
                JSONObject jsonResponse = new JSONObject(json);
                JSONArray array = jsonResponse.optJSONArray("eventos_hoje");
                // numLine stays 0 when parsing fails, and that value picks the toast below.
                numLine = array.length();
                for (int pos = 0; pos < array.length(); pos++) {

                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fills list_eventos, a different view from the one JsonReadTask fills.
            // EventosListAdapter gets every object from the array in server order.
            ListView ListViewEventos = findViewById(R.id.list_eventos);
            ListViewEventos.setAdapter(new EventosListAdapter(PageAberturaGBalada.this, rows));

            if (numLine != 0)
                Toast.makeText(getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplication(), "NÃO HÁ EVENTOS DIVULGADOS!",
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', each side URL-encoded as UTF-8, in
     * the order params.keys() yields them. For example {"location":"São Paulo","gltd":"-23.5"}
     * becomes location=S%C3%A3o+Paulo&gltd=-23.5. An empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The flag puts '&' only between pairs, never before the first one.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Shows nothing unless the Intent carries extras. The toast text comes from "infog", and
     * "infon" may name a class to open when the toast is clicked.
     */
    private void intentData(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {

                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast,
                        findViewById(R.id.custom_toast_container));
                TextView text = layout.findViewById(R.id.text);
                text.setText(intent.getExtras().getString("infog"));

                final String className = intent.getExtras().getString("infon");

                Class<?> clazz = null;
                try {
                    // Passing false loads the class without running its static initializers. A
                    // null or unknown name throws, is caught, and the toast is still shown, just
                    // without a click action.
                    clazz = Class.forName(className, false, getClassLoader());
                    final Class<?> finalclazz = clazz;

                    // Classes outside this package, or ones that are not Activities, get no click
                    // listener, so the toast only displays the text.
                    if (isOwnActivity(finalclazz)) {
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening the named page also finishes this one, so Back does not
                                // return here.
                                Intent m1 = new Intent(PageAberturaGBalada.this, finalclazz);
                                startActivity(m1);
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast toast = new Toast(getApplicationContext());
                // Pins the toast near the top-left corner, 10 pixels right and 40 pixels down.
                toast.setGravity(Gravity.TOP | Gravity.LEFT, 10, 40);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        }
    }

    /**
     * Accepts a class only if it is an Activity and its name starts with this page's package plus
     * a dot. For example "br.com.obsavik.guiabalada.PageInfo" passes, and so does a class in the
     * domain subpackage, because only the prefix is compared.
     */
    private boolean isOwnActivity(Class<?> clazz) {
        String own = PageAberturaGBalada.class.getName();
        // Keeping the trailing dot in the prefix stops a sibling package whose name only starts
        // with the same text, such as "br.com.obsavik.guiabaladax", from matching.
        String prefix = own.substring(0, own.lastIndexOf('.') + 1);
        return Activity.class.isAssignableFrom(clazz) && clazz.getName().startsWith(prefix);
    }

    /**
     * Delivery on the main thread lets intentData inflate views. Events only arrive while
     * registered, from onCreate or onRestart until onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewNotification(NotificationEvent notification){
        intentData(notification.getContent());
    }

    /**
     * Starts four independent threads, one per image; each downloads, decodes and posts its bitmap
     * to the main thread. A failure in one leaves the others unaffected and only prints the stack
     * trace.
     */
    private void displayUserDetails() {
        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://events-host.example/gbalada/imagens/Guiabalada.jpg");
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which leaves the
                    // ImageView empty once the runnable runs.
                    final Bitmap imgGuiaBalada = BitmapFactory.decodeStream(input);
                    final ImageView iv = findViewById(R.id.imgGuiaBalada);

                    // Views may only be changed on the main thread, so the bitmap is handed over
                    // through the Handler created with the activity.
                    handler.post(new Runnable() {
                        public void run() {
                            iv.setImageBitmap(imgGuiaBalada);

                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://events-host.example/gbalada/publicidade/mpub_01.jpg");
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    final Bitmap imgPub1 = BitmapFactory.decodeStream(input);
                    final ImageView iv = findViewById(R.id.imgPub1);

                    // The click listener is attached only after a successful download, so a banner
                    // that failed to load cannot be clicked.
                    handler.post(new Runnable() {
                        public void run() {
                            iv.setImageBitmap(imgPub1);
                            final ImageView imageView = findViewById(R.id.imgPub1);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Banner pages open on top of this one without finishing it,
                                    // so Back returns here, unlike the menu choices.
                                    Intent p1 = new Intent(PageAberturaGBalada.this, PagePub1.class);
                                    startActivity(p1);
                                }
                            });
                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://events-host.example/gbalada/publicidade/mpub_02.jpg");
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    final Bitmap imgPub2 = BitmapFactory.decodeStream(input);
                    final ImageView iv = findViewById(R.id.imgPub2);

                    handler.post(new Runnable() {
                        public void run() {
                            iv.setImageBitmap(imgPub2);
                            final ImageView imageView = findViewById(R.id.imgPub2);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent p2 = new Intent(PageAberturaGBalada.this, PagePub2.class);
                                    startActivity(p2);
                                }
                            });
                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://events-host.example/gbalada/publicidade/mpub_03.jpg");
                    HttpURLConnection connection = (HttpURLConnection)
                            url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    final Bitmap imgPub3 = BitmapFactory.decodeStream(input);
                    final ImageView iv = findViewById(R.id.imgPub3);

                    handler.post(new Runnable() {
                        public void run() {
                            iv.setImageBitmap(imgPub3);
                            final ImageView imageView = findViewById(R.id.imgPub3);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent p3 = new Intent(PageAberturaGBalada.this, PagePub3.class);
                                    startActivity(p3);
                                }
                            });
                        }
                    });

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items are handled by onOptionsItemSelected below.
        getMenuInflater().inflate(R.menu.menu_gbalada, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item opens its page and finishes this one, so Back does not return to the
        // opening screen. Unmatched ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_op_destaque:
                Intent MenuDestaqueIntent = new Intent(PageAberturaGBalada.this, PageEventosDestaque.class);
                startActivity(MenuDestaqueIntent);
                finish();
                break;
            case R.id.menu_op_novos:
                Intent MenuNovosIntent = new Intent(PageAberturaGBalada.this, PageEventosNovos.class);
                startActivity(MenuNovosIntent);
                finish();
                break;
            case R.id.menu_op_mes:
                Intent MenuMesIntent = new Intent(PageAberturaGBalada.this, PageEventosMes.class);
                startActivity(MenuMesIntent);
                finish();
                break;
            case R.id.menu_op_todas:
                Intent MenuTodosIntent = new Intent(PageAberturaGBalada.this, PageEventosTodos.class);
                startActivity(MenuTodosIntent);
                finish();
                break;
            case R.id.menu_op_outras:
                Intent MenuOutrasIntent = new Intent(PageAberturaGBalada.this, PageEventosRegion.class);
                startActivity(MenuOutrasIntent);
                finish();
                break;
            case R.id.menu_op_patrocinadores:
                Intent MenuPatrocinadoresIntent = new Intent(PageAberturaGBalada.this, PagePatrocinadores.class);
                startActivity(MenuPatrocinadoresIntent);
                finish();
                break;
            case R.id.menu_op_informativo:
                Intent MenuInfoIntent = new Intent(PageAberturaGBalada.this, PageInfo.class);
                startActivity(MenuInfoIntent);
                finish();
                break;
            case R.id.menu_op_config:
                Intent MenuConfigIntent = new Intent(PageAberturaGBalada.this, PageConfig.class);
                startActivity(MenuConfigIntent);
                finish();
                break;
            case R.id.menu_op_contato:
                Intent MenuContatoIntent = new Intent(PageAberturaGBalada.this, PageContato.class);
                startActivity(MenuContatoIntent);
                finish();
                break;
        }
        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }
}
