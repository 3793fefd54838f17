/*
 * Tests the saved-searches screen end to end in the MLA scenario. Adding with an empty field shows
 * an error toast. Adding an exact search with excluded words opens the seller-detail screen, whose
 * list holds only the matching items. Adding the same text again is refused. The row buttons open
 * the search with read items included and delete it from Service storage.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import controller.Service;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusquedasActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agregaBusquedaExactaConExcluidasYSuDetalleLasAplica() throws Exception {
        Escenario.nuevo(context, "MLA");
        // setup() runs create, start and resume, so the options panel visibility is checked as
        // first shown.
        BusquedasActivity activity = Robolectric.buildActivity(BusquedasActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opcionesBusqueda).getVisibility());
        // With no search text entered, the result must be the error_ingrese_busqueda toast rather
        // than a started screen.
        activity.agregar(null);
        assertEquals(context.getString(R.string.error_ingrese_busqueda), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.busquedaText)).setText("mate");
        ((CheckBox) activity.findViewById(R.id.checkboxBusquedaExacta)).setChecked(true);
        ((EditText) activity.findViewById(R.id.palabrasExcluidasText)).setText("madera");
        // A valid add starts DetalleVendedorActivity; its intent is built into a real activity to
        // inspect what that screen loads.
        activity.agregar(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleVendedorActivity.class.getName(), intent.getComponent().getClassName());
        DetalleVendedorActivity detalle = Robolectric.buildActivity(DetalleVendedorActivity.class, intent).setup().get();
        Escenario.esperar(() -> ((ListView) detalle.findViewById(R.id.listaArticulos)).getAdapter() != null);
        // Rows read as currency, price, dash and title; only the two mate items remain once the
        // exact match and the madera exclusion apply.
        assertEquals(Arrays.asList("ARS 1500 - Mate de calabaza", "ARS 4000 - Mate electrico"),
                Escenario.textos(detalle, R.id.listaArticulos, R.id.textoRowArticulo));

        // The same text a second time is rejected with error_busqueda_cargada, so the list keeps
        // one row and position 0 below is that search.
        activity.agregar(null);
        assertEquals(context.getString(R.string.error_busqueda_cargada), ShadowToast.getTextOfLatestToast());
        ListView lista = activity.findViewById(R.id.listaBusquedas);
        // The favorito button on a row opens the search with mostrarLeidos true, so already-read
        // items are included.
        Escenario.fila(lista, 0).findViewById(R.id.buttonFavorito).performClick();
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals("mate", ver.getStringExtra("busqueda"));
        assertTrue(ver.getBooleanExtra("mostrarLeidos", false));
        // The row's plain button deletes the search, and Service storage must then be empty.
        Escenario.fila(lista, 0).findViewById(R.id.button).performClick();
        assertTrue(Service.getBusquedas(context).isEmpty());
    }
}
