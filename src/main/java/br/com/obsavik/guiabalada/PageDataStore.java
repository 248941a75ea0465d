/*
 * Read-only screen that gathers identifiers from several local stores and puts each into its own
 * text field when the activity is created. The values are the alert uid, gid and ran, the user
 * audatah, the saved location and the install user's userid. A single button closes the screen
 * with finish, returning to whatever activity started it.
 */
package br.com.obsavik.guiabalada;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PageDataStore extends AppCompatActivity implements View.OnClickListener {

    EditText pUID,pGID,pRAN,pLocal,pAudatah,pUserid;
    Button bVoltar;
    UserLocalStore userLocalStore;
    AlertaEvLocStore alertaEvLocStore;
    AlertaGBLocStore alertaGBLocStore;
    AlertaRLocStore alertaRLocStore;
    AlertaUserStore alertaUserStore;
    GeoLocStore geoLocStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_eventos_novos);

        userLocalStore = new UserLocalStore(this);

        // Each of these IDs must resolve to an EditText in the inflated layout, and the one below
        // to a Button. Otherwise these assignments throw ClassCastException.
        pUID = findViewById(R.id.image);
        pGID = findViewById(R.id.list_item);
        pRAN = findViewById(R.id.icon);
        pLocal = findViewById(R.id.parentPanel);
        pAudatah = findViewById(R.id.idP3Info);
        pUserid = findViewById(R.id.idP3Link);

        bVoltar = findViewById(R.id.scrollView);
        bVoltar.setOnClickListener(this);

        // Must run after the six fields are bound above, since it writes into them.
        displayLocDetails();
    }

    /**
     * Each store is built with this activity as its Context and queried once. Nothing refreshes
     * the fields later, so they show what was stored when the screen opened.
     */
    private void displayLocDetails() {
        alertaEvLocStore = new AlertaEvLocStore(this);
        AlertaIDLoc aidloc = alertaEvLocStore.getLoggedInUid();
        String uid = aidloc.uid;

        alertaUserStore = new AlertaUserStore(this);
        AlertaUserLoc auserloc = alertaUserStore.getLoggedInAuser();
        String audatah = auserloc.audatah;

        alertaRLocStore = new AlertaRLocStore(this);
        AlertaIDRANLoc ridloc = alertaRLocStore.getLoggedInRan();
        String ran = ridloc.ran;

        alertaGBLocStore = new AlertaGBLocStore(this);
        AlertaGIDLoc gidloc = alertaGBLocStore.getLoggedInGid();
        String gid = gidloc.gid;

        geoLocStore = new GeoLocStore(this);
        GeoLoc geoloc = geoLocStore.getLoggedInGeo();
        String gloc = geoloc.gloc;
        String gltd = geoloc.gltd;
        String glgt = geoloc.glgt;

        User user = userLocalStore.getInstallUser();
        String userid = user.userid;

        // Fields are filled by position: each value goes to the view bound from the ID above, so
        // changing an ID changes where that value appears.
        pUID.setText(uid);
        pGID.setText(gid);
        pRAN.setText(ran);
        pLocal.setText(gloc);
        pAudatah.setText(audatah);
        pUserid.setText(userid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.scrollView:
                // Closes this screen without starting another, unlike the other pages here that
                // launch a target before finishing.
                finish();
                break;
        }
    }
}
