package utils;

import android.content.Context;
import android.preference.PreferenceManager;

import controller.DatabaseHelper;

import java.lang.reflect.Field;

import test.mercapp2.mercapp2.R;

/** Prepara cada prueba: una base de datos nueva y el país elegido. */
public class Escenario {

    public static void nuevo(Context context, String pais) throws Exception {
        Field instancia = DatabaseHelper.class.getDeclaredField("sInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        pais(context, pais);
    }

    public static void pais(Context context, String pais) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pais), pais).commit();
    }
}
