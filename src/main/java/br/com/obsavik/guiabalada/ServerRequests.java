/*
 * post sends a form body to one endpoint under SERVER_ADDRESS and returns the reply's first line;
 * PageServidor's request uses it too. fetchUserDataAsyncTask starts a task that encodes the
 * fourteen User fields and posts them to g_app_cadastro.php. The task rebuilds a User from the
 * JSON reply and passes it, or null, to the callback.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers a user with the server. The callback runs on the UI thread with the user the server
 * stored, or with null when the server refuses or the network fails.
 */
public class ServerRequests {

    /**
     * Each endpoint name is appended to this as is, so "g_app_info.php" lands directly under the
     * trailing slash.
     */
    public static final String SERVER_ADDRESS = "https://events-host.example/gbalada/app/";

    public ServerRequests(Context context) {
    }

    public void fetchUserDataAsyncTask(User user, GetUserCallback userCallback) {
        new FetchUserDataAsyncTask(user, userCallback).execute();
    }

    /**
     * Posts a form body to one endpoint and returns the first line of the reply, or "false : code"
     * when the status is not 200.
     */
    static String post(String endpoint, String postData) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_ADDRESS + endpoint).openConnection();
        // 15000 ms, fifteen seconds, for connecting and for each read; a timeout throws, and
        // callers turn that into null or an "Exception:" string.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(postData);
        writer.flush();
        // Closing the body before asking for the status completes the request.
        writer.close();
        os.close();

        int responseCode = conn.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // A 404 gives "false : 404", a plain string that callers parsing JSON reject.
            return "false : " + responseCode;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        // Only the first line is returned, so the whole JSON reply must sit on one line; an empty
        // body gives null.
        String reply = in.readLine();
        in.close();
        return reply;
    }

    private static class FetchUserDataAsyncTask extends AsyncTask<Void, Void, User> {
        private final User user;
        private final GetUserCallback userCallback;

        FetchUserDataAsyncTask(User user, GetUserCallback userCallback) {
            this.user = user;
            this.userCallback = userCallback;
        }

        @Override
        protected User doInBackground(Void... params) {
            try {
                // Uri.Builder percent-encodes each value, and getEncodedQuery joins the pairs with
                // &, giving a body like "userid=...&gendcompleto=..." in this fixed order.
                String postData = new Uri.Builder()
                        .appendQueryParameter("userid", user.userid)
                        .appendQueryParameter("gendcompleto", user.gendcompleto)
                        .appendQueryParameter("gcidade", user.gcidade)
                        .appendQueryParameter("guf", user.guf)
                        .appendQueryParameter("gufsigla", user.gufsigla)
                        .appendQueryParameter("gpais", user.gpais)
                        .appendQueryParameter("nome", user.nome)
                        .appendQueryParameter("celular", user.celular)
                        .appendQueryParameter("end", user.end)
                        .appendQueryParameter("bairro", user.bairro)
                        .appendQueryParameter("cidadeuf", user.cidadeuf)
                        .appendQueryParameter("email", user.email)
                        .appendQueryParameter("insgltd", user.insgltd)
                        .appendQueryParameter("insglgt", user.insglgt)
                        .build().getEncodedQuery();

                // A non-JSON reply such as "false : 500" makes this throw, and the catch below
                // turns that into null.
                JSONObject jUser = new JSONObject(post("g_app_cadastro.php", postData));

                // The server answers {} when it refuses the user.
                if (jUser.optString("userid").isEmpty() || jUser.optString("nome").isEmpty()) {
                    return null;
                }
                // The fourteen fields are read back from the reply in the constructor's order,
                // absent ones as "".
                return new User(jUser.optString("userid"), jUser.optString("gendcompleto"),
                        jUser.optString("gcidade"), jUser.optString("guf"), jUser.optString("gufsigla"),
                        jUser.optString("gpais"), jUser.optString("nome"), jUser.optString("celular"),
                        jUser.optString("end"), jUser.optString("bairro"), jUser.optString("cidadeuf"),
                        jUser.optString("email"), jUser.optString("insgltd"), jUser.optString("insglgt"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(User returnedUser) {
            // Runs on the UI thread, with null for every refusal or failure.
            userCallback.done(returnedUser);
        }
    }
}
