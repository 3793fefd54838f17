/*
 * Static data access for the app's SQLite tables of sellers (vendedor), saved searches (busqueda
 * and busquedaPublicadosHoy), hidden articles (articulo) and favorites (favorito). Each database
 * method takes the shared connection from DatabaseHelper.getInstance, which creates the tables on
 * first use, and filters on or stamps the pais value read from default shared preferences, so
 * switching pais switches the visible data set. Removal sets borrado to 1 and keeps the row,
 * except for favorites, which are deleted outright. Database methods catch and print exceptions,
 * so a failure shows up as an empty list, a null result or an unchanged table rather than an
 * error. The two URL builders turn the same pais value into web addresses.
 */
package controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;
import model.Item.Vendedor;

import test.mercapp2.mercapp2.R;

public class Dao {

    /**
     * Holds no state; every member is static.
     */
    public Dao(){

    }

    /**
     * Returns the non-deleted sellers for the current pais. The list is empty when there are none
     * or the query fails.
     */
    public static ArrayList<Vendedor> getVendedores(Context context) {
        ArrayList<Vendedor> vendedores = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            // The SQL names tables in lower case while DatabaseHelper creates them capitalized;
            // SQLite matches table names case-insensitively, so both refer to the same table. The
            // pais comparison with '=' is case-sensitive under SQLite's default collation, unlike
            // the lower-casing in the URL helpers. Rows that existed before the pais column was
            // added received 'MLA' from the column default.
            Cursor c = db.rawQuery("SELECT * FROM vendedor where borrado = 0 and pais = ?", new String[]{getPais(context)});

            // Column positions are looked up once, before the loop, and reused for every row.
            int nombre = c.getColumnIndex("nombre");
            int id = c.getColumnIndex("id");

            while (c.moveToNext()) {
                Vendedor vendedor = new Vendedor(c.getString(id), c.getString(nombre));

                vendedores.add(vendedor);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return vendedores;
    }

    /**
     * Loads every non-deleted saved search for the current pais, including its exacta flag and
     * palabrasExcluidas text. The last constructor argument is false here and true for searches
     * from busquedaPublicadosHoy, which is how the two kinds stay apart once loaded.
     */
    public static ArrayList<Busqueda> getBusquedas(Context context) {
        ArrayList<Busqueda> busquedas = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM busqueda where borrado = 0 and pais = ?", new String[]{getPais(context)});

            int nombre = c.getColumnIndex("nombre");
            int exacta = c.getColumnIndex("exacta");
            int palabrasExcluidas = c.getColumnIndex("palabrasExcluidas");

            while (c.moveToNext()) {
                Busqueda busqueda = new Busqueda(c.getString(nombre), c.getInt(exacta), c.getString(palabrasExcluidas), false);

                busquedas.add(busqueda);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return busquedas;
    }

    /**
     * busquedaPublicadosHoy stores only nombre, so each search built here gets exacta 0 and empty
     * palabrasExcluidas, with the last argument set to true.
     */
    public static ArrayList<Busqueda> getBusquedasPublicadosHoy(Context context) {
        ArrayList<Busqueda> busquedas = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM busquedaPublicadosHoy where borrado = 0 and pais = ?", new String[]{getPais(context)});

            int nombre = c.getColumnIndex("nombre");

            while (c.moveToNext()) {
                Busqueda busqueda = new Busqueda(c.getString(nombre), 0, "", true);

                busquedas.add(busqueda);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return busquedas;
    }

    /**
     * Looks up a saved search by exact nombre within the current pais. addBusqueda does not check
     * for duplicates, so several rows can match; all are read but only the first is returned. The
     * result is null when nothing matches or the query fails.
     */
    public static Busqueda getBusqueda(String nombreBusqueda, Context context) {
        ArrayList<Busqueda> busquedas = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM busqueda where borrado = 0 and nombre = ? and pais = ?", new String[]{nombreBusqueda, getPais(context)});

            int nombre = c.getColumnIndex("nombre");
            int exacta = c.getColumnIndex("exacta");
            int palabrasExcluidas = c.getColumnIndex("palabrasExcluidas");

            while (c.moveToNext()) {
                Busqueda busqueda = new Busqueda(c.getString(nombre), c.getInt(exacta), c.getString(palabrasExcluidas), false);
                busquedas.add(busqueda);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return busquedas.size() > 0 ? busquedas.get(0) : null;
    }

    /**
     * Same lookup as getBusqueda against busquedaPublicadosHoy; returns the first match, or null.
     */
    public static Busqueda getBusquedaPublicadosHoy(String nombreBusqueda, Context context) {
        ArrayList<Busqueda> busquedas = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM busquedaPublicadosHoy where borrado = 0 and nombre = ? and pais = ?", new String[]{nombreBusqueda, getPais(context)});

            int nombre = c.getColumnIndex("nombre");

            while (c.moveToNext()) {
                Busqueda busqueda = new Busqueda(c.getString(nombre), 0, "", true);

                busquedas.add(busqueda);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return busquedas.size() > 0 ? busquedas.get(0) : null;
    }

    /**
     * In articulo, borrado = 1 marks an article as hidden, so the result lists hidden article ids.
     * deleteArticulo inserts a new row on every call, so the same id can appear more than once.
     */
    public static ArrayList<String> getArticulosOcultos(Context context){
        ArrayList<String> ids = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM articulo where borrado = 1 and pais = ?", new String[]{getPais(context)});

            int id = c.getColumnIndex("id");

            while (c.moveToNext()) {
                ids.add(c.getString(id));
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Inserts a seller from an Item's id and nombre. fecha comes from SQLite's datetime(), the
     * current UTC time as "YYYY-MM-DD HH:MM:SS". Nothing prevents duplicates, so adding the same
     * seller twice makes getVendedores return it twice.
     */
    public static void addVendedor(Item item, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            SQLiteStatement s = db.compileStatement("INSERT INTO vendedor (id, nombre, fecha, borrado, pais) values (?, ?, datetime(), 0, ?)");
            s.bindString(1, item.getId());
            s.bindString(2, item.getNombre());
            s.bindString(3, getPais(context));

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addBusqueda(Busqueda busqueda, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            // The commented-out mostrarLeidos column and placeholder leave four bound parameters.
            // bindString throws on a null value, so a search whose palabrasExcluidas is null is
            // not inserted; the exception is printed and swallowed.
            SQLiteStatement s = db.compileStatement("INSERT INTO busqueda (nombre, fecha, borrado, pais, palabrasExcluidas, exacta/*, mostrarLeidos*/) values (?, datetime(), 0, ?, ?,?/*,?*/)");

            s.bindString(1, busqueda.getNombre());
            s.bindString(2, getPais(context));
            s.bindString(3, busqueda.getPalabrasExcluidas());
            // exacta is stored as an integer, and getBusquedas and getBusqueda read it back with
            // getInt.
            s.bindLong(4, busqueda.getBusquedaExacta());

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores only nombre, fecha, borrado and pais; no exacta or exclusions are kept for this kind
     * of search.
     */
    public static void addBusquedaPublicadosHoy(Busqueda busqueda, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            SQLiteStatement s = db.compileStatement("INSERT INTO busquedaPublicadosHoy (nombre, fecha, borrado, pais) values (?, datetime(), 0, ?)");

            s.bindString(1, busqueda.getNombre());
            s.bindString(2, getPais(context));

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft delete: the seller row stays but borrado = 1 keeps it out of getVendedores. Every row
     * with that id in the current pais is marked.
     */
    public static void deleteVendedor(Item item, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            db.execSQL("UPDATE vendedor set borrado = 1 where id = ? and pais = ?", new Object[]{item.getId(), getPais(context)});
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on nombre, so every duplicate saved search with that name in the current pais is
     * marked deleted together.
     */
    public static void deleteBusqueda(Item item, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            db.execSQL("UPDATE busqueda set borrado = 1 where nombre = ? and pais = ?", new Object[]{item.getNombre(), getPais(context)});
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same soft delete by nombre for busquedaPublicadosHoy, which removes the search from
     * getBusquedasPublicadosHoy and getBusquedaPublicadosHoy.
     */
    public static void deleteBusquedaPublicadosHoy(Item item, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            db.execSQL("UPDATE busquedaPublicadosHoy set borrado = 1 where nombre = ? and pais = ?", new Object[]{item.getNombre(), getPais(context)});
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets borrado to 0 on every articulo row with this id and pais, which takes the id out of
     * getArticulosOcultos. The rows themselves remain.
     */
    public static void anularLeido(String idArticulo, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            db.execSQL("UPDATE articulo set borrado = 0 where id = ? and pais = ?", new Object[]{idArticulo, getPais(context)});
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides an article by inserting a new row already flagged borrado = 1 with interes 0, rather
     * than updating an existing row. Calling it twice for the same id leaves two rows.
     */
    public static void deleteArticulo(Item item, Context context){
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            SQLiteStatement s = db.compileStatement("INSERT INTO articulo (id, fecha, borrado, interes, pais) values (?, datetime(), 1, 0, ?)");

            s.bindString(1, item.getId());
            s.bindString(2, getPais(context));

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the favorite table in line with the article's interes flag. When interes is true, it
     * inserts only if no non-deleted favorite with this id exists in the current pais, so repeated
     * likes do not add duplicates. When interes is false, it deletes the favorite rows for that id
     * and pais.
     */
    public static void likeArticulo(Articulo articulo, Context context) {
        if (articulo.getInteres()) {
            ArrayList<Favorito> favoritos = getFavoritosById(articulo.getId(), context);
            if(favoritos.size() == 0) {
                insertFavorito(articulo, context);
            }
        } else {
            deleteFavorito(articulo.getId(), context);
        }
    }

    /**
     * Ten parameters are bound in the same order as the column list, with borrado fixed at 0. Any
     * getter returning null makes bindString throw, and then no favorite is saved.
     */
    private static void insertFavorito(Articulo articulo, Context context) {
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            SQLiteStatement s = db.compileStatement("INSERT INTO Favorito (id, nombre, url, precio, cantidadPreguntas, cantidadVendida, cantidadDisponible, borrado, imagen, pais, moneda) values (?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)");

            s.bindString(1, articulo.getId());
            s.bindString(2, articulo.getNombre());
            s.bindString(3, articulo.getUrl());
            s.bindString(4, articulo.getPrecio());
            s.bindString(5, articulo.getCantidadPreguntas());
            s.bindString(6, articulo.getCantidadVendida());
            s.bindString(7, articulo.getCantidadDisponible());
            s.bindString(8, articulo.getImagen());
            s.bindString(9, getPais(context));
            s.bindString(10, articulo.getMoneda());

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the non-deleted favorites for the current pais. cantidadPreguntas is stored but not
     * read back here. Columns are taken by name, so the constructor's argument order (precio
     * before url) does not depend on the table's column order.
     */
    public static ArrayList<Favorito> getFavoritos(Context context) {
        ArrayList<Favorito> favoritos = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM favorito where borrado = 0 and pais = ?", new String[]{getPais(context)});

            int id = c.getColumnIndex("id");
            int nombre = c.getColumnIndex("nombre");
            int precio = c.getColumnIndex("precio");
            int url = c.getColumnIndex("url");
            int vendidos = c.getColumnIndex("cantidadVendida");
            int disponibles = c.getColumnIndex("cantidadDisponible");
            int imagen = c.getColumnIndex("imagen");
            int moneda = c.getColumnIndex("moneda");

            while (c.moveToNext()) {
                // If a column is absent, getColumnIndex gives -1 and getString throws; the
                // exception is caught, and the favorites read so far are returned.
                Favorito favorito = new Favorito(c.getString(id), c.getString(nombre), c.getString(precio), c.getString(url), c.getString(vendidos), c.getString(disponibles), c.getString(imagen), c.getString(moneda));

                favoritos.add(favorito);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return favoritos;
    }

    /**
     * Reads only the id column. Its result is used by likeArticulo only to check whether a
     * favorite already exists.
     */
    private static ArrayList<Favorito> getFavoritosById(String itemId, Context context) {
        ArrayList<Favorito> favoritos = new ArrayList<>();
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            Cursor c = db.rawQuery("SELECT * FROM favorito where id = ? and borrado = 0 and pais = ?", new String[]{itemId, getPais(context)});

            int id = c.getColumnIndex("id");

            while (c.moveToNext()) {
                Favorito favorito = new Favorito(c.getString(id));

                favoritos.add(favorito);
            }
            c.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return favoritos;
    }

    /**
     * Removes the favorite rows outright, whatever their borrado value, instead of flagging them.
     */
    public static void deleteFavorito(String itemId, Context context) {
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);
            SQLiteStatement s = db.compileStatement("DELETE FROM favorito where id = ? and pais = ?");

            s.bindString(1, itemId);
            s.bindString(2, getPais(context));

            s.executeInsert();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only precio, cantidadVendida and cantidadDisponible; name, url, image and currency
     * stay as inserted. When no row matches the id and pais, nothing changes.
     */
    public static void updateFavorito(Favorito favorito, Context context) {
        try{
            SQLiteDatabase db = DatabaseHelper.getInstance(context);

            db.execSQL("UPDATE favorito set precio = ?, cantidadVendida = ?, cantidadDisponible = ? where id = ? and pais = ?", new Object[]{favorito.getPrecio(), favorito.getCantidadVendida(), favorito.getCantidadDisponible(), favorito.getId(), getPais(context)});
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The preference key is the text of the R.string.pais resource. When no value is stored the
     * result is "", and the pais filters then match only rows whose pais is the empty string.
     */
    public static String getPais(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(context.getString(R.string.pais), "");
    }

    /**
     * The code is lower-cased before matching, so "MLA" and "mla" select the same address. An
     * unknown or empty code falls through to "".
     */
    public static String getUrlSitioWeb(Context context) {
        switch(getPais(context).toLowerCase()){
            case "mla":
                return "https://www.quanerex.com.ar/";
            case "mlb":
                return "https://www.mercadolivre.com.br/";
            case "mlm":
                return "https://www.quanerex.com.mx/";

            case "mcr":
                return "https://www.mercadolibre.co.cr/";
            case "mrd":
                return "https://www.quanerex.com.do/";
            case "mhn":
                return "https://www.quanerex.com.hn/";
            case "mni":
                return "https://www.quanerex.com.ni/";
            case "mpa":
                return "https://www.quanerex.com.pa/";
            case "mgt":
                return "https://www.quanerex.com.gt/";
            case "msv":
                return "https://www.quanerex.com.sv/";

            case "mlc":
                return "https://www.mercadolibre.cl/";
            case "mco":
                return "https://www.quanerex.com.co/";
            case "mpe":
                return "https://www.quanerex.com.pe/";
            case "mec":
                return "https://www.quanerex.com.ec/";
            case "mlu":
                return "https://www.quanerex.com.uy/";
            case "mlv":
                return "https://www.quanerex.com.ve/";
            case "mbo":
                return "https://www.quanerex.com.bo/";
            case "mpy":
                return "https://www.quanerex.com.py/";
        }

        return "";
    }

    /**
     * Builds a listing address for a search term. For example, pais "mla" and nombreBusqueda "red
     * shoes" give the mla listing base followed by "red-shoes_PublishedToday_YES". Only spaces are
     * replaced; all other characters pass through unchanged.
     */
    public static String getUrlPublicadosHoy(Context context, String nombreBusqueda){
        String urlBase = "";
        String pais = getPais(context).toLowerCase();
        switch(pais){
            case "mla":
                urlBase = "https://listado.quanerex.com.ar/";
                break;
            case "mlb":
                urlBase = "https://lista.mercadolivre.com.br/";
                break;
            case "mlm":
                urlBase = "https://listado.quanerex.com.mx/";
                break;

            case "mcr":
                urlBase = "https://listado.mercadolibre.co.cr/";
                break;
            case "mrd":
                urlBase = "https://listado.quanerex.com.do/";
                break;
            case "mhn":
                urlBase = "https://listado.quanerex.com.hn/";
                break;
            case "mni":
                urlBase = "https://listado.quanerex.com.ni/";
                break;
            case "mpa":
                urlBase = "https://listado.quanerex.com.pa/";
                break;
            case "mgt":
                urlBase = "https://listado.quanerex.com.gt/";
                break;
            case "msv":
                urlBase = "https://listado.quanerex.com.sv/";
                break;

            case "mlc":
                urlBase = "https://listado.mercadolibre.cl/";
                break;
            case "mco":
                urlBase = "https://listado.quanerex.com.co/";
                break;
            case "mpe":
                urlBase = "https://listado.quanerex.com.pe/";
                break;
            case "mec":
                urlBase = "https://listado.quanerex.com.ec/";
                break;
            case "mlu":
                urlBase = "https://listado.quanerex.com.uy/";
                break;
            case "mlv":
                urlBase = "https://listado.quanerex.com.ve/";
                break;
            case "mbo":
                urlBase = "https://listado.quanerex.com.bo/";
                break;
            // mpt returns "" directly, without a base address.
            case "mpt":
                return "";
            case "mpy":
                urlBase = "https://listado.quanerex.com.py/";
                break;
            case "mcu":
                return "";
        }

        // Codes with no case, such as an empty pais, leave urlBase empty and also end up returning
        // "".
        if (urlBase.equals("")){
            return "";
        }

        return urlBase + nombreBusqueda.replace(" ", "-") + "_PublishedToday_YES";
    }
}
