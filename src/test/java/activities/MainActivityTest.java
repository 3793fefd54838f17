/*
 * Tests the news screen, which here lists one row per saved entity with changes, in the order
 * saved search, seller, favourite item, published-today search. abrir waits for the news adapter,
 * and abrirFila clicks a row and returns the intent that click started. setUp gives every test the
 * MLA scenario. The first test saves one entity of each kind and checks the titles, subtitles, the
 * intent each row opens and one item's change list. The second test checks the redirect to country
 * selection and the empty-list message.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import controller.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Vendedor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
    }

    private MainActivity abrir() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Escenario.esperar(() -> ((ListView) activity.findViewById(R.id.listaNovedades)).getAdapter() != null);
        return activity;
    }

    /**
     * getNextStartedActivity consumes the intent, so each call returns only what that click
     * started, or null.
     */
    private Intent abrirFila(MainActivity activity, int posicion) {
        Escenario.fila(activity.findViewById(R.id.listaNovedades), posicion).findViewById(R.id.row_novedad).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void muestraLasNovedadesDeCadaEntidadYAbreSuDetalle() throws Exception {
        // Seeds seller TIENDAMATE, two searches, a hidden MLA103, a published-today search and a
        // liked MLA101 priced 1000.
        Service.addVendedor(new Vendedor("1001", "TIENDAMATE"), context);
        Service.addBusqueda(new Busqueda("auriculares", 0, "cable", false), context);
        Service.addBusqueda(new Busqueda("bombilla", 0, "", false), context);
        Service.deleteArticulo(new Articulo("MLA103", false), context);
        Service.addBusquedaPublicadosHoy(new Busqueda("mate", 0, "", true), context);
        // The favourite is stored at 1000 while the scenario reports 1500, which gives its single
        // change.
        Articulo favorito = new Articulo("MLA101", "Mate de calabaza", "1000", "", "40", "5", "", "ARS", "new", true);
        favorito.setInteres(true);
        Service.likeArticulo(favorito, context);

        MainActivity activity = abrir();
        // bombilla has no row, so only entities with news appear; the auriculares search that
        // excludes cable shows one new item.
        assertEquals(Arrays.asList("auriculares", "TIENDAMATE", "Mate de calabaza", "mate"),
                Escenario.textos(activity, R.id.listaNovedades, R.id.listview_item_title));
        assertEquals(Arrays.asList("La búsqueda tiene 1 artículo nuevo", "El vendedor tiene 2 artículos nuevos",
                "El artículo tiene 1 cambio", "La búsqueda tiene 2 artículos nuevos"),
                Escenario.textos(activity, R.id.listaNovedades, R.id.listview_item_subtitle));
        assertEquals(View.GONE, activity.findViewById(R.id.textoSinNovedades).getVisibility());

        Intent busqueda = abrirFila(activity, 0);
        assertEquals(DetalleNovedadActivity.class.getName(), busqueda.getComponent().getClassName());
        assertEquals("auriculares", busqueda.getStringExtra("busqueda"));
        // Search and seller rows carry their new items as a serializable list; for auriculares the
        // first one is MLA201.
        assertEquals("MLA201", ((ArrayList<Articulo>) busqueda.getSerializableExtra("articulos")).get(0).getId());
        assertTrue(busqueda.getBooleanExtra("origenNovedad", false));
        Intent vendedor = abrirFila(activity, 1);
        assertEquals("TIENDAMATE", vendedor.getStringExtra("vendedor"));
        assertEquals(2, ((ArrayList<Articulo>) vendedor.getSerializableExtra("articulos")).size());
        // Row 3, the published-today search, opens a different detail screen but still sets
        // origenNovedad.
        Intent publicadosHoy = abrirFila(activity, 3);
        assertEquals(DetallePublicadosHoyActivity.class.getName(), publicadosHoy.getComponent().getClassName());
        assertEquals("mate", publicadosHoy.getStringExtra("busqueda"));
        assertTrue(publicadosHoy.getBooleanExtra("origenNovedad", false));

        // Opening the favourite row replaces the same list with the item's changes, here the price
        // going from 1000 to 1500.
        abrirFila(activity, 2);
        assertEquals(Collections.singletonList("Precio: ARS 1000 → ARS 1500"),
                Escenario.textos(activity, R.id.listaNovedades, R.id.listview_item_title));
        // In the change view, row 0 opens the item page, and the stored favourite takes the new
        // price of 1500.
        Intent pagina = abrirFila(activity, 0);
        assertEquals("https://articulo.quanerex.com.ar/MLA-101-mate-de-calabaza-_JM", pagina.getDataString());
        assertEquals("1500", Service.getFavoritos(context).get(0).getPrecio());
        // Back from the change list restores the four news rows instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(4, ((ListView) activity.findViewById(R.id.listaNovedades)).getAdapter().getCount());
    }

    @Test
    public void sinPaisVaAElegirloYSinNovedadesLoDice() throws Exception {
        // An empty stored country sends MainActivity straight to PaisActivity.
        Escenario.pais(context, "");
        MainActivity sinPais = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("activities.PaisActivity", Escenario.siguiente(sinPais));

        Escenario.pais(context, "MLA");
        MainActivity activity = abrir();
        // With the country set and no saved entities, the empty-list text is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textoSinNovedades).getVisibility());
    }
}
