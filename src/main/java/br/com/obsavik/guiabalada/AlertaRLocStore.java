package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the ran kept in the private preferences file "alertaRDetails". A missing key reads as "".
 */
public class AlertaRLocStore {
    public static final String SP_R = "alertaRDetails";
    SharedPreferences alertaRDatabase;

    public AlertaRLocStore(Context context){
        alertaRDatabase = context.getSharedPreferences(SP_R, Context.MODE_PRIVATE);
    }

    public AlertaIDRANLoc getLoggedInRan(){
        String ran = alertaRDatabase.getString("ran", "");
        return new AlertaIDRANLoc(ran);
    }
}
