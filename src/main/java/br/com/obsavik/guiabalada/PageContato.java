/*
 * Tapping bEnviar builds and runs a new SendPostRequest, whose constructor calls putPostData, so
 * the three fields and the device id are read at that moment. showReply then turns the reply into
 * a success or failure dialog. Clicks on other views go to PageServidor's handler.
 */
package br.com.obsavik.guiabalada;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact form: posts nome, email and mensagem with this device's ANDROID_ID and answers with a
 * dialog.
 */
public class PageContato extends PageServidor {

    EditText etNome, etEmail, etMensagem;
    Button bEnviar;

    public PageContato() {
        super(R.layout.activity_page_contato, "g_app_contato.php");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etNome = findViewById(R.id.etNome);
        etEmail = findViewById(R.id.etEmail);
        etMensagem = findViewById(R.id.etMensagem);
        bEnviar = findViewById(R.id.bEnviar);
        // The activity itself handles this button; PageServidor wires LogoG the same way.
        bEnviar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bEnviar) {
            // A fresh task per tap, since an AsyncTask runs only once and the fields must be read
            // again.
            new SendPostRequest().execute();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void putPostData(JSONObject postDataParams) throws JSONException {
        postDataParams.put("userid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postDataParams.put("nome", etNome.getText().toString());
        postDataParams.put("email", etEmail.getText().toString());
        postDataParams.put("mensagem", etMensagem.getText().toString());
    }

    @Override
    protected void showReply(String json) {
        // Stays "" when the reply is not JSON, such as "false : 500", so that case shows the
        // failure dialog.
        String contato = "";
        try {
            contato = new JSONObject(json).optString("contato");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if ("ok".equals(contato)) {
            dialogBuilder.setTitle("Sucesso!");
            dialogBuilder.setMessage("Mensagem enviada.");
        } else {
            dialogBuilder.setTitle("Atenção");
            dialogBuilder.setMessage("Não foi possível enviar sua mensagem.\nVerifique sua rede ou dados digitados.");
        }
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.show();
    }
}
