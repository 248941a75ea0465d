package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the ads behind the opening page's banner 1 for the stored location.
 */
public class PagePub1 extends PageListaServidor {

    public PagePub1() {
        super("g_app_pub1.php", "pub1", false, "NÃO HÁ ANÚNCIOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new Pub1ListAdapter(this, rows);
    }
}
