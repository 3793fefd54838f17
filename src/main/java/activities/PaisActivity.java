/*
 * Lets the user pick a country from a list fetched over the network and saves the choice as a
 * preference. onCreate sets up the toolbar, drawer and navigation menu, initializes the Meli SDK
 * and sends an asynchronous "/sites" request. onRequestProcessed then parses the JSON array into
 * Pais entries, sorts them, binds them to the spinner and preselects the stored country.
 * guardarPais maps the spinner position back into the same paises list, so the spinner order and
 * that list must stay identical.
 */
package activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.Collections;

import model.Adapter.PaisAdapter;
import model.Item.Pais;

import org.json.JSONArray;
import org.json.JSONObject;

import test.mercapp2.mercapp2.R;

public class PaisActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ApiRequestListener {

    /**
     * Built only once the country list arrives, so it is null until then.
     */
    private PaisAdapter paisAdapter;
    Spinner spinnerCountries;
    /**
     * Backing list for the spinner; an index here equals a spinner position, which guardarPais and
     * getPosicionPaisActual both rely on.
     */
    private ArrayList<Pais> paises = new ArrayList<Pais>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pais);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.pais_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The SDK is configured here because initList sends its request through Meli on the next
        // line. The response comes back to this activity as its ApiRequestListener.
        Meli.setLoggingEnabled(true);
        Meli.initializeSDK(getApplicationContext());
        initList();

        spinnerCountries = (Spinner) findViewById(R.id.spinner_countries);
        spinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When ads are not to be shown, the drawer entry that leads to DonacionActivity is hidden
        // and an indicator icon is shown instead.
        if (!Service.getMostrarAnuncios(getApplicationContext())) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_quitar_publicidad).setVisible(false);

            ImageView iconMostrarAnuncios = (ImageView)findViewById(R.id.icon_mostrar_anuncios);
            iconMostrarAnuncios.setVisibility(View.VISIBLE);
        }

        // The flag drawable is looked up by the lowercase stored code. For example, a stored code
        // "ABC" looks for a drawable named "abc".
        String pais = Dao.getPais(getApplicationContext());
        if (pais != null && !pais.equals("")) {
            ImageView flag = (ImageView)findViewById(R.id.pais_actual_flag);
            flag.setImageResource(getApplicationContext().getResources().getIdentifier(
                    pais.toLowerCase(), "drawable", getApplicationContext().getPackageName()));
        }

    }

    /**
     * Starts the activity for the tapped drawer entry, or runs the Service action for the comment
     * and share entries. The drawer is closed for every id, including ids not listed. Returning
     * false tells NavigationView not to mark the entry as selected.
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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.pais_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    private void initList() {

        // Only sends the request and adds nothing to paises; the list is filled in
        // onRequestProcessed.
        Meli.asyncGet("/sites", this);
    }

    @Override
    public synchronized void onRequestStarted(int requestCode) {
    }

    @Override
    public synchronized void onRequestProcessed(int requestCode, ApiResponse response) {
        // A null response shows only the error toast, and the spinner stays without an adapter.
        if (response == null) {
            Toast.makeText(this, this.getString(R.string.error_paises), Toast.LENGTH_SHORT).show();

        } else {
            try {
                final JSONArray countries = new JSONArray(response.getContent());
                // An empty array leaves the spinner untouched.
                if (countries.length() > 0) {

                    for (int i=0; i < countries.length(); i++) {
                        JSONObject country = countries.getJSONObject(i);
                        String nombre = country.optString("name");
                        String codigo = country.optString("id");
                        // Drawable names are the lowercase site id. getIdentifier returns 0 when
                        // no such drawable exists, and the generic flag icon is then used instead.
                        String imageName = codigo.toLowerCase();
                        int resID = getApplicationContext().getResources().getIdentifier(
                                imageName, "drawable", getApplicationContext().getPackageName());
                        if (resID <= 0) {
                            resID = getApplicationContext().getResources().getIdentifier(
                                    "ic_flag_black_24dp", "drawable", getApplicationContext().getPackageName());
                        }
                        // Entries whose id is exactly "MCU" are left out of the list.
                        if (!codigo.equals("MCU")) {
                            paises.add(new Pais(nombre, resID, codigo));
                        }
                    }

                    // Uses Pais's own ordering. Sorting must happen before the adapter is built,
                    // because spinner positions map straight to paises indices.
                    Collections.sort(paises);
                    paisAdapter = new PaisAdapter(this, paises);
                    spinnerCountries.setAdapter(paisAdapter);

                    // Yields -1 when the stored code is not among the loaded countries.
                    int ind = getPosicionPaisActual();

                    spinnerCountries.setSelection(ind);
                }
            } catch (Exception e) {
                // Any parse failure ends here with the connection-error toast, for example content
                // that is not a JSON array. Entries added before the failure stay in paises.
                Toast.makeText(getApplicationContext(), this.getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes a View so it can be bound as a click handler. It saves the selected country's code
     * under the R.string.pais key in the default SharedPreferences, then opens MainActivity. With
     * no selection the position is -1, so get throws and the catch leaves the preference
     * unchanged.
     */
    public void guardarPais(View view) {
        try {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int pos = spinnerCountries.getSelectedItemPosition();
            Pais pais = this.paises.get(pos);
            String codigoPais = pais.getCodigo();
            // apply updates the in-memory preferences at once, so MainActivity already sees the
            // new code when it starts.
            prefs.edit().putString(getString(R.string.pais), codigoPais).apply();
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception e) {}
    }

    /**
     * Linear search that compares each code with the stored one. Because equals with a null
     * argument is false, a missing stored code also gives -1.
     */
    private int getPosicionPaisActual() {
        String pais = Dao.getPais(getApplicationContext());
        for (int i=0; i<this.paises.size(); i++) {
            String country = this.paises.get(i).getCodigo();
            if (country.equals(pais)) {
                return i;
            }
        }
        return -1;
    }
}
