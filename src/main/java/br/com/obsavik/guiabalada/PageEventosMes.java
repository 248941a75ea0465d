package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the events of the stored location in this month, from today on.
 */
public class PageEventosMes extends PageListaServidor {

    public PageEventosMes() {
        super("g_app_baladas_mes.php", "eventos_mes", true, "NÃO HÁ EVENTOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new EventosListAdapter(this, rows);
    }
}
