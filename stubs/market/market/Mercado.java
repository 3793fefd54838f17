/*
 * Stand-in for the marketplace's API and listing pages, which these machines can't reach.
 * An HttpServer on this machine's loopback answers from stubs/market/datos.json and the request;
 * a JVM-wide URL handler sends the https URLs of the marketplace's hosts to it, so the app's own
 * URLs are used unchanged. Tests and the start call Mercado.iniciar() once.
 */
package market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves a small fake of the marketplace from the JSON file, routing by path segments. /sites
 * lists each site's id and name, /sites/{site}/search filters items by seller nickname or by title
 * words, /items/{id} and /products/{id} look up one item, and /{host}/{words}_PublishedToday_YES
 * renders HTML cards for items whose published_days_ago is 0. Each item's site is found through
 * its seller, and articulo builds the item JSON that search, item and listing answers use. Any
 * other path, or any exception while answering, gives a 404 with a not_found body. Hosts outside
 * the sites' domains keep the default https handler, reached through conHandlerPropio, which was
 * created before the factory was set.
 */
public final class Mercado {

    private static final String API_HOST = "api.quanerex.com";
    private static final String PUBLICADOS_HOY = "_PublishedToday_YES";
    private static JSONObject datos;
    private static HttpServer servidor;

    public static synchronized void iniciar() throws Exception {
        if (servidor != null) {
            return;
        }
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/market/datos.json")), StandardCharsets.UTF_8));
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", Mercado::responder);
        servidor.start();
        final String local = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + servidor.getAddress().getPort();
        final URL conHandlerPropio = new URL("https://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocolo -> !"https".equals(protocolo) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String host = url.getHost();
                    if (host.equals(API_HOST)) {
                        return new URL(local + url.getFile()).openConnection();
                    }
                    if (sitioDelHost(host) != null) {
                        return new URL(local + "/" + host + url.getFile()).openConnection();
                    }
                    return new URL(conHandlerPropio, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error yaDefinido) {
            // Otro cargador de clases de la misma JVM ya desvió los hosts a su servidor, con los mismos datos.
        }
    }

    private static void responder(HttpExchange intercambio) throws IOException {
        String[] partes = intercambio.getRequestURI().getPath().split("/");
        String query = intercambio.getRequestURI().getRawQuery();
        String cuerpo = null;
        String tipo = "application/json";
        try {
            if (partes.length == 2 && partes[1].equals("sites")) {
                JSONArray sitios = new JSONArray();
                for (JSONObject sitio : lista("sites")) {
                    sitios.put(new JSONObject().put("id", sitio.getString("id")).put("name", sitio.getString("name")));
                }
                cuerpo = sitios.toString();
            } else if (partes.length == 4 && partes[1].equals("sites") && partes[3].equals("search") && query != null) {
                cuerpo = buscar(partes[2], query).toString();
            } else if (partes.length == 3 && partes[1].equals("items")) {
                JSONObject item = item(partes[2]);
                cuerpo = item == null ? null : articulo(item).toString();
            } else if (partes.length == 3 && partes[1].equals("products")) {
                for (JSONObject item : lista("items")) {
                    if (partes[2].equals(item.optString("product"))) {
                        cuerpo = new JSONObject().put("id", partes[2])
                                .put("buy_box_winner", new JSONObject().put("item_id", item.getString("id"))).toString();
                    }
                }
            } else if (partes.length == 3 && partes[2].endsWith(PUBLICADOS_HOY)) {
                cuerpo = publicadosHoy(sitioDelHost(partes[1]), partes[2].substring(0, partes[2].length() - PUBLICADOS_HOY.length()));
                tipo = "text/html";
            }
        } catch (Exception e) {
            cuerpo = null;
        }
        byte[] bytes = (cuerpo == null ? "{\"message\":\"not_found\"}" : cuerpo).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        intercambio.sendResponseHeaders(cuerpo == null ? 404 : 200, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    private static JSONObject buscar(String sitio, String query) throws Exception {
        String[] parametro = query.split("=", 2);
        String valor = URLDecoder.decode(parametro.length > 1 ? parametro[1] : "", "UTF-8").toLowerCase(Locale.ROOT);
        JSONObject respuesta = new JSONObject();
        JSONArray resultados = new JSONArray();
        JSONObject vendedor = null;
        if (parametro[0].equals("nickname")) {
            for (JSONObject candidato : lista("sellers")) {
                if (candidato.getString("site").equals(sitio) && candidato.getString("nickname").equalsIgnoreCase(valor)) {
                    vendedor = candidato;
                    respuesta.put("seller", new JSONObject().put("id", candidato.getLong("id")).put("nickname", candidato.getString("nickname")));
                }
            }
            if (vendedor == null) {
                return respuesta.put("results", resultados);
            }
        } else {
            respuesta.put("query", URLDecoder.decode(parametro.length > 1 ? parametro[1] : "", "UTF-8"));
        }
        for (JSONObject item : lista("items")) {
            boolean coincide = vendedor != null
                    ? item.getLong("seller") == vendedor.getLong("id")
                    : sitio.equals(sitioDelItem(item).getString("id")) && contieneLasPalabras(item.getString("title"), valor);
            if (coincide) {
                resultados.put(articulo(item));
            }
        }
        return respuesta.put("results", resultados);
    }

    /** El listado del sitio: una tarjeta por artículo publicado hoy cuyo título tiene las palabras. */
    private static String publicadosHoy(JSONObject sitio, String palabras) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><section>");
        for (JSONObject item : lista("items")) {
            if (sitioDelItem(item).getString("id").equals(sitio.getString("id")) && item.getInt("published_days_ago") == 0
                    && contieneLasPalabras(item.getString("title"), palabras)) {
                JSONObject articulo = articulo(item);
                html.append("<div class=\"andes-card\"><input type=\"hidden\" name=\"itemId\" value=\"")
                        .append(articulo.getString("id")).append("\"><div><div><a href=\"")
                        .append(articulo.getString("permalink")).append("\"><img data-src=\"")
                        .append(articulo.getString("thumbnail")).append("\"></a></div></div><h2 class=\"ui-search-item__title\">")
                        .append(articulo.getString("title")).append("</h2><span class=\"price-tag-fraction\">")
                        .append(articulo.get("price")).append("</span></div>");
            }
        }
        return html.append("</section></body></html>").toString();
    }

    static boolean contieneLasPalabras(String titulo, String palabras) {
        for (String palabra : palabras.split("[ -]+")) {
            if (!titulo.toLowerCase(Locale.ROOT).contains(palabra.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject articulo(JSONObject item) throws Exception {
        JSONObject sitio = sitioDelItem(item);
        String id = item.getString("id");
        String slug = item.getString("title").toLowerCase(Locale.ROOT).replace(' ', '-');
        return new JSONObject()
                .put("id", id)
                .put("title", item.getString("title"))
                .put("price", item.get("price"))
                .put("permalink", "https://articulo." + sitio.getString("domain") + "/" + sitio.getString("id") + "-"
                        + id.substring(sitio.getString("id").length()) + "-" + slug + "-_JM")
                .put("sold_quantity", item.get("sold_quantity"))
                .put("available_quantity", item.get("available_quantity"))
                .put("thumbnail", "http://static." + sitio.getString("domain") + "/" + id + ".jpg")
                .put("currency_id", sitio.getString("currency"))
                .put("condition", item.getString("condition"))
                .put("shipping", new JSONObject().put("free_shipping", item.getBoolean("free_shipping")))
                .put("seller", new JSONObject().put("id", item.getLong("seller")));
    }

    private static JSONObject item(String id) throws Exception {
        for (JSONObject item : lista("items")) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject sitioDelItem(JSONObject item) throws Exception {
        for (JSONObject vendedor : lista("sellers")) {
            if (vendedor.getLong("id") == item.getLong("seller")) {
                for (JSONObject sitio : lista("sites")) {
                    if (sitio.getString("id").equals(vendedor.getString("site"))) {
                        return sitio;
                    }
                }
            }
        }
        throw new IllegalStateException("Artículo sin sitio: " + item);
    }

    private static JSONObject sitioDelHost(String host) {
        try {
            for (JSONObject sitio : lista("sites")) {
                if (host.endsWith("." + sitio.getString("domain"))) {
                    return sitio;
                }
            }
        } catch (Exception e) {
            // datos mal formados: el host no es del mercado
        }
        return null;
    }

    private static JSONObject[] lista(String nombre) throws Exception {
        JSONArray array = datos.getJSONArray(nombre);
        JSONObject[] objetos = new JSONObject[array.length()];
        for (int i = 0; i < objetos.length; i++) {
            objetos[i] = array.getJSONObject(i);
        }
        return objetos;
    }
}
