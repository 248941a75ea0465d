package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the gid kept in the private preferences file "alertaGBDetails". A missing key reads as "".
 */
public class AlertaGBLocStore {
    public static final String SP_GB = "alertaGBDetails";
    SharedPreferences alertaGBDatabase;

    public AlertaGBLocStore(Context context){
        alertaGBDatabase = context.getSharedPreferences(SP_GB, Context.MODE_PRIVATE);
    }

    public AlertaGIDLoc getLoggedInGid(){
        String gid = alertaGBDatabase.getString("gid", "");
        return new AlertaGIDLoc(gid);
    }
}
