/*
 * Shows events for a region of a Brazilian state. The user picks a state in the first spinner;
 * that rebuilds the second spinner with the state's regions and opens it. Picking a region stores
 * its name in LocMesor and starts a SendPostRequest. That task reads the saved location (gloc,
 * gltd, glgt) from the geoDetails preferences and posts it, with the region, as a form-encoded
 * body built by getPostDataString. The response text comes back on the UI thread, where its
 * eventos_region array is shown through EventosListAdapter. The header shows the saved location
 * name, and the logo and options menu move to other screens, finishing this one.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the state and region choice and the resulting event list. It is also the click
 * listener for the logo image, handled in onClick.
 */
public class PageEventosRegion extends AppCompatActivity implements View.OnClickListener {


    /**
     * Preferences file that the header and the requests read.
     */
    public static final String SP_LOC = "geoDetails";

    /**
     * Supplies fallback values whenever a key is missing from the geoDetails preferences.
     * displayLocDetails reads its gloc field that way.
     */
    GeoLoc geoloc = new GeoLoc();
    /**
     * Adapters for the two spinners. AdapterRegion and Region are replaced by fresh instances on
     * every state selection, not edited in place.
     */
    ArrayAdapter<String> AdapterUF;
    ArrayAdapter<String> AdapterRegion;

    /**
     * State names in spinner order. Each name's index is the case number in add(): 0 is the
     * prompt, 1 is Acre and 27 is Tocantins. Inserting or reordering a name here means renumbering
     * the whole switch to match.
     */
    List<String> NomeUF;
    List<String> Region;

    /**
     * spinner1 lists the states and spinner2 lists the regions of the chosen state.
     */
    Spinner SpinnerUF;
    Spinner SpinnerRegiao;

    /**
     * Header text that displayLocDetails fills with the saved location name.
     */
    TextView etCidade_Uf;

    /**
     * Name of the region last picked in the second spinner, sent as gmesor by the request tasks.
     * It is written on the UI thread before execute() and read later on the background thread, so
     * the request carries whatever value it holds when doInBackground runs.
     */
    public String LocMesor;

    /**
     * Position last picked in the state spinner. It is kept in a field because add() takes no
     * argument and switches on it.
     */
    int pos;
    /**
     * Event count from the last response. Each response resets it, so one that fails to parse
     * leaves it 0.
     */
    int numLine;

    /**
     * Handle to the geoDetails preferences. displayLocDetails assigns it, and each request task
     * assigns it again from its background thread, always to the same file.
     */
    SharedPreferences geoLocDatabase;
    /**
     * Logo image that acts as a back button through onClick.
     */
    ImageView bLogoVoltar;

