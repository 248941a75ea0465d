/*
 * Posts only the stored location, since the point flag is false, and lists the reply's "info"
 * array with InfoListAdapter.
 */
package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the notices of the stored location.
 */
public class PageInfo extends PageListaServidor {

    public PageInfo() {
        super("g_app_info.php", "info", false, "NÃO HÁ INFORMATIVOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new InfoListAdapter(this, rows);
    }
}
