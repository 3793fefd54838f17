/*
 * Lists articles from an async search API call, either by seller nickname or by a saved search's
 * text, and offers a filter dialog. onCreate reads the extras to choose the mode and entidad, and
 * loads the hidden and favorite ids. getItemsPorVendedor then sends the request, and
 * onRequestProcessed parses the JSON results into Articulo objects. Those objects go into two
 * lists: articulos, which is shown and filtered, and articulosSinFiltros, which keeps every parsed
 * article. Tapping the toolbar opens the dialog. Applying it rebuilds articulos from
 * articulosSinFiltros, then removes and sorts entries. delete marks an article, reloads the id
 * lists and repeats the request.
 */
package activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanerex.android.sdk.ApiRequestListener;
import com.quanerex.android.sdk.ApiResponse;
import com.quanerex.android.sdk.Meli;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;
import java.util.Collections;

import model.Adapter.ArticuloAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;

import org.json.JSONArray;
import org.json.JSONObject;

import test.mercapp2.mercapp2.R;

import utils.Constantes;
import utils.MasVendidosComparator;
import utils.MayorPrecioComparator;
import utils.MenorPrecioComparator;

/**
 * Receives the API callbacks and the row actions of the list.
 */
public class DetalleVendedorActivity extends AppCompatActivity implements ApiRequestListener, Listable {

