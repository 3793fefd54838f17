/*
 * Tests the screen listing a seller's new items, opened from the news list with the items passed
 * in the intent. abrir builds one Articulo per id, with prices 100, 200, 300 and so on, so that
 * row texts and price filters are predictable. Liking a row stores it as a favourite. Hiding rows
 * removes them one by one, and hiding the last one records every hidden id and returns to
 * MainActivity. A minimum-price filter followed by marcarTodoComoLeido hides only the rows still
 * visible.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import controller.Service;

import java.util.ArrayList;
import java.util.Arrays;

import model.Item.Articulo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetalleNovedadActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
    }

    private DetalleNovedadActivity abrir(String... ids) {
        ArrayList<Articulo> articulos = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            // Price is 100 × (i + 1): for ids MLA1, MLA2, MLA3 this gives 100, 200, 300; the other
            // arguments fix the currency to ARS and the condition to new.
            articulos.add(new Articulo(ids[i], "Articulo " + ids[i], String.valueOf(100 * (i + 1)), "", "0", "1", "", "ARS", "new", false));
        }
        // origenNovedad true is the case whose exit leads to MainActivity in the tests below.
        Intent intent = new Intent(context, DetalleNovedadActivity.class).putExtra("vendedor", "TIENDAMATE")
                .putExtra("articulos", articulos).putExtra("origenNovedad", true);
        return Robolectric.buildActivity(DetalleNovedadActivity.class, intent).setup().get();
    }

    private ListView lista(DetalleNovedadActivity activity) {
        return activity.findViewById(R.id.listaArticulos);
    }

    @Test
    public void meGustaOcultarUnoYElUltimoVuelveANovedades() {
        DetalleNovedadActivity activity = abrir("MLA1", "MLA2");
        Escenario.fila(lista(activity), 1).findViewById(R.id.botonRowFavorito).performClick();
        assertEquals("MLA2", Service.getFavoritos(context).get(0).getId());

        // After MLA1 is hidden, one row remains and no activity starts; hiding that last row then
        // navigates away.
        Escenario.fila(lista(activity), 0).findViewById(R.id.buttonEliminar).performClick();
        assertEquals(Arrays.asList("ARS 200 - Articulo MLA2"), Escenario.textos(activity, R.id.listaArticulos, R.id.textoRowArticulo));
        assertEquals(null, Escenario.siguiente(activity));
        Escenario.fila(lista(activity), 0).findViewById(R.id.buttonEliminar).performClick();
        // Hidden ids accumulate in the order they were hidden across both clicks.
        assertEquals(Arrays.asList("MLA1", "MLA2"), Service.getArticulosOcultos(context));
        assertEquals("activities.MainActivity", Escenario.siguiente(activity));
    }

    @Test
    public void filtraYOcultaTodo() {
        DetalleNovedadActivity activity = abrir("MLA1", "MLA2", "MLA3");
        // Clicking the action bar opens the filter dialog; the latest dialog holds the
        // minimum-price field.
        activity.findViewById(R.id.action_bar).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rangoPrecioMinimo)).setText("150");
        activity.onButtonAplicarFiltrosClicked(null);
        // A minimum of 150 drops MLA1 (100) and keeps MLA2 (200) and MLA3 (300).
        assertEquals(2, lista(activity).getAdapter().getCount());

        activity.marcarTodoComoLeido(null);
        // Only the filtered rows are hidden; MLA1, which the filter left out, stays unhidden.
        assertEquals(Arrays.asList("MLA2", "MLA3"), Service.getArticulosOcultos(context));
        assertEquals("activities.MainActivity", Escenario.siguiente(activity));
        assertTrue(activity.isFinishing());
    }
}
