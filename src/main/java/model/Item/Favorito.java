/*
 * A favourite article tracked for news, holding its own copies of price, currency, image, counts
 * and link. Its subtitle reports the news count using the articulo string resources, following the
 * same pattern as Busqueda and Vendedor.
 */
package model.Item;

import android.content.Context;

import test.mercapp2.mercapp2.R;

public class Favorito extends Novedad {

    private String imagen;
    private String cantidadDisponible;
    private String cantidadVendida;
    private String cantidadPreguntas;
    private String precio;
    private String url;
    private String moneda;

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) { this.moneda = moneda; }

    /**
     * Returns "" instead of null, so callers can always pass the result on as a string.
     */
    public String getImagen() {
        return imagen == null ? "" : imagen;
    }

    public void setImagen(String imagen) { this.imagen = imagen; }

    public String getCantidadDisponible() {
        return cantidadDisponible;
    }

    public void setCantidadDisponible(String cantidadDisponible) { this.cantidadDisponible = cantidadDisponible; }

    public String getCantidadVendida() {
        return cantidadVendida;
    }

    public void setCantidadVendida(String cantidadVendida) { this.cantidadVendida = cantidadVendida; }

    public String getCantidadPreguntas() {
        return cantidadPreguntas;
    }

    public void setCantidadPreguntas(String cantidadPreguntas) { this.cantidadPreguntas = cantidadPreguntas; }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) { this.precio = precio; }

    /**
     * Overrides Novedad's url accessors with this class's own field, so Novedad's url field stays
     * unset for favourites, and any call through Novedad reaches this field.
     */
    @Override
    public String getUrl() { return url; }
    @Override
    public void setUrl(String url) { this.url = url; }

    /**
     * Builds a favourite from an id alone; every other field stays null, and the news count stays
     * 0.
     */
    public Favorito(String id){
        this.setId(id);
    }

    /**
     * Unlike Articulo, null counts are stored as null here, not as "0"; the news count is left at
     * its default 0.
     */
    public Favorito(String id, String nombre, String precio, String url, String cantidadVendida, String cantidadDisponible, String imagen, String moneda){
        this.setId(id);
        this.setNombre(nombre);
        this.setPrecio(precio);
        this.setUrl(url);
        this.setCantidadVendida(cantidadVendida);
        this.setCantidadDisponible(cantidadDisponible);
        this.setImagen(imagen);
        this.setMoneda(moneda);
    }

    /**
     * A count of 1 uses novedad_articulo_2, and larger counts use novedad_articulo_3; a count of 0
     * or a null context yields "".
     */
    @Override
    public String getSubtitulo(Context context){
        String subtitulo = "";
        if (this.getCantidadNovedades() > 0 && context != null)
            subtitulo = context.getString(R.string.novedad_articulo_1) + this.getCantidadNovedades() + context.getString(this.getCantidadNovedades() == 1 ? R.string.novedad_articulo_2 : R.string.novedad_articulo_3);
        return  subtitulo;
    }
}
