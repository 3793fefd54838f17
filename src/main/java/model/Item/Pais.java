/*
 * Immutable country record of a name, an int bandera and a code, sorted by name alone.
 */
package model.Item;

public class Pais implements Comparable<Pais> {

    private String nombre;
    private int bandera;
    private String codigo;

    public Pais(String nombre, int bandera, String codigo) {
        this.nombre = nombre;
        this.bandera = bandera;
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public int getBandera() {
        return bandera;
    }

    public String getCodigo() {
        return codigo;
    }

    @Override
    public int compareTo(Pais otro) {
        // Case-sensitive order, so "Zambia" sorts before "angola"; a null name on either side
        // throws NullPointerException.
        return nombre.compareTo(otro.getNombre());
    }
}
