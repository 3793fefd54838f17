/*
 * Shows the change texts of one Favorito as list rows, reusing recycled row views where it can.
 * Each row gets its text as the title, a fixed string resource as the subtitle and a chevron icon.
 * Tapping any row hands the whole Favorito to the Listable callback.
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
import model.Item.Favorito;

import test.mercapp2.mercapp2.R;

public class NovedadFavoritoAdapter extends BaseAdapter implements ListAdapter {
    /**
     * The constructor replaces this empty list with what getCambiosFavorito returns, so the row
     * count and the titles come from that list.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private Context context;
    private Favorito favorito;
    Listable mCallback;
    private boolean eliminable;

    /**
     * The favorito must be non-null, because its change list is read straight away.
     */
    public NovedadFavoritoAdapter(Favorito favorito, Context context, Listable callback, boolean eliminable) {
        this.list = favorito.getCambiosFavorito();
        this.favorito = favorito;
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
        return pos;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a layout is inflated only when none is passed in;
        // the fields below are reset on every call either way.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout_novedad, null);
        }
        TextView listItemText = (TextView)view.findViewById(R.id.listview_item_title);
        listItemText.setText(list.get(position));
        TextView listItemText2 = (TextView)view.findViewById(R.id.listview_item_subtitle);
        listItemText2.setText(context != null ? context.getString(R.string.novedad_ver): "");
        ImageView imageView = (ImageView)view.findViewById(R.id.listview_image);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp);
        imageView.setImageDrawable(drawable);

        RelativeLayout relLayout = view.findViewById(R.id.row_novedad);
        // A new listener is set on each bind, replacing the one a recycled row carried.
        relLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Every row opens the same favorito; the clicked position and its text are not
                // passed on.
                mCallback.open(favorito);
            }
        });

        return view;
    }
}
