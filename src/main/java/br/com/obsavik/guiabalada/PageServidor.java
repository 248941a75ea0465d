package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pages that talk to one server endpoint: the stored city in the header, LogoG back
 * to PageAberturaGBalada, and a SendPostRequest that posts the page's fields to its endpoint on
 * events-host.example and hands the first line of the reply to showReply.
 */
public abstract class PageServidor extends AppCompatActivity implements View.OnClickListener {

    public static final String SP_LOC = "geoDetails";

    TextView etCidade_Uf;
    ImageView bLogoVoltar;
    SharedPreferences geoLocDatabase;
    GeoLoc geoloc = new GeoLoc();

    private final int layout;
    private final String endpoint;

    protected PageServidor(int layout, String endpoint) {
        this.layout = layout;
        this.endpoint = endpoint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);
        bLogoVoltar = findViewById(R.id.LogoG);
        bLogoVoltar.setOnClickListener(this);

        geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
        etCidade_Uf.setText(geoLocDatabase.getString("gloc", geoloc.gloc));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.LogoG) {
            startActivity(new Intent(this, PageAberturaGBalada.class));
            finish();
        }
    }

    /**
     * Puts the fields this page posts.
     */
    protected abstract void putPostData(JSONObject postDataParams) throws JSONException;

    /**
     * Runs on the UI thread with the reply's first line, or with "false : code" or
     * "Exception: message", which are not JSON.
     */
    protected abstract void showReply(String json);

    public class SendPostRequest extends AsyncTask<String, Void, String> {
        private final JSONObject postDataParams = new JSONObject();

        /**
         * The fields are read when the request is built, on the UI thread.
         */
        public SendPostRequest() {
            try {
                putPostData(postDataParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(String... arg0) {
            try {
                return ServerRequests.post(endpoint, getPostDataString(postDataParams));
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String json) {
            showReply(json);
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the object's keys.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
