/*
 * Shows a web site in a WebView, reads an article id out of each page URL it loads, and lets the
 * user mark or unmark that article as a favorite. onCreate reads the intent extras, loads the
 * country prefix and the stored favorites, and then loads a start page. After each page load,
 * setArticuloId fills articuloId and busquedaPorProductId, and the floating icon is updated to
 * match. agregarFavoritoWeb uses those two fields to request a product or an item.
 * onRequestProcessed either follows the product's buy_box_winner to a second item request, or
 * builds an Articulo and flips its favorite state. Back navigation leaves the screen only when the
 * start page is showing.
 */
package activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quanerex.android.sdk.ApiRequestListener;
import com.quanerex.android.sdk.ApiResponse;
import com.quanerex.android.sdk.Meli;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Item.Articulo;
import model.Item.Favorito;

import org.json.JSONObject;

import test.mercapp2.mercapp2.R;

import utils.Constantes;

public class DetalleFavoritoWebActivity extends AppCompatActivity implements ApiRequestListener {

    public WebView myWebView;
    /**
     * Holds the id found in the last loaded page, or "" when none was found; agregarFavoritoWeb
     * checks it before making any request.
     */
    String articuloId ="";
    String pais ="";
    Boolean origenFavorito = false;
    /**
     * Set to true when the last URL had no '-' after the country prefix, so the id is requested
     * under /products/ instead of /items/.
     */
    Boolean busquedaPorProductId = false;
    Boolean origenPublicadosHoy = false;
    String busquedaPublicadosHoy = "";
    private ArrayList<Favorito> favoritos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detalle_favorito_web);
            // The title text is wrapped in HTML so it renders in black.
            getSupportActionBar().setTitle(Html.fromHtml("<div>         <div style='float:left'><font color='#000000'>" + "Agregar favorito" + "</font></div>     </div>"));
            // Provide back button to return to last activity
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Tints the back arrow black with SRC_ATOP so it matches the black title.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            Intent intent = getIntent();
            origenFavorito = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_FAVORITO_WEB_PARAMETRO, false);
            origenPublicadosHoy = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_PUBLICADOS_HOY_WEB_PARAMETRO, false);
            if(origenPublicadosHoy){
                busquedaPublicadosHoy = intent.getStringExtra(Constantes.ACTIVITY_DETALLE_PUBLICADOS_HOY_BUSQUEDA_WEB_PARAMETRO);
            }
            // The country prefix and the favorites must be loaded before loadUrl, because
            // onPageFinished uses both.
            pais = Dao.getPais(getApplicationContext());
            favoritos = Service.getFavoritos(getApplicationContext());

            myWebView = (WebView) findViewById(R.id.webviewFavoritos);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every page load, including in-site navigation, so the id and the
                    // icon follow whatever page is showing.
                    setArticuloId(url);
                    if(!articuloId.equals("")){
                        cambiarIconoFavorito(esFavorito(articuloId));
                    }else{
                        cambiarIconoFavorito(false);
                    }
                }
            });
            // The same start URL is rebuilt in onBackPressed to tell whether the user is back at
            // the first page.
            if(origenPublicadosHoy)
                myWebView.loadUrl(Dao.getUrlPublicadosHoy(getApplicationContext(), busquedaPublicadosHoy));
            else
                myWebView.loadUrl(Dao.getUrlSitioWeb(getApplicationContext()));
        } catch (Exception e) {

        }

    }

    // Extracts the article id from the url; when no '-' follows the country prefix, the id is a product id
    private void setArticuloId(String url){
        // Any exception, such as a prefix at the very end of the URL or no closing '-', leaves
        // articuloId as "". Example with pais "AB": ".../AB-123456-name" gives "AB123456", and
        // ".../AB98765?x" gives "AB98765" as a product id.
        try{
            busquedaPorProductId = false;
            // indexOf matches the first occurrence of the prefix anywhere in the URL.
            int idxPais = url.indexOf(pais);
            if(idxPais == -1)
                articuloId = "";
            else{
                if (url.charAt(idxPais + pais.length()) == '-') {
                    int indexDespuesGuion = idxPais + pais.length() + 1;
                    // Takes the text between the '-' right after the prefix and the next '-'.
                    String substrIdArticulo = url.substring(indexDespuesGuion, url.indexOf("-", indexDespuesGuion));
                    articuloId = pais + substrIdArticulo;
                }else{
                    int indexIdArticulo = idxPais + pais.length();
                    // The scan for digits starts one character after the prefix, so that first
                    // character is taken without a digit check.
                    String substrIdArticulo = url.substring(indexIdArticulo, proximoIndexNoNumero(url, indexIdArticulo + 1));
                    articuloId = pais + substrIdArticulo;
                    busquedaPorProductId = true;
                }
            }
        }catch(Exception e){
            articuloId = "";
        }
    }

    /**
     * Returns the index of the first non-digit at or after index_desde, or the string length if
     * only digits follow. Example: "AB123x" from index 3 returns 5.
     */
    public int proximoIndexNoNumero(String cadena, int index_desde) {
        int siguienteIndex = index_desde;

        while (siguienteIndex < cadena.length()) {
            if (cadena.charAt(siguienteIndex) >= '0' && cadena.charAt(siguienteIndex) <= '9')
                siguienteIndex++;
            else
                return siguienteIndex;

        }

        return siguienteIndex;

    }

    /**
     * Does nothing but show a toast when the current page has no article id. Otherwise the
     * asynchronous response arrives in onRequestProcessed.
     */
    public void agregarFavoritoWeb(View v){

        if(!articuloId.equals("")){
            if(busquedaPorProductId)
                Meli.asyncGet("/products/" + articuloId, this);
            else
                Meli.asyncGet("/items/" + articuloId, this);
        }else{
            Toast.makeText(this, getString(R.string.error_seleccione_favorito), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestStarted(int requestCode) {

    }

    @Override
    public void onRequestProcessed(int requestCode, ApiResponse apiResponse) {
        // A null response is ignored without any message to the user.
        if(apiResponse!=null) {
            try {
                String jsonBusqueda = apiResponse.getContent();
                JSONObject reader = new JSONObject(jsonBusqueda);
                // A product response has no item fields of its own. Its winning item is requested
                // instead, and that reply comes back into this same method.
                if(reader.has("buy_box_winner")){
                    JSONObject buyBoxWinner = reader.getJSONObject("buy_box_winner");
                    Meli.asyncGet("/items/" + buyBoxWinner.optString("item_id"), this);
                }else{
                    String precio = reader.optString("price");
                    String idArticulo = reader.optString("id");
                    String titulo = reader.optString("title");
                    String thumbnail = reader.optString("thumbnail");
                    String permalink = reader.optString("permalink");
                    String cantidadDisponible = reader.optString("available_quantity");
                    String cantidadVendida = reader.optString("sold_quantity");
                    String currencyId = reader.optString("currency_id");
                    String condicion = reader.optString("condition");
                    // getJSONObject throws when "shipping" is absent, which lands in the catch and
                    // shows the error toast.
                    JSONObject shipping = reader.getJSONObject("shipping");
                    Boolean envioGratis = false;
                    if(shipping!=null) {
                        envioGratis = shipping.optBoolean("free_shipping");
                    }

                    Articulo articulo = new Articulo(idArticulo, titulo, precio, permalink, cantidadVendida, cantidadDisponible, thumbnail, currencyId, condicion, envioGratis );
                    Boolean esFavorito = esFavorito(articulo.getId());
                    // Flips the stored state: an article already in favorites is passed with
                    // interest false, and a new one with interest true.
                    articulo.setInteres(!esFavorito);
                    Service.likeArticulo(articulo, getApplicationContext());
                    cambiarIconoFavorito(articulo.getInteres());
                    // Reloads the favorites so later esFavorito checks see this change.
                    favoritos = Service.getFavoritos(getApplicationContext());
                }

            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_seleccione_favorito), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cambiarIconoFavorito(boolean esFavorito) {
        // Each call loads both drawables and shows one of them on the view with id fab.
        Drawable imgFav =getApplicationContext().getResources().getDrawable(R.drawable.ic_floating_like);
        Drawable imgNoFav =getApplicationContext().getResources().getDrawable(R.drawable.ic_floating_dislike);
        ((ImageView)findViewById(R.id.fab)).setImageDrawable(esFavorito ? imgFav : imgNoFav );
    }

    /**
     * A linear scan comparing ids; it returns false when the list is empty.
     */
    private boolean esFavorito(String articuloId) {

        for (Favorito favorito : favoritos){
            if(favorito.getId().equals(articuloId))
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the WebView shows the exact start URL. Otherwise it steps back through
        // the WebView history, and it does nothing when there is no history.
        if(myWebView.getUrl().equals(origenPublicadosHoy ? Dao.getUrlPublicadosHoy(getApplicationContext(), busquedaPublicadosHoy) : Dao.getUrlSitioWeb(getApplicationContext()) )){
            // origenFavorito is checked first, so it wins if both origin flags are set.
            if(origenFavorito) {
                Intent intent = new Intent(this, FavoritosActivity.class);
                startActivity(intent);
            } else if(origenPublicadosHoy) {
                Intent intent = new Intent(this, PublicadosHoyActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }else if(myWebView.canGoBack()) {
            myWebView.goBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow follows the same rules as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }


}
