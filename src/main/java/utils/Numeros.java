package utils;

/**
 * Dice si un valor de un artículo (precio, cantidad vendida) se puede leer como número
 */
class Numeros {

    static boolean esNumero(String valor) {
        try {
            // Null throws here and gives false; any text Double accepts counts, such as "1e3" or "
            // 5 ".
            Double.valueOf(valor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
