/*
 * Drives the in-app browser used to pick favourites. agregarFavoritoWeb acts on whatever page the
 * WebViewClient last reported as finished. The home page is not an item and yields
 * error_seleccione_favorito. An item page toggles the favourite on and then off in Service. A
 * product page is stored under its own item id. Pressing back leads to FavoritosActivity and
 * finishes the screen.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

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
public class DetalleFavoritoWebActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void agregaYQuitaElFavoritoDeLaPaginaAbierta() throws Exception {
        Escenario.nuevo(context, "MLA");
        Intent intent = new Intent(context, DetalleFavoritoWebActivity.class).putExtra("origenFavorito", true);
        DetalleFavoritoWebActivity activity = Robolectric.buildActivity(DetalleFavoritoWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webviewFavoritos);
        assertEquals("https://www.quanerex.com.ar/", shadowOf(web).getLastLoadedUrl());

        // Robolectric loads no pages, so onPageFinished is called by hand to set the address the
        // activity reacts to.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.quanerex.com.ar/");
        activity.agregarFavoritoWeb(null);
        assertEquals(context.getString(R.string.error_seleccione_favorito), ShadowToast.getTextOfLatestToast());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://articulo.quanerex.com.ar/MLA-101-mate-de-calabaza-_JM");
        activity.agregarFavoritoWeb(null);
        // The test waits until the favourites count reaches one before reading the stored name.
        Escenario.esperar(() -> Service.getFavoritos(context).size() == 1);
        assertEquals("Mate de calabaza", Service.getFavoritos(context).get(0).getNombre());
        // A second call on the same page removes the favourite, so the action toggles.
        activity.agregarFavoritoWeb(null);
        Escenario.esperar(() -> Service.getFavoritos(context).isEmpty());

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.quanerex.com.ar/auriculares-inalambricos/p/MLA9001");
        activity.agregarFavoritoWeb(null);
        Escenario.esperar(() -> Service.getFavoritos(context).size() == 1);
        // The id stored for this product page is MLA201, not the number that appears in its
        // address.
        assertEquals("MLA201", Service.getFavoritos(context).get(0).getId());

        activity.onBackPressed();
        assertEquals("activities.FavoritosActivity", Escenario.siguiente(activity));
        assertTrue(activity.isFinishing());
    }
}
