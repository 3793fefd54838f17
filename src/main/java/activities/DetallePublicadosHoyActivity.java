/*
 * Shows the articles published today for one search term by scraping a web page. onCreate reads
 * the term from the intent, sets up the title, the banner ad and the list adapter, loads the
 * hidden article ids, and then starts JsoupPublicadosHoyTask. The task builds the page URL through
 * Dao, turns each ".andes-card" element into an Articulo through Service and drops hidden ids.
 * onPostExecute then puts the result into the adapter and shows the "hide all" button. Back
 * navigation starts MainActivity or PublicadosHoyActivity depending on the intent's novedad flag,
 * then finishes this activity.
 */
package activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Adapter.ArticuloPublicadosHoyAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Item;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

/**
 * Of the Listable callbacks only open does anything here; delete, like and look are left empty, so
 * tapping those actions in a row has no effect.
 */
public class DetallePublicadosHoyActivity extends AppCompatActivity implements Listable {
    ArticuloPublicadosHoyAdapter adapter;
    private AdView mAdView;
    /**
     * Ids of hidden articles, read by the background task to drop them, so they must be loaded
     * before that task is started.
     */
    private ArrayList<String> articulosOcultos = new ArrayList<>();
    private String busqueda = "";
    /**
     * Starts empty and is replaced by the task's result, so marcarTodoComoLeido deletes nothing if
     * it runs before loading ends.
     */
    ArrayList<Articulo> articulosEntidad= new ArrayList<Articulo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detalle_publicados_hoy);
            // The button stays hidden until onPostExecute receives at least one article.
            showButtonOcultarTodo(false);


            // Get the intent that started this activity
            busqueda = getIntent().getStringExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO);
            // The search term is placed inside the left div of HTML that is rendered as the title;
            // the right div is empty.
            getSupportActionBar().setTitle(Html.fromHtml("<div>" +
                    "         <div style='float:left'><font color='#000000'>" + busqueda + "</font></div>" +
                    "         <div style='float:right'><font color='#3483fa'></font></div>\n" +
                    "     </div>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Intent intent = getIntent();

            boolean esNovedad = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, false);

            LinearLayout layout = (LinearLayout)  findViewById(R.id.layout_ver_mercado_libre);
            // When opened from a novedad, the layout with the link to the site version is hidden.
            layout.setVisibility( esNovedad ? View.GONE : View.VISIBLE);


            mAdView = (AdView)findViewById(R.id.adViewDetalle);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad is requested and shown on every opening, with no check of any setting.
            mAdView.setVisibility(View.VISIBLE);

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this,R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            this.articulosOcultos = Service.getArticulosOcultos(getApplicationContext());
            // The adapter is built over the still empty list; onPostExecute points adapter.list at
            // the loaded list before attaching it.
            this.adapter = new ArticuloPublicadosHoyAdapter(this.articulosEntidad, getApplicationContext(),this);

            // Get data
            new JsoupPublicadosHoyTask().execute();


        } catch (Exception e){

        }
    }

    /**
     * Opens DetalleFavoritoWebActivity in its "published today" mode, passing the same search
     * term.
     */
    public void verEnMercadoLibre(View view) {
        Intent intent = new Intent(this, DetalleFavoritoWebActivity.class);
        intent.putExtra(Constantes.ACTIVITY_DETALLE_PUBLICADOS_HOY_WEB_PARAMETRO, true);
        intent.putExtra(Constantes.ACTIVITY_DETALLE_PUBLICADOS_HOY_BUSQUEDA_WEB_PARAMETRO, busqueda);

        startActivity(intent);
    }

    /**
     * Each loaded article is deleted through Service, then onBackPressed leaves the screen.
     */
    public void marcarTodoComoLeido(View view) {
        for(Item i : this.articulosEntidad){
            Service.deleteArticulo(i,this);
        }

        onBackPressed();
    }



    private void showButtonOcultarTodo(boolean mostrar){
        Button buttonOcultarTodo = (Button) findViewById(R.id.buttonOcultarTodo);
        buttonOcultarTodo.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }


    @Override
    public void open(Item item) {
        try {
            // The cast expects an Articulo. Any failure, such as no app able to open the URL, is
            // swallowed and nothing happens.
            String urlArticulo = ((Articulo)item).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlArticulo));
            startActivity(intent);
        } catch (Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        // The novedad flag is read again from the intent. A new activity is started and this one
        // is finished, instead of returning to the back stack.
        Intent intent = getIntent();
        boolean esNovedad = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, false);
        if (esNovedad){
            Intent myIntent = new Intent(DetallePublicadosHoyActivity.this, MainActivity.class);
            DetallePublicadosHoyActivity.this.startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(DetallePublicadosHoyActivity.this, PublicadosHoyActivity.class);
            DetallePublicadosHoyActivity.this.startActivity(myIntent);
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

    @Override
    public void delete(Item articulo) {

    }

    // No debe hacer nada si se hace click sobre "Me interesa"
    @Override
    public void like(Articulo articulo) {

    }

    /**
     * Runs the scrape off the main thread and hands the list to onPostExecute on the UI thread.
     */
    private class JsoupPublicadosHoyTask extends AsyncTask<Void, Void, ArrayList<Articulo>> {

        @Override
        protected ArrayList<Articulo> doInBackground(Void... voids) {
            // Fetch the full html page
            org.jsoup.nodes.Document document;
            try {
                ArrayList<Articulo> articulos = new ArrayList<Articulo>();

                String url = Dao.getUrlPublicadosHoy(getApplicationContext(), busqueda); // Url is a string with the web address of the page
                document = Jsoup.connect(url).get();

                // Scrape articulos of interes
                Elements items    = document.select(".andes-card");
                // Each card has its own try, so a card that fails to parse is skipped without
                // losing the others.
                for(int it= 0; it < items.size(); it++) {
                    try {
                        Articulo articuloCapturado = Service.getArticuloPublicadosHoy(items, it);
                        if (!articulosOcultos.contains(articuloCapturado.getId()))
                            articulos.add(articuloCapturado);
                    } catch (Exception e){
                    }
                }
                return articulos;
            } catch (Exception e) {
                // Any connection or parse failure yields an empty list, which onPostExecute treats
                // as nothing to show.
                return new ArrayList<Articulo>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Articulo> articulosCapturados) {
            try {
                // An empty result leaves the list unset and the button hidden.
                if (articulosCapturados != null && articulosCapturados.size() > 0) {
                    articulosEntidad = articulosCapturados;

                    ListView listView = (ListView) findViewById(R.id.listaArticulos);
                    adapter.list = articulosEntidad;
                    listView.setAdapter(adapter);
                    showButtonOcultarTodo(true);
                }
            } catch (Exception e){
            }
        }
    }


    @Override
    public void look(Busqueda busqueda) {

    }
}
