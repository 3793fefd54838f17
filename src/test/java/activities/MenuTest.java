/*
 * Checks the navigation drawer that every screen shares. ITEMS and PANTALLAS are parallel arrays:
 * the menu entry at index i must open the screen at index i, from every screen in PANTALLAS, the
 * screen itself included. elegir clears pending intents, calls the activity's item listener
 * directly and returns what it started. responder clicks a button on the latest alert dialog and
 * idles the main looper so the button's work runs. The second test walks the rating and sharing
 * entries through their dialogs.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Index i here pairs with PANTALLAS[i], so both arrays must change together and keep the same
     * order.
     */
    private static final int[] ITEMS = {R.id.nav_novedades, R.id.nav_busquedas, R.id.nav_vendedores, R.id.nav_favoritos,
            R.id.nav_paises, R.id.nav_configuracion, R.id.nav_quitar_publicidad, R.id.nav_publicados_hoy};
    private static final Class<?>[] PANTALLAS = {MainActivity.class, BusquedasActivity.class, VendedoresActivity.class,
            FavoritosActivity.class, PaisActivity.class, ConfiguracionActivity.class, DonacionActivity.class, PublicadosHoyActivity.class};

    private Intent elegir(Activity activity, int item) {
        // Clearing first keeps an intent started during setup from being returned as the menu's
        // result.
        shadowOf(activity).clearNextStartedActivities();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(menu.findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    private void responder(int boton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        // Idling runs posted work, such as a follow-up dialog, before the next responder reads
        // getLatestAlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cadaItemDelMenuAbreSuPantallaYAtrasVuelveANovedades() throws Exception {
        Escenario.nuevo(context, "MLA");
        for (Class<?> pantalla : PANTALLAS) {
            Activity activity = (Activity) Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup().get();
            for (int i = 0; i < ITEMS.length; i++) {
                // The screen name serves as the assertion message, showing which screen failed.
                assertEquals(pantalla.getSimpleName(), PANTALLAS[i].getName(), elegir(activity, ITEMS[i]).getComponent().getClassName());
            }
            shadowOf(activity).clearNextStartedActivities();
            activity.onBackPressed();
            Intent atras = shadowOf(activity).getNextStartedActivity();
            // MainActivity and PaisActivity just finish on back; every other screen starts
            // MainActivity as it finishes.
            if (pantalla == MainActivity.class || pantalla == PaisActivity.class) {
                assertNull(atras);
            } else {
                assertEquals(pantalla.getSimpleName(), MainActivity.class.getName(), atras.getComponent().getClassName());
            }
            assertTrue(pantalla.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void comentarioYCompartirLlevanALaTiendaAlMailYAlSelector() throws Exception {
        Escenario.nuevo(context, "MLA");
        Activity activity = Robolectric.buildActivity(VendedoresActivity.class).setup().get();

        elegir(activity, R.id.nav_comentario);
        // Positive and then positive leads to the rating address in calificacion.
        responder(DialogInterface.BUTTON_POSITIVE);
        responder(DialogInterface.BUTTON_POSITIVE);
        Intent tienda = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(context.getString(R.string.calificacion), tienda.getDataString());

        elegir(activity, R.id.nav_comentario);
        // Negative and then positive builds a mail to comentario_mail instead, wrapped inside the
        // started intent under EXTRA_INTENT.
        responder(DialogInterface.BUTTON_NEGATIVE);
        responder(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(context.getString(R.string.comentario_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The compartir entry starts a chooser whose wrapped send intent carries compartir_titulo
        // as its subject.
        Intent selector = elegir(activity, R.id.nav_compartir);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals(context.getString(R.string.compartir_titulo), compartir.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
