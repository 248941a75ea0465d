/*
 * Shows the stored city/state text and a list of records that a server returns for this device.
 * onCreate reads the "gloc" value from the "geoDetails" preferences into the header, then starts
 * SendPostRequest. That task posts the device's ANDROID_ID as a form-encoded "userid" built by
 * getPostDataString. Back on the UI thread, it parses the reply's "infouser" array into JSONObject
 * rows for InfoListUserAdapter. The logo and each options-menu entry open another screen and call
 * finish, so this activity leaves the back stack.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class PageInfoUser extends AppCompatActivity implements View.OnClickListener {

    TextView etCidade_Uf;
    ImageView bLogoVoltar;

    UserLocalStore userLocalStore;
    SharedPreferences geoLocDatabase;
    /**
     * A fresh GeoLoc whose gloc field is only the fallback header text when the preferences hold
     * no "gloc" entry.
     */
    GeoLoc geoloc = new GeoLoc();

    /**
     * Name of the private preferences file read by displayLocDetails; PageInicial declares a
     * constant with the same value.
     */
    public static final String SP_LOC = "geoDetails";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_infouser);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);

        bLogoVoltar = findViewById(R.id.LogoG);
        bLogoVoltar.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);

        // The header is filled synchronously from local storage, so it shows before the network
        // reply arrives.
        displayLocDetails();
        // execute runs doInBackground off the main thread and onPostExecute on it, so the list is
        // filled only after the request finishes.
        new SendPostRequest().execute();
    }

    @Override
    public void onClick(View v) {
        // Only the logo view is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()) {

            case R.id.LogoG:
                Intent LogoVoltarIntent = new Intent(PageInfoUser.this, PageAberturaGBalada.class);
                startActivity(LogoVoltarIntent);
                // finish removes this screen, so pressing back from the opening screen does not
                // return here.
                finish();
                break;

        }
    }


    private void displayLocDetails() {
        // If "gloc" was never stored, the value from a fresh GeoLoc is shown instead.
        geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);

        String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
        etCidade_Uf.setText(gloc);
    }


    /**
     * Posts a form-encoded "userid" to the URL given as params[0] with the Apache HttpClient and
     * reads the whole response body. onPostExecute then parses it the same way SendPostRequest
     * does.
     */
    private class JsonReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);
            // Stays null if the request throws, and onPostExecute then gets null; parsing null
            // fails inside its catch-all, which leaves the list empty.
            String json = null;
            String userid = Settings.Secure.getString(PageInfoUser.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            try {
                ArrayList<NameValuePair> valores = new ArrayList<NameValuePair>();
                valores.add(new BasicNameValuePair("userid", userid));
                post.setEntity(new UrlEncodedFormEntity(valores));
                HttpResponse response = httpclient.execute(post);
                json= inputStreamToString(response.getEntity().getContent()).toString();
            }catch(ClientProtocolException e) {
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Concatenates every line of the stream. If a read fails, the text gathered so far is
         * returned after an error toast.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                // readLine strips line terminators, so a multi-line reply is joined without
                // breaks; JSON parsing tolerates that.
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Error..." + e.toString(), Toast.LENGTH_LONG).show();
            }
            return answer;
        }


        @Override
        protected void onPostExecute(String json) {
            List<JSONObject> rows = new ArrayList<JSONObject>(0);
            try {
                // optJSONArray yields null when "infouser" is missing or not an array;
                // array.length() then throws, the catch shows an error toast and rows stays empty.
                JSONArray array = new JSONObject(json).optJSONArray("infouser");
                // A non-object element makes getJSONObject throw, so rows keeps only the elements
                // before it.
                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject infoJson = array.getJSONObject(pos);
                    rows.add(infoJson);
                }
            }  catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            ListView lvInfouser = findViewById(R.id.bClearCache);
            lvInfouser.setAdapter(new InfoListUserAdapter(PageInfoUser.this, rows));
            Toast toast = Toast.makeText(PageInfoUser.this.getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    //Posting Data
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {}

        /**
         * Returns one of three strings: the first line of the body on HTTP 200, "false : " plus
         * the code, or "Exception: " plus the message. onPostExecute receives each of them, and
         * only the first can parse as JSON.
         */
        protected String doInBackground(String... arg0) {

            userLocalStore.getInstallUser();
            try {

                URL url = new URL("https://app-server.example/gbalada/app/g_app_infouser.php");

                JSONObject postDataParams = new JSONObject();
                HttpURLConnection conn;

                String userid = Settings.Secure.getString(PageInfoUser.this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                postDataParams.put("userid", userid);

                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15000 ms, so an unreachable or silent server ends up in the
                // catch after about 15 s per phase.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput must be true before getOutputStream, otherwise writing the POST body
                // is refused.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // With one key this writes a body like "userid=abc123", encoded by
                // getPostDataString.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode completes the exchange and blocks until the status line arrives
                // or the read timeout fires.
                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in=new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));

                    StringBuffer json = new StringBuffer("");
                    // Only the first line is kept. On an empty body readLine returns null,
                    // StringBuffer appends the text "null", and new JSONObject("null") later
                    // fails.
                    json.append(in.readLine());

                    in.close();

                    return json.toString();
                }
                else {
                    // For example, a 404 reply becomes "false : 404", which onPostExecute cannot
                    // parse and reports in an error toast.
                    return "false : "+responseCode;
                }
            }
            catch(Exception e){
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String json) {
            List<JSONObject> rows = new ArrayList<JSONObject>(0);
            try {
                // Same parsing as JsonReadTask: a missing "infouser" key or a non-JSON result ends
                // in the catch with rows empty or partly filled.
                JSONArray array = new JSONObject(json).optJSONArray("infouser");
                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject infoJson = array.getJSONObject(pos);
                    rows.add(infoJson);
                }
            }  catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error " + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            ListView lvInfouser = findViewById(R.id.lvInfouser);
            // The adapter is set even when rows is empty, so a failed request clears the list
            // instead of keeping old rows.
            lvInfouser.setAdapter(new InfoListUserAdapter(PageInfoUser.this, rows));
            // This toast appears after every request, including failed ones.
            Toast toast = Toast.makeText(PageInfoUser.this.getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Joins all keys of params as key=value pairs separated by "&", each URL-encoded as UTF-8. For
     * example, {"userid":"a b"} becomes "userid=a+b", because URLEncoder turns spaces into "+". An
     * empty object gives "", and pair order follows the JSONObject's key iteration.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            // The flag puts "&" only between pairs, never before the first one.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_infouser, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched item opens its screen and finishes this one. Unmatched ids go straight to
        // the superclass call.
        switch (item.getItemId()) {
            case R.id.menu_voltar:
                Intent MenuVoltarIntent = new Intent(PageInfoUser.this, PageAberturaGBalada.class);
                startActivity(MenuVoltarIntent);
                finish();
                break;
            case R.id.menu_op_destaque:
                Intent MenuDestaqueIntent = new Intent(PageInfoUser.this, PageEventosDestaque.class);
                startActivity(MenuDestaqueIntent);
                finish();
                break;
            case R.id.menu_op_novos:
                Intent MenuNovosIntent = new Intent(PageInfoUser.this, PageEventosNovos.class);
                startActivity(MenuNovosIntent);
                finish();
                break;
            case R.id.menu_op_mes:
                Intent MenuMesIntent = new Intent(PageInfoUser.this, PageEventosMes.class);
                startActivity(MenuMesIntent);
                finish();
                break;
            case R.id.menu_op_todas:
                Intent MenuTodosIntent = new Intent(PageInfoUser.this, PageEventosTodos.class);
                startActivity(MenuTodosIntent);
                finish();
                break;
            case R.id.menu_op_outras:
                Intent MenuOutrasIntent = new Intent(PageInfoUser.this, PageEventosRegion.class);
                startActivity(MenuOutrasIntent);
                finish();
                break;
            case R.id.menu_op_patrocinadores:
                Intent MenuPatrocinadoresIntent = new Intent(PageInfoUser.this, PagePatrocinadores.class);
                startActivity(MenuPatrocinadoresIntent);
                finish();
                break;
            case R.id.menu_op_informativo:
                Intent MenuInfoIntent = new Intent(PageInfoUser.this, PageInfo.class);
                startActivity(MenuInfoIntent);
                finish();
                break;
            case R.id.menu_op_config:
                Intent MenuConfigIntent = new Intent(PageInfoUser.this, PageConfig.class);
                startActivity(MenuConfigIntent);
                finish();
                break;
            case R.id.menu_op_contato:
                Intent MenuContatoIntent = new Intent(PageInfoUser.this, PageContato.class);
                startActivity(MenuContatoIntent);
                finish();
                break;
        }
        // The superclass result is returned for handled items as well.
        return super.onOptionsItemSelected(item);
    }
}
