/*
 * Test helpers that reset shared state before each test and wait for work running off the main
 * thread. The scenario setup clears the database singleton, stores the country, starts Mercado and
 * registers Picasso's provider. The wait helpers pump the main looper while polling a condition or
 * the AsyncTask pool. The list helpers render rows from an adapter to read their texts.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import controller.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import market.Mercado;

import org.robolectric.Robolectric;

import test.mercapp2.mercapp2.R;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Prepara cada prueba (base de datos nueva, país, mercado) y espera las respuestas. */
public class Escenario {

    /**
     * Nulls the static DatabaseHelper instance by reflection, so the next use builds a new helper
     * instead of reusing one from an earlier test.
     */
    public static void nuevo(Context context, String pais) throws Exception {
        Field instancia = DatabaseHelper.class.getDeclaredField("sInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        pais(context, pais);
        Mercado.iniciar();
        // Registers Picasso's provider under the app's authority so that image loading can find
        // its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "test.mercapp2.mercapp2.com.squareup.picasso");
    }

    public static void pais(Context context, String pais) {
        // commit() writes synchronously, so the next read already sees the country.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pais), pais).commit();
    }

    /** Corre el hilo principal hasta que se cumple la condición (las respuestas llegan de otros hilos). */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds. Each round runs the callbacks posted to the
        // main looper; once the condition holds, one more idle runs anything that its arrival
        // posted.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("La condición no se cumplió a tiempo");
    }

    /** Corre la acción y espera a que termine la AsyncTask que lanza. */
    public static void esperarTarea(Runnable accion) throws InterruptedException {
        // The completed count is read before the action, so the wait ends only after at least one
        // more task finishes; if the action starts no task, the wait fails on timeout.
        ThreadPoolExecutor tareas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long terminadas = tareas.getCompletedTaskCount();
        accion.run();
        esperar(() -> tareas.getCompletedTaskCount() > terminadas);
    }

    public static View fila(ListView lista, int posicion) {
        // Builds a new row on every call, with no recycled view.
        return lista.getAdapter().getView(posicion, null, new FrameLayout(lista.getContext()));
    }

    public static List<String> textos(Activity activity, int lista, int texto) {
        ListView listView = activity.findViewById(lista);
        List<String> textos = new ArrayList<>();
        // A list with no adapter yet yields an empty list.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            textos.add(((TextView) fila(listView, i).findViewById(texto)).getText().toString());
        }
        return textos;
    }

    public static String siguiente(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, the component's class name when one is set, and
        // otherwise the action.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }
}
