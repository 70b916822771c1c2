/*
 * Feeds a GridView from a list of ImageModel rows, one cell per row. getView reuses a recycled
 * cell when one is given, or inflates a new one, then fills every field from the row: the decoded
 * image bytes, the name, the price after a dollar sign, the quantity and the item id. The adapter
 * keeps the list it was given and reads it on every call, so it shows whatever that list holds
 * when the grid next asks for cells.
 */
package com.example.drivercustomerapp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The basket grid's cells: image, name, line total, quantity and the hidden item id.
 */
public class ImageAdapter extends BaseAdapter {

    Context context;
    List<ImageModel> listdata;

    public ImageAdapter(Context context, List<ImageModel> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its item only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old contents, but every field below is written again, so
        // nothing from its earlier row remains.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itemimages1, parent, false);
        }
        ImageModel model = listdata.get(position);
        // The image must not be null, since its length is read for the decode.
        byte[] outImage = model.getImage();
        ((ImageView) view.findViewById(R.id.ivImage1)).setImageBitmap(BitmapFactory.decodeByteArray(outImage, 0, outImage.length));
        ((TextView) view.findViewById(R.id.tvitemname2)).setText(model.getItemname());
        ((TextView) view.findViewById(R.id.tvprice1)).setText("$" + model.getPrice());
        ((TextView) view.findViewById(R.id.tvqunatity1)).setText("Qty: " + model.getQunatity());
        ((TextView) view.findViewById(R.id.tvitemid1)).setText(model.getItemid());
        return view;
    }
}
