/*
 * Shows the user's saved favourites in a list inside the app's usual drawer screen. onCreate sets
 * up the toolbar, drawer and country flag, then fills the list through refreshFavoritos, which
 * reloads the favourites from Service and binds a fresh FavoritoAdapter. The activity passes
 * itself to that adapter as a Listable. Of those methods, only delete and open do anything here:
 * delete removes an entry and reloads, and open shows the entry's URL in a browser.
 */
package activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Adapter.FavoritoAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

public class FavoritosActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Listable {

    /**
     * Replaced as a whole on each refresh. It starts empty, so it is not null before the first
     * load.
     */
    ArrayList<Favorito> favoritos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs in one try, so any exception ends onCreate quietly and leaves only
        // the parts already built.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_favoritos_menu);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);
            DrawerLayout drawer = findViewById(R.id.favoritos_drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            final NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // With ads switched off, the ad-removal entry is hidden and the ad-off icon is shown.
            if(!Service.getMostrarAnuncios(getApplicationContext())) {
                MenuItem menuQuitarPublicidad = navigationView.getMenu().findItem(R.id.nav_quitar_publicidad);
                menuQuitarPublicidad.setVisible(false);
                ImageView iconMostrarAnuncios = (ImageView) findViewById(R.id.icon_mostrar_anuncios);
                iconMostrarAnuncios.setVisibility(View.VISIBLE);
            }

            String pais = Dao.getPais(getApplicationContext());
            // A missing country sends the user to choose one and skips loading the list.
            if(pais == null || pais.equals("")){
                startActivity(new Intent(this, PaisActivity.class));
            } else {
                ImageView imagePais = findViewById(R.id.pais_actual_flag);
                Resources resources = getApplicationContext().getResources();
                // The lowercased country names the flag drawable. A result of 0 means no drawable
                // was found, and the flag is left unchanged.
                final int resourceId = resources.getIdentifier(pais.toLowerCase(), "drawable",
                        getApplicationContext().getPackageName());
                if (resourceId > 0) {
                    imagePais.setImageResource(resourceId);
                    imagePais.setVisibility(View.VISIBLE);
                }
                refreshFavoritos();
            }
        } catch (Exception e){
            return;
        }
    }

    /**
     * Reads the favourites again on every call and binds a new adapter, so the list mirrors what
     * Service returns at that moment.
     */
    private void refreshFavoritos(){
        favoritos = Service.getFavoritos(this);
        ListView listaFavoritos = findViewById(R.id.listaFavoritos);

        FavoritoAdapter adapter = new FavoritoAdapter(favoritos, getApplicationContext(), this);
        listaFavoritos.setAdapter(adapter);
    }

    /**
     * Deletes by the item's id, then reloads so the shown list follows the stored one.
     */
    @Override
    public void delete(Item item) {
        Service.deleteFavorito(item.getId(), this);
        refreshFavoritos();
    }

    /**
     * Casts the item to Favorito. A different item type, a null URL, or no app able to open the
     * link throws, and the exception is swallowed, so nothing happens.
     */
    @Override
    public void open(Item item) {
        try {
            String url = ((Favorito) item).getUrl();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e){return;}
    }

    /**
     * like and look have no role for favourites and are left empty.
     */
    @Override
    public void like(Articulo articulo) {
        //Este crud no lo usa el objeto articulo
    }

    @Override
    public void look(Busqueda busqueda) {
    }

    /**
     * Same drawer routing as the other screens. The drawer closes afterwards, and returning false
     * keeps the entry unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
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
        } else if (id == R.id.nav_comentario){
            Service.executeComentario(this);
        } else if (id == R.id.nav_compartir){
            Service.executeCompartir(this);
        } else if (id == R.id.nav_publicados_hoy){
            startActivity(new Intent(this, PublicadosHoyActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.favoritos_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return false;
    }

    /**
     * Back closes an open drawer first; otherwise it opens MainActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.favoritos_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Opens the detail screen with the boolean extra under ACTIVITY_DETALLE_FAVORITO_WEB_PARAMETRO
     * set to true. The View parameter is unused, which matches the shape of a layout click
     * handler.
     */
    public void addFavorito(View view){
        Intent i = new Intent(this, DetalleFavoritoWebActivity.class);
        i.putExtra(Constantes.ACTIVITY_DETALLE_FAVORITO_WEB_PARAMETRO, true);
        startActivity(i);
    }
}
