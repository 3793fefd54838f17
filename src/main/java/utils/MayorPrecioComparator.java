package utils;

import java.util.Comparator;

import model.Item.Articulo;

/**
 * Ordena una colleccion forma de mayor a menor segun el precio del artículo
 */
public class MayorPrecioComparator implements Comparator<Articulo> {

    /**
     * A higher price returns -1, so the most expensive items come first; equal prices return 0.
     */
    @Override
    public int compare(Articulo articulo1, Articulo articulo2) {
        int retorno = -1;

        // If reading either price throws, only esNumero decides: 1 when just articulo2 passes, -1
        // when just articulo1 does.
        try{
            if (Double.valueOf(articulo1.getPrecio()) > Double.valueOf(articulo2.getPrecio())) {
                retorno = -1;
            } else if (Double.valueOf(articulo1.getPrecio()).equals(Double.valueOf(articulo2.getPrecio()))) {
                retorno = 0;
            }else{
                retorno = 1;
            }
        } catch (Exception e) {
            // Sin precio válido va después de los que lo tienen
            retorno = Boolean.compare(Numeros.esNumero(articulo2.getPrecio()), Numeros.esNumero(articulo1.getPrecio()));
        }

        return retorno;
    }
}
