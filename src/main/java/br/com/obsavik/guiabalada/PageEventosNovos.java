package br.com.obsavik.guiabalada;

import android.widget.BaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the events of the stored location added in the last days.
 */
public class PageEventosNovos extends PageListaServidor {

    public PageEventosNovos() {
        super("g_app_baladas_novas.php", "eventos_novos", true, "NÃO HÁ EVENTOS DIVULGADOS!");
    }

    @Override
    protected BaseAdapter newAdapter(List<JSONObject> rows) {
        return new EventosListAdapter(this, rows);
    }
}
