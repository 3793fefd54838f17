/*
 * Lazily opens one app-private SQLite database and hands the same connection to every caller. On
 * the first call it creates the tables and then adds later columns one statement at a time, so a
 * statement that fails does not stop the ones after it. The method is synchronized so that
 * concurrent first calls open the database and run the setup only once.
 */
package controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import utils.Constantes;

@SuppressWarnings("UnusedDeclaration")
public class DatabaseHelper {

    /**
     * Connection cached for the life of the process; nothing here closes it.
     */
    private static SQLiteDatabase sInstance;

    /**
     * The Context is used only on the first call, to open the database.
     */
    public static synchronized SQLiteDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = context.openOrCreateDatabase(Constantes.DATABASE_NAME, Context.MODE_PRIVATE, null);
            // The four CREATE statements share one try block, so if one fails, the ones after it
            // in this block are skipped.
            try {
                sInstance.execSQL("CREATE TABLE IF NOT EXISTS Vendedor (id VARCHAR, nombre VARCHAR, fecha DATETIME, borrado INTEGER )");
                sInstance.execSQL("CREATE TABLE IF NOT EXISTS Articulo (id VARCHAR, fecha DATETIME, borrado INTEGER, interes INTEGER )");
                sInstance.execSQL("CREATE TABLE IF NOT EXISTS Busqueda (nombre VARCHAR, fecha DATETIME, borrado INTEGER)");
                sInstance.execSQL("CREATE TABLE IF NOT EXISTS Favorito (id VARCHAR, nombre VARCHAR, url VARCHAR, precio VARCHAR, cantidadPreguntas VARCHAR, cantidadVendida VARCHAR, cantidadDisponible VARCHAR, borrado INTEGER)");
            }
            catch (Exception ignored) {
            }
            try {
                sInstance.execSQL("CREATE TABLE IF NOT EXISTS BusquedaPublicadosHoy (nombre VARCHAR, fecha DATETIME, borrado INTEGER)");
            }
            catch (Exception ignored) {
            }

            // ADD COLUMN fails when the column already exists, so on later process starts these
            // statements throw and are ignored. Existing rows receive the default values, such as
            // pais 'MLA'. The tables must be created before these run.
            try {
                sInstance.execSQL("ALTER TABLE BusquedaPublicadosHoy ADD COLUMN pais VARCHAR DEFAULT 'MLA'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Vendedor ADD COLUMN pais VARCHAR DEFAULT 'MLA'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Articulo ADD COLUMN pais VARCHAR DEFAULT 'MLA'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Busqueda ADD COLUMN pais VARCHAR DEFAULT 'MLA'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Favorito ADD COLUMN imagen VARCHAR");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Favorito ADD COLUMN moneda VARCHAR DEFAULT 'ARS'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Favorito ADD COLUMN pais VARCHAR DEFAULT 'MLA'");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Busqueda ADD COLUMN palabrasExcluidas VARCHAR DEFAULT ''");
            } catch (Exception ignored) {

            }

            try {
                sInstance.execSQL("ALTER TABLE Busqueda ADD COLUMN exacta INTEGER DEFAULT 0");
            } catch (Exception ignored) {

            }
        }

        return sInstance;
    }
}
