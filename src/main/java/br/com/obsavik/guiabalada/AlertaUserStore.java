package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the audatah kept in the private preferences file "alertaUserDetails". A missing key reads as "".
 */
public class AlertaUserStore {
    public static final String SP_USER = "alertaUserDetails";
    SharedPreferences alertaUserDatabase;

    public AlertaUserStore(Context context){
        alertaUserDatabase = context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
    }

    public AlertaUserLoc getLoggedInAuser(){
        String audatah = alertaUserDatabase.getString("audatah", "");
        return new AlertaUserLoc(audatah);
    }
}
