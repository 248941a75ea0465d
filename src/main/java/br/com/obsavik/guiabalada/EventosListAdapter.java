/*
 * Binds a list of event JSON objects to rows inflated from activity_list_eventos. Each bind copies
 * fifteen text fields into TextViews and passes the logo URL to the adapter's ImageLoader. Tapping
 * a row starts MapsActivity with that event's name and its latlng string as extras. The list is
 * kept by reference, so rows reflect whatever the caller's list holds when they are drawn. getItem
 * and getItemId both return the position, not the row object.
 */
package br.com.obsavik.guiabalada;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EventosListAdapter extends BaseAdapter {
	Context context;
    private Activity activity;
    private List<JSONObject> eventosRows;
    ImageLoader imageLoader;

    /**
     * Each adapter keeps its own, from the context it was built with.
     */
    private LayoutInflater inflater=null;

    public EventosListAdapter(Context c, List<JSONObject> EventosRows) {
    	context = c;
    	eventosRows = EventosRows;
    	// Each adapter gets its own ImageLoader, built from the same context as the inflater.
    	imageLoader = new ImageLoader(c);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
    	// A null list yields zero rows, so the list view draws nothing instead of failing in
    	// getView.
    	return eventosRows != null
                ? eventosRows.size()
                : 0;
    }

    public Object getItem(int position) {
        // The boxed position comes back, not the JSONObject, so callers must index eventosRows
        // themselves to get a row.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	View vi=convertView;

        // A recycled view is reused as is; only a fresh one is inflated, and it is inflated
        // without a parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_list_eventos, null);
        
        // Position must be below getCount(), and eventosRows must be non-null by now.
        final JSONObject evento = eventosRows.get(position);

        TextView DataView = vi.findViewById(R.id.idData);
        TextView NomeView = vi.findViewById(R.id.idNome);
        TextView PeriodoView = vi.findViewById(R.id.idPeriodo);
        TextView LocalView = vi.findViewById(R.id.idLocal);
        TextView EndView = vi.findViewById(R.id.idEnd);
        TextView BairroView = vi.findViewById(R.id.idBairro);
        TextView CidadeUFView = vi.findViewById(R.id.idCidadeUF);
        TextView MesorView = vi.findViewById(R.id.idMesor);
        TextView DistanciaView = vi.findViewById(R.id.idDistancia);
        TextView IngressoView = vi.findViewById(R.id.idIngresso);
        TextView InfodescView = vi.findViewById(R.id.idInfodesc);
        TextView TitingressoView = vi.findViewById(R.id.idTitingresso);
        TextView LocingressoView = vi.findViewById(R.id.idLocingresso);
        TextView InfoView = vi.findViewById(R.id.idInfo);
        TextView LinkView = vi.findViewById(R.id.idLink);
        ImageView logo = vi.findViewById(R.id.idLogo);

        // optString gives an empty string for a missing key, so an absent field shows as blank
        // text.
        DataView.setText(evento.optString("evento_data"));
        NomeView.setText(evento.optString("evento_nome"));
        PeriodoView.setText(evento.optString("evento_periodo"));
        LocalView.setText(evento.optString("evento_local"));
        EndView.setText(evento.optString("evento_end"));
        BairroView.setText(evento.optString("evento_bairro"));
        CidadeUFView.setText(evento.optString("evento_cidade_uf"));
        MesorView.setText(evento.optString("evento_mesorregiao"));
        DistanciaView.setText(evento.optString("evento_distancia"));
        IngressoView.setText(evento.optString("evento_ingresso"));
        InfodescView.setText(evento.optString("evento_infodesc"));
        TitingressoView.setText(evento.optString("evento_tit_ingresso"));
        LocingressoView.setText(evento.optString("evento_loc_ingresso"));
        InfoView.setText(evento.optString("evento_info"));
        LinkView.setText(evento.optString("evento_link"));
        
        imageLoader.DisplayImage(evento.optString("evento_logo"), logo);
        
    	// The listener is replaced on every bind, so a recycled view opens the event it now shows,
    	// not the one it first showed.
    	vi.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// The row is read again at click time, so if the list changed since binding, the
				// click uses whatever sits at that index now.
				JSONObject evento = eventosRows.get(position);

        		Intent EventoMapa = new Intent(context, MapsActivity.class);
        		EventoMapa.putExtra("nome", evento.optString("evento_nome"));
        		// The coordinates go out as the raw JSON string, without being parsed here.
        		EventoMapa.putExtra("latlng", evento.optString("evento_latlng"));
        		context.startActivity(EventoMapa);
			}
		});

        return vi;
    }

    
}
