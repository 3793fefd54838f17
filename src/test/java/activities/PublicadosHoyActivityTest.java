/*
 * Exercises the "published today" screens. The list screen adds, rejects, opens and deletes
 * searches. The detail screen lists the current articles and opens one, opens the website, hides
 * all of them, and hides its controls when opened from news. Before each test, setUp starts a
 * fresh "MLA" scenario.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import controller.Service;

import java.util.Arrays;
import java.util.Collections;

import model.Item.Busqueda;

import org.junit.Before;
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
public class PublicadosHoyActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
    }

    @Test
    public void agregaListaAbreYBorraBusquedas() throws Exception {
        PublicadosHoyActivity activity = Robolectric.buildActivity(PublicadosHoyActivity.class).setup().get();
        // The search options panel starts collapsed.
        assertEquals(View.GONE, activity.findViewById(R.id.opcionesBusqueda).getVisibility());
        // Adding with an empty text field shows an error toast and starts nothing.
        activity.agregar(null);
        assertEquals(context.getString(R.string.error_ingrese_busqueda), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.busquedaText)).setText("mate");
        // A new search opens the detail screen right away, passing the text in the "busqueda"
        // extra.
        activity.agregar(null);
        Intent detalle = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetallePublicadosHoyActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals("mate", detalle.getStringExtra("busqueda"));
        // Adding the same text again is rejected as already loaded, so the list keeps a single
        // "mate".
        activity.agregar(null);
        assertEquals(context.getString(R.string.error_busqueda_cargada), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("mate"), Escenario.textos(activity, R.id.listaBusquedas, R.id.label));

        ListView lista = activity.findViewById(R.id.listaBusquedas);
        // Clicking the row body reopens the detail for that search, and the button in the same row
        // deletes it.
        Escenario.fila(lista, 0).findViewById(R.id.row_custom).performClick();
        assertEquals("mate", shadowOf(activity).getNextStartedActivity().getStringExtra("busqueda"));
        Escenario.fila(lista, 0).findViewById(R.id.button).performClick();
        assertTrue(Service.getBusquedasPublicadosHoy(context).isEmpty());
    }

    /**
     * Builds the detail screen with the search and origin extras, then waits for the AsyncTask
     * that loads its articles. The one-slot array lets the lambda hand the activity back.
     */
    private DetallePublicadosHoyActivity abrirDetalle(boolean desdeNovedades) throws Exception {
        Intent intent = new Intent(context, DetallePublicadosHoyActivity.class).putExtra("busqueda", "mate")
                .putExtra("origenNovedad", desdeNovedades);
        DetallePublicadosHoyActivity[] activity = new DetallePublicadosHoyActivity[1];
        Escenario.esperarTarea(() -> activity[0] = Robolectric.buildActivity(DetallePublicadosHoyActivity.class, intent).setup().get());
        return activity[0];
    }

    @Test
    public void detalleMuestraLosDeHoyAbreVeEnElSitioYOcultaTodos() throws Exception {
        // The search must be stored before the detail screen loads its articles.
        Service.addBusquedaPublicadosHoy(new Busqueda("mate", 0, "", true), context);
        DetallePublicadosHoyActivity activity = abrirDetalle(false);
        // Each row reads " price - title", in the order the articles are listed.
        assertEquals(Arrays.asList(" 1500 - Mate de calabaza", " 700 - Mate de madera usado"),
                Escenario.textos(activity, R.id.listaArticulos, R.id.textoRowArticulo));

        // Clicking the second row opens that article's page as a data URL.
        Escenario.fila(activity.findViewById(R.id.listaArticulos), 1).findViewById(R.id.textoRowArticulo).performClick();
        assertEquals("https://articulo.quanerex.com.ar/MLA-102-mate-de-madera-usado-_JM", shadowOf(activity).getNextStartedActivity().getDataString());
        // "See on site" opens the in-app web screen and carries the search text in
        // "origenPublicadosHoyBusqueda".
        activity.verEnMercadoLibre(null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleFavoritoWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("mate", web.getStringExtra("origenPublicadosHoyBusqueda"));

        // Hiding everything stores both shown ids as hidden, returns to the search list and
        // finishes the detail screen.
        activity.marcarTodoComoLeido(null);
        assertEquals(Arrays.asList("MLA101", "MLA102"), Service.getArticulosOcultos(context));
        assertEquals("activities.PublicadosHoyActivity", Escenario.siguiente(activity));
        assertTrue(activity.isFinishing());

        // Reopened from news after both articles were hidden, the screen shows no rows and hides
        // both the hide-all button and the site link.
        activity = abrirDetalle(true);
        assertEquals(0, Escenario.textos(activity, R.id.listaArticulos, R.id.textoRowArticulo).size());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonOcultarTodo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ver_mercado_libre).getVisibility());
        // Back from a news-origin detail goes to MainActivity instead of the search list.
        activity.onBackPressed();
        assertEquals("activities.MainActivity", Escenario.siguiente(activity));
        assertTrue(activity.isFinishing());
    }
}