    /**
     * Order matters here: etCidade_Uf must be found before displayLocDetails writes into it, and
     * NomeUF must be filled before the adapter is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_eventos_region);

        etCidade_Uf = findViewById(R.id.etCidade_Uf);
        bLogoVoltar = findViewById(R.id.LogoG);
        bLogoVoltar.setOnClickListener(this);
        // Fills the header with the saved location name before the spinners are set up.
        displayLocDetails();

        NomeUF = new ArrayList<String>();

        // Spinner Drop down elements
        // -> INÍCIO PREENCHIMENTO <-
        NomeUF.add("Selecione o Estado");
        // Positions 1 to 27 from here on must line up with the cases in add(). For example, index
        // 13 is Minas Gerais, whose case builds the twelve Minas regions.
        NomeUF.add("Acre");
        NomeUF.add("Alagoas");
        NomeUF.add("Amapá");
        NomeUF.add("Amazonas");
        NomeUF.add("Bahia");
        NomeUF.add("Ceará");
        NomeUF.add("Distrito Federal");
        NomeUF.add("Espírito Santo");
        NomeUF.add("Goiás");
        NomeUF.add("Maranhão");
        NomeUF.add("Mato Grosso");
        NomeUF.add("Mato Grosso do Sul");
        NomeUF.add("Minas Gerais");
        NomeUF.add("Pará");
        NomeUF.add("Paraíba");
        NomeUF.add("Paraná");
        NomeUF.add("Pernambuco");
        NomeUF.add("Piauí");
        NomeUF.add("Rio de Janeiro");
        NomeUF.add("Rio Grande do Norte");
        NomeUF.add("Rio Grande do Sul");
        NomeUF.add("Rondônia");
        NomeUF.add("Roraima");
        NomeUF.add("Santa Catarina");
        NomeUF.add("São Paulo");
        NomeUF.add("Sergipe");
        NomeUF.add("Tocantins");

        // -> FIM PREENCHIMENTO <-

        SpinnerUF = findViewById(R.id.spinner1);
        // The region spinner stays empty until add() attaches an adapter for the chosen state.
        SpinnerRegiao = findViewById(R.id.spinner2);

        // The same one-line layout is used for the closed spinner and for its dropdown rows.
        AdapterUF = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, NomeUF);
        AdapterUF.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        SpinnerUF.setAdapter(AdapterUF);
        // Each state selection stores the chosen position and rebuilds the region list through
        // add().
        SpinnerUF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before add() runs, because add() reads the field rather than a parameter.
                pos = position;
                add();
            }

            // Builds a new region list for the state at pos, with the prompt always at index 0,
            // and attaches it to the region spinner. For cases 1 to 27 it then opens the region
            // dropdown and reinstalls the region listener. The cases differ only in the region
            // names they add.
            private void add(){
                switch (pos){
                    // Prompt chosen: the region spinner gets only its own prompt. The dropdown is
                    // not opened and select() is not called, so any region listener set by an
                    // earlier state stays attached.
                    case 0:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        break;
                    // Example: Acre gives the list [Selecione a Região, Vale do Acre, Vale do
                    // Juruá]. performClick then opens that dropdown at once, so the user goes
                    // straight to choosing a region.
                    case 1:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Vale do Acre");
                        Region.add("Vale do Juruá");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        // setAdapter runs first so that the dropdown opened here already shows
                        // this state's regions.
                        SpinnerRegiao.performClick();
                        // Replaces any region listener set before; every state installs the same
                        // listener body.
                        select();
                        break;
                    case 2:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Agreste Alagoano");
                        Region.add("Leste Alagoano");
                        Region.add("Sertão Alagoano");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 3:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Norte do Amapá");
                        Region.add("Sul do Amapá");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 4:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Amazonense");
                        Region.add("Norte Amazonense");
                        Region.add("Sudoeste Amazonense");
                        Region.add("Sul Amazonense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 5:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Norte Baiano");
                        Region.add("Centro Sul Baiano");
                        Region.add("Extremo Oeste Baiano");
                        Region.add("Metropolitana de Salvador");
                        Region.add("Nordeste Baiano");
                        Region.add("Sul Baiano");
                        Region.add("Vale São-Franciscano da Bahia");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 6:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro-Sul Cearense");
                        Region.add("Jaguaribe");
                        Region.add("Metropolitana de Fortaleza");
                        Region.add("Noroeste Cearense");
                        Region.add("Norte Cearense");
                        Region.add("Sertões Cearenses");
                        Region.add("Sul Cearense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 7:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        // Distrito Federal has a single region, so its list holds two items
                        // counting the prompt.
                        Region.add("Distrito Federal");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 8:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Central Espírito-santense");
                        Region.add("Litoral Norte Espírito-santense");
                        Region.add("Noroeste Espírito-santense");
                        Region.add("Sul Espírito-santense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 9:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Goiano");
                        Region.add("Leste Goiano");
                        Region.add("Noroeste Goiano");
                        Region.add("Norte Goiano");
                        Region.add("Sul Goiano");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 10:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Maranhense");
                        Region.add("Leste Maranhense");
                        Region.add("Norte Maranhense");
                        Region.add("Oeste Maranhense");
                        Region.add("Sul Maranhense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 11:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro-Sul Mato-grossense");
                        Region.add("Nordeste Mato-grossense");
                        Region.add("Norte Mato-grossense");
                        Region.add("Sudeste Mato-grossense");
                        Region.add("Sudoeste Mato-grossense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 12:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Norte de Mato Grosso do Sul");
                        Region.add("Leste de Mato Grosso do Sul");
                        Region.add("Pantanais Sul Mato-grossense");
                        Region.add("Sudoeste de Mato Grosso do Sul");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 13:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        // Minas Gerais has twelve regions, the second longest list after São
                        // Paulo.
                        Region.add("Campo das Vertentes");
                        Region.add("Central Mineira");
                        Region.add("Jequitinhonha");
                        Region.add("Metropolitana de Belo Horizonte");
                        Region.add("Noroeste de Minas");
                        Region.add("Norte de Minas");
                        Region.add("Oeste de Minas");
                        Region.add("Sul/Sudoeste de Minas");
                        Region.add("Triângulo Mineiro/Alto Paranaíba");
                        Region.add("Vale do Mucuri");
                        Region.add("Vale do Rio Doce");
                        Region.add("Zona da Mata");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 14:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Baixo Amazonas");
                        Region.add("Marajó");
                        Region.add("Metropolitana de Belém");
                        Region.add("Nordeste Paraense");
                        Region.add("Sudeste Paraense");
                        Region.add("Sudoeste Paraense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 15:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Agreste Paraibano");
                        Region.add("Borborema");
                        Region.add("Mata Paraibana");
                        Region.add("Sertão Paraibano");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 16:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Ocidental Paranaense");
                        Region.add("Centro Oriental Paranaense");
                        Region.add("Centro-Sul Paranaense");
                        Region.add("Metropolitana de Curitiba");
                        Region.add("Noroeste Paranaense");
                        Region.add("Norte Central Paranaense");
                        Region.add("Norte Pioneiro Paranaense");
                        Region.add("Oeste Paranaense");
                        Region.add("Sudeste Paranaense");
                        Region.add("Sudoeste Paranaense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 17:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Agreste Pernambucano");
                        Region.add("Mata Pernambucana");
                        Region.add("Metropolitana de Recife");
                        Region.add("São Francisco Pernambucano");
                        Region.add("Sertão Pernambucano");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 18:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro-Norte Piauiense");
                        Region.add("Norte Piauiense");
                        Region.add("Sudeste Piauiense");
                        Region.add("Sudoeste Piauiense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 19:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Baixadas");
                        Region.add("Centro Fluminense");
                        Region.add("Metropolitana do Rio de Janeiro");
                        Region.add("Noroeste Fluminense");
                        Region.add("Norte Fluminense");
                        Region.add("Sul Fluminense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 20:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Agreste Potiguar");
                        Region.add("Central Potiguar");
                        Region.add("Leste Potiguar");
                        Region.add("Oeste Potiguar");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 21:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Centro Ocidental Rio-grandense");
                        Region.add("Centro Oriental Rio-grandense");
                        Region.add("Metropolitana de Porto Alegre");
                        Region.add("Nordeste Rio-grandense");
                        Region.add("Noroeste Rio-grandense");
                        Region.add("Sudeste Rio-grandense");
                        Region.add("Sudoeste Rio-grandense");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 22:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Leste Rondoniense");
                        Region.add("Madeira-Guaporé");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 23:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Norte de Roraima");
                        Region.add("Sul de Roraima");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 24:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Grande Florianópolis");
                        Region.add("Norte Catarinense");
                        Region.add("Oeste Catarinense");
                        Region.add("Serrana");
                        Region.add("Sul Catarinense");
                        Region.add("Vale do Itajaí");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 25:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        // São Paulo has fifteen regions, the longest list in the switch.
                        Region.add("Araçatuba");
                        Region.add("Araraquara");
                        Region.add("Assis");
                        Region.add("Bauru");
                        Region.add("Campinas");
                        Region.add("Itapetininga");
                        Region.add("Litoral Sul Paulista");
                        Region.add("Macro Metropolitana Paulista");
                        Region.add("Marília");
                        Region.add("Metropolitana de São Paulo");
                        Region.add("Piracicaba");
                        Region.add("Presidente Prudente");
                        Region.add("Ribeirão Preto");
                        Region.add("São José do Rio Preto");
                        Region.add("Vale do Paraíba Paulista");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 26:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Agreste Sergipano");
                        Region.add("Leste Sergipano");
                        Region.add("Sertão Sergipano");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                    case 27:
                        Region = new ArrayList<String>();
                        Region.add("Selecione a Região");
                        Region.add("Ocidental do Tocantins");
                        Region.add("Oriental do Tocantins");
                        AdapterRegion = new ArrayAdapter<>(PageEventosRegion.this, android.R.layout.simple_dropdown_item_1line, Region);
                        SpinnerRegiao.setAdapter(AdapterRegion);
                        SpinnerRegiao.performClick();
                        select();
                        break;
                }

            }

            // Sets a listener on the region spinner that copies the chosen entry into LocMesor and
            // starts a new SendPostRequest for it. Each selection starts its own task, so several
            // requests can be in flight, and each one replaces the list when it finishes.
            private void select(){
                SpinnerRegiao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter items are the region name strings themselves, so toString
                        // gives the name shown in the dropdown.
                        LocMesor = parent.getItemAtPosition(position).toString();
                        if(LocMesor != "Selecione a Região"){
                            // Starts the POST with no arguments; doInBackground reads LocMesor and
                            // the saved location directly.
                            new SendPostRequest().execute();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Only the logo is registered with this listener. Tapping it opens the opening screen and
     * finishes this activity, so back navigation does not return here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LogoG:
                Intent LogoVoltarIntent = new Intent(this, PageAberturaGBalada.class);
                startActivity(LogoVoltarIntent);
                finish();
                break;
        }

    }


    /**
     * Reads gloc from geoDetails and shows it in the header. When the key was never saved, it
     * falls back to the gloc field of the GeoLoc instance. It must run after etCidade_Uf has been
     * found.
     */
    private void displayLocDetails() {
        // Also sets the shared geoLocDatabase field that the request tasks assign again.
        geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
        String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);

