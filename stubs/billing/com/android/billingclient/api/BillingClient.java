/*
 * Stand-in for the billing client 3 library (com.android.billingclient.api), which no registry here serves.
 * It answers unpaid: no purchase exists unless a test records one with BillingClient.registrarCompra.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> compras = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Sólo para pruebas: deja registrada una compra hecha. */
    public static void registrarCompra(Purchase compra) {
        compras.add(compra);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the caller's thread, whereas the library connects to Play
        // asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(compras));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> ofrecidos = new ArrayList<>();
        // Returns details for every requested SKU whatever its type, whereas the library returns
        // only products Play knows.
        for (String sku : params.skus) {
            ofrecidos.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), ofrecidos);
    }

    /** No cobra nada: el flujo termina como si el usuario lo hubiera cancelado. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase compra : compras) {
            if (compra.getPurchaseToken().equals(params.purchaseToken)) {
                compra.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the library, build does not throw when enablePendingPurchases was never called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