    ArticuloAdapter adapter;
    /**
     * The list that is shown. Each response replaces it, and the filter dialog removes entries
     * from it in place.
     */
    ArrayList<Articulo> articulos = new ArrayList<Articulo>();
    /**
     * The same parsed articles, never touched by the dialog, so filters can be reapplied or
     * relaxed without a new request.
     */
    ArrayList<Articulo> articulosSinFiltros = new ArrayList<Articulo>();
    /**
     * The seller nickname or the search text, used both in the title and in the query.
     */
    String entidad = "";
    boolean esVendedor = false;
    boolean esNovedad = false;
    boolean mostrarLeidos = false;
    /**
     * Set only in search mode; busquedaValida treats null as "accept every title".
     */
    Busqueda busquedaActual;
    /**
     * Created empty; its content is set the first time the toolbar is tapped.
     */
    Dialog dialog;
    private AdView mAdView;
    private ArrayList<String> articulosOcultos = new ArrayList<>();
    /**
     * Favorite ids, used to mark each parsed article as of interest.
     */
    private ArrayList<String> articulosFavoritos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detalle_vendedor);
            showButtonOcultarTodo(false);

            // Get the intent that started this activity
            Intent intent = getIntent();
            String vendedor = intent.getStringExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_PARAMETRO);
            String busqueda = intent.getStringExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO);
            esNovedad = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, false);
            mostrarLeidos = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_MOSTRAR_LEIDOS_PARAMETRO, false);

            // When both extras are present, the seller wins and the screen runs in seller mode.
            if (vendedor != null) {
                entidad = vendedor;
                esVendedor = true;
            } else if (busqueda != null) {
                entidad = busqueda;
                busquedaActual = Service.getBusqueda(busqueda, getApplicationContext());
            }
            getSupportActionBar().setTitle(Html.fromHtml("<div>" +
                    "         <div style='float:left'><font color='#000000'>" + entidad + "</font></div>" +
                    "         <div style='float:right'><font color='#3483fa'>" + getString(R.string.ver_filtros) + "</font></div>\n" +
                    "     </div>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            dialog = new Dialog(this);
            Toolbar toolbar = findViewById(R.id.action_bar);
            if (toolbar != null) {
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check for a view from the filter layout sets the content only once,
                        // so values entered earlier stay when the dialog is shown again.
                        if (dialog.findViewById(R.id.rangoPrecioMinimo) == null)
                            dialog.setContentView(R.layout.customlayout_filtros);
                        dialog.show();
                    }
                });
            }

            mAdView = (AdView) findViewById(R.id.adViewDetalle);
            // Ads load only when the stored setting allows them; otherwise the AdView keeps its
            // layout visibility.
            if (Service.getMostrarAnuncios(getApplicationContext())) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            this.articulosOcultos = Service.getArticulosOcultos(getApplicationContext());

            ArrayList<Favorito> favoritos = Service.getFavoritos(getApplicationContext());
            for (Favorito f : favoritos) {
                articulosFavoritos.add(f.getId());
            }

            // Starts the request; the list is filled later in onRequestProcessed.
            getItemsPorVendedor(entidad);

        } catch (Exception e) {
        }
    }

    /**
     * Marks every currently shown article, including only what survived the filters, then leaves
     * the screen.
     */
    public void marcarTodoComoLeido(View view) {
        for (Item i : this.articulos) {
            deleteArticulo(i);
        }

        onBackPressed();
    }

    private void getItemsPorVendedor(String entidad) {
        // Get data
        String pais = Dao.getPais(getApplicationContext());

        if (esVendedor) {
            // Example: with pais "X" and seller "abc" the path is "/sites/X/search?nickname=abc";
            // entidad is inserted as is.
            Meli.asyncGet("/sites/" + pais + "/search?nickname=" + entidad, this);
        } else {
            Meli.asyncGet("/sites/" + pais + "/search?q=" + entidad, this);
        }
    }


    @Override
    public synchronized void onRequestProcessed(int requestCode, ApiResponse apiResponse) {
        // A null response only shows a toast and leaves the current list as it is.
        if (apiResponse == null) {
            Toast.makeText(DetalleVendedorActivity.this, getString(R.string.error_no_encuentra), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String jsonResponse = apiResponse.getContent();

                // A new list object is created, so the adapter keeps showing the old list until
                // refreshArticulos runs.
                this.articulos = new ArrayList<Articulo>();
                articulosSinFiltros.clear();
                JSONObject object = new JSONObject(jsonResponse);
                // If "results" is missing, array is null and the loop throws. The catch then shows
                // the internet error, and the empty list sends the user back.
                JSONArray array = object.optJSONArray("results");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject objectItem = array.getJSONObject(i);
                    String titulo = objectItem.optString("title");
                    String id = objectItem.optString("id");
                    String precio = objectItem.optString("price");
                    String url = objectItem.optString("permalink");
                    // optString returns an empty string for a missing field, so these values can
                    // be "".
                    String vendidos = objectItem.optString("sold_quantity");
                    String disponibles = objectItem.optString("available_quantity");
                    String thumbnail = objectItem.optString("thumbnail");
                    String currency_id = objectItem.optString("currency_id");
                    String condition = objectItem.optString("condition");
                    JSONObject shipping = objectItem.getJSONObject("shipping");
                    Boolean freeShipping = false;

                    if (shipping != null) {
                        freeShipping = shipping.optBoolean("free_shipping");
                    }

                    // Al mostrar los leídos, se les quita el estado de leído
                    if (mostrarLeidos) {
                        // In "show read" mode, each returned article loses its read mark as it is
                        // parsed.
                        Service.anularLeido(id, getApplicationContext());
                    }

                    // Al mostrar los leídos no se filtran los artículos ocultos
                    if (articulosOcultos.contains(id) && !mostrarLeidos) {
                        // This article is not added
                    } else {
                        // Seller results are all kept; search results must also pass
                        // busquedaValida.
                        if (esVendedor || (!esVendedor && busquedaValida(busquedaActual, titulo))) {
                            Articulo articulo = new Articulo(id, titulo, precio, url, vendidos, disponibles, thumbnail, currency_id, condition, freeShipping);
                            articulo.setInteres(articulosFavoritos.contains(id));
                            this.articulos.add(articulo);
                            articulosSinFiltros.add(articulo);
                        }
                    }
                }
            } catch (Exception e) {
                // Articles parsed before the failure stay in the lists.
                Toast.makeText(getApplicationContext(), getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
            }

            // No articles left after filtering shows a toast and navigates back, so the screen is
            // never shown empty.
            if (articulos == null || articulos.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_sin_novedades), Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }

            showButtonOcultarTodo(true);
            refreshArticulos();
        }
    }

    /**
     * Accepts a title unless a saved search rejects it. With busquedaExacta equal to 1, the title
     * must contain the whole name, ignoring case. Any non-empty excluded word found in the title
     * rejects it. Example: excluded "usado  roto" and title "Mouse Roto": the empty token from the
     * double space is skipped, "roto" matches and false is returned.
     */
    static boolean busquedaValida(Busqueda busquedaActual, String tituloRecibido) {
        String tituloRecibidoToLower = tituloRecibido.toLowerCase();
        boolean ok = true;

        if (busquedaActual != null) {
            if (busquedaActual.getBusquedaExacta() == 1) {
                if (!tituloRecibidoToLower.contains(busquedaActual.getNombre().toLowerCase())) {
                    ok = false;
                }
            }
            if (
                    ok &&
                            busquedaActual.getPalabrasExcluidas() != null &&
                            !busquedaActual.getPalabrasExcluidas().equals("")
                    ) {
                String[] palabrasExcluidas = busquedaActual.getPalabrasExcluidas().split(" ");
                for (String palabra : palabrasExcluidas) {
                    if (!palabra.isEmpty() && tituloRecibidoToLower.toLowerCase().contains(palabra.toLowerCase())) {
                        ok = false;
                        break;
                    }
                }
            }
        }
        return ok;
    }

    private void showButtonOcultarTodo(boolean mostrar) {
        Button buttonOcultarTodo = (Button) findViewById(R.id.buttonOcultarTodo);
        buttonOcultarTodo.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    @Override
    public synchronized void onRequestStarted(int requestCode) {
    }

    /**
     * Marks the article, then reloads the hidden and favorite ids. It repeats the request, and the
     * response rebuilds both lists and drops any filters applied through the dialog.
     */
    @Override
    public void delete(Item articulo) {
        deleteArticulo(articulo);

        // Vuelvo a buscar los items para que reflejen los artículos ocultos (en este caso, le pega a la API de Meli)
        this.articulosOcultos = Service.getArticulosOcultos(getApplicationContext());

        ArrayList<Favorito> favoritos = Service.getFavoritos(getApplicationContext());
        articulosFavoritos.clear();
        for (Favorito f : favoritos) {
            articulosFavoritos.add(f.getId());
        }

        getItemsPorVendedor(entidad);
    }

    @Override
    public void like(Articulo articulo) {
        Service.likeArticulo(articulo, getApplicationContext());
    }

    /**
     * Builds a new adapter over the current articulos each time, so the list shows whatever that
     * list holds now.
     */
    public void refreshArticulos() {
        ListView listView = (ListView) findViewById(R.id.listaArticulos);
        adapter = new ArticuloAdapter(articulos, getApplicationContext(), this);
        listView.setAdapter(adapter);
    }

    public void deleteArticulo(Item articulo) {
        // Leo = oculto - No lo muestro más en búsquedas
        Service.deleteArticulo(articulo, this);
    }

    private int getIndexItem(String id) {
        for (int i = 0; i < this.articulos.size(); i++) {
            if (this.articulos.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    @Override
    public void open(Item item) {
        try {
            String urlItem = ((Articulo) item).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlItem));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Destination order: novedad first, then seller mode, then the searches screen. A new activity
     * is started and this one is finished.
     */
    @Override
    public void onBackPressed() {
        if (esNovedad) {
            Intent myIntent = new Intent(DetalleVendedorActivity.this, MainActivity.class);
            DetalleVendedorActivity.this.startActivity(myIntent);
        } else if (esVendedor) {
            Intent myIntent = new Intent(DetalleVendedorActivity.this, VendedoresActivity.class);
            DetalleVendedorActivity.this.startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(DetalleVendedorActivity.this, BusquedasActivity.class);
            DetalleVendedorActivity.this.startActivity(myIntent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Starts again from the unfiltered list, so each application is independent of the previous
     * one.
     */
    public void onButtonAplicarFiltrosClicked(View view) {
        articulos.clear();
        articulos.addAll(articulosSinFiltros);

        TextView textMinimo = dialog.findViewById(R.id.rangoPrecioMinimo);
        TextView textMaximo = dialog.findViewById(R.id.rangoPrecioMaximo);
        RadioGroup radioCondicion = dialog.findViewById(R.id.radioCondicion);
        CheckBox checkboxEnvioGratis = dialog.findViewById(R.id.checkboxEnvioGratis);
        RadioGroup radioOrden = dialog.findViewById(R.id.radioOrden);

        Double rangoPrecioMinimo = 0.0;
        // The defaults keep every price when a field is empty.
        Double rangoPrecioMaximo = 9999999999.9;

        // Text that cannot be parsed, such as "abc", throws and leaves the default bound.
        try {
            if (textMinimo.getText() != null && textMinimo.getText().toString() != "") {
                rangoPrecioMinimo = Double.valueOf(textMinimo.getText().toString());
            }
        } catch (Exception e) {
        }
        try {
            if (textMaximo.getText() != null && textMaximo.getText().toString() != "") {
                rangoPrecioMaximo = Double.valueOf(textMaximo.getText().toString());
            }
        } catch (Exception e) {
        }

        Boolean condicionNueva = false;
        Boolean condicionUsada = false;
        int indiceSeleccionado = radioCondicion.getCheckedRadioButtonId();

        // getCheckedRadioButtonId returns -1 when nothing is checked, which this guard skips.
        if (indiceSeleccionado > 0) {
            if (indiceSeleccionado == R.id.radioNuevo) {
                condicionNueva = true;
            }
            if (indiceSeleccionado == R.id.radioUsado) {
                condicionUsada = true;
            }
        }

        Boolean soloEnvioGratis = checkboxEnvioGratis.isChecked();

        // After a removal, i-- makes the next article, now shifted into position i, be checked
        // too. Tests run in order: free shipping, "new", "used", then price. Example: bounds 100
        // and 500 with price "50" removes the article, while price "300" keeps it.
        for (int i = 0; i < articulos.size(); i++) {
            Articulo art = articulos.get(i);

            if (soloEnvioGratis && !art.getEnvioGratis()) {
                articulos.remove(i);
                i--;
            }
            else if (condicionNueva && !art.getCondicion().equals("new")) {
                articulos.remove(i);
                i--;
            }
            else if (condicionUsada && !art.getCondicion().equals("used")) {
                articulos.remove(i);
                i--;
            } else {
                try {
                    // A price that cannot be parsed keeps the article.
                    if (Double.valueOf(art.getPrecio()) < rangoPrecioMinimo || Double.valueOf(art.getPrecio()) > rangoPrecioMaximo) {
                        // La elimino
                        articulos.remove(i);
                        i--;
                    }
                } catch (Exception e) {
                }
            }
        }

        Boolean ordenMenorPrecio = false;
        Boolean ordenMayorPrecio = false;
        Boolean ordenMasVendidos = false;
        int indiceSeleccionadoOrden = radioOrden.getCheckedRadioButtonId();

        // Only one order can be checked in the radio group, so at most one sort runs; none keeps
        // the API order.
        if (indiceSeleccionadoOrden > 0) {
            if (indiceSeleccionadoOrden == R.id.radioMenorPrecio) {
                ordenMenorPrecio = true;
            }
            if (indiceSeleccionadoOrden == R.id.radioMayorPrecio) {
                ordenMayorPrecio = true;
            }
            if (indiceSeleccionadoOrden == R.id.radioMasVendidos) {
                ordenMasVendidos = true;
            }
        }

        if (ordenMenorPrecio) {
            Collections.sort(articulos, new MenorPrecioComparator());
        }
        if (ordenMayorPrecio) {
            Collections.sort(articulos, new MayorPrecioComparator());
        }
        if (ordenMasVendidos) {
            Collections.sort(articulos, new MasVendidosComparator());
        }

        refreshArticulos();
        // hide keeps the dialog and its values for the next time it is shown.
        dialog.hide();
    }

    /**
     * Resets only the controls; the list changes only when the filters are applied again.
     */
    public void onButtonLimpiarFiltrosClicked(View view) {
        TextView textMinimo = dialog.findViewById(R.id.rangoPrecioMinimo);
        TextView textMaximo = dialog.findViewById(R.id.rangoPrecioMaximo);
        RadioGroup radioCondicion = dialog.findViewById(R.id.radioCondicion);
        RadioGroup radioOrden = dialog.findViewById(R.id.radioOrden);
        RadioButton radioRelevancia = dialog.findViewById(R.id.radioRelevancia);
        CheckBox checkboxEnvioGratis = dialog.findViewById(R.id.checkboxEnvioGratis);

        textMinimo.setText(null);
        textMaximo.setText(null);
        radioCondicion.clearCheck();
        radioOrden.clearCheck();
        radioRelevancia.setChecked(true);
        checkboxEnvioGratis.setChecked(false);
    }

    @Override
    public void look(Busqueda busqueda) {

    }
}
