/*
 * Binds Articulo objects to a simpler row layout that has only an image and a description. Tapping
 * the description sends the row's Articulo to the callback's open. There are no favorite or delete
 * controls, so like and delete are never called from here. The public list is kept by reference
 * and read fresh on every getCount and getView call.
 */
package model.Adapter;

import android.content.Context;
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

public class ArticuloPublicadosHoyAdapter extends BaseAdapter implements ListAdapter {
    public ArrayList<Articulo> list = new ArrayList<Articulo>();
    private Context context;
    Listable mCallback;

    public ArticuloPublicadosHoyAdapter(ArrayList<Articulo> list, Context context, Listable callback) {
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
        // Row ids are just positions and do not follow an item when the list is reordered.
        return pos;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. A recycled row is rebound, so
        // the image is either reloaded or cleared in the branches below.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout_articulos_publicados_hoy, null);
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
        listItemText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // position is captured per binding, because a new listener replaces the old one
                // each time the view is reused.
                mCallback.open(list.get(position));
            }
        });
        return view;
    }
}
