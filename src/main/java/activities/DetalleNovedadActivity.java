/*
 * Shows a list of articles received through the intent, marks the ones already saved as favorites,
 * and lets the user filter, sort, delete, like or open them. The state lives in three lists:
 * articulosNovedad is the source from the intent, articulosSinFiltros is an unfiltered copy, and
 * articulos is what the adapter shows. cargarLista rebuilds the last two from the source. A filter
 * dialog opens when the toolbar is tapped, and applying it always starts again from the unfiltered
 * copy. Delete, like, open and look are Listable methods, handed to ArticuloAdapter as this. Back
 * navigation opens the main, sellers or searches screen depending on the intent extras.
 */
package activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import controller.Service;

import java.util.ArrayList;
import java.util.Collections;

import model.Adapter.ArticuloAdapter;
import model.Interface.Listable;
import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;

import test.mercapp2.mercapp2.R;

import utils.Constantes;
import utils.MasVendidosComparator;
import utils.MayorPrecioComparator;
import utils.MenorPrecioComparator;

public class DetalleNovedadActivity extends AppCompatActivity implements Listable {

    private AdView mAdView;
    ArticuloAdapter adapter;
    ArrayList<Articulo> articulos = new ArrayList<>();
    private ArrayList<Articulo> articulosNovedad;
    ArrayList<Articulo> articulosSinFiltros = new ArrayList<>();
    String entidad ="";
    boolean esVendedor = false;
    boolean esNovedad = false;
    Busqueda busquedaActual;
    Dialog dialog;
    private ArrayList<String> articulosFavoritos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detalle_vendedor);
            // The hide-all button stays hidden until cargarLista finds at least one article.
            showButtonOcultarTodo(false);
            final Intent intent = getIntent();

            String vendedor = intent.getStringExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_PARAMETRO);
            String busqueda = intent.getStringExtra(Constantes.ACTIVITY_DETALLE_BUSQUEDA_PARAMETRO);
            esNovedad = intent.getBooleanExtra(Constantes.ACTIVITY_DETALLE_VENDEDOR_ORIGEN_NOVEDAD, false);
            // Unchecked cast of the serialized article list. A missing extra leaves it null, and
            // cargarLista then shows nothing.
            articulosNovedad = (ArrayList<Articulo>) intent.getSerializableExtra("articulos");

            // A seller extra takes precedence over a search extra. Either one becomes the entity
            // shown in the title.
            if(vendedor!=null){
                entidad = vendedor;
                esVendedor = true;
            }else if(busqueda!=null) {
                entidad = busqueda;
                busquedaActual = Service.getBusqueda(busqueda, getApplicationContext());
            }

            mAdView = (AdView) findViewById(R.id.adViewDetalle);

            // The ad request is sent and the banner shown only when this setting is true.
            Boolean mostrarAnuncios = Service.getMostrarAnuncios(getApplicationContext());
            if(mostrarAnuncios){
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);

            mAdView.setVisibility(View.VISIBLE);
            }

            // The title shows the entity in black and a blue filters label. Tapping the toolbar
            // opens the filter dialog.
            getSupportActionBar().setTitle(Html.fromHtml("<div>         <div style='float:left'><font color='#000000'>" + entidad + "</font></div>         <div style='float:right'><font color='#3483fa'>" + getString(R.string.ver_filtros) + " </font></div>\n     </div>"));

            // Provide back button to return to last activity
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            dialog = new Dialog(this);

            Toolbar toolbar = (Toolbar)findViewById(R.id.action_bar);
            if (toolbar != null) {
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter layout is set only on the first tap, which is detected by the
                        // minimum-price field being absent. Later taps reuse the same views, so
                        // the values entered earlier are kept.
                        if(dialog.findViewById(R.id.rangoPrecioMinimo) == null) {
                            dialog.setContentView(R.layout.customlayout_filtros);
                        }
                        dialog.show();
                    }
                });
            }

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            // Any exception during setup is swallowed, which can leave the screen partly set up.
            cargarLista();

        } catch (Exception e) {

        }
    }

    private void cargarLista(){

        // Favorite ids are collected into articulosFavoritos so each article's interest flag can
        // be set with contains.
        ArrayList<Favorito> favoritos = Service.getFavoritos(getApplicationContext());
        for (Favorito favorito: favoritos){
            articulosFavoritos.add(favorito.getId());
        }

        // A fresh displayed list replaces any filtered one, so rebuilding the list also drops the
        // active filter.
        articulos = new ArrayList<>();
        articulosSinFiltros.clear();

        if(articulosNovedad!=null && !articulosNovedad.isEmpty()) {
            Boolean esFavorito;
            for (Articulo item : articulosNovedad) {
                esFavorito = articulosFavoritos.contains(item.getId());
                item.setInteres(esFavorito);
                articulos.add(item);
                articulosSinFiltros.add(item);
            }

            showButtonOcultarTodo(true);

            // Builds a new adapter from articulos.
            refreshArticulos();
        }
    }

    /**
     * Removes every source entry whose id matches. The i-- after each removal keeps the loop from
     * skipping the element that moved into slot i. Example: ids [A, B, B], removing B, ends as
     * [A].
     */
    private void deleteNovedad(Item articuloEliminado) {
        for (int i = 0; i < articulosNovedad.size(); i++) {
            if (articulosNovedad.get(i).getId().equals(articuloEliminado.getId())) {
                articulosNovedad.remove(i);
                i--;
            }
        }
    }

    /**
     * Deletes only the articles currently displayed, so an active filter limits what is removed,
     * and then leaves the screen.
     */
    public void eliminarTodo(){
        for (Item articulo : articulos)
            deleteArticulo(articulo);

        onBackPressed();
    }

    public void marcarTodoComoLeido(View v) {
        eliminarTodo();
    }

    private void showButtonOcultarTodo(boolean show ){
        ((Button)findViewById(R.id.buttonOcultarTodo)).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * When only one source article remains, the screen is closed instead of rebuilding an empty
     * list. Otherwise the article is dropped from the source and the list is rebuilt.
     */
    public void delete(Item articulo){
        Service.deleteArticulo(articulo, this);
        if(articulosNovedad != null && articulosNovedad.size() == 1){
            onBackPressed();
        }else {
            deleteNovedad(articulo);
            cargarLista();
        }
    }

    public void like(Articulo articulo){
        Service.likeArticulo(articulo, getApplicationContext());
    }

    public void refreshArticulos(){
        ListView lstArticulos = (ListView) findViewById(R.id.listaArticulos);
        // A new adapter is created on every refresh instead of notifying the old one.
        adapter = new ArticuloAdapter(articulos, getApplicationContext(), this);
        lstArticulos.setAdapter(adapter);
    }

    public void deleteArticulo(Item articulo){
        Service.deleteArticulo(articulo, this);
    }

    public void look(Busqueda busqueda){
    }

    /**
     * Opens the article's URL with ACTION_VIEW. A cast or launch failure is ignored without
     * feedback.
     */
    public void open(Item articulo){
        try{
            String url = ((Articulo)articulo).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch(Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // A novelty origin wins over a seller origin. Otherwise the searches screen is opened, and
        // this screen always finishes.
        if(esNovedad){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        else if(esVendedor) {
            Intent intent = new Intent(this, VendedoresActivity.class);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(this, BusquedasActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    public void onButtonAplicarFiltrosClicked(View v) {


        // Filtering starts from the full copy, so filters replace each other instead of stacking.
        articulos.clear();
        articulos.addAll(articulosSinFiltros);

        TextView editTextMinimo = (TextView) dialog.findViewById(R.id.rangoPrecioMinimo);
        TextView editTextMaximo = (TextView) dialog.findViewById(R.id.rangoPrecioMaximo);
        RadioGroup radioCondicion = (RadioGroup) dialog.findViewById(R.id.radioCondicion);
        CheckBox checkBoxEnvioGratis = (CheckBox) dialog.findViewById(R.id.checkboxEnvioGratis);
        RadioGroup radioOrden = (RadioGroup) dialog.findViewById(R.id.radioOrden);

        // The defaults are 0 and 9999999999, which act as no lower and no upper price limit.
        Double precioMinimo = new Double(0);
        Double precioMaximo = new Double(9999999999d);

        try {
            // Text that Double.valueOf cannot parse, such as an empty field, throws into the catch
            // and keeps the default.
            if (editTextMinimo.getText() != null && editTextMinimo.getText().toString() != "") {
                precioMinimo = Double.valueOf(editTextMinimo.getText().toString());
            }
        } catch (Exception e) {

        }
        try {
            if (editTextMaximo.getText() != null && editTextMaximo.getText().toString() != "") {
                precioMaximo = Double.valueOf(editTextMaximo.getText().toString());
            }
        } catch (Exception e) {

        }

        Boolean filtrarPorNuevo = false;
        Boolean filtrarPorUsado = false;
        int selectedIdCondicion = radioCondicion.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so the positive check skips
        // the condition filter.
        if (selectedIdCondicion > 0) {
            if (selectedIdCondicion == R.id.radioNuevo)
                filtrarPorNuevo = true;
            if (selectedIdCondicion == R.id.radioUsado)
                filtrarPorUsado = true;
        }


        Boolean filtrarPorEnvioGratis = checkBoxEnvioGratis.isChecked();

        // After each removal, i-- rechecks the element that moved into slot i, and continue skips
        // the remaining tests for a removed article.
        for (int i = 0; i < articulos.size(); i++) {
            Articulo articulo = articulos.get(i);

            if (filtrarPorEnvioGratis && !articulo.getEnvioGratis()) {
                articulos.remove(i);
                i--;
                continue;
            }

            if (filtrarPorNuevo && !articulo.getCondicion().equals("new")) {
                articulos.remove(i);
                i--;
                continue;
            }

            if (filtrarPorUsado && !articulo.getCondicion().equals("used")) {
                articulos.remove(i);
                i--;
                continue;
            }

            try {
                // Example: with min 100 and max 500, a price of "50" is removed and "300" is kept.
                // A price that cannot be parsed throws, and that article is kept.
                if (Double.valueOf(articulo.getPrecio()) < precioMinimo
                        || Double.valueOf(articulo.getPrecio()) > precioMaximo) {
                    articulos.remove(i);
                    i--;
                }
            } catch (Exception e) {

            }
        }

        Boolean ordernarPorMenorPrecio = false;
        Boolean ordernarPorMayorPrecio = false;
        Boolean ordernarPorMasVendidos = false;
        int selectedIdOrden = radioOrden.getCheckedRadioButtonId();
        // All three options come from one radio group, so at most one sort runs. Any other checked
        // id, such as the relevance option, leaves the filtered order unchanged.
        if (selectedIdOrden > 0) {
            if (selectedIdOrden == R.id.radioMenorPrecio)
                ordernarPorMenorPrecio = true;
            if (selectedIdOrden == R.id.radioMayorPrecio)
                ordernarPorMayorPrecio = true;
            if (selectedIdOrden == R.id.radioMasVendidos)
                ordernarPorMasVendidos = true;
        }

        if (ordernarPorMenorPrecio)
            Collections.sort(articulos, new MenorPrecioComparator());

        if (ordernarPorMayorPrecio)
            Collections.sort(articulos, new MayorPrecioComparator());

        if (ordernarPorMasVendidos)
            Collections.sort(articulos, new MasVendidosComparator());

        refreshArticulos();
        // hide is used instead of dismiss, so the dialog keeps its views and its entered values
        // for the next toolbar tap.
        dialog.hide();

    }

    /**
     * Resets only the dialog controls. The displayed list keeps its current filter until apply is
     * pressed again.
     */
    public void onButtonLimpiarFiltrosClicked(View v) {

        TextView editTextMinimo = (TextView) dialog.findViewById(R.id.rangoPrecioMinimo);
        TextView editTextMaximo = (TextView) dialog.findViewById(R.id.rangoPrecioMaximo);
        RadioGroup radioCondicion = (RadioGroup) dialog.findViewById(R.id.radioCondicion);
        RadioGroup radioOrden = (RadioGroup) dialog.findViewById(R.id.radioOrden);
        RadioButton defaultRadio = (RadioButton) dialog.findViewById(R.id.radioRelevancia);
        CheckBox checkBoxEnvioGratis = (CheckBox) dialog.findViewById(R.id.checkboxEnvioGratis);

        editTextMinimo.setText(null);
        editTextMaximo.setText(null);

        radioCondicion.clearCheck();
        radioOrden.clearCheck();

        // Relevance is checked after clearCheck so the sort group always shows one checked option.
        defaultRadio.setChecked(true);
        checkBoxEnvioGratis.setChecked(false);

    }

}
