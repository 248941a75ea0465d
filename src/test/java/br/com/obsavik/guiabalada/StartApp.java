/*
 * Runs the first-run start under Robolectric and prints what the screen shows instead of asserting
 * it. It prepares the server, an Android id and a geocoded device place through StandIn, builds
 * the launcher and follows the activity it starts. It then idles and runs GeoService, so
 * PageInicial's labels are filled before print walks the content view. print recurses through
 * ViewGroups and prints each leaf TextView, including EditText and Button subclasses, with its
 * resource entry name and any hint.
 */
package br.com.obsavik.guiabalada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): does the Android host's part under Robolectric on a fresh install,
 * with the stand-ins of stubs/, launches PageAberturaGBalada and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.startServer();
        StandIn.setAndroidId("device-start");
        StandIn.setDevicePlace(-22.9056, -47.0608, "Rua Barão de Jaguara, 1000 - Centro, Campinas - SP",
                "Campinas", "São Paulo");

        Activity launcher = Robolectric.buildActivity(PageAberturaGBalada.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // With no user stored yet the launcher starts PageInicial; getShortClassName gives the
        // class name relative to the package.
        System.out.println("PageAberturaGBalada, no registered user yet: opens " + next.getComponent().getShortClassName());

        Activity page = Robolectric.buildActivity(PageInicial.class, next).setup().get();
        StandIn.idle();
        // Running the started GeoService fills the location labels before they are printed.
        StandIn.runStartedServices();
        System.out.println("Screen of " + page.getClass().getSimpleName() + " (" + page.getTitle() + "):");
        // android.R.id.content holds the activity's own layout and leaves out the window decor.
        print(page.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id prints an empty name, since getResourceEntryName needs a real
            // resource id.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + " " + name + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        }
    }
}
