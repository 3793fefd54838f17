/*
 * Builds the home list of news by asking the marketplace API about each stored search, seller and
 * favourite, strictly one request at a time, then scraping the publicados-hoy searches.
 * buscarNovedades collects the entities and resets the state. getArticulosPorIndexActual requests
 * the entity at indexActual, and onRequestProcessed parses the reply, keeps the entity if it found
 * anything, advances the index and requests the next one. Past the last entity,
 * JsoupPublicadosHoyTask scrapes in the background and onPostExecute appends its results and shows
 * the list. Tapping a favourite first shows its changes; a second tap saves it and opens its page.
 */
package activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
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
import com.quanerex.android.sdk.ApiRequestListener;
import com.quanerex.android.sdk.ApiResponse;
import com.quanerex.android.sdk.Meli;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Adapter.ItemNovedadAdapter;
import model.Adapter.NovedadFavoritoAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;
import model.Item.Novedad;
import model.Item.Vendedor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ApiRequestListener, Listable {

    /**
     * Everything to check, in order: searches, then sellers, then favourites. indexActual points
     * into this list.
     */
    private ArrayList<Novedad> entidades = new ArrayList<>();
    /**
     * Entities that produced at least one article or change; this list is what mostrarNovedades
     * displays.
     */
    private ArrayList<Novedad> novedades = new ArrayList<>();
    /**
     * Searches handled by scraping rather than the API, processed only after the API chain ends.
     */
    private ArrayList<Busqueda> busquedasPublicadosHoy = new ArrayList<>();
    /**
     * Article ids that are dropped from both the API results and the scraped results.
     */
    private ArrayList<String> articulosOcultos = new ArrayList<>();
    /**
     * Index of the entity whose request is in flight. Only one request runs at a time, so each
     * reply belongs to the entity at this index.
     */
    private int indexActual = 0;
    /**
     * Favourite whose change list is currently shown, or null while the full list is shown.
     */
    private Favorito favoritoAbierto;
    /**
     * Country code inserted into every /sites/ request path.
     */
    String pais = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup ends onCreate at that point and skips the remaining steps
        // without a message.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_menu);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.BLACK);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer_layout);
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

            pais = Dao.getPais(getApplicationContext());
            if (pais != null && !pais.equals("")) {
                ImageView flag = (ImageView)findViewById(R.id.pais_actual_flag);
                int res = getApplicationContext().getResources().getIdentifier(
                        pais.toLowerCase(), "drawable", getApplicationContext().getPackageName());
                if (res > 0) {
                    flag.setImageResource(res);
                    flag.setVisibility(View.VISIBLE);
                }
                // The hourly alarm is set again on each launch while notifications are on; the
                // equal PendingIntent replaces any earlier schedule.
                if (Service.getConfiguracionNotificaciones(getApplicationContext()))
                    ConfiguracionActivity.programarAlarma(getApplicationContext(), true);
                // The SDK is initialised before the first request is made.
                Meli.initializeSDK(getApplicationContext());
                buscarNovedades();

            } else {
                startActivity(new Intent(this, PaisActivity.class));
            }
        } catch (Exception e) {}
    }

    private void buscarNovedades() {
        // Hidden ids and publicados-hoy searches are reloaded before the chain starts, so the
        // filters match current storage.
        articulosOcultos = Service.getArticulosOcultos(this);
        busquedasPublicadosHoy = Service.getBusquedasPublicadosHoy(this);
        entidades = new ArrayList<>();
        entidades.addAll(Service.getBusquedas(this));
        entidades.addAll(Service.getVendedores(this));
        entidades.addAll(Service.getFavoritos(this));
        novedades = new ArrayList<>();
        // Restarts the chain at the first entity with an empty result list.
        indexActual = 0;
        getArticulosPorIndexActual();
    }

    private void getArticulosPorIndexActual() {
        // With no entities, the chain goes straight to the scraping task.
        if (indexActual < entidades.size()) {
            Novedad entidad = entidades.get(indexActual);
            // Sellers are searched by nickname, favourites are fetched by item id, and anything
            // else by text query. A seller "abc" in country "XYZ" gives
            // "/sites/XYZ/search?nickname=abc". Meli encodes illegal characters when it builds the
            // URI.
            if (entidad instanceof Vendedor)
                Meli.asyncGet("/sites/" + pais + "/search?nickname=" + entidad.getNombre(), this);
            else if (entidad instanceof Favorito)
                Meli.asyncGet("/items/" + entidad.getId(), this);
            else
                Meli.asyncGet("/sites/" + pais + "/search?q=" + entidad.getNombre(), this);
        } else {
            // Runs only once every entity has been answered, so scraped searches are always added
            // after the API results.
            new JsoupPublicadosHoyTask().execute();
        }
    }

    @Override
    public synchronized void onRequestStarted(int requestCode) {
    }

    @Override
    public synchronized void onRequestProcessed(int requestCode, ApiResponse apiResponse) {
        // The requestCode is not used. The reply is matched to its entity only through
        // indexActual, which depends on there being a single request in flight.
        Novedad entidad = entidades.get(indexActual);
        try {
            // A failed request arrives as null; that entity is skipped but the chain still moves
            // on.
            if (apiResponse != null) {
                JSONObject resp = new JSONObject(apiResponse.getContent());
                if (entidad instanceof Favorito) {
                    buscarCambios((Favorito) entidad, resp);
                } else {
                    JSONArray resultados = resp.optJSONArray("results");
                    // A missing results array counts as zero articles.
                    for (int i = 0; resultados != null && i < resultados.length(); i++) {
                        JSONObject item = resultados.getJSONObject(i);
                        String id = item.optString("id");
                        String titulo = item.optString("title");
                        // Hidden articles are skipped, and so are articles under a Busqueda whose
                        // title fails DetalleVendedorActivity.busquedaValida.
                        if (articulosOcultos.contains(id)
                                || (entidad instanceof Busqueda && !DetalleVendedorActivity.busquedaValida((Busqueda) entidad, titulo)))
                            continue;

                        // Free shipping is false when the shipping object is absent.
                        JSONObject shipping = item.optJSONObject("shipping");
                        entidad.getArticulos().add(new Articulo(id, titulo, item.optString("price"), item.optString("permalink"),
                                item.optString("sold_quantity"), item.optString("available_quantity"), item.optString("thumbnail"),
                                item.optString("currency_id"), item.optString("condition"),
                                shipping != null && shipping.optBoolean("free_shipping")));
                    }
                    // For sellers and searches, the news count is the number of articles kept
                    // after filtering.
                    entidad.setCantidadNovedades(entidad.getArticulos().size());
                }
                if (entidad.getCantidadNovedades() > 0)
                    novedades.add(entidad);
            }
        } catch (Exception e) {}

        // The index advances after every reply, whatever happened, so one failure cannot stall the
        // remaining requests.
        indexActual++;
        getArticulosPorIndexActual();
    }

    // Compara los valores guardados del favorito con los actuales y deja los nuevos en el favorito
    private void buscarCambios(Favorito favorito, JSONObject resp) {
        // Each changed field adds one formatted message and overwrites the favourite's in-memory
        // value, so the count is 0 to 3. For example, price "100" becoming "120" in currency "USD"
        // adds cambio_precio with "USD 100" and "USD 120". optString yields "" for a missing key,
        // which also counts as a change.
        ArrayList<String> cambiosFavorito = new ArrayList<>();
        String nuevoPrecio = resp.optString("price");
        String nuevaCantidadVendida = resp.optString("sold_quantity");
        String nuevaCantidadDisponible = resp.optString("available_quantity");

        if (!nuevoPrecio.equals(favorito.getPrecio())) {
            cambiosFavorito.add(getString(R.string.cambio_precio, favorito.getMoneda() + " " + favorito.getPrecio(), favorito.getMoneda() + " " + nuevoPrecio));
            favorito.setPrecio(nuevoPrecio);
        }
        if (!nuevaCantidadVendida.equals(favorito.getCantidadVendida())) {
            cambiosFavorito.add(getString(R.string.cambio_vendidos, favorito.getCantidadVendida(), nuevaCantidadVendida));
            favorito.setCantidadVendida(nuevaCantidadVendida);
        }
        if (!nuevaCantidadDisponible.equals(favorito.getCantidadDisponible())) {
            cambiosFavorito.add(getString(R.string.cambio_disponibles, favorito.getCantidadDisponible(), nuevaCantidadDisponible));
            favorito.setCantidadDisponible(nuevaCantidadDisponible);
        }
        // The URL is taken from permalink when present; otherwise the stored URL is kept.
        favorito.setUrl(resp.optString("permalink", favorito.getUrl()));
        // These changes live only in memory until open calls Service.updateFavorito on a second
        // tap.
        favorito.setCambiosFavorito(cambiosFavorito);
        favorito.setCantidadNovedades(cambiosFavorito.size());
    }

    private void mostrarNovedades() {
        // Clearing favoritoAbierto makes the next favourite tap show its changes again instead of
        // opening its page.
        favoritoAbierto = null;
        ((ListView) findViewById(R.id.listaNovedades)).setAdapter(
                new ItemNovedadAdapter(novedades, getApplicationContext(), this, false));
        // The empty message is shown only when no entity produced anything.
        findViewById(R.id.textoSinNovedades).setVisibility(novedades.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void open(Item item) {
        // A favourite needs two taps: the first shows its change list, the second saves it and
        // opens its URL.
        if (item instanceof Favorito) {
            Favorito favorito = (Favorito) item;
            // This compares object identity, so it only matches the same instance that the earlier
            // tap stored.
            if (favorito == favoritoAbierto) {
                // The new values are saved just before the page opens, so the same changes will
                // not be reported again.
                Service.updateFavorito(favorito, this);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(favorito.getUrl())));
            } else {
                favoritoAbierto = favorito;
                ((ListView) findViewById(R.id.listaNovedades)).setAdapter(
                        new NovedadFavoritoAdapter(favorito, getApplicationContext(), this, false));
            }
        } else if (item instanceof Busqueda && ((Busqueda) item).isPublicadosHoy()) {
            // Searches marked isPublicadosHoy go to the scraping detail screen rather than the API
            // detail screen.
            Intent intent = new Intent(this, DetallePublicadosHoyActivity.class);
            intent.putExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO, item.getNombre());
            intent.putExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DetalleNovedadActivity.class);
            // The extra key depends on the type: sellers use the seller key and everything else
            // uses the search key.
            intent.putExtra(item instanceof Vendedor ? Constantes.ACTIVITY_DETALLE_VENDEDOR_PARAMETRO : Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO, item.getNombre());
            intent.putExtra("articulos", ((Novedad) item).getArticulos());
            intent.putExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, true);
            startActivity(intent);
        }
    }

    @Override
    public void delete(Item item) {
    }

    @Override
    public void like(Articulo articulo) {
    }

    @Override
    public void look(Busqueda busqueda) {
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

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // The drawer closes after any choice, and returning false keeps the item from being marked
        // as selected.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then leaves a favourite's change list for the full list,
        // and only then does default back handling run.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (favoritoAbierto != null) {
            mostrarNovedades();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * doInBackground runs off the main thread and reads busquedasPublicadosHoy and
     * articulosOcultos; onPostExecute runs on the main thread and updates novedades.
     */
    private class JsoupPublicadosHoyTask extends AsyncTask<Void, Void, ArrayList<Busqueda>> {

        @Override
        protected ArrayList<Busqueda> doInBackground(Void... voids) {
            ArrayList<Busqueda> conNovedades = new ArrayList<>();
            for (Busqueda busqueda : busquedasPublicadosHoy) {
                try {
                    // Fetches each search's page and selects every element with class andes-card
                    // as a candidate article.
                    Elements items = Jsoup.connect(Dao.getUrlPublicadosHoy(getApplicationContext(), busqueda.getNombre()))
                            .get().select(".andes-card");
                    for (int it = 0; it < items.size(); it++) {
                        try {
                            // A card that fails to parse is skipped on its own; the other cards
                            // are still read.
                            Articulo articulo = Service.getArticuloPublicadosHoy(items, it);
                            if (!articulosOcultos.contains(articulo.getId()))
                                busqueda.getArticulos().add(articulo);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                // If the page fetch fails, the count is still set from whatever articles are
                // present, which is 0 when none were read.
                busqueda.setCantidadNovedades(busqueda.getArticulos().size());
                if (busqueda.getCantidadNovedades() > 0)
                    conNovedades.add(busqueda);
            }
            return conNovedades;
        }

        @Override
        protected void onPostExecute(ArrayList<Busqueda> conNovedades) {
            // Scraped results are appended after the API results, so they appear at the end of the
            // list.
            novedades.addAll(conNovedades);
            mostrarNovedades();
        }
    }
}
