package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the uid kept in the private preferences file "alertaEvDetails". A missing key reads as "".
 */
public class AlertaEvLocStore {
    public static final String SP_EV = "alertaEvDetails";
    SharedPreferences alertaEvDatabase;

    public AlertaEvLocStore(Context context){
        alertaEvDatabase = context.getSharedPreferences(SP_EV, Context.MODE_PRIVATE);
    }

    public AlertaIDLoc getLoggedInUid(){
        String uid = alertaEvDatabase.getString("uid", "");
        return new AlertaIDLoc(uid);
    }
}
