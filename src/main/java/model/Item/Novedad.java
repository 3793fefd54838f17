/*
 * Base for items that can report news (Busqueda, Favorito and Vendedor extend it), holding a news
 * count, the last query date, a link, a favourite image and lists of related articles and changes.
 * Subclasses override getSubtitulo to turn the count into text.
 */
package model.Item;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

public class Novedad extends Item {

    private String url;
    private String imagenFavorito;
    /**
     * Both lists start empty, so their getters return a non-null list until a setter stores null.
     */
    private ArrayList<Articulo> articulos = new ArrayList<Articulo>();
    private ArrayList<String> cambiosFavorito = new ArrayList<String>();
    private Date fechaUltimaConsulta;


    public String getUrl() {
        return url;
    }
    public void setUrl(String url) { this.url = url; }

    public String getImagenFavorito() {
        return imagenFavorito;
    }

    public void setImagenFavorito(String imagenFavorito) {
        this.imagenFavorito = imagenFavorito;
    }

    /**
     * Returns the stored list itself, so callers that add to it change this item.
     */
    public ArrayList<Articulo> getArticulos() {
        return articulos;
    }

    public void setArticulos(ArrayList<Articulo> articulos) { this.articulos = articulos; }

    public Novedad(){}

    /**
     * Sets the count to 0 explicitly, though the int field already defaults to 0.
     */
    public Novedad(String id, String nombre){
        this.setId(id);
        this.setNombre(nombre);
        this.cantidadNovedades = 0;
    }

    public ArrayList<String> getCambiosFavorito() {
        return cambiosFavorito;
    }

    public void setCambiosFavorito(ArrayList<String> cambiosFavorito) { this.cambiosFavorito = cambiosFavorito; }

    public int getCantidadNovedades() {
        return cantidadNovedades;
    }

    public void setCantidadNovedades(int cantidadNovedades) {
        this.cantidadNovedades = cantidadNovedades;
    }

    /**
     * Declared below its accessors; as an int it starts at 0 in every constructor.
     */
    private int cantidadNovedades;

    public Date getFechaUltimaConsulta() {
        return fechaUltimaConsulta;
    }

    public void setFechaUltimaConsulta(Date fechaUltimaConsulta) { this.fechaUltimaConsulta = fechaUltimaConsulta; }

    /**
     * Shows just the name, unlike Articulo, which adds currency and price.
     */
    @Override
    public String getDescripcion(){
        return this.getNombre();
    }

    /**
     * Default with no news text; subclasses override it to build a count message.
     */
    public String getSubtitulo(Context context){
        return "";
    }
}
