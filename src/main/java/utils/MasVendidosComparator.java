package utils;

import java.util.Comparator;

import model.Item.Articulo;

/**
 * Ordena una colleccion forma de mayor a menor segun la cantidad vendida del artículo
 */
public class MasVendidosComparator implements Comparator<Articulo> {

    /**
     * A larger sold quantity returns -1, so best sellers come first; equal quantities return 0.
     */
    @Override
    public int compare(Articulo articulo1, Articulo articulo2) {
        int retorno = -1;

        // If reading either quantity throws, only esNumero decides: 1 when just articulo2 passes,
        // 0 when both give the same answer.
        try{
            if (Double.valueOf(articulo1.getCantidadVendida()) > Double.valueOf(articulo2.getCantidadVendida())) {
                retorno = -1;
            } else if (Double.valueOf(articulo1.getCantidadVendida()).equals(Double.valueOf(articulo2.getCantidadVendida()))) {
                retorno = 0;
            }else{
                retorno = 1;
            }
        }catch (Exception e){
            // Sin cantidad vendida válida va después de los que la tienen
            retorno = Boolean.compare(Numeros.esNumero(articulo2.getCantidadVendida()), Numeros.esNumero(articulo1.getCantidadVendida()));
        }

        return retorno;
    }
}
