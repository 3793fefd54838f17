/*
 * Gives the controller one static entry point to stored data, settings, sharing and feedback, and
 * keeps no state of its own. Every list, add and delete method passes its arguments straight to
 * Dao and returns Dao's result unchanged. The settings methods read and write booleans in the
 * default SharedPreferences, using keys taken from string resources. The share and feedback
 * methods build intents, and the feedback path chains up to two confirmation dialogs before it
 * starts an activity. The last method turns one element of a jsoup result list into an Articulo.
 */
package controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import model.Item.Articulo;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Item;
import model.Item.Vendedor;

import org.jsoup.select.Elements;

import test.mercapp2.mercapp2.R;

// Clase que presta los servicios del DAO para el Controller
public class Service {

	/**
	 * Each data method from here to updateFavorito passes its Context through to Dao unchanged,
	 * and nothing is cached here, so every call goes back to Dao.
	 */
	public static ArrayList<Vendedor> getVendedores(Context context){
		return Dao.getVendedores(context);
	}

	public static ArrayList<Busqueda> getBusquedas(Context context){
		return Dao.getBusquedas(context);
	}
	public static ArrayList<Busqueda> getBusquedasPublicadosHoy(Context context){
		return Dao.getBusquedasPublicadosHoy(context);
	}

	public static Busqueda getBusqueda(String descripcion,Context context){
		return Dao.getBusqueda(descripcion,context);
	}
	public static Busqueda getBusquedaPublicadosHoy(String descripcion,Context context){
		return Dao.getBusquedaPublicadosHoy(descripcion,context);
	}

	public static ArrayList<String> getArticulosOcultos(Context context){
		return Dao.getArticulosOcultos(context);
	}

	public static void addVendedor(Item vendedor,Context context){
		Dao.addVendedor(vendedor,context);
	}

	public static void addBusqueda(Busqueda item,Context context){
		Dao.addBusqueda(item,context);
	}
	public static void addBusquedaPublicadosHoy(Busqueda item,Context context){
		Dao.addBusquedaPublicadosHoy(item,context);
	}

	public static void deleteVendedor(Item item,Context context){
		Dao.deleteVendedor(item,context);
	}

	public static void deleteBusqueda(Item item,Context context){
		Dao.deleteBusqueda(item,context);
	}
	public static void deleteBusquedaPublicadosHoy(Item item,Context context){
		Dao.deleteBusquedaPublicadosHoy(item,context);
	}
	public static void anularLeido(String idArticulo,Context context){
		Dao.anularLeido(idArticulo,context);
	}

	public static void deleteArticulo(Item articulo,Context context){
		Dao.deleteArticulo(articulo,context);
	}

	public static void likeArticulo(Articulo articulo,Context context){
		Dao.likeArticulo(articulo,context);
	}

	public static void deleteFavorito(String id,Context context){
		Dao.deleteFavorito(id,context);
	}

	public static ArrayList<Favorito> getFavoritos(Context context){
		return Dao.getFavoritos(context);
	}

