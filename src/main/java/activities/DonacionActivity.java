/*
 * Runs a one-product in-app purchase that turns ads off, inside the app's usual drawer screen.
 * onCreate builds the toolbar and drawer and shows the country flag. Only when a country is stored
 * does it call setupBillingClient; otherwise it sends the user to pick one. From there control
 * moves through billing callbacks: the connection check looks for an existing donation, product
 * details are queried, the purchase flow is launched for the first returned product, and
 * onPurchasesUpdated hands each purchase to handlePurchase for acknowledgement. The ad setting
 * kept by Service is written at each decision point, and setup, launch and update failures end in
 * volverAlHome.
 */
package activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.navigation.NavigationView;

import controller.Dao;
import controller.Service;

import java.util.ArrayList;
import java.util.List;

import test.mercapp2.mercapp2.R;

public class DonacionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field so that this same instance is the one registered on the billing client in
     * setupBillingClient.
     */
    private PurchasesUpdatedListener purchasesUpdateListener;
    /**
     * Created only in setupBillingClient, so it stays null when no country is stored and none of
     * the billing steps run.
     */
    private BillingClient billingClient;
    /**
     * Filled by the product-details callback. startBilling reads its first entry and returns early
     * while it is null or empty.
     */
    private List<SkuDetails> skuListActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donacion_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.donacion_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(Color.BLACK);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // When the stored setting says ads are off, the ad-removal menu entry is hidden and the
        // ad-off icon is shown instead. The null check skips the icon when this layout has no such
        // view.
        if(!Service.getMostrarAnuncios(getApplicationContext())) {
            MenuItem menuQuitarPublicidad = navigationView.getMenu().findItem(R.id.nav_quitar_publicidad);
            menuQuitarPublicidad.setVisible(false);
            ImageView iconMostrarAnuncios = (ImageView) findViewById(R.id.icon_mostrar_anuncios);
            if (iconMostrarAnuncios != null) iconMostrarAnuncios.setVisibility(View.VISIBLE);
        }

        String pais = Dao.getPais(getApplicationContext());
        // Without a stored country the user is sent to choose one, and billing is not set up at
        // all on this pass.
        if(pais == null || pais.equals("")){
            startActivity(new Intent(this, PaisActivity.class));
        } else {
            ImageView imagePais = findViewById(R.id.pais_actual_flag);
            Resources resources = getApplicationContext().getResources();
            // The flag is a drawable named after the lowercased country value, so a stored ABC
            // looks up drawable abc. getIdentifier returns 0 when no such drawable exists, which
            // leaves the flag view with its layout visibility.
            final int resourceId = resources.getIdentifier(pais.toLowerCase(), "drawable",
                    getApplicationContext().getPackageName());
            if (resourceId > 0) {
                imagePais.setImageResource(resourceId);
                imagePais.setVisibility(View.VISIBLE);
            }
            setupBillingClient();
        }
    }

    /**
     * Each drawer entry opens its screen or runs the comment or share action from Service. The
     * drawer is closed in every case, and returning false leaves the tapped entry unmarked as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_novedades) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.nav_busquedas) {
            startActivity(new Intent(this, BusquedasActivity.class));
        } else if (id == R.id.nav_vendedores) {
            startActivity(new Intent(this, VendedoresActivity.class));
        } else if (id == R.id.nav_favoritos) {
            startActivity(new Intent(this, FavoritosActivity.class));
        } else if (id == R.id.nav_paises) {
            startActivity(new Intent(this, PaisActivity.class));
        } else if (id == R.id.nav_configuracion) {
            startActivity(new Intent(this, ConfiguracionActivity.class));
        } else if (id == R.id.nav_quitar_publicidad) {
            startActivity(new Intent(this, DonacionActivity.class));
        } else if (id == R.id.nav_comentario){
            Service.executeComentario(this);
        } else if (id == R.id.nav_compartir){
            Service.executeCompartir(this);
        } else if (id == R.id.nav_publicados_hoy){
            startActivity(new Intent(this, PublicadosHoyActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.donacion_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return false;
    }

    /**
     * Back first closes an open drawer. Otherwise it opens MainActivity and finishes this screen,
     * instead of returning to whatever was below it.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.donacion_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Registers the purchase listener and opens the connection. Everything after this happens in
     * the callbacks, so nothing here may assume the connection is ready yet.
     */
    private void setupBillingClient(){
        purchasesUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A non-OK code, which also covers the user cancelling, or a null list returns to
                // the home screen without changing the ad setting.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else {
                    volverAlHome();
                }
            }
        };

        // The billing library requires enablePendingPurchases before build(). Pending purchases
        // can then reach onPurchasesUpdated, but handlePurchase acts only on PURCHASED ones.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdateListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Se llama cuando el cliente es correctamente configurado
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Stored purchases can only be queried once the connection is ready. With no
                    // current donation, ads are forced on and the product query starts. An
                    // existing donation switches ads off and leaves this screen.
                    if(!tieneDonacionVigente()) {
                        Service.cambiarMostrarAnuncios(getApplicationContext(), true);
                        getBillingProducts();
                    } else{
                        Service.cambiarMostrarAnuncios(getApplicationContext(), false);
                        volverAlHome();
                    }
                } else {
                    volverAlHome();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Losing the service connection also sends the user back home.
                volverAlHome();
            }
        });
    }

    /**
     * Asks for details of the single product whose id is the id_donacion string resource, as a
     * one-time in-app product rather than a subscription.
     */
    private void getBillingProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getString(R.string.id_donacion));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Only the details list decides what happens next. When it is null or empty, the callback
        // returns without launching anything or navigating; otherwise the list is stored and
        // startBilling runs.
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Procesa el resultado.
                        if(skuDetailsList != null && skuDetailsList.size() > 0){
                            skuListActual = skuDetailsList;
                        } else {
                            return;
                        }
                        startBilling();
                    }
                });
    }

    private void startBilling(){
        // Repeats the callback's guard, so a call made before details arrive does nothing.
        if(skuListActual == null || skuListActual.size() <= 0) return;

        // Only the first product is offered, which matches the one-id query in getBillingProducts.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuListActual.get(0))
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow(this, flowParams);

        // launchBillingFlow only reports whether the purchase screen could be shown. The outcome
        // of the purchase arrives later through onPurchasesUpdated, so only a failure to show the
        // screen goes home here.
        if(responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK){
            volverAlHome();
        }
    }

    /**
     * Acts only on completed purchases that are not yet acknowledged. Once the acknowledgement
     * callback fires, ads are switched off and the user goes home, whatever result that callback
     * reports. Pending or already acknowledged purchases pass through with no change and no
     * navigation.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Ocultar banner de publicidad.
                        Service.cambiarMostrarAnuncios(getApplicationContext(), false);
                        volverAlHome();
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
    }

    /**
     * Starts MainActivity without finishing this activity, unlike onBackPressed.
     */
    public void volverAlHome(){
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }


    /**
     * Searches the cached in-app purchases for the donation product in PURCHASED state. Any
     * exception thrown while reading them counts as no donation, so the purchase flow is offered.
     */
    public boolean tieneDonacionVigente(){
        try {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            for(Purchase purchase : result.getPurchasesList()){
                if(purchase.getSku().equals(getString(R.string.id_donacion))
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
