/*
 * Stand-in for the billing client 3 library (com.android.billingclient.api), which no registry here serves.
 * It answers unpaid: no purchase exists unless a test records one with BillingClient.registrarCompra.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
