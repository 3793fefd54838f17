/*
 * Checks that a donation purchase turns ads off. anuncio opens a news-detail screen with one item
 * and returns the visibility of its ad view. Without a purchase, DonacionActivity leaves Service
 * showing ads and the banner visible. After registrarCompra records a purchase of the id_donacion
 * product, a new DonacionActivity switches ads off, the banner is gone, and the favourites drawer
 * hides its remove-ads entry while showing the ad-free icon. In both cases the donation screen
 * moves on to MainActivity.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import controller.Service;

import java.util.ArrayList;

import model.Item.Articulo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DonacionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int anuncio() {
        ArrayList<Articulo> articulos = new ArrayList<>();
        articulos.add(new Articulo("MLA1", "Mate", "1", "", "0", "1", "", "ARS", "new", false));
        Intent intent = new Intent(context, DetalleNovedadActivity.class).putExtra("vendedor", "TIENDAMATE").putExtra("articulos", articulos);
        // Only the ad view's visibility is returned; the screen itself is discarded.
        return Robolectric.buildActivity(DetalleNovedadActivity.class, intent).setup().get().findViewById(R.id.adViewDetalle).getVisibility();
    }

    @Test
    public void sinDonacionHayAnunciosYConDonacionSeQuitan() throws Exception {
        Escenario.nuevo(context, "MLA");
        DonacionActivity donacion = Robolectric.buildActivity(DonacionActivity.class).setup().get();
        assertTrue(Service.getMostrarAnuncios(context));
        assertEquals("activities.MainActivity", Escenario.siguiente(donacion));
        assertEquals(View.VISIBLE, anuncio());

        // registrarCompra is called statically on BillingClient, before the second
        // DonacionActivity is built, which is the build asserted to switch ads off.
        BillingClient.registrarCompra(new Purchase(context.getString(R.string.id_donacion), "token"));
        donacion = Robolectric.buildActivity(DonacionActivity.class).setup().get();
        assertFalse(Service.getMostrarAnuncios(context));
        assertEquals("activities.MainActivity", Escenario.siguiente(donacion));
        assertEquals(View.GONE, anuncio());

        // A screen built after the purchase reflects it in its drawer menu and its header icon.
        FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
        assertFalse(((NavigationView) favoritos.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_quitar_publicidad).isVisible());
        assertEquals(View.VISIBLE, favoritos.findViewById(R.id.icon_mostrar_anuncios).getVisibility());
    }
}
