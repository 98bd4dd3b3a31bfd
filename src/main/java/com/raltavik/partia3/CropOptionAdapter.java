/*
 * Shows each crop app as one row of the "Choose Crop App" dialog, with its icon and label. Rows
 * come from the CropOption list in the order it was given, and row views are reused when the list
 * offers one.
 */
package com.raltavik.partia3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the "Choose Crop App" dialog: each crop app's icon and label, in the order of the list.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {

    private LayoutInflater mInflater;

    /**
     * The crop_selector resource passed to the superclass is only a default; getView below
     * inflates the same layout itself.
     */
    public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
        super(context, R.layout.crop_selector, options);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        // The list passes a null convertView until it has a row to recycle. Inflating with
        // attachToRoot false lets the ListView attach the row itself while the parent still
        // supplies layout params.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.crop_selector, group, false);
        }

        // Icon and title are read straight from the CropOption fields, so a recycled row is fully
        // overwritten and shows nothing of its earlier item.
        CropOption item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);

        return convertView;
    }
}
