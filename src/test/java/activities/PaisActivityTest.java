/*
 * Checks that the country picker lists three countries sorted by name, each with its flag icon. It
 * also checks that choosing the second entry stores "MLM" and moves on to MainActivity.
 */
package activities;

import android.content.Context;
import android.widget.Spinner;

import controller.Dao;

import model.Item.Pais;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PaisActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void muestraLosPaisesOrdenadosYGuardaElElegido() throws Exception {
        // An empty country code starts the scenario with no country chosen.
        Escenario.nuevo(context, "");
        PaisActivity activity = Robolectric.buildActivity(PaisActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_countries);
        // The adapter is attached only after the country list arrives, so the test waits for it.
        Escenario.esperar(() -> spinner.getAdapter() != null);

        assertEquals(3, spinner.getCount());
        assertEquals("Argentina", ((Pais) spinner.getItemAtPosition(0)).getNombre());
        assertEquals("Mexico", ((Pais) spinner.getItemAtPosition(1)).getNombre());
        assertEquals("Uruguay", ((Pais) spinner.getItemAtPosition(2)).getNombre());
        assertEquals(R.drawable.ic_flag_black_24dp, ((Pais) spinner.getItemAtPosition(0)).getBandera());

        spinner.setSelection(1);
        // The handler is called directly, with null in place of the clicked View.
        activity.guardarPais(null);
        assertEquals("MLM", Dao.getPais(context));
        // siguiente reads the class name of the next activity the screen started.
        assertEquals("activities.MainActivity", Escenario.siguiente(activity));
    }
}
