/*
 * Checks under Robolectric that the broadcast receiver posts a notification when the saved seller
 * and "published today" search have news, and that the notification opens MainActivity. It also
 * checks that the receiver posts nothing once those articles are hidden. It then checks that the
 * settings screen stores each switch and schedules or cancels the alarm. Before each test, setUp
 * builds a fresh "MLA" scenario and saves one seller and one "published today" search.
 */
package activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import controller.Service;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Vendedor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import test.mercapp2.mercapp2.R;

import utils.Escenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /**
     * JUnit builds a new instance for each test, so these fields are resolved again against the
     * application of the current run.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificaciones = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow exposes the scheduled alarms for inspection without firing them.
     */
    private final ShadowAlarmManager alarmas = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        Escenario.nuevo(context, "MLA");
        Service.addVendedor(new Vendedor("1001", "TIENDAMATE"), context);
        // The last constructor argument marks the search as "published today", the kind the
        // receiver scans.
        Service.addBusquedaPublicadosHoy(new Busqueda("nada", 0, "", true), context);
    }

    @Test
    public void vendedorConNovedadesPublicaUnaNotificacionQueAbreLaApp() throws Exception {
        // The receiver does its work off the main thread, so the next line polls until exactly one
        // notification exists.
        new MyBroadcastReceiver().onReceive(context, new Intent());
        Escenario.esperar(() -> shadowOf(notificaciones).size() == 1);
        Notification notificacion = shadowOf(notificaciones).getAllNotifications().get(0);
        // The saved Intent is the one wrapped inside the notification's PendingIntent.
        Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
    }

    @Test
    public void sinArticulosNuevosNoNotifica() throws Exception {
        // Hiding the three article ids leaves the receiver with nothing new to report.
        for (String id : new String[]{"MLA101", "MLA102", "MLA103"}) {
            Service.deleteArticulo(new Articulo(id, false), context);
        }
        // Waiting for the AsyncTask to finish keeps the zero-count check from passing before the
        // receiver has run.
        Escenario.esperarTarea(() -> new MyBroadcastReceiver().onReceive(context, new Intent()));
        assertEquals(0, shadowOf(notificaciones).size());
    }

    @Test
    public void configuracionGuardaCadaSwitchYProgramaLaAlarma() throws Exception {
        ConfiguracionActivity activity = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
        Switch general = activity.findViewById(R.id.switchNotificaciones);
        // The fresh scenario holds no stored setting, so the general switch starts off.
        assertFalse(general.isChecked());
        // Checking the switch both persists the setting and schedules an alarm whose operation
        // targets MyBroadcastReceiver.
        general.setChecked(true);
        assertTrue(Service.getConfiguracionNotificaciones(context));
        assertEquals(MyBroadcastReceiver.class.getName(),
                shadowOf(alarmas.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        general.setChecked(false);
        // Unchecking the switch must cancel the alarm, leaving none scheduled.
        assertNull(alarmas.getNextScheduledAlarm());

        ((Switch) activity.findViewById(R.id.switchNotificacionesBusqueda)).setChecked(false);
        ((Switch) activity.findViewById(R.id.switchNotificacionesVendedor)).setChecked(false);
        ((Switch) activity.findViewById(R.id.switchNotificacionesFavorito)).setChecked(false);
        // Each per-type switch writes its own preference independently of the general one.
        assertFalse(Service.getConfiguracionNotificacionesBusqueda(context));
        assertFalse(Service.getConfiguracionNotificacionesVendedor(context));
        assertFalse(Service.getConfiguracionNotificacionesFavorito(context));

        // With the setting stored as on, starting MainActivity must leave exactly one scheduled
        // alarm.
        Service.cambiarConfiguracionNotificaciones(context, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, alarmas.getScheduledAlarms().size());
    }
}
