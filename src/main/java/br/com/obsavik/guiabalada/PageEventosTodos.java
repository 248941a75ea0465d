package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists every event of the stored location, from today on.
 */
public class PageEventosTodos extends PageListaServidor {

    public PageEventosTodos() {
        super("g_app_baladas_todas.php", "eventos_todos", true, "NÃO HÁ EVENTOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new EventosListAdapter(this, rows);
    }
}
