/*
 * Keeps a list of saved search terms for the "published today" feature and opens a detail screen
 * for a chosen term. onCreate sets up the toolbar, drawer and search box, then loads the saved
 * terms, or sends the user to PaisActivity when no country is stored yet. New terms arrive through
 * addBusqueda, from the keyboard's Go action or the agregar button. Service holds the stored
 * terms, and every change is followed by refreshBusquedas so the list view matches what Service
 * returns. Deleting or tapping a row comes back through the Listable methods delete and open.
 */
package activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Adapter.BusquedaAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Item;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

public class PublicadosHoyActivity extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener, Listable {

    /**
     * In-memory copy of the stored terms, replaced as a whole on each refresh.
     */
    ArrayList<Busqueda> busquedas = new ArrayList<>();
    /**
     * Last non-empty term the user submitted.
     */
    String busquedaIngresada = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup, super.onCreate included, runs inside one try, so an exception skips whatever
        // setup remains.
        try {
            super.onCreate(savedInstanceState);
            // Reuses the searches screen layout, which is where the ids busquedaText,
            // listaBusquedas and busquedas_drawer_layout come from.
            setContentView(R.layout.activity_busquedas_menu);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.busquedas_drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            ((EditText) findViewById(R.id.busquedaText)).
                    setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            // Only the IME Go action adds the term. Other editor actions return
                            // false, so the default handling applies.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                addBusqueda();

                                View view = getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                handled = true;
                            }
                            return handled;
                        }
                    });

            // Hides the DonacionActivity drawer entry and shows the indicator icon when ads are
            // off.
            if (!Service.getMostrarAnuncios(getApplicationContext())) {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.findItem(R.id.nav_quitar_publicidad).setVisible(false);

                ImageView iconMostrarAnuncios = (ImageView)findViewById(R.id.icon_mostrar_anuncios);
                iconMostrarAnuncios.setVisibility(View.VISIBLE);
            }

            // The flag is shown only when a drawable named after the lowercase code exists, since
            // getIdentifier returns 0 otherwise. The list is loaded whenever a code is stored at
            // all.
            String pais = Dao.getPais(getApplicationContext());
            if (pais != null && !pais.equals("")) {
                ImageView flag = (ImageView)findViewById(R.id.pais_actual_flag);
                int res = getApplicationContext().getResources().getIdentifier(
                        pais.toLowerCase(), "drawable", getApplicationContext().getPackageName());
                if (res > 0) {
                    flag.setImageResource(res);
                    flag.setVisibility(View.VISIBLE);
                }
                refreshBusquedas();

            } else {
                // With no stored country, PaisActivity opens on top of this activity and the list
                // is not loaded.
                startActivity(new Intent(this, PaisActivity.class));
            }
        } catch (Exception e) {}

    }

    /**
     * Opens the detail screen and passes the term as an extra under
     * ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO.
     */
    public void iniciarActividadDetalle(String palabra) {
        Intent intent = new Intent(this, DetallePublicadosHoyActivity.class);
        intent.putExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO, palabra);
        startActivity(intent);
    }

    /**
     * Click-handler form of addBusqueda; the View argument is not used.
     */
    public void agregar(View view) {
        addBusqueda();
    }

    /**
     * Empty input shows a toast, and a term Service already holds shows a duplicate toast.
     * Otherwise the term is stored, the list is reloaded and the detail screen opens for it. The
     * keyboard is then hidden in each of these cases.
     */
    private void addBusqueda() {
        try {
            String busqueda = ((TextView) findViewById(R.id.busquedaText)).getText().toString();
            if (busqueda != null && !busqueda.equals("")) {
                this.busquedaIngresada = busqueda;
                // A null result from Service for this term is taken to mean it is not stored yet.
                if (Service.getBusquedaPublicadosHoy(busquedaIngresada, this) == null) {
                    // Stored before the detail screen opens, so the list already contains the term
                    // when the user comes back.
                    Service.addBusquedaPublicadosHoy(new Busqueda(busquedaIngresada, 0, "", true), this);
                    refreshBusquedas();
                    iniciarActividadDetalle(busquedaIngresada);
                } else {
                    Toast.makeText(this, this.getString(R.string.error_busqueda_cargada), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, this.getString(R.string.error_ingrese_busqueda), Toast.LENGTH_SHORT).show();
            }
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from Service and builds a new adapter over the fresh list, passing this activity
     * along with it.
     */
    private void refreshBusquedas() {
        this.busquedas = Service.getBusquedasPublicadosHoy(this);
        ((ListView) findViewById(R.id.listaBusquedas)).setAdapter(
                new BusquedaAdapter(this.busquedas, getApplicationContext(), this, true));
    }

    /**
     * Removes the item through Service and then reloads, because busquedas is only a copy of the
     * stored data.
     */
    @Override
    public void delete(Item item) {
        Service.deleteBusquedaPublicadosHoy(item, this);
        refreshBusquedas();
    }

    /**
     * Neither like nor look does anything on this screen.
     */
    @Override
    public void like(Articulo art) {}

    /**
     * Opens the detail screen for the item's name, which is the stored term.
     */
    @Override
    public void open(Item item) {
        iniciarActividadDetalle(item.getNombre());
    }

    @Override
    public void look(Busqueda busqueda) {
    }

    /**
     * Uses the same entries as the other drawer screens and closes this layout's drawer for every
     * id. Returning false keeps the entry from being marked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.busquedas_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Back first closes an open drawer. Otherwise it opens MainActivity and finishes this
     * activity, so back never returns to the screen below.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.busquedas_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
