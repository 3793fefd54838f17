/*
 * Exercises the item list shown for a seller or for a saved search. abrir passes the extra key
 * vendedor or busqueda plus the mostrarLeidos flag, then waits for the adapter. ids reads item ids
 * in display order, so each assertion checks both membership and ordering. filtros opens the
 * filter dialog through the action bar; the tests then set its fields and apply or clear them.
 * Each test starts from the MLA scenario and may hide items or save searches through Service
 * before opening the screen.
 */
package activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import controller.Service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.Item.Articulo;
import model.Item.Busqueda;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetalleVendedorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
    }

    private DetalleVendedorActivity abrir(String extra, String valor, boolean mostrarLeidos) throws Exception {
        // Items arrive after setup, so the wait keeps ids() from reading a null adapter.
        Intent intent = new Intent(context, DetalleVendedorActivity.class).putExtra(extra, valor).putExtra("mostrarLeidos", mostrarLeidos);
        DetalleVendedorActivity activity = Robolectric.buildActivity(DetalleVendedorActivity.class, intent).setup().get();
        Escenario.esperar(() -> ((ListView) activity.findViewById(R.id.listaArticulos)).getAdapter() != null);
        return activity;
    }

    private List<String> ids(DetalleVendedorActivity activity) {
        ListView lista = activity.findViewById(R.id.listaArticulos);
        // The array is sized from the adapter count at call time, so each call takes a fresh
        // snapshot after any reload.
        String[] ids = new String[lista.getAdapter().getCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Articulo) lista.getAdapter().getItem(i)).getId();
        }
        return Arrays.asList(ids);
    }

    private Dialog filtros(DetalleVendedorActivity activity) {
        activity.findViewById(R.id.action_bar).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vendedorSinOcultosMeGustaOcultarUnoYTodos() throws Exception {
        // Hiding MLA102 beforehand leaves the seller list with MLA101 and MLA103 only, since
        // mostrarLeidos is false.
        Service.deleteArticulo(new Articulo("MLA102", false), context);
        DetalleVendedorActivity activity = abrir("vendedor", "TIENDAMATE", false);
        assertEquals(Arrays.asList("MLA101", "MLA103"), ids(activity));

        ListView lista = activity.findViewById(R.id.listaArticulos);
        Escenario.fila(lista, 1).findViewById(R.id.botonRowFavorito).performClick();
        assertEquals("MLA103", Service.getFavoritos(context).get(0).getId());

        Escenario.fila(lista, 0).findViewById(R.id.buttonEliminar).performClick();
        // The test waits until the hidden MLA101 is gone from the adapter before opening the
        // filters.
        Escenario.esperar(() -> ids(activity).equals(Collections.singletonList("MLA103")));
        filtros(activity);
        // Applying empty filters must not bring the hidden item back.
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Collections.singletonList("MLA103"), ids(activity));

        activity.marcarTodoComoLeido(null);
        // marcarTodoComoLeido hides the remaining MLA103; containsAll accepts any order and also
        // covers the earlier MLA102 and MLA101.
        assertTrue(Service.getArticulosOcultos(context).containsAll(Arrays.asList("MLA101", "MLA102", "MLA103")));
        assertEquals("activities.VendedoresActivity", Escenario.siguiente(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void busquedaDejaAfueraLosTitulosConPalabrasExcluidas() throws Exception {
        // Saves a search for "de" with "usado" as excluded words; only MLA101 and MLA103 remain,
        // so a title containing the excluded word is dropped.
        Service.addBusqueda(new Busqueda("de", 0, "usado", false), context);
        DetalleVendedorActivity activity = abrir("busqueda", "de", false);
        assertEquals(Arrays.asList("MLA101", "MLA103"), ids(activity));
    }

    @Test
    public void mostrarLeidosMuestraYDesocultaLosOcultos() throws Exception {
        Service.addBusqueda(new Busqueda("mate", 1, "", false), context);
        Service.deleteArticulo(new Articulo("MLA101", false), context);
        // With mostrarLeidos true, the previously hidden MLA101 reappears next to MLA102 and
        // MLA203, and the hidden list is emptied.
        DetalleVendedorActivity activity = abrir("busqueda", "mate", true);
        assertEquals(Arrays.asList("MLA101", "MLA102", "MLA203"), ids(activity));
        assertTrue(Service.getArticulosOcultos(context).isEmpty());
    }

    @Test
    public void filtrosDePrecioCondicionEnvioYOrden() throws Exception {
        DetalleVendedorActivity activity = abrir("vendedor", "TIENDAMATE", false);
        Dialog dialog = filtros(activity);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.rangoPrecioMinimo)).setText("1000");
        // A minimum of 1000 removes MLA102; adding a maximum of 2000 leaves only MLA101, so MLA103
        // costs more than 2000.
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Arrays.asList("MLA101", "MLA103"), ids(activity));
        ((EditText) dialog.findViewById(R.id.rangoPrecioMaximo)).setText("2000");
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Collections.singletonList("MLA101"), ids(activity));

        // Clearing resets the dialog fields, which the test checks through the emptied minimum
        // field.
        activity.onButtonLimpiarFiltrosClicked(null);
        assertEquals("", ((EditText) dialog.findViewById(R.id.rangoPrecioMinimo)).getText().toString());
        ((RadioButton) dialog.findViewById(R.id.radioUsado)).setChecked(true);
        activity.onButtonAplicarFiltrosClicked(null);
        // Condition usado keeps only MLA102; nuevo together with free shipping keeps only MLA101,
        // so MLA103 is new but not free to ship.
        assertEquals(Collections.singletonList("MLA102"), ids(activity));
        ((RadioButton) dialog.findViewById(R.id.radioNuevo)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkboxEnvioGratis)).setChecked(true);
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Collections.singletonList("MLA101"), ids(activity));

        activity.onButtonLimpiarFiltrosClicked(null);
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkboxEnvioGratis)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radioMenorPrecio)).setChecked(true);
        activity.onButtonAplicarFiltrosClicked(null);
        // Ascending price puts MLA102 first, consistent with it being the only item under 1000,
        // and descending gives exactly the reverse; best sellers gives 101, 103, 102.
        assertEquals(Arrays.asList("MLA102", "MLA101", "MLA103"), ids(activity));
        ((RadioButton) dialog.findViewById(R.id.radioMayorPrecio)).setChecked(true);
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Arrays.asList("MLA103", "MLA101", "MLA102"), ids(activity));
        ((RadioButton) dialog.findViewById(R.id.radioMasVendidos)).setChecked(true);
        activity.onButtonAplicarFiltrosClicked(null);
        assertEquals(Arrays.asList("MLA101", "MLA103", "MLA102"), ids(activity));
        // Applying closes the dialog; the test keeps its reference so it can edit the fields
        // between applies.
        assertFalse(dialog.isShowing());
    }
}
