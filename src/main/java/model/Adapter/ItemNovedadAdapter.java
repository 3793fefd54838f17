/*
 * Lists Novedad entries of mixed kinds in one ListView. Each row shows a title, a subtitle built
 * with the Context, and an icon chosen from the item's runtime type. Tapping a row sends its
 * Novedad to the callback's open, and the adapter offers no other action. The list and callback
 * are kept as given at construction.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.Interface.Listable;
import model.Item.Busqueda;
import model.Item.Favorito;
import model.Item.Novedad;
import model.Item.Vendedor;

import test.mercapp2.mercapp2.R;

public class ItemNovedadAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<Novedad> list = new ArrayList<Novedad>();
    private Context context;
    Listable mCallback;
    private boolean eliminable;

    public ItemNovedadAdapter(ArrayList<Novedad> list, Context context, Listable callback, boolean eliminable) {
        this.list = list;
        this.context = context;
        mCallback = callback;
        this.eliminable=eliminable;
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
        // Ids equal positions and shift whenever the list changes.
        return pos;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout_novedad, null);
        }
        TextView listItemText = (TextView)view.findViewById(R.id.listview_item_title);
        listItemText.setText(list.get(position).getDescripcion());
        TextView listItemText2 = (TextView)view.findViewById(R.id.listview_item_subtitle);
        // The subtitle is computed per item from the Context passed in, so it is rebuilt on every
        // bind.
        listItemText2.setText(list.get(position).getSubtitulo(context));
        ImageView imageView = (ImageView)view.findViewById(R.id.listview_image);
        // The checks run in order and the first match wins. Favorito gets the heart, Vendedor the
        // person, a Busqueda flagged isPublicadosHoy the calendar, and everything else, including
        // an ordinary Busqueda, gets the search icon.
        if(list.get(position) instanceof Favorito){
            // Every branch sets a drawable, which keeps a recycled row from showing the previous
            // item's icon.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_favorite_black_24dp);
            imageView.setImageDrawable(drawable);
        } else if(list.get(position) instanceof Vendedor){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_person_black_24dp);
            imageView.setImageDrawable(drawable);
        } else if(list.get(position) instanceof Busqueda && ((Busqueda) list.get(position)).isPublicadosHoy()){
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_today_24);
            imageView.setImageDrawable(drawable);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_search_black_24dp);
            imageView.setImageDrawable(drawable);
        }

        // The whole row is the tap target, and open receives the Novedad itself, whatever its
        // concrete type.
        RelativeLayout relLayout = view.findViewById(R.id.row_novedad);
        relLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallback.open(list.get(position));
            }
        });

        return view;
    }
}
