/*
 * Posts this device's ANDROID_ID as userid as soon as the page is created. It then copies six
 * string fields of the JSON reply into a PerfilUser, and from there into six text views. The views
 * are filled after the parse whether or not it succeeded.
 */
package br.com.obsavik.guiabalada;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Meus Dados": asks the server for the user registered with this device's ANDROID_ID and shows
 * the six fields of its PerfilUser.
 */
public class PagePerfil extends PageServidor {

    public PagePerfil() {
        super(R.layout.activity_page_perfil, "g_app_perfil.php");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts at creation; nothing on the page triggers it again.
        new SendPostRequest().execute();
    }

    @Override
    protected void putPostData(JSONObject postDataParams) throws JSONException {
        postDataParams.put("userid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    protected void showReply(String json) {
        PerfilUser perfil = new PerfilUser();
        try {
            // Only this parse can throw, for example on a "false : 500" reply, so either all six
            // setters run or none do.
            JSONObject jPerfil = new JSONObject(json);
            // optString turns a missing key into "", so a partial reply leaves those views blank.
            perfil.setUser_nome(jPerfil.optString("user_nome"));
            perfil.setUser_celular(jPerfil.optString("user_celular"));
            perfil.setUser_end(jPerfil.optString("user_end"));
            perfil.setUser_bairro(jPerfil.optString("user_bairro"));
            perfil.setUser_cidade_uf(jPerfil.optString("user_cidade_uf"));
            perfil.setUser_email(jPerfil.optString("user_email"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.idPerfilNome)).setText(perfil.getUser_nome());
        ((TextView) findViewById(R.id.idPerfilCelular)).setText(perfil.getUser_celular());
        ((TextView) findViewById(R.id.idPerfilEnd)).setText(perfil.getUser_end());
        ((TextView) findViewById(R.id.idPerfilBairro)).setText(perfil.getUser_bairro());
        ((TextView) findViewById(R.id.idPerfilCidadeUF)).setText(perfil.getUser_cidade_uf());
        ((TextView) findViewById(R.id.idPerfilEmail)).setText(perfil.getUser_email());
    }
}
