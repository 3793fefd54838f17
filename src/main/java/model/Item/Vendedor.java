/*
 * A seller tracked for news, identified by id and name, whose subtitle reports the news count
 * using the vendedor string resources.
 */
package model.Item;

import android.content.Context;

import test.mercapp2.mercapp2.R;

public class Vendedor extends Novedad {

    public Vendedor(String id, String nombre){
        this.setId(id);
        this.setNombre(nombre);
        this.setCantidadNovedades(0);
    }

    /**
     * Gives "" for a count of 0 or a null context; a count of 1 picks novedad_vendedor_2, and
     * larger counts pick novedad_vendedor_3.
     */
    @Override
    public String getSubtitulo(Context context){
        String subtitulo = "";
        if (this.getCantidadNovedades() > 0 && context != null)
            subtitulo = context.getString(R.string.novedad_vendedor_1) + this.getCantidadNovedades() + context.getString(this.getCantidadNovedades() == 1 ? R.string.novedad_vendedor_2 : R.string.novedad_vendedor_3);
        return  subtitulo;
    }
}
