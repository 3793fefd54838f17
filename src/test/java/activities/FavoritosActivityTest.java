/*
 * Covers the favourites list. Two liked items are stored through Service, and the screen lists
 * them in that order. The test checks that a reused row view has its image cleared when bound to
 * another item, and that tapping a row opens the item's address in a viewer. It also checks that
 * the delete button removes both the row and the stored favourite, and that the add button opens
 * the web picker flagged origenFavorito.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import controller.Service;

import java.util.Arrays;

import model.Item.Articulo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritosActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listaAbreBorraYAgregaDesdeLaWeb() throws Exception {
        Escenario.nuevo(context, "MLA");
        for (String id : new String[]{"MLA101", "MLA201"}) {
            // Each item's address is built from its id, so the view intent for row 1 can be
            // checked against it.
            Articulo articulo = new Articulo(id, "Articulo " + id, "10", "https://articulo.quanerex.com.ar/" + id, "1", "1", "", "ARS", "new", false);
            // Each item is marked as of interest before it is stored as a favourite.
            articulo.setInteres(true);
            Service.likeArticulo(articulo, context);
        }
        FavoritosActivity activity = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        assertEquals(Arrays.asList("Articulo MLA101", "Articulo MLA201"), Escenario.textos(activity, R.id.listaFavoritos, R.id.textoRowArticulo));

        ListView lista = activity.findViewById(R.id.listaFavoritos);
        // Row 0's view is passed as the convertView for position 1, the way ListView reuses rows.
        View reciclada = Escenario.fila(lista, 0);
        ImageView imagen = reciclada.findViewById(R.id.list_image);
        // A drawable is set first, so the assertion shows that getView cleared it rather than that
        // it never had one.
        imagen.setImageResource(R.drawable.ic_favorite_black_24dp);
        lista.getAdapter().getView(1, reciclada, lista);
        // A cleared image keeps a reused row from showing the previous item's picture.
        assertNull(imagen.getDrawable());

        Escenario.fila(lista, 1).findViewById(R.id.row_articulo).performClick();
        Intent pagina = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals("https://articulo.quanerex.com.ar/MLA201", pagina.getDataString());

        // Deleting row 0 leaves only MLA201, both on screen and in Service.
        Escenario.fila(lista, 0).findViewById(R.id.botonRowDelete).performClick();
        assertEquals(Arrays.asList("Articulo MLA201"), Escenario.textos(activity, R.id.listaFavoritos, R.id.textoRowArticulo));
        assertEquals(1, Service.getFavoritos(context).size());

        activity.addFavorito(null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleFavoritoWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("origenFavorito", false));
    }
}
