/*
 * Serializable base with a settable id and name, both null until set; each concrete subclass
 * supplies getDescripcion.
 */
package model.Item;

import java.io.Serializable;

public abstract class Item implements Serializable {

    private String id;
    private String nombre;

    public String getId() {
        return id;
    }
    public void setId(String id) { this.id = id; }

    public String getNombre() {
        return nombre;
    }
    public void setNombre(String nombre) { this.nombre = nombre; }

    public abstract String getDescripcion();
}
