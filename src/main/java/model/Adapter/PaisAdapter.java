/*
 * Adapts a list of Pais objects for a spinner, showing each one's flag image and name in the same
 * custom row layout for both the selected view and the dropdown. Both Android callbacks go through
 * one helper that reuses a recycled row when one is given and inflates a new one otherwise.
 */
package model.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import model.Item.Pais;

import test.mercapp2.mercapp2.R;

public class PaisAdapter extends ArrayAdapter<Pais> {

    /**
     * The resource id 0 is not used to build rows, because initView inflates its own layout.
     */
    public PaisAdapter(Context context, ArrayList<Pais> paises) {
        super(context, 0, paises);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Fills a row for the given position; when getItem returns null, a recycled row keeps whatever
     * it showed before.
     */
    private View initView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the AdapterView adds the returned row to parent
            // itself.
            convertView = inflater.inflate(R.layout.customlayout_pais, parent, false);

        }

        ImageView imageViewFlag = (ImageView) convertView.findViewById(R.id.image_view_flag);
        TextView textViewName = (TextView) convertView.findViewById(R.id.text_view_name);

        Pais paisActual = getItem(position);

        if (paisActual != null) {

            // getBandera must return a drawable resource id, since setImageResource takes one.
            imageViewFlag.setImageResource(paisActual.getBandera());
            textViewName.setText(paisActual.getNombre());
        }

        return convertView;

    }


}
