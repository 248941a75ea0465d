/*
 * Featured-events screen. On creation it shows the saved city/state label, then posts the stored
 * location (gloc, gltd, glgt) to a server in the background. It fills a ListView with the objects
 * found in the JSON response's "eventos_destaque" array. displayLocDetails both sets the label and
 * opens the preferences that the request reads, so it must run before the task starts. Rows go to
 * EventosListAdapter, and numLine holds the row count that decides which toast follows. The logo
 * and options menu navigate elsewhere, each starting the target and finishing this activity.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class PageEventosDestaque extends AppCompatActivity implements View.OnClickListener {

    TextView etCidade_Uf;
    GeoLoc geoloc = new GeoLoc();
    ImageView bLogoVoltar;
    /**
     * Assigned in displayLocDetails and later read on the worker thread of SendPostRequest, which
     * dereferences it, so it must be set before that task runs.
     */
    SharedPreferences geoLocDatabase;

    /**
     * Row count of the last parsed response. An exception skips the assignment, so after a failed
     * parse it keeps its earlier value, which is 0 at first.
     */
    int numLine;

    public static final String SP_LOC = "geoDetails";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_eventos_destaque);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);

        bLogoVoltar = findViewById(R.id.LogoG);
        bLogoVoltar.setOnClickListener(this);

        displayLocDetails();

        // Started after displayLocDetails, so geoLocDatabase is already set. The result arrives
        // later in onPostExecute on the UI thread.
        new SendPostRequest().execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The logo acts as a back button to the opening screen, finishing this activity.
            case R.id.LogoG:
                Intent LogoVoltarIntent = new Intent(PageEventosDestaque.this, PageAberturaGBalada.class);
                startActivity(LogoVoltarIntent);
                finish();
                break;
        }
    }
    private void displayLocDetails() {

        geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
        String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
        etCidade_Uf.setText(gloc);
    }

    /**
     * Form-post variant using the Apache HttpClient. params[0] is the endpoint, and the body
     * carries location, gltd and glgt as URL-encoded form fields. The whole response body is
     * joined line by line, and json stays null if the request throws.
     */
    private class JsonReadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            GeoLoc geoloc = new GeoLoc();
            geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);
            String json = null;
            try {
                List<NameValuePair> valores = new ArrayList<NameValuePair>();
                // Stored values win; each GeoLoc field is only the fallback for a key that was
                // never saved.
                String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);

                valores.add(new BasicNameValuePair("location", gloc));
                valores.add(new BasicNameValuePair("gltd", gltd));
                valores.add(new BasicNameValuePair("glgt", glgt));

                post.setEntity(new UrlEncodedFormEntity(valores));

                HttpResponse response = httpclient.execute(post);
                // readLine drops line breaks, so a multi-line body is joined into one string; JSON
                // parsing does not need them.
                json = inputStreamToString(response.getEntity().getContent()).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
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

        /**
         * A null or non-JSON argument makes the JSONObject constructor throw. A missing
         * "eventos_destaque" key gives a null array whose length call throws. Both end in the
         * catch, leaving rows empty.
         */
        @Override
        protected void onPostExecute(String json) {
            List<JSONObject> rows = new ArrayList<>(0);
            try {
                JSONObject jsonResponse = new JSONObject(json);
                JSONArray array = jsonResponse.optJSONArray("eventos_destaque");
                numLine = array.length();

                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // The adapter is set even after a failure, so the list then shows zero rows rather
            // than old ones.
            ListView listEventos = findViewById(R.id.textViewPerfilEnd);
            EventosListAdapter adapter = new EventosListAdapter(PageEventosDestaque.this, rows);
            listEventos.setAdapter(adapter);

            if(numLine != 0){
                Toast.makeText(getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplication(), "NÃO HÁ EVENTOS DIVULGADOS!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a form-encoded body from a JSON object. Each key and each value's toString is
     * URL-encoded as UTF-8, and pairs are joined with "&"; the first flag prevents a leading
     * separator. For {"location":"Sao Paulo","gltd":"-23"} it yields location=Sao+Paulo&gltd=-23,
     * because URLEncoder turns spaces into "+". Pair order follows params.keys().
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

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
     * Task launched from onCreate. It posts the stored location with HttpURLConnection, returning
     * the body on HTTP 200 and a plain-text marker otherwise.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected void onPreExecute(){}

        protected String doInBackground(String... arg0) {
            try{
                URL url = new URL("https://app-host.example/gbalada/app/g_app_baladas_destaque.php");
                JSONObject postDataParams = new JSONObject();
                String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);

                postDataParams.put("location", gloc);
                postDataParams.put("gltd", gltd);
                postDataParams.put("glgt", glgt);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms, that is, 15 seconds to connect and 15 seconds to wait
                // for data.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(postDataParams));

                // The body must be fully written and the streams closed before the response code
                // is read.
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuffer json = new StringBuffer("");
                    // Only the first line of the body is read, so the server must send the JSON on
                    // one line. A missing first line is appended as the text "null".
                    json.append(in.readLine());

                    in.close();
                    return json.toString();
                }
                else{
                    // Neither this marker (e.g. "false : 500") nor the exception text below is
                    // JSON. onPostExecute's parse then fails, shows the error toast and leaves the
                    // list empty.
                    return "false : "+responseCode;
                }
            }
            catch(Exception e){
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Same parsing as JsonReadTask, but it fills the list_eventos ListView and uses a
         * different empty-result message.
         */
        protected void onPostExecute(String json) {

            List<JSONObject> rows = new ArrayList<>(0);
            try {
                JSONObject jsonResponse = new JSONObject(json);
                JSONArray array = jsonResponse.optJSONArray("eventos_destaque");
                numLine = array.length();

                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            ListView ListViewEventos = findViewById(R.id.list_eventos);

            EventosListAdapter adapter = new EventosListAdapter(PageEventosDestaque.this, rows);
            ListViewEventos.setAdapter(adapter);

            // numLine is 0 both for an empty array and for a failed first parse, so either case
            // shows the "none featured" message. A failure after an earlier success keeps the old
            // count.
            if (numLine != 0) {
                Toast.makeText(getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), "Não há Baladas em Destaque!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inflates menu_destaque into the action bar, then returns super's result so the menu is
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_destaque, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each entry opens its screen and finishes this one, so Back will not return here. super is
     * still called for every item, including unmatched ones, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection na Action Bar
        switch (item.getItemId()) {
            case R.id.menu_voltar:
                Intent MenuVoltarIntent = new Intent(PageEventosDestaque.this, PageAberturaGBalada.class);
                startActivity(MenuVoltarIntent);
                finish();
                break;

            case R.id.menu_op_novos:
                Intent MenuNovosIntent = new Intent(PageEventosDestaque.this, PageEventosNovos.class);
                startActivity(MenuNovosIntent);
                finish();
                break;

            case R.id.menu_op_mes:
                Intent MenuMesIntent = new Intent(PageEventosDestaque.this, PageEventosMes.class);
                startActivity(MenuMesIntent);
                finish();
                break;

            case R.id.menu_op_todas:
                Intent MenuTodosIntent = new Intent(PageEventosDestaque.this, PageEventosTodos.class);
                startActivity(MenuTodosIntent);
                finish();
                break;

            case R.id.menu_op_outras:
                Intent MenuOutrasIntent = new Intent(PageEventosDestaque.this, PageEventosRegion.class);
                startActivity(MenuOutrasIntent);
                finish();
                break;

            case R.id.menu_op_patrocinadores:
                Intent MenuPatrocinadoresIntent = new Intent(PageEventosDestaque.this, PagePatrocinadores.class);
                startActivity(MenuPatrocinadoresIntent);
                finish();
                break;

            case R.id.menu_op_informativo:
                Intent MenuInfoIntent = new Intent(PageEventosDestaque.this, PageInfo.class);
                startActivity(MenuInfoIntent);
                finish();
                break;

            case R.id.menu_op_config:
                Intent MenuConfigIntent = new Intent(PageEventosDestaque.this, PageConfig.class);
                startActivity(MenuConfigIntent);
                finish();
                break;

            case R.id.menu_op_contato:
                Intent MenuContatoIntent = new Intent(PageEventosDestaque.this, PageContato.class);
                startActivity(MenuContatoIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
