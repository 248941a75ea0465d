/*
 * Posts only the stored location, without the point, and lists the reply's "patrocinadores" array
 * through PatrocinadoresListAdapter, toasting the sponsor message when it is empty.
 */
package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the sponsors of the stored location.
 */
public class PagePatrocinadores extends PageListaServidor {

    public PagePatrocinadores() {
        super("g_app_patrocinadores.php", "patrocinadores", false, "NÃO HÁ PATROCINADORES DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new PatrocinadoresListAdapter(this, rows);
    }
}