        etCidade_Uf.setText(gloc);

    }
    /**
     * Turns every key of params into a key=value pair, URL-encodes each side as UTF-8 and joins
     * the pairs with &, in the order keys() yields them. Example: location=São Paulo and
     * gmesor=Vale do Acre become location=S%C3%A3o+Paulo&gmesor=Vale+do+Acre. An empty object
     * gives an empty string. Exceptions from get or the encoder propagate to the caller.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            // value.toString() below turns numbers or other non-string values into text before
            // encoding.
            Object value = params.get(key);

            // The separator goes before every pair except the first, so the result has no leading
            // or trailing &.
            if (first)
                first = false;
            else
                result.append("&");

            // URLEncoder turns spaces into + and non-ASCII letters into percent-encoded UTF-8
            // bytes, as a form body expects.
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Adds the shared menu_outras items to the action bar.
        getMenuInflater().inflate(R.menu.menu_outras, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each handled item opens its screen and finishes this one, so the new screen replaces this
     * one instead of stacking on it. Items not listed fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.menu_voltar:
                Intent MenuVoltarIntent = new Intent(this, PageAberturaGBalada.class);
                startActivity(MenuVoltarIntent);
                finish();
                break;
            case R.id.menu_op_destaque:
                Intent MenuDestaqueIntent = new Intent(this, PageEventosDestaque.class);
                startActivity(MenuDestaqueIntent);
                finish();
                break;
            case R.id.menu_op_novos:
                Intent MenuNovosIntent = new Intent(this, PageEventosNovos.class);
                startActivity(MenuNovosIntent);
                finish();
                break;
            case R.id.menu_op_mes:
                Intent MenuMesIntent = new Intent(this, PageEventosMes.class);
                startActivity(MenuMesIntent);
                finish();
                break;
            case R.id.menu_op_todas:
                Intent MenuTodosIntent = new Intent(this, PageEventosTodos.class);
                startActivity(MenuTodosIntent);
                finish();
                break;
            case R.id.menu_op_patrocinadores:
                Intent MenuPatrocinadoresIntent = new Intent(this, PagePatrocinadores.class);
                startActivity(MenuPatrocinadoresIntent);
                finish();
                break;
            case R.id.menu_op_informativo:
                Intent MenuInfoIntent = new Intent(this, PageInfo.class);
                startActivity(MenuInfoIntent);
                finish();
                break;
            case R.id.menu_op_config:
                Intent MenuConfigIntent = new Intent(this, PageConfig.class);
                startActivity(MenuConfigIntent);
                finish();
                break;
            case R.id.menu_op_contato:
                Intent MenuContatoIntent = new Intent(this, PageContato.class);
                startActivity(MenuContatoIntent);
                finish();
                break;
        }
        // The superclass result is returned for every item, whether or not the switch handled it.
        return super.onOptionsItemSelected(item);
    }


    // ------ ** CLASSE ASYNC **
    private class JsonReadTask extends AsyncTask<String, Void, String> {
        /**
         * Posts the saved location and LocMesor as a form-encoded body to the URL in params[0]
         * using the Apache HTTP client. It returns the whole response body, or null when the
         * request throws ClientProtocolException or IOException.
         */
        @Override
        protected String doInBackground(String... params) {

            // Local instance used only for its default values when a preference key is missing.
            GeoLoc geoloc = new GeoLoc();

            // Assigns the activity's shared preferences field from this background thread.
            geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);

            // Stays null on a failed request. In onPostExecute, new JSONObject then throws, and
            // the catch there turns that into an error toast and an empty list.
            String json = null;

            try {

                List<NameValuePair> valores = new ArrayList<NameValuePair>();

                String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);

                // Same four fields as SendPostRequest, sent here as Apache name-value pairs
                // instead of through a JSONObject.
                valores.add(new BasicNameValuePair("location", gloc));
                valores.add(new BasicNameValuePair("gltd", gltd));
                valores.add(new BasicNameValuePair("glgt", glgt));

                valores.add(new BasicNameValuePair("gmesor", LocMesor));


                post.setEntity(new UrlEncodedFormEntity(valores));
                HttpResponse response = httpclient.execute(post);

                // The body is read line by line and the lines are joined with no separator between
                // them.
                json = inputStreamToString(response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Concatenates every line of the stream without line breaks. A read error stops the loop
         * and keeps whatever text was read up to that point.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                Toast.makeText(getApplicationContext(),
                        "Error..." + e.toString(), Toast.LENGTH_LONG).show();
            }
            return answer;
        }

        /**
         * Parses the text the same way as SendPostRequest.onPostExecute, but fills the ListView
         * found by R.id.textViewPerfilEnd.
         */
        @Override
        protected void onPostExecute(String json) {

            List<JSONObject> rows = new ArrayList<>(0);
            numLine = 0;

            try {
                JSONObject jsonResponse = new JSONObject(json);
                // optJSONArray gives null when the key is absent, and the length() call below then
                // throws into the catch.
                JSONArray array = jsonResponse.optJSONArray("eventos_region");
                numLine = array.length();
                for (int pos = 0; pos < array.length(); pos ++) {
                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error" + e.toString(),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }

            ListView listEventos = findViewById(R.id.textViewPerfilEnd);
            listEventos.setAdapter(new EventosListAdapter(PageEventosRegion.this, rows));

            if(numLine !=0)
                Toast.makeText(getApplication(),
                        "Recebendo Dados", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplication(),
                        "NÃO HÁ EVENTOS DIVULGADOS!", Toast.LENGTH_LONG).show();



        }

    }

    /**
     * The request that the region listener starts. doInBackground runs off the UI thread, and
     * onPostExecute runs back on it, where the views can be changed.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        /**
         * Nothing to prepare, so the task goes straight to doInBackground.
         */
        @Override
        protected void onPreExecute()
        {
        }

        /**
         * Never returns null. It returns the first line of a 200 response, the text false : <code>
         * for any other status, or Exception: <message> when any step throws. The two marker
         * strings are not JSON, so onPostExecute reports them as a parse error with an empty list.
         */
        @Override
        protected String doInBackground(String... arg0) {

            GeoLoc geoloc = new GeoLoc();

            // Reassigns the activity field from this worker thread; every assignment points it at
            // the same geoDetails file.
            geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);

            try {

                // Fixed endpoint; only the body changes between requests.
                URL url = new URL("https://events-host.example/gbalada/app/g_app_baladas_regioes.php" );
                JSONObject postDataParams = new JSONObject();


                // Each value falls back to the matching GeoLoc field when the key has not been
                // stored.
                String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
                String gltd = geoLocDatabase.getString("gltd", geoloc.gltd);
                String glgt = geoLocDatabase.getString("glgt", geoloc.glgt);


                postDataParams.put("location", gloc);
                postDataParams.put("gltd", gltd);
                postDataParams.put("glgt", glgt);
                // gmesor carries the region picked in the second spinner, read at the moment this
                // step runs.
                postDataParams.put("gmesor", LocMesor);


                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15000 ms each for connecting and for waiting on data. A timeout throws and comes
                // back as the Exception: string.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);

                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                // setDoOutput must be set before getOutputStream so that a request body can be
                // written.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is the &-joined key=value text from getPostDataString, written as
                // UTF-8.
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                // Closing the writer completes the body before the status is read below.
                writer.close();
                os.close();

                // Reading the status waits for the server's reply. A network failure here throws
                // into the catch and returns the Exception: string.
                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuffer json = new StringBuffer("");
                    // Only the first line is read, so the server's JSON must arrive on a single
                    // line. An empty body makes readLine return null, which append writes as the
                    // text null.
                    json.append(in .readLine());

                    in.close();
                    return json.toString();
                }
                else {
                    // Example: a 500 status returns false : 500.
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                // e.getMessage() may be null, which concatenation writes as the text null.
                return "Exception: " + e.getMessage();
            }

        }

        /**
         * Parses the text as a JSON object, copies each element of its eventos_region array into
         * rows and shows them in list_eventos. Any failure shows an error toast and keeps the rows
         * added before it: a marker string, a missing array or an element that is not an object.
         * The list is then shown with those rows.
         */
        @Override
        protected void onPostExecute(String json) {

            // Starts empty so the adapter always gets a list, even after a failure.
            List<JSONObject> rows = new ArrayList<>(0);
            numLine = 0;

            try {
                JSONObject jsonResponse = new JSONObject(json);
                // optJSONArray gives null when the key is absent, and the length() call below then
                // throws into the catch.
                JSONArray array = jsonResponse.optJSONArray("eventos_region");
                // Set from the array size before the loop, so the toast below reflects the count
                // the server sent even if a later element fails to convert.
                numLine = array.length();
                for (int pos = 0; pos < array.length(); pos ++) {
                    JSONObject eventoJson = array.getJSONObject(pos);
                    rows.add(eventoJson);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error" + e.toString(),
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }

            // The adapter is replaced on every response, so events from a previously chosen region
            // are no longer shown.
            ListView listEventos = findViewById(R.id.list_eventos);
            listEventos.setAdapter(new EventosListAdapter(PageEventosRegion.this, rows));

            // Example: an array of 3 events shows the short Recebendo Dados toast. An empty array,
            // or a failure before the count is set, leaves numLine at 0 and shows the long NÃO HÁ
            // EVENTOS DIVULGADOS! toast.
            if(numLine !=0)
                Toast.makeText(getApplication(),
                        "Recebendo Dados", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplication(),
                        "NÃO HÁ EVENTOS DIVULGADOS!", Toast.LENGTH_LONG).show();

        }
    }

}
