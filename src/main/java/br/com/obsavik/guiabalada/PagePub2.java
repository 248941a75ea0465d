package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the ads behind the opening page's banner 2 for the stored location.
 */
public class PagePub2 extends PageListaServidor {

    public PagePub2() {
        super("g_app_pub2.php", "pub2", false, "NÃO HÁ ANÚNCIOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new Pub2ListAdapter(this, rows);
    }
}
