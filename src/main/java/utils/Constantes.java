/*
 * Holds shared string constants, a database name and parameter keys, so code that writes a value
 * and code that reads it can use one identical literal.
 */
package utils;

/**
 * Almacena las constantes utilizadas por la aplicacion
 */
public class Constantes {

    // region DATABASE
    public static final String DATABASE_NAME = "Vendedor";
    // endregion

    // region ACTIVIDAD DETALLE PARAMETROS
    public static final String ACTIVITY_DETALLE_VENDEDOR_PARAMETRO = "vendedor";
    /**
     * Keys match only by exact, case-sensitive text, so editing a value here changes it for every
     * reference to that constant.
     */
    public static final String ACTIVITY_DETALLE_FAVORITO_PARAMETRO = "favorito";
    public static final String ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO = "busqueda";
    public static final String ACTIVITY_DETALLE_BUSQUEDA_MOSTRAR_LEIDOS_PARAMETRO = "mostrarLeidos";
    /**
     * These values share the "origen" prefix.
     */
    public static final String ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD = "origenNovedad";
    public static final String ACTIVITY_DETALLE_FAVORITO_WEB_PARAMETRO = "origenFavorito";
    public static final String ACTIVITY_DETALLE_PUBLICADOS_HOY_WEB_PARAMETRO = "origenPublicadosHoy";
    public static final String ACTIVITY_DETALLE_PUBLICADOS_HOY_BUSQUEDA_WEB_PARAMETRO = "origenPublicadosHoyBusqueda";
    // endregion
}
