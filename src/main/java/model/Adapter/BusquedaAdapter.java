/*
 * Shows saved Busqueda entries as rows with a label, an optional delete button and an optional eye
 * button. Tapping the row, delete or eye sends the row's Busqueda to the callback's open, delete
 * or look. The eliminable flag is fixed at construction and hides delete on every row. The eye
 * button appears on a row only when that search has extra filters.
 */
package model.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.Interface.Listable;
import model.Item.Busqueda;

import test.mercapp2.mercapp2.R;

public class BusquedaAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<Busqueda> list = new ArrayList<Busqueda>();
    private Context context;
    Listable mCallback;
    private boolean eliminable;

    public BusquedaAdapter(ArrayList<Busqueda> list, Context context, Listable callback, boolean eliminable) {
        this.list = list;
        this.context = context;
        mCallback = callback;
        // The flag applies to all rows alike, which is why getView only ever hides the delete
        // button and never needs to show it again.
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
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout, null);
        }

        TextView listItemText = (TextView)view.findViewById(R.id.label);
        listItemText.setText(list.get(position).getDescripcion());
        RelativeLayout relLayout = view.findViewById(R.id.row_custom);
        relLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mCallback.open(list.get(position));
            }
        });
        Button eliminar= (Button)view.findViewById(R.id.button);
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCallback.delete(list.get(position));
            }
        });
        if(!eliminable){
            eliminar.setVisibility(view.GONE);
        }

        Button mirar= (Button)view.findViewById(R.id.buttonFavorito);

        // The eye icon is set on every bind, so new and recycled rows get the same left drawable.
        mirar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_remove_red_eye_24, 0, 0, 0);

        // The eye shows when busquedaExacta equals 1 or palabrasExcluidas holds text. For example,
        // busquedaExacta 0 with palabrasExcluidas set to "" hides it, and a null value is treated
        // like empty.
        if((list.get(position).getBusquedaExacta() == 1) || (list.get(position).getPalabrasExcluidas() != null &&
                !list.get(position).getPalabrasExcluidas().equals(""))) {
            mirar.setVisibility(view.VISIBLE);
            mirar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mCallback.look(list.get(position));
                }
            });
        } else {
            // A hidden button keeps whatever listener an earlier binding set, but it cannot be
            // tapped while GONE.
            mirar.setVisibility(view.GONE);
        }

        return view;
    }
}
