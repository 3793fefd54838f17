/*
 * On each broadcast, checks the user's saved searches, sellers and favourite items for anything
 * new, and posts a notification at the first sign of news. onReceive loads the entities that the
 * notification settings allow into entidades and starts a chain. getArticulosPorIndexActual
 * requests the entity at indexActual, and onRequestProcessed counts its news, then either notifies
 * and stops or advances the index and requests the next. When the index passes the last entity
 * with no news and search notifications are on, JsoupPublicadosHoyTask scrapes the published-today
 * pages instead. The lists, index and flag are instance state shared by this one chain, so the
 * requests run one after another.
 */
package activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quanerex.android.sdk.ApiRequestListener;
import com.quanerex.android.sdk.ApiResponse;
import com.quanerex.android.sdk.Meli;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;
import model.Item.Novedad;
import model.Item.Vendedor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import test.mercapp2.mercapp2.R;

public class MyBroadcastReceiver extends BroadcastReceiver implements ApiRequestListener {

    /**
     * Set only after the early-return checks in onReceive. Every later step, including the
     * notification, uses it.
     */
    Context context;
    private ArrayList<Vendedor> vendedores = new ArrayList<>();
    private ArrayList<Busqueda> busquedas = new ArrayList<>();
    private ArrayList<Favorito> favoritos = new ArrayList<>();
    /**
     * Holds searches, then sellers, then favourites, in that order. indexActual walks this list,
     * and each element's type decides which request is sent.
     */
    private ArrayList<Novedad> entidades = new ArrayList<>();
    /**
     * Ids of articles the user hid. Results with these ids never count as news, on either the API
     * path or the scraped path.
     */
    private ArrayList<String> articulosOcultos = new ArrayList<String>();
    /**
     * Position of the entity whose request is in flight. It equals entidades.size() once every
     * entity has been checked.
     */
    private int indexActual = 0;
    /**
     * Set once news is found, so no further entity is requested on this broadcast.
     */
    private boolean hayNovedades = false;
    String pais = "";
    private ArrayList<Busqueda> busquedasPublicadosHoy = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Nothing runs unless at least one of the three notification kinds is switched on.
            if(Service.getConfiguracionNotificacionesBusqueda(context)
                    || Service.getConfiguracionNotificacionesVendedor(context)
                    || Service.getConfiguracionNotificacionesFavorito(context)){
                Meli.initializeSDK(context);
                // Every list is rebuilt on each broadcast, so nothing from an earlier run carries
                // into this one.
                favoritos = new ArrayList<>();
                vendedores = new ArrayList<>();
                busquedas = new ArrayList<>();
                entidades = new ArrayList<>();
                articulosOcultos = new ArrayList<>();

                articulosOcultos = Service.getArticulosOcultos(context);

                if(Service.getConfiguracionNotificacionesBusqueda(context)){
                    busquedas = Service.getBusquedas(context);
                    busquedasPublicadosHoy = Service.getBusquedasPublicadosHoy(context);
                }

                if(Service.getConfiguracionNotificacionesVendedor(context))
                    vendedores = Service.getVendedores(context);

                if(Service.getConfiguracionNotificacionesFavorito(context))
                    favoritos = Service.getFavoritos(context);

                pais = Dao.getPais(context);

                entidades.addAll(busquedas);
                entidades.addAll(vendedores);
                entidades.addAll(favoritos);

                indexActual = 0;
                hayNovedades = false;
                // Stops when there is nothing to check or no stored country. With no entities but
                // some published-today searches, the first call finds 0 == indexActual and goes
                // straight to the scraping task.
                if((entidades.size() <= 0 && busquedasPublicadosHoy.size() <= 0) || pais.equals("")) return;

                this.context = context;

                getArticulosPorIndexActual();
            }
        } catch (Exception e) {}
    }

    private void getArticulosPorIndexActual(){
        // Issues at most one request per call. The next one comes from onRequestProcessed after
        // the reply.
        if(!hayNovedades && entidades.size() > indexActual)
           getArticulosPorEntidad(entidades.get(indexActual).getNombre(), entidades.get(indexActual));

        // Reached only after the index has moved past the last entity with no news found. For
        // example, with 3 entities, the reply for index 2 moves the index to 3.
        if(!hayNovedades && entidades.size() == indexActual
                && Service.getConfiguracionNotificacionesBusqueda(context)) {
            if(busquedasPublicadosHoy != null && busquedasPublicadosHoy.size() > 0) {
                new JsoupPublicadosHoyTask().execute();
            }
        }
    }

    private void getArticulosPorEntidad(String entidad, Item item){
        // Sellers are searched by nickname and favourites are fetched by item id. Any other
        // entity, a saved search, is searched by its name as a query. Both searches use the stored
        // country's site path.
        if(item instanceof Vendedor)
            Meli.asyncGet("/sites/" + pais + "/search?nickname=" + entidad, this);
        else if(item instanceof Favorito)
            Meli.asyncGet("/items/" + item.getId(), this);
        else Meli.asyncGet("/sites/" + pais + "/search?q=" + entidad, this);
    }

    /**
     * Handles the reply for the entity at indexActual. The reply's shape picks the branch: a
     * seller key marks a seller search, an id key marks an item, and neither marks a query search,
     * whose query text is then used to filter titles.
     */
    @Override
    public synchronized void onRequestProcessed(int i, ApiResponse apiResponse) {
        if(apiResponse == null) {
            // Una entidad que no responde (un favorito que ya no existe) no corta la revisión de las demás
            indexActual++;
            getArticulosPorIndexActual();
            return;
        }
        try {
            String json = apiResponse.getContent();
            JSONObject resp = new JSONObject(json);
            String searchNombre = null;
            boolean esVendedor = resp.has("seller");
            boolean esFavorito = resp.has("id");
            if(!esVendedor && !esFavorito)
                searchNombre = resp.optString("query");

            // Seller and query searches count each result that is not hidden and, for query
            // searches, also passes busquedaValida. For example, 5 results with 1 hidden and 1
            // filtered out add 3 to the entity's count.
            if(esVendedor || !esFavorito) {
                JSONArray resultados = resp.optJSONArray("results");
                if (resultados != null && resultados.length() > 0) {
                    for (int index = 0; index < resultados.length(); index++) {
                        JSONObject jobject = resultados.getJSONObject(index);
                        String id = jobject.optString("id");
                        String titulo = jobject.optString("title");
                        if (articulosOcultos.contains(id) || (searchNombre != null && !busquedaValida(searchNombre, titulo)))
                            continue;

                        entidades.get(indexActual).setCantidadNovedades(entidades.get(indexActual).getCantidadNovedades() + 1);
                    }
                }
            } else {
                // Each changed field adds one entry, so a favourite's count of news is how many of
                // price, sold quantity and available quantity differ from the stored values. The
                // in-memory Favorito takes the new values as each one is compared.
                ArrayList<String> cambiosFavorito = new ArrayList<>();
                String nuevoPrecio = resp.optString("price");
                String permalink = resp.optString("permalink");
                String nuevaCantidadDisponible = resp.optString("available_quantity");
                String nuevaCantidadVendida = resp.optString("sold_quantity");
                Favorito favorito = (Favorito) entidades.get(indexActual);

                if(nuevoPrecio != null && !favorito.getPrecio().equals(nuevoPrecio)) {
                    cambiosFavorito.add("_");
                    favorito.setPrecio(nuevoPrecio);
                }
                if(nuevaCantidadVendida != null && !favorito.getCantidadVendida().equals(nuevaCantidadVendida)) {
                    cambiosFavorito.add("_");
                    favorito.setCantidadVendida(nuevaCantidadVendida);
                }
                if(nuevaCantidadDisponible != null && !favorito.getCantidadDisponible().equals(nuevaCantidadDisponible)) {
                    cambiosFavorito.add("_");
                    favorito.setCantidadDisponible(nuevaCantidadDisponible);
                }

                entidades.get(indexActual).setUrl(permalink);
                entidades.get(indexActual).setCambiosFavorito(cambiosFavorito);
                // Unlike the search branch, this sets the count rather than adding to it.
                entidades.get(indexActual).setCantidadNovedades(cambiosFavorito.size());
            }

            // The first entity with news triggers the notification and ends the chain for this
            // broadcast, without advancing the index.
            if (entidades.get(indexActual).getCantidadNovedades() > 0) {
                hayNovedades = true;
                enviarNotificacion();
                return;
            }

            indexActual++;
            getArticulosPorIndexActual();
        } catch (Exception e){
            // Tampoco la corta una respuesta que no se puede leer
            indexActual++;
            getArticulosPorIndexActual();
        }
    }

    /**
     * Returns true when a title should count. A query with no stored Busqueda always passes. An
     * exact search requires the lowercased title to contain the whole search name. Any excluded
     * word, split on single spaces, that appears in the title rejects it, so excluded words funda
     * usado reject the title Funda Roja.
     */
    private boolean busquedaValida(String searchNombre, String titulo){
        titulo = titulo.toLowerCase();
        Busqueda busqueda = Service.getBusqueda(searchNombre, context);
        if(busqueda == null) return true;

        if(busqueda.getBusquedaExacta() == 1 && !titulo.contains(busqueda.getNombre().toLowerCase()))
            return false;

        if(busqueda.getPalabrasExcluidas() == null
                || busqueda.getPalabrasExcluidas().equals("")) return true;

        for(String palabra : busqueda.getPalabrasExcluidas().split(" "))
            if(titulo.toLowerCase().contains(palabra)) return false;

        return true;
    }

    /**
     * Builds one auto-cancelling notification with the default sound, which opens MainActivity
     * when tapped.
     */
    private void enviarNotificacion(){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setContentTitle(context != null ? context.getString(R.string.notificacion_titulo) : "Tiene novedades sin leer");
        mBuilder.setContentText(context != null ? context.getString(R.string.notificacion_subtitulo) : "Presione para ingresar a la app.");
        mBuilder.setSmallIcon(R.drawable.ic_baseline_star_24);
        mBuilder.setSound(alarmSound);
        mBuilder.setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);

        // From Android 8 a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so this can run every time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String id = "notificacion_channel";
            CharSequence channelName = "Notificacion";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(id);
        }

        // Because the id is fixed, each new notification replaces the previous one instead of
        // adding another.
        mNotificationManager.notify(2, mBuilder.build());
    }

    @Override
    public void onRequestStarted(int i) {
    }

    /**
     * Runs off the main thread because Jsoup fetches pages over the network. For each
     * published-today search it loads the page and takes the .andes-card elements. It notifies on
     * the first article that is not hidden, then stops searching altogether. A failure on one
     * search only skips that search.
     */
    private class JsoupPublicadosHoyTask extends AsyncTask<Void, Void, ArrayList<Articulo>> {
        @Override
        protected ArrayList<Articulo> doInBackground(Void... params) {
            try {
                for(int x = 0; x < busquedasPublicadosHoy.size(); x++) {
                    try {
                        Document doc = Jsoup.connect(Dao.getUrlPublicadosHoy(context, busquedasPublicadosHoy.get(x).getNombre())).get();
                        Elements elements = doc.select(".andes-card");
                        boolean articuloExterno = false;
                        for(int i=0; i<elements.size(); i++){
                            Articulo articulo = Service.getArticuloPublicadosHoy(elements, i);
                            if(articulosOcultos.contains(articulo.getId())) continue;

                            articuloExterno = true;
                            enviarNotificacion();
                            break;
                        }
                        if(articuloExterno) break;
                    } catch (Exception e) {}
                }
            } catch (Exception e) {
                return new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Articulo> nuevos) {}
    }
}
