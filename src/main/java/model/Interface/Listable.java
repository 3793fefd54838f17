/*
 * Callbacks a list screen handles: open or delete an item, act on a search, and like an article.
 */
package model.Interface;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Item;

public interface Listable {

     void open(Item item);
     void delete(Item item);
     void look(Busqueda busqueda);
     void like(Articulo articulo);
}