	public static void updateFavorito(Favorito favorito,Context context){
		Dao.updateFavorito(favorito,context);
	}
	/**
	 * Ads are shown unless the user has turned them off, because a missing key reads as true.
	 */
	public static boolean getMostrarAnuncios(Context context){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(context.getString(R.string.show_ads), true);
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * read right after this call already sees the new value.
	 */
	public static void cambiarMostrarAnuncios(Context context, boolean value){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(context.getString(R.string.show_ads), value).apply();
	}
	public static void cambiarConfiguracionNotificaciones(Context context, boolean value){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(context.getString(R.string.show_notifications), value).apply();
	}
	public static void cambiarConfiguracionNotificacionesBusqueda(Context context, boolean value){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(context.getString(R.string.show_notifications_busqueda), value).apply();
	}
	public static void cambiarConfiguracionNotificacionesVendedor(Context context, boolean value){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(context.getString(R.string.show_notifications_vendedor), value).apply();
	}
	public static void cambiarConfiguracionNotificacionesFavorito(Context context, boolean value){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(context.getString(R.string.show_notifications_favorito), value).apply();
	}
	/**
	 * The general notification switch defaults to false, while the three per-type switches below
	 * default to true. With nothing stored, notifications are off overall even though each type
	 * reads as on.
	 */
	public static boolean getConfiguracionNotificaciones(Context context){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(context.getString(R.string.show_notifications), false);
	}
	public static boolean getConfiguracionNotificacionesBusqueda(Context context){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(context.getString(R.string.show_notifications_busqueda), true);
	}
	public static boolean getConfiguracionNotificacionesVendedor(Context context){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(context.getString(R.string.show_notifications_vendedor), true);
	}
	public static boolean getConfiguracionNotificacionesFavorito(Context context){
		SharedPreferences preferences=  PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(context.getString(R.string.show_notifications_favorito), true);
	}

	/**
	 * Builds a plain-text share whose subject comes from one resource and whose body is the
	 * description framed by newlines, followed by the calificacion string. Any exception while
	 * building the intent or starting the chooser is caught and dropped, so the caller gets no
	 * signal.
	 */
	public static void executeCompartir(final Context context){
		try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.compartir_titulo));
            // Example: a description D gives a body of a newline, then D, then two newlines, then
            // the calificacion text.
            String sAux = "\n"+context.getString(R.string.compartir_descripcion)+ "\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux + context.getString(R.string.calificacion));
            // createChooser makes the system ask for a target app each time instead of using a
            // saved default.
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.compartir_seleccione)));
        } catch(Exception e) {
        }
	}
    /**
     * First step of the feedback flow. The positive answer leads to executeComentarioPositivo and
     * the negative to executeComentarioNegativo, and each of those shows its own second dialog.
     * Showing an AlertDialog needs a Context that can host a window, such as an Activity, and a
     * failure here is swallowed by the catch.
     */
    public static void executeComentario(final Context context){
		try {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismissing the dialog without pressing either button triggers no onClick, so
					// neither follow-up runs.
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							executeComentarioPositivo(context);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							executeComentarioNegativo(context);
							break;
					}
				}
			};
			// One listener serves both buttons, and the which argument tells them apart.
			new AlertDialog.Builder(context).setMessage(context.getString(R.string.comentario_pregunta))
					.setPositiveButton(context.getString(R.string.comentario_si), dialogClickListener)
					.setNegativeButton(context.getString(R.string.comentario_no), dialogClickListener).show();
		} catch(Exception e) {
        }
	}

	/**
	 * Second dialog after a positive answer. It has no try/catch, so an exception from show() goes
	 * to the caller, and one from startActivity in the click handler is not caught here.
	 */
	public static void executeComentarioPositivo(final Context context){

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						//Yes button clicked
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.calificacion)));
						// The same calificacion resource that executeCompartir uses as share text
						// is parsed here as a URI and opened with ACTION_VIEW.
						context.startActivity(intent);
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked

						break;
				}
			}
		};
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.comentario_positivo_pregunta))
				.setPositiveButton(context.getString(R.string.comentario_positivo_si), dialogClickListener)
				.setNegativeButton(context.getString(R.string.comentario_positivo_no), dialogClickListener).show();
	}

	/**
	 * Second dialog after a negative answer. On yes it opens an email chooser addressed to the
	 * comentario_mail resource, with a fixed subject and an empty body.
	 */
	public static void executeComentarioNegativo(final Context context){

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						//Yes button clicked
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_EMAIL  , new String[]{ context.getString(R.string.comentario_mail)});
						i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.comentario_mail_asunto));
						i.putExtra(Intent.EXTRA_TEXT   , "");
						// This second setType replaces the text/plain set above, so the intent
						// goes out with the message/rfc822 email type.
						i.setType("message/rfc822");
						// The chooser title reuses the comentario_negativo_si string, the same
						// text as this dialog's positive button.
						context.startActivity(Intent.createChooser(i, context.getString(R.string.comentario_negativo_si)));
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked

						break;
				}
			}
		};
		new AlertDialog.Builder(context).setMessage(context.getString(R.string.comentario_negativo_pregunta))
				.setPositiveButton(context.getString(R.string.comentario_negativo_si), dialogClickListener)
				.setNegativeButton(context.getString(R.string.comentario_negativo_no), dialogClickListener).show();
	}
	/**
	 * Reads one search result, content.get(i), into an Articulo. Each get(0) and each childNode
	 * index throws if the element lacks that match or node, so i must be in range and the element
	 * must have the expected markup.
	 */
	public static Articulo getArticuloPublicadosHoy(Elements content, int i) {
		// childNode(0).toString() yields the first child node's HTML rather than decoded text, so
		// entities in the price or title stay encoded.
		String precio = content.get(i).select(".price-tag-fraction").get(0).childNode(0).toString();
		String descripcion = content.get(i).select(".ui-search-item__title").get(0).childNode(0).toString();
		// The image is the data-src of the first img that has that attribute. The id below uses
		// Elements.attr, which returns an empty string instead of throwing when no hidden itemId
		// input exists.
		String imagen = content.get(i).select("img[data-src]").get(0).attr("data-src");
		//<input type="hidden" name="itemId" value="...">
		String id = content.get(i).select("input[name=itemId]").attr("value");
		// The url follows a fixed path of first children under the element's second child node.
		// childNode counts whitespace text nodes too, so any change in the markup shifts these
		// indexes.
		String url = content.get(i).childNode(1).childNode(0).childNode(0).attr("href");
		// Only id, description, price, url and image come from the element. Every other argument
		// is a fixed constant, so every Articulo built here shares those values.
		return new Articulo(id,descripcion,precio,url,"0","1",imagen, "","new",false);
	}
}
