/*
 * Drives the sellers screen through one full cycle. An empty name is rejected with a toast. A
 * known name is resolved to its id, stored and listed. A duplicate and an unknown name are each
 * rejected with their own toast. The row then reopens the seller and, through its button, deletes
 * it.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import controller.Service;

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
public class VendedoresActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agregaAbreYBorraVendedoresYRechazaLosInvalidos() throws Exception {
        Escenario.nuevo(context, "MLA");
        VendedoresActivity activity = Robolectric.buildActivity(VendedoresActivity.class).setup().get();
        EditText texto = activity.findViewById(R.id.vendedorText);

        // With no text entered, the screen shows a toast and does not look anything up.
        activity.agregar(null);
        assertEquals(context.getString(R.string.error_ingrese_vendedor), ShadowToast.getTextOfLatestToast());

        texto.setText("TIENDAMATE");
        // The detail screen opens at once, while the seller lookup completes in the background, so
        // the stored id "1001" is awaited.
        activity.agregar(null);
        Intent detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleVendedorActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals("TIENDAMATE", detalle.getStringExtra("vendedor"));
        Escenario.esperar(() -> !Service.getVendedores(context).isEmpty());
        assertEquals("1001", Service.getVendedores(context).get(0).getId());
        assertEquals(Arrays.asList("TIENDAMATE"), Escenario.textos(activity, R.id.listaVendedores, R.id.label));

        activity.agregar(null);
        // The duplicate check also answers asynchronously, so the test polls for the toast text.
        Escenario.esperar(() -> context.getString(R.string.error_vendedor_cargado).equals(ShadowToast.getTextOfLatestToast()));
        texto.setText("NADIE");
        activity.agregar(null);
        Escenario.esperar(() -> context.getString(R.string.error_vendedor_no_existe).equals(ShadowToast.getTextOfLatestToast()));
        // Neither rejected attempt adds a seller.
        assertEquals(1, Service.getVendedores(context).size());

        ListView lista = activity.findViewById(R.id.listaVendedores);
        // Clearing the earlier started intents makes the next read return the one from the row
        // click.
        shadowOf(activity).clearNextStartedActivities();
        Escenario.fila(lista, 0).findViewById(R.id.row_custom).performClick();
        assertEquals("TIENDAMATE", shadowOf(activity).getNextStartedActivity().getStringExtra("vendedor"));
        // The delete button removes the seller from storage and also empties the adapter on
        // screen.
        Escenario.fila(lista, 0).findViewById(R.id.button).performClick();
        assertTrue(Service.getVendedores(context).isEmpty());
        assertEquals(0, lista.getAdapter().getCount());
    }
}
