package br.com.obsavik.guiabalada;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows an event's point ("latlng", as "lat,lng") labelled with its "nome" by handing it to the
 * device's map app, then closes.
 */
public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String nome = getIntent().getStringExtra("nome");
        String latlng = getIntent().getStringExtra("latlng");

        Uri geo = Uri.parse("geo:" + latlng + "?q=" + latlng + "(" + Uri.encode(nome) + ")");
        startActivity(new Intent(Intent.ACTION_VIEW, geo));
        finish();
    }
}
