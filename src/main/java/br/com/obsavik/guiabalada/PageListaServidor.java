/*
 * On create each subclass page posts the stored location to its endpoint, plus the stored point
 * when its flag is set. showReply collects the objects of the reply array named by arrayKey, gives
 * them to the subclass's newAdapter and shows list_eventos. All subclasses share one layout, so
 * only the endpoint, array key, point flag, empty-list message and adapter differ.
 */
package br.com.obsavik.guiabalada;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pages that post the stored location on create and list the rows of one array of
 * the reply in list_eventos.
 */
public abstract class PageListaServidor extends PageServidor {

    private final String arrayKey;
    private final boolean postsPoint;
    private final String emptyMessage;

    /**
     * Row count of the last parsed reply; 0 selects the empty-list toast.
     */
    int numLine;

    /**
     * postsPoint: whether gltd and glgt are posted beside the location.
     */
    protected PageListaServidor(String endpoint, String arrayKey, boolean postsPoint, String emptyMessage) {
        super(R.layout.activity_page_eventos_destaque, endpoint);
        this.arrayKey = arrayKey;
        this.postsPoint = postsPoint;
        this.emptyMessage = emptyMessage;
    }

    protected abstract BaseAdapter newAdapter(List<JSONObject> rows);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SendPostRequest().execute();
    }

    @Override
    protected void putPostData(JSONObject postDataParams) throws JSONException {
        // With nothing stored, the GeoLoc defaults are posted.
        postDataParams.put("location", geoLocDatabase.getString("gloc", geoloc.gloc));
        if (postsPoint) {
            postDataParams.put("gltd", geoLocDatabase.getString("gltd", geoloc.gltd));
            postDataParams.put("glgt", geoLocDatabase.getString("glgt", geoloc.glgt));
        }
    }

    @Override
    protected void showReply(String json) {
        // Starts empty so the list still gets an adapter, with no rows, when parsing fails.
        List<JSONObject> rows = new ArrayList<>(0);
        try {
            JSONArray array = new JSONObject(json).optJSONArray(arrayKey);
            // A missing key makes optJSONArray return null and this line throw; numLine then keeps
            // its earlier value, 0 on a fresh page, so the empty-list toast follows the error
            // toast.
            numLine = array.length();
            for (int pos = 0; pos < array.length(); pos++) {
                rows.add(array.getJSONObject(pos));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        ListView listView = findViewById(R.id.list_eventos);
        listView.setAdapter(newAdapter(rows));

        if (numLine != 0) {
            Toast.makeText(getApplication(), "Recebendo Dados", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplication(), emptyMessage, Toast.LENGTH_LONG).show();
        }
    }
}
