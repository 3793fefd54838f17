/*
 * A saved search, tracked like other Novedad kinds, that keeps an exact-match setting, excluded
 * words and a published-today flag. Its subtitle reports how many news items the search has found,
 * using the busqueda string resources.
 */
package model.Item;

import android.content.Context;

import test.mercapp2.mercapp2.R;

public class Busqueda extends Novedad {

    private int busquedaExacta;
    private String palabrasExcluidas;
    private boolean publicadosHoy;

    /**
     * With a count of 3, the result is novedad_busqueda_1 + "3" + novedad_busqueda_3; a count of 1
     * uses novedad_busqueda_2 instead. A count of 0 or less, or a null context, gives "".
     */
    @Override
    public String getSubtitulo(Context context){
        String subtitulo = "";
        if (this.getCantidadNovedades() > 0 && context != null)
            subtitulo = context.getString(R.string.novedad_busqueda_1) + this.getCantidadNovedades() + context.getString(this.getCantidadNovedades() == 1 ? R.string.novedad_busqueda_2 : R.string.novedad_busqueda_3);
        return  subtitulo;
    }

    public int getBusquedaExacta(){
        return busquedaExacta;
    }

    public void setBusquedaExacta(int busquedaExacta){
        this.busquedaExacta = busquedaExacta;
    }
    public String getPalabrasExcluidas(){
        return palabrasExcluidas;
    }

    public void setPalabrasExcluidas(String palabrasExcluidas){
        this.palabrasExcluidas=palabrasExcluidas;
    }

    public boolean isPublicadosHoy(){
        return publicadosHoy;
    }

    public void setPublicadosHoy(boolean publicadosHoy){
        this.publicadosHoy=publicadosHoy;
    }

    /**
     * The title is stored as the item's name, and the news count starts at 0.
     */
    public Busqueda(String titulo, int busquedaExacta, String palabrasExcluidas, boolean publicadosHoy){
        this.setNombre(titulo);
        this.setCantidadNovedades(0);
        this.setBusquedaExacta(busquedaExacta);
        this.setPalabrasExcluidas(palabrasExcluidas);
        this.setPublicadosHoy(publicadosHoy);
    }
}
