/*
 * Settings screen with four switches for notification preferences. onCreate builds the same
 * toolbar and drawer as the other screens. Once a country is stored, it sets each switch from its
 * saved Service value and then registers this activity as the change listener; without a country
 * it opens PaisActivity and leaves the switches untouched. onCheckedChanged maps each switch to
 * its Service setter. The main switch also schedules or cancels the hourly alarm through
 * programarAlarma, which MainActivity also calls at startup.
 */
package activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import controller.Dao;
import controller.Service;

import test.mercapp2.mercapp2.R;

public class ConfiguracionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup ends onCreate at that point and skips the remaining steps
        // without a message.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_configuracion_menu);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.configuracion_drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            if (!Service.getMostrarAnuncios(getApplicationContext())) {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.findItem(R.id.nav_quitar_publicidad).setVisible(false);

                ImageView iconMostrarAnuncios = (ImageView)findViewById(R.id.icon_mostrar_anuncios);
                iconMostrarAnuncios.setVisibility(View.VISIBLE);
            }

            String pais = Dao.getPais(getApplicationContext());
            // The switches are loaded only when a country is stored; otherwise the user is sent to
            // PaisActivity first.
            if (pais != null && !pais.equals("")) {
                ImageView flag = (ImageView)findViewById(R.id.pais_actual_flag);
                int res = getApplicationContext().getResources().getIdentifier(
                        pais.toLowerCase(), "drawable", getApplicationContext().getPackageName());
                if (res > 0) {
                    flag.setImageResource(res);
                    flag.setVisibility(View.VISIBLE);
                }
                // Each switch shows the value Service has saved for it before any listener is
                // attached.
                mostrarSwitch(R.id.switchNotificaciones, Service.getConfiguracionNotificaciones(this));
                mostrarSwitch(R.id.switchNotificacionesBusqueda, Service.getConfiguracionNotificacionesBusqueda(this));
                mostrarSwitch(R.id.switchNotificacionesVendedor, Service.getConfiguracionNotificacionesVendedor(this));
                mostrarSwitch(R.id.switchNotificacionesFavorito, Service.getConfiguracionNotificacionesFavorito(this));

            } else {
                startActivity(new Intent(this, PaisActivity.class));
            }
        } catch (Exception e) {}
    }

    private void mostrarSwitch(int id, boolean valor) {
        Switch s = (Switch) findViewById(id);
        // setChecked runs before the listener is attached, so loading saved values does not fire
        // onCheckedChanged, rewrite settings or reschedule the alarm.
        s.setChecked(valor);
        s.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id; an id not listed here is ignored.
        int id = buttonView.getId();

        // Only the main switch touches the alarm; the other three just save their own flag.
        if (id == R.id.switchNotificaciones) {
            Service.cambiarConfiguracionNotificaciones(this, isChecked);
            // The setting is saved first, then the alarm is set or cancelled to match it.
            programarAlarma(getApplicationContext(), isChecked);
        } else if (id == R.id.switchNotificacionesBusqueda) {
            Service.cambiarConfiguracionNotificacionesBusqueda(this, isChecked);
        } else if (id == R.id.switchNotificacionesVendedor) {
            Service.cambiarConfiguracionNotificacionesVendedor(this, isChecked);
        } else if (id == R.id.switchNotificacionesFavorito) {
            Service.cambiarConfiguracionNotificacionesFavorito(this, isChecked);
        }
    }

    // Despierta a MyBroadcastReceiver cada hora mientras las notificaciones estén activas
    public static void programarAlarma(Context context, boolean activar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every call uses the same context class, request code 0 and explicit Intent, so it builds
        // an equal PendingIntent. That lets cancel remove the alarm set earlier, and a repeated
        // set replaces the previous schedule.
        PendingIntent alarma = PendingIntent.getBroadcast(context, 0, new Intent(context, MyBroadcastReceiver.class), 0);
        if (activar) {
            // The first run is one hour after now and it repeats hourly. For example, switching on
            // at 10:00 first fires around 11:00. Inexact repeating lets the system shift the exact
            // time, and RTC_WAKEUP wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarma);
        } else {
            // Cancelling when no alarm was set has no effect.
            alarmManager.cancel(alarma);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each entry starts a new activity without finishing this one; nav_comentario and
        // nav_compartir are handled by Service.
        if (id == R.id.nav_novedades) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.nav_busquedas) {
            startActivity(new Intent(this, BusquedasActivity.class));
        } else if (id == R.id.nav_vendedores) {
            startActivity(new Intent(this, VendedoresActivity.class));
        } else if (id == R.id.nav_favoritos) {
            startActivity(new Intent(this, FavoritosActivity.class));
        } else if (id == R.id.nav_paises) {
            startActivity(new Intent(this, PaisActivity.class));
        } else if (id == R.id.nav_configuracion) {
            startActivity(new Intent(this, ConfiguracionActivity.class));
        } else if (id == R.id.nav_quitar_publicidad) {
            startActivity(new Intent(this, DonacionActivity.class));
        } else if (id == R.id.nav_comentario) {
            Service.executeComentario(this);
        } else if (id == R.id.nav_compartir) {
            Service.executeCompartir(this);
        } else if(id == R.id.nav_publicados_hoy) {
            startActivity(new Intent(this, PublicadosHoyActivity.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.configuracion_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // The drawer closes after any choice, and returning false keeps the item from being marked
        // as selected.
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.configuracion_drawer_layout);
        // Back first closes an open drawer. Otherwise it opens MainActivity and finishes this
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
