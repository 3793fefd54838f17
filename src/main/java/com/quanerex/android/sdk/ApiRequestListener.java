package com.quanerex.android.sdk;

/** Recibe las respuestas de {@link Meli#asyncGet(String, ApiRequestListener)} en el hilo principal. */
public interface ApiRequestListener {

    void onRequestStarted(int requestCode);

    /** @param response el cuerpo de la respuesta, o null si la solicitud falló */
    void onRequestProcessed(int requestCode, ApiResponse response);
}
