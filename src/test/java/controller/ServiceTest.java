/*
 * Tests the Service and Dao storage layer. Sellers, searches, "published today" searches and
 * hidden articles are kept per selected country. Favorites are liked once, updated and unliked.
 * The site URLs depend on the country code. The three article comparators order articles by price
 * and by units sold, with articles lacking data placed last.
 */
package controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Vendedor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Escenario;
import utils.MasVendidosComparator;
import utils.MayorPrecioComparator;
import utils.MenorPrecioComparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new database with "MLA" selected.
        Escenario.nuevo(context, "MLA");
    }

    @Test
    public void vendedoresYBusquedasSeGuardanPorPais() {
        Service.addVendedor(new Vendedor("10", "juan"), context);
        Service.addBusqueda(new Busqueda("auto rojo", 1, "usado", false), context);
        Service.addBusquedaPublicadosHoy(new Busqueda("moto", 0, "", true), context);

        // After switching to "MLM", none of the "MLA" data is visible; a seller is added there
        // only.
        Escenario.pais(context, "MLM");
        assertTrue(Service.getVendedores(context).isEmpty());
        assertNull(Service.getBusqueda("auto rojo", context));
        assertTrue(Service.getBusquedasPublicadosHoy(context).isEmpty());
        Service.addVendedor(new Vendedor("20", "ana"), context);

        Escenario.pais(context, "MLA");
        // Back on "MLA", only "juan" is present, which shows that "ana" stayed under "MLM".
        assertEquals("juan", Service.getVendedores(context).get(0).getNombre());
        assertEquals(1, Service.getVendedores(context).size());
        Busqueda busqueda = Service.getBusquedas(context).get(0);
        // The exact-match flag and the excluded words come back as saved.
        assertEquals(1, busqueda.getBusquedaExacta());
        assertEquals("usado", busqueda.getPalabrasExcluidas());
        assertTrue(Service.getBusquedaPublicadosHoy("moto", context).isPublicadosHoy());

        // A deletion matches by value, since the seller and the "published today" search passed in
        // are new objects.
        Service.deleteVendedor(new Vendedor("10", "juan"), context);
        Service.deleteBusqueda(busqueda, context);
        Service.deleteBusquedaPublicadosHoy(new Busqueda("moto", 0, "", true), context);
        assertTrue(Service.getVendedores(context).isEmpty());
        assertTrue(Service.getBusquedas(context).isEmpty());
        assertNull(Service.getBusquedaPublicadosHoy("moto", context));
    }

    @Test
    public void articuloOcultoYVueltoAMostrar() {
        // Deleting an article records its id as hidden; the list is scoped to the country and
        // emptied again by anularLeido.
        Service.deleteArticulo(new Articulo("MLA1", false), context);
        assertEquals(Collections.singletonList("MLA1"), Service.getArticulosOcultos(context));
        Escenario.pais(context, "MLM");
        assertTrue(Service.getArticulosOcultos(context).isEmpty());
        Escenario.pais(context, "MLA");
        Service.anularLeido("MLA1", context);
        assertTrue(Service.getArticulosOcultos(context).isEmpty());
    }

    @Test
    public void favoritoMarcadoActualizadoYDesmarcado() {
        Articulo articulo = new Articulo("MLA2", "Mate", "100", "https://x/MLA2", "3", "7", "img", "ARS", "new", true);
        articulo.setInteres(true);
        // Liking the same article twice still stores a single favorite.
        Service.likeArticulo(articulo, context);
        Service.likeArticulo(articulo, context);
        ArrayList<Favorito> favoritos = Service.getFavoritos(context);
        assertEquals(1, favoritos.size());
        assertEquals("100", favoritos.get(0).getPrecio());

        Favorito favorito = favoritos.get(0);
        favorito.setPrecio("150");
        favorito.setCantidadVendida("4");
        // The update writes the changed price and units sold, and keeps the available count "7"
        // from the original article.
        Service.updateFavorito(favorito, context);
        favorito = Service.getFavoritos(context).get(0);
        assertEquals("150", favorito.getPrecio());
        assertEquals("4", favorito.getCantidadVendida());
        assertEquals("7", favorito.getCantidadDisponible());

        // Liking again with interest false removes the favorite.
        articulo.setInteres(false);
        Service.likeArticulo(articulo, context);
        assertTrue(Service.getFavoritos(context).isEmpty());
    }

    @Test
    public void urlsDelSitioSegunPais() {
        assertEquals("https://www.quanerex.com.ar/", Dao.getUrlSitioWeb(context));
        // Spaces in the search become hyphens, so "auto rojo" gives
        // "auto-rojo_PublishedToday_YES".
        assertEquals("https://listado.quanerex.com.ar/auto-rojo_PublishedToday_YES", Dao.getUrlPublicadosHoy(context, "auto rojo"));
        // "MPT" has no "published today" URL, and the unknown code "XYZ" gives an empty string for
        // both URLs.
        Escenario.pais(context, "MPT");
        assertEquals("", Dao.getUrlPublicadosHoy(context, "auto"));
        Escenario.pais(context, "XYZ");
        assertEquals("", Dao.getUrlSitioWeb(context));
        assertEquals("", Dao.getUrlPublicadosHoy(context, "auto"));
    }

    @Test
    public void comparadoresOrdenan() {
        // The third argument is the price (10, 20, 30) and the fifth is units sold (50, 5, 500).
        Articulo barato = new Articulo("1", "a", "10", "", "50", "1", "", "ARS", "new", false);
        Articulo medio = new Articulo("2", "b", "20", "", "5", "1", "", "ARS", "new", false);
        Articulo caro = new Articulo("3", "c", "30", "", "500", "1", "", "ARS", "new", false);
        ArrayList<Articulo> lista = new ArrayList<>(Arrays.asList(medio, caro, barato));

        Collections.sort(lista, new MenorPrecioComparator());
        assertEquals(Arrays.asList(barato, medio, caro), lista);
        Collections.sort(lista, new MayorPrecioComparator());
        assertEquals(Arrays.asList(caro, medio, barato), lista);
        // Units sold in descending order give 500, 50, 5: caro, barato, medio.
        Collections.sort(lista, new MasVendidosComparator());
        assertEquals(Arrays.asList(caro, barato, medio), lista);

        // Sin precio ni vendidos (la API no los trae) va al final
        Articulo sinDatos = new Articulo("4", "d", "", "", "", "1", "", "ARS", "new", false);
        // The data-less article starts first, so each sort must move it to the end itself.
        lista.add(0, sinDatos);
        Collections.sort(lista, new MenorPrecioComparator());
        assertEquals(Arrays.asList(barato, medio, caro, sinDatos), lista);
        Collections.sort(lista, new MayorPrecioComparator());
        assertEquals(Arrays.asList(caro, medio, barato, sinDatos), lista);
        // The data-less article is moved back to the front so that the units-sold sort is also
        // tested on placing it last.
        lista.add(0, lista.remove(3));
        Collections.sort(lista, new MasVendidosComparator());
        assertEquals(Arrays.asList(caro, barato, medio, sinDatos), lista);
    }
}
