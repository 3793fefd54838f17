/*
 * The test class implements Listable and logs each callback as "verb name". The test builds one
 * row from each adapter, checks the row's text and button visibility, and clicks its widgets. The
 * full call log is compared at the end, so the order of the clicks is part of the assertion.
 */
package model.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;
import model.Item.Novedad;
import model.Item.Pais;
import model.Item.Vendedor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest implements Listable {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Calls are appended in order; the closing assertion depends on that sequence.
     */
    private final List<String> llamadas = new ArrayList<>();

    public void open(Item item) { llamadas.add("open " + item.getNombre()); }
    public void delete(Item item) { llamadas.add("delete " + item.getNombre()); }
    public void look(Busqueda busqueda) { llamadas.add("look " + busqueda.getNombre()); }
    public void like(Articulo articulo) { llamadas.add("like " + articulo.getNombre() + " " + articulo.getInteres()); }

    /**
     * Builds the first row without a recycled view, inside a throwaway parent.
     */
    private View fila(ListAdapter adapter) {
        return adapter.getView(0, null, new FrameLayout(context));
    }

    private String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
    }

    @Test
    public void cadaAdapterMuestraSuFilaYPasaLosClics() {
        Articulo articulo = new Articulo("MLA1", "Mate", "100", "u", "1", "2", "", "ARS", "new", false);
        View fila = fila(new ArticuloAdapter(new ArrayList<>(Arrays.asList(articulo)), context, this));
        // The row text joins currency and price with the title: "ARS 100 - Mate".
        assertEquals("ARS 100 - Mate", texto(fila, R.id.textoRowArticulo));
        fila.findViewById(R.id.textoRowArticulo).performClick();
        // The log shows interest true although the article was built with false, so the favorite
        // button flips interest before calling like.
        fila.findViewById(R.id.botonRowFavorito).performClick();
        fila.findViewById(R.id.buttonEliminar).performClick();

        fila = fila(new ArticuloPublicadosHoyAdapter(new ArrayList<>(Arrays.asList(articulo)), context, this));
        // The "published today" row only opens, adding a fourth "open Mate".
        fila.findViewById(R.id.textoRowArticulo).performClick();

        Busqueda exacta = new Busqueda("auto", 1, "", false);
        // With the final argument true, the delete button is visible, and the three clicks log
        // open, look and delete.
        fila = fila(new BusquedaAdapter(new ArrayList<>(Arrays.asList(exacta)), context, this, true));
        assertEquals("auto", texto(fila, R.id.label));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.button).getVisibility());
        fila.findViewById(R.id.row_custom).performClick();
        fila.findViewById(R.id.buttonFavorito).performClick();
        fila.findViewById(R.id.button).performClick();
        // With the final argument false and a "published today" search, both buttons are hidden.
        fila = fila(new BusquedaAdapter(new ArrayList<>(Arrays.asList(new Busqueda("moto", 0, "", true))), context, this, false));
        assertEquals(View.GONE, fila.findViewById(R.id.buttonFavorito).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.button).getVisibility());

        Favorito favorito = new Favorito("MLA2", "Termo", "5", "u", "1", "1", "", "ARS");
        fila = fila(new FavoritoAdapter(new ArrayList<>(Arrays.asList(favorito)), context, this));
        fila.findViewById(R.id.row_articulo).performClick();
        fila.findViewById(R.id.botonRowDelete).performClick();

        Vendedor vendedor = new Vendedor("7", "juan");
        vendedor.setCantidadNovedades(2);
        fila = fila(new ItemNovedadAdapter(new ArrayList<Novedad>(Arrays.asList(vendedor)), context, this, false));
        // The subtitle is built from cantidadNovedades, here 2.
        assertEquals("El vendedor tiene 2 artículos nuevos", texto(fila, R.id.listview_item_subtitle));
        fila.findViewById(R.id.row_novedad).performClick();

        favorito.getCambiosFavorito().add("Precio: 5 a 6");
        // Each change in the favorite's list becomes a row title; a click opens the favorite
        // itself.
        fila = fila(new NovedadFavoritoAdapter(favorito, context, this, false));
        assertEquals("Precio: 5 a 6", texto(fila, R.id.listview_item_title));
        fila.findViewById(R.id.row_novedad).performClick();

        fila = fila(new VendedorAdapter(new ArrayList<>(Arrays.asList(vendedor)), context, this, true));
        // In seller rows the delete button shows and the favorite button stays hidden.
        assertEquals(View.VISIBLE, fila.findViewById(R.id.button).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.buttonFavorito).getVisibility());
        fila.findViewById(R.id.row_custom).performClick();
        ((Button) fila.findViewById(R.id.button)).performClick();

        // PaisAdapter takes no listener, so its row adds nothing to the log.
        fila = fila(new PaisAdapter(context, new ArrayList<>(Arrays.asList(new Pais("Argentina", R.drawable.ic_flag_black_24dp, "MLA")))));
        assertEquals("Argentina", texto(fila, R.id.text_view_name));

        assertEquals(Arrays.asList("open Mate", "like Mate true", "delete Mate", "open Mate",
                "open auto", "look auto", "delete auto", "open Termo", "delete Termo",
                "open juan", "open Termo", "open juan", "delete juan"), llamadas);
    }
}
