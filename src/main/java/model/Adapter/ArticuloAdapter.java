/*
 * Binds a list of Articulo objects to ListView rows, one row per element, and reuses recycled row
 * views. Each row shows an image, a description, a favorite toggle and a delete button. Taps go
 * back through the Listable callback as open, like or delete, each with the row's Articulo. The
 * list is held by reference in a public field, and the favorite toggle writes straight into the
 * shared Articulo.
 */
package model.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.Interface.Listable;
import model.Item.Articulo;

import test.mercapp2.mercapp2.R;

public class ArticuloAdapter extends BaseAdapter implements ListAdapter {
    /**
     * The empty list set here is replaced in the constructor. getCount and getView read whatever
     * list this field points to at the moment they are called.
     */
    public ArrayList<Articulo> list = new ArrayList<Articulo>();
    private Context context;
    Listable mCallback;

    public ArticuloAdapter(ArrayList<Articulo> list, Context context, Listable callback) {
        this.list = list;
        this.context = context;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so a row's id changes when items are inserted or removed above it.
        return pos;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's image, text, icon and listeners. Every
        // one of them is set again below, so nothing carries over from the old item.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout_articulos, null);
        }
        //Cargo la imagen
        ImageView imageView = (ImageView)view.findViewById(R.id.list_image);

        //Use Picasso to load the image.
        if((list.get(position).getImagen()!=null) && !(list.get(position).getImagen().equals(""))){
            String imagen = list.get(position).getImagen().replaceFirst("http://", "https://");
            Picasso.get().load(imagen).into(imageView);
        } else {
            // La fila reciclada no muestra la imagen de otro artículo
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        //Cargo la descripcion
        TextView listItemText = (TextView)view.findViewById(R.id.textoRowArticulo);
        listItemText.setText(list.get(position).getDescripcion());
        // The listener captures position, which stays correct because getView installs a new
        // listener each time the row is rebound.
        listItemText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallback.open(list.get(position));
            }
        });

        //Cargo el boton Favorito
        Drawable favorite = context.getResources().getDrawable(R.drawable.ic_favorite_yellow_24dp);
        Drawable favoriteBorder = context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp);
        final ImageView botonFavorito = (ImageView)view.findViewById(R.id.botonRowFavorito);

        // A null interes shows the empty outline, the same as false.
        Drawable drawable = favoriteBorder;
        if(list.get(position).getInteres()!=null){
            if(list.get(position).getInteres()){
                drawable = favorite;
            }
        }
        botonFavorito.setImageDrawable(drawable);
        botonFavorito.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Null is turned into false first, so the negation below never unboxes null.
                if(list.get(position).getInteres()==null){
                    list.get(position).setInteres(false);
                }
                Drawable favorite = context.getResources().getDrawable(R.drawable.ic_favorite_yellow_24dp);
                Drawable favoriteBorder = context.getResources().getDrawable(R.drawable.ic_favorite_border_black_24dp);

                // The Articulo is changed in place before like() is called, so the callback
                // receives the new state. For example, false becomes true and the icon turns
                // yellow.
                list.get(position).setInteres(!list.get(position).getInteres());
                Drawable drawable = favoriteBorder;
                if(list.get(position).getInteres()){
                    drawable = favorite;
                }
                botonFavorito.setImageDrawable(drawable);
                mCallback.like(list.get(position));
            }
        });

        //Cargo el boton Eliminar
        ImageView eliminar= (ImageView)view.findViewById(R.id.buttonEliminar);
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.delete(list.get(position));
            }
        });

        return view;
    }
}
