/*
 * Shows a list of Vendedor items in a ListView, one row per item with its description. Taps on a
 * row and on its delete button are passed to the Listable callback together with that row's item,
 * and the callback decides what open and delete do. The delete button is hidden when the adapter
 * is built as not deletable, and the favourite button is hidden on every row.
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
import model.Item.Vendedor;

import test.mercapp2.mercapp2.R;

public class VendedorAdapter extends BaseAdapter implements ListAdapter {
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so the row
     * count and contents follow that list.
     */
    private ArrayList<Vendedor> list = new ArrayList<Vendedor>();
    private Context context;
    Listable mCallback;
    private boolean eliminable;

    public VendedorAdapter(ArrayList<Vendedor> list, Context context, Listable mCallback, boolean eliminable) {
        this.list = list;
        this.context = context;
        this.mCallback = mCallback;
        this.eliminable = eliminable;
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
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the ListView supplies one; customlayout is inflated only
        // when it does not.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout, null);
        }

        //Handle TextView and display string from your list
        TextView listItemText = (TextView) view.findViewById(R.id.label);
        listItemText.setText(list.get(position).getDescripcion());

        //Handle buttons and add onClickListeners
        RelativeLayout relLayout = (RelativeLayout) view.findViewById(R.id.row_custom);

        // The listeners are set again on every bind, so a recycled row reports the item at its
        // current position rather than the item it showed before.
        relLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.open(list.get(position));
            }
        });

        Button deleteBtn = (Button) view.findViewById(R.id.button);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.delete(list.get(position));
            }
        });

        // Only the visibility changes here; the button's listener stays attached.
        if (!eliminable) deleteBtn.setVisibility(View.GONE);

        Button btnLike = (Button) view.findViewById(R.id.buttonFavorito);

        btnLike.setVisibility(View.GONE);

        return view;
    }
}
