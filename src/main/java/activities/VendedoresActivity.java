/*
 * Keeps a list of followed sellers, each stored with the seller id that a nickname search returns.
 * Typing a nickname and pressing Go or the add button sends an asynchronous search on the stored
 * country's site and opens the seller detail screen at once. The search result arrives later in
 * onRequestProcessed, which takes the seller id from the first result and rejects ids already in
 * the list. Otherwise it stores the seller through Service and reloads the list. vendedorIngresado
 * carries the typed nickname from addVendedor to that callback, and the duplicate check runs
 * against vendedores as last refreshed.
 */
package activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.quanerex.android.sdk.ApiRequestListener;
import com.quanerex.android.sdk.ApiResponse;
import com.quanerex.android.sdk.Meli;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Adapter.VendedorAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Item;
import model.Item.Vendedor;

import org.json.JSONArray;
import org.json.JSONObject;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

public class VendedoresActivity extends AppCompatActivity
        implements ApiRequestListener, NavigationView.OnNavigationItemSelectedListener, Listable {

    /**
     * Copy of the stored sellers, used by the list view and by getIndexItem; it is replaced on
     * every refresh.
     */
    ArrayList<Vendedor> vendedores = new ArrayList<>();
    /**
     * Set when a search is sent and read when its response arrives, so a later submission in
     * between overwrites it.
     */
    String vendedorIngresado = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Layout with the vendedorText box, the listaVendedores list and the
            // vendedores_drawer_layout drawer.
            setContentView(R.layout.activity_vendedores_menu);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.vendedores_drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            ((EditText) findViewById(R.id.vendedorText)).
                    setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            // Only the IME Go action submits the nickname. Other actions return
                            // false and are handled by default.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                addVendedor();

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

            // The flag is shown only when a matching drawable exists, while the list loads
            // whenever a code is stored. With no stored code the user is sent to PaisActivity
            // instead.
            String pais = Dao.getPais(getApplicationContext());
            if (pais != null && !pais.equals("")) {
                ImageView flag = (ImageView)findViewById(R.id.pais_actual_flag);
                int res = getApplicationContext().getResources().getIdentifier(
                        pais.toLowerCase(), "drawable", getApplicationContext().getPackageName());
                if (res > 0) {
                    flag.setImageResource(res);
                    flag.setVisibility(View.VISIBLE);
                }
                refreshVendedores();

            } else {
                startActivity(new Intent(this, PaisActivity.class));
            }
        } catch (Exception e) {}
    }

    /**
     * Opens the seller detail screen, passing the nickname under
     * ACTIVITY_DETALLE_VENDEDOR_PARAMETRO.
     */
    public void iniciarActividadDetalle(String vendedor) {
        Intent intent = new Intent(this, DetalleVendedorActivity.class);
        intent.putExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_PARAMETRO, vendedor);
        startActivity(intent);
    }

    /**
     * Click-handler form of addVendedor; the View argument is not used.
     */
    public void agregar(View view) {
        addVendedor();
    }

    /**
     * For non-empty input it records the nickname, sends the search and then opens the detail
     * screen. The detail screen opens before any response and whether or not the seller is later
     * found. Empty input only shows a toast. The keyboard is hidden before the detail screen
     * starts.
     */
    private void addVendedor() {
        try {
            String vendedor = ((TextView) findViewById(R.id.vendedorText)).getText().toString();
            Boolean agregado = false;
            if (vendedor != null && !vendedor.equals("")) {
                this.vendedorIngresado = vendedor;
                getItemsPorVendedor(vendedor);
                // Set only after the request is sent, so an exception from getItemsPorVendedor
                // skips opening the detail screen.
                agregado = true;
            } else {
                Toast.makeText(this, this.getString(R.string.error_ingrese_vendedor), Toast.LENGTH_SHORT).show();
            }
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (agregado) {
                iniciarActividadDetalle(vendedor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the path from the stored country code and the nickname as typed. For example, code
     * "ABC" and nickname "xyz" give "/sites/ABC/search?nickname=xyz". The reply comes back to
     * onRequestProcessed.
     */
    private void getItemsPorVendedor(String vendedor) {
        Meli.asyncGet("/sites/" + Dao.getPais(getApplicationContext()) +
                "/search?nickname=" + vendedor, this);
    }

    /**
     * Reloads from Service and rebuilds the adapter. The duplicate check in getIndexItem depends
     * on this list being current.
     */
    private void refreshVendedores() {
        this.vendedores = Service.getVendedores(this);
        ((ListView) findViewById(R.id.listaVendedores)).setAdapter(
                new VendedorAdapter(this.vendedores, getApplicationContext(), this, true));
    }

    /**
     * Shows the help image in a dialog without a title. requestFeature must run before
     * setContentView, because Android rejects it once content has been set.
     */
    public void showHelp(View view) {
        Dialog settingsDialog = new Dialog(this);
        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = getLayoutInflater().inflate(R.layout.image_layout, null);
        settingsDialog.setContentView(v);
        settingsDialog.show();
    }

    @Override
    public synchronized void onRequestProcessed(int requestCode, ApiResponse response) {
        // A null response is reported as the seller not being found.
        if (response == null) {
            Toast.makeText(this, this.getString(R.string.error_no_encuentra_vendedor), Toast.LENGTH_SHORT).show();

        } else {
            try {
                JSONObject itemsSearch = new JSONObject(response.getContent());
                // optJSONArray returns null when "results" is missing or is not an array. That
                // case and an empty array both give the "does not exist" toast.
                JSONArray items = itemsSearch.optJSONArray("results");
                if (items != null) {
                    if (items.length() > 0) {
                        // Only the first result is used, and its seller.id identifies the seller.
                        // A result without a "seller" object makes getJSONObject throw, which ends
                        // in the catch.
                        String idVendedor = items.getJSONObject(0).getJSONObject("seller").optString("id");
                        // Duplicates are matched by seller id, not nickname, so the same seller
                        // typed with a different nickname is still rejected.
                        if (getIndexItem(idVendedor) > -1) {
                            Toast.makeText(this, this.getString(R.string.error_vendedor_cargado), Toast.LENGTH_SHORT).show();
                        } else {
                            // Stores the id with the nickname held in vendedorIngresado, then
                            // reloads so the next response's duplicate check sees it.
                            addVendedor(new Vendedor(idVendedor, vendedorIngresado));
                            refreshVendedores();
                        }
                    } else {
                        Toast.makeText(this, this.getString(R.string.error_vendedor_no_existe), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, this.getString(R.string.error_vendedor_no_existe), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Content that does not parse as the expected JSON ends here with the
                // connection-error toast.
                Toast.makeText(getApplicationContext(), this.getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Linear search by id over vendedores that returns -1 when the id is absent.
     */
    private int getIndexItem(String id) {
        for (int i=0; i<this.vendedores.size(); i++) {
            if (this.vendedores.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This overload persists a ready Item through Service, while the no-argument addVendedor reads
     * the text field and sends the search.
     */
    private void addVendedor(Item item) {
        Service.addVendedor(item, this);
    }

    @Override
    public synchronized void onRequestStarted(int requestCode) {
    }

    @Override
    public void delete(Item item) {
        // Removes the seller through Service, then reloads so vendedores and the duplicate check
        // match the stored data.
        Service.deleteVendedor(item, this);
        refreshVendedores();
    }

    @Override
    public void open(Item item) {
        // Opens the detail screen for the item's name, the nickname it was stored with.
        iniciarActividadDetalle(item.getNombre());
    }

    @Override
    public void like(Articulo art) {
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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.vendedores_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Back first closes an open drawer. Otherwise it opens MainActivity and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.vendedores_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
