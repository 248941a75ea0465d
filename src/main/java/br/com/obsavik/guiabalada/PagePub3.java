package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the ads behind the opening page's banner 3 for the stored location.
 */
public class PagePub3 extends PageListaServidor {

    public PagePub3() {
        super("g_app_pub3.php", "pub3", false, "NÃO HÁ ANÚNCIOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new Pub3ListAdapter(this, rows);
    }
}
