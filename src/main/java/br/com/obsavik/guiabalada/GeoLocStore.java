/*
 * Persists one GeoLoc in the private SharedPreferences file "geoDetails", using one string key per
 * field, named after the field. storeGeoData writes all eight keys together. getLoggedInGeo
 * rebuilds a GeoLoc from whatever is stored. clearGeoData wipes the file. Every instance opens the
 * same file, so a location saved by GeoService can be read by any other component holding a
 * GeoLocStore.
 */
package br.com.obsavik.guiabalada;

import android.content.Context;
import android.content.SharedPreferences;

public class GeoLocStore {
    public static final String SP_GEO = "geoDetails";
    SharedPreferences geoLocDatabase;

    public GeoLocStore(Context context){
        geoLocDatabase = context.getSharedPreferences(SP_GEO, Context.MODE_PRIVATE);
    }

    /**
     * All eight keys are written in one editor, so a reader never sees a mix of two saved
     * locations.
     */
    public void storeGeoData(GeoLoc geoloc){
        SharedPreferences.Editor geoLocDatabasEditor = geoLocDatabase.edit();
        geoLocDatabasEditor.putString("gendcompleto", geoloc.gendcompleto);
        geoLocDatabasEditor.putString("gcidade", geoloc.gcidade);
        geoLocDatabasEditor.putString("guf", geoloc.guf);
        geoLocDatabasEditor.putString("gufsigla", geoloc.gufsigla);
        geoLocDatabasEditor.putString("gpais", geoloc.gpais);
        geoLocDatabasEditor.putString("gloc", geoloc.gloc);
        geoLocDatabasEditor.putString("gltd", geoloc.gltd);
        geoLocDatabasEditor.putString("glgt", geoloc.glgt);
        // commit writes synchronously, so a GeoLocStore created right after this call reads the
        // new values.
        geoLocDatabasEditor.commit();
    }

    public void clearGeoData(){
        SharedPreferences.Editor geoLocDatabasEditor = geoLocDatabase.edit();
        // clear removes every key in the file, not just the eight written above.
        geoLocDatabasEditor.clear();
        geoLocDatabasEditor.commit();
    }
    
    public GeoLoc getLoggedInGeo(){
        // Keys that were never stored come back as the default passed here, so after clearGeoData
        // every field is empty, not null.
        String gendcompleto = geoLocDatabase.getString("gendcompleto", "");
        String gcidade = geoLocDatabase.getString("gcidade", "");
        String guf = geoLocDatabase.getString("guf", "");
        String gufsigla = geoLocDatabase.getString("gufsigla", "");
        String gpais = geoLocDatabase.getString("gpais", "");
        String gloc = geoLocDatabase.getString("gloc", "");
        String gltd = geoLocDatabase.getString("gltd", "");
        String glgt = geoLocDatabase.getString("glgt", "");
        GeoLoc geoloc = new GeoLoc(gendcompleto, gcidade, guf, gufsigla, gpais, gloc, gltd, glgt);
        return geoloc;
    }
}
