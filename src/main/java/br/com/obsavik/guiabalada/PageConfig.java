/*
 * Settings screen that shows the saved city/state label and a fixed version string, and handles
 * three buttons: open the profile screen, wipe the GBaladaCache folder on external storage, or
 * return to the opening screen. The city label comes from the "geoDetails" preferences file,
 * falling back to a fresh GeoLoc's gloc when nothing was stored. Navigating away starts the target
 * activity and then finishes this one.
 */
package br.com.obsavik.guiabalada;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class PageConfig extends AppCompatActivity implements View.OnClickListener {

    TextView etCidade_Uf;
    GeoLoc geoloc = new GeoLoc();
    EditText Version;

    Button bVoltar;
    Button bClearCache;
    SharedPreferences geoLocDatabase;
    Button bMeusDados;
    /**
     * Same file name as in PageEventosDestaque, so both screens read the same stored location.
     */
    public  static final String SP_LOC = "geoDetails";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_config);

        etCidade_Uf =  findViewById(R.id.etCidade_Uf);
        geoLocDatabase = getSharedPreferences(SP_LOC, Context.MODE_PRIVATE);
        // geoloc.gloc is used only as the default when the "gloc" key has never been written.
        String gloc = geoLocDatabase.getString("gloc", geoloc.gloc);
        etCidade_Uf.setText(gloc);

        Version = findViewById(R.id.etVersion);

        bMeusDados = findViewById(R.id.bMeusDados);
        bMeusDados.setOnClickListener(this);

        bClearCache = findViewById(R.id.bClearCache);
        bClearCache.setOnClickListener(this);

        bVoltar = findViewById(R.id.bVoltar);
        bVoltar.setOnClickListener(this);

        displayConfig();
    }

    private void displayConfig() {
        Version.setText("Versão 20.0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bMeusDados:
                startActivity(new Intent(this, PagePerfil.class));
                finish();
                break;

            case R.id.bClearCache:
                // The dialog below appears after verifDir returns whatever deleteDir reported, so
                // it also shows when the folder did not exist or was only partly removed.
                verifDir();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle ("Sucesso!");
                dialogBuilder.setMessage("Clear Cache");
                dialogBuilder.setPositiveButton(
                        "Ok",
                        null
                );
                dialogBuilder.show();
                break;

            case R.id.bVoltar:
                Intent bVIntent = new Intent(PageConfig.this, PageAberturaGBalada.class);
                startActivity(bVIntent);
                finish();
                break;
        }
    }

    public void verifDir(){
        //Verifica se a pasta GBaladaCache existe
        File dir = new File(
                Environment.getExternalStorageDirectory(), "GBaladaCache");
        if (dir.exists()){
            deleteDir(dir); //Apaga a pasta GBaladaCache caso exista
        }
    }

    /**
     * Depth-first delete: children go before their parent because File.delete refuses a non-empty
     * directory. It stops at the first child that fails and returns false, leaving the remaining
     * entries in place. For a folder holding files a and b, it deletes a, then b, then the folder,
     * and returns true only if all three succeed. A plain file skips the branch and is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Null when the folder cannot be listed; it then cannot be emptied either.
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

}
