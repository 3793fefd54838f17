/*
 * Launches the app's launcher activity under Robolectric, as tapping its icon would, and prints
 * each screen it reaches: the title, then either the news rows with their subtitles or the country
 * list. abrirLaApp seeds the scenario from the mercapp.pais system property, which is empty when
 * unset. It resolves the launcher intent and shows that activity. If that activity started another
 * during setup, the queued intent is built and shown too, so at most two screens print. mostrar
 * chooses which list to read and waits for its adapter before printing.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import model.Item.Novedad;
import model.Item.Pais;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs MercApp in its host, Robolectric, against stubs/market, as a user tapping its icon would,
 * and prints what the screen shows. Out of the normal test run; see README.
 * -Dmercapp.pais=MLA starts it with that country already chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void abrirLaApp() throws Exception {
        Escenario.nuevo(context, System.getProperty("mercapp.pais", ""));
        // getLaunchIntentForPackage resolves the activity the manifest marks as launcher; its
        // component names the class that mostrar instantiates.
        Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity pantalla = mostrar(lanzador);
        // getNextStartedActivity consumes the intent the first screen started while it was being
        // set up; null means the first screen stays where it is.
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        if (siguiente != null) {
            System.out.println("Pasa a: " + siguiente.getComponent().getClassName());
            mostrar(siguiente);
        }
    }

    private Activity mostrar(Intent intent) throws Exception {
        // The class is loaded by reflection from the intent's component, so any screen reached by
        // navigation can be built; asSubclass throws if the component is not an Activity.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        // peek rather than get leaves the pending intent queued for abrirLaApp to read afterward,
        // and a screen that is already moving on is not searched for news rows.
        boolean pasaAOtra = shadowOf(activity).peekNextStartedActivity() != null;
        ListView novedades = pasaAOtra ? null : activity.findViewById(R.id.listaNovedades);
        Spinner paises = activity.findViewById(R.id.spinner_countries);
        if (novedades != null) {
            // The loops below dereference getAdapter(), so the code waits on the adapter of
            // whichever list was found, with the news list taking precedence over the country
            // spinner.
            Escenario.esperar(() -> novedades.getAdapter() != null);
        } else if (paises != null) {
            Escenario.esperar(() -> paises.getAdapter() != null);
        }
        // The cast requires every shown activity to be an AppCompatActivity with a support action
        // bar.
        System.out.println("Pantalla: " + clase.getSimpleName() + " - " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int i = 0; novedades != null && i < novedades.getAdapter().getCount(); i++) {
            Novedad novedad = (Novedad) novedades.getAdapter().getItem(i);
            System.out.println("  " + novedad.getDescripcion() + ": " + novedad.getSubtitulo(context));
        }
        // An empty news list prints the sin_novedades string instead of printing nothing.
        if (novedades != null && novedades.getAdapter().getCount() == 0) {
            System.out.println("  " + context.getString(R.string.sin_novedades));
        }
        for (int i = 0; paises != null && i < paises.getAdapter().getCount(); i++) {
            System.out.println("  " + ((Pais) paises.getAdapter().getItem(i)).getNombre());
        }
        return activity;
    }
}
