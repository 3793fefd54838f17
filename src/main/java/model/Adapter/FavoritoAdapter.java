/*
 * Binds Favorito objects to rows with an image, a description and a delete icon. A tap anywhere on
 * the row layout calls the callback's open, and the delete icon calls delete, each with the row's
 * Favorito. The list reference comes from the caller and is read again on every getCount and
 * getView call.
 */
package model.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.Interface.Listable;
import model.Item.Favorito;

import test.mercapp2.mercapp2.R;

public class FavoritoAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<Favorito> list = new ArrayList<Favorito>();
    private Context context;
    Listable mCallback;

    public FavoritoAdapter(ArrayList<Favorito> list, Context context, Listable callback) {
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
        // Position doubles as the id, so an id only holds until the list changes.
        return pos;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is reused when one is given. Every field below is set on each bind, so a
        // recycled row shows only the current Favorito.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout_favoritos, null);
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

        TextView listItemText = (TextView)view.findViewById(R.id.textoRowArticulo);
        listItemText.setText(list.get(position).getDescripcion());
        // The click target is the whole row layout rather than only the text as in
        // ArticuloAdapter, so a tap anywhere in it opens the item.
        RelativeLayout relLayout = view.findViewById(R.id.row_articulo);
        relLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallback.open(list.get(position));
            }
        });
        ImageView eliminar= (ImageView)view.findViewById(R.id.botonRowDelete);
        // delete only notifies the callback, and this adapter does not remove the item from its
        // own list.
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.delete(list.get(position));
            }
        });
        return view;
    }
}
