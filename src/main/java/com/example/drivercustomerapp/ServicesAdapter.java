/*
 * Binds a list of ImageModel items into RecyclerView rows inflated from the itemimages layout.
 * Each row shows a decoded image, a name, a dollar-prefixed price and an id, and a tap is
 * forwarded to an optional ItemClickListener together with the tapped adapter position.
 */
package com.example.drivercustomerapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.viewHolder> {

    List<ImageModel> listdata;
    Context context;
    /**
     * May be null. Taps are ignored until setClickListener supplies a listener.
     */
    private ItemClickListener clickListener;

    public ServicesAdapter(Context context, List<ImageModel> listdata) {
        this.context = context;
        this.listdata = listdata;
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.itemimages, parent, false);

        // With attachToRoot false the inflated view may have no params. The fallback uses full
        // width and wraps the height.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {

            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        view.setLayoutParams(layoutParams);

        return new viewHolder(view);

    }
    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        byte[] outImage = listdata.get(position).getImage();
        String outItemName = listdata.get(position).getItemname();
        double outPrice = listdata.get(position).getPrice();
        String outItemId = listdata.get(position).getItemid();
        // The bytes are decoded again on every bind. If decodeByteArray returns null because the
        // bytes cannot be decoded, the image view is cleared.
        Bitmap theImage = BitmapFactory.decodeByteArray(outImage, 0, outImage.length);

        holder.ivImage.setImageBitmap(theImage);
        holder.tvitemname.setText(outItemName);
        // The price is built by string concatenation, so 2.5 shows as "$2.5" and 3.0 as "$3.0".
        holder.tvprice.setText("$"+outPrice);
        holder.tvitemid.setText(outItemId);
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener

    {
        ImageView ivImage;
        TextView tvitemname,tvprice,rating,tvitemid;

        public viewHolder(View itemView) {

            super(itemView);

            this.ivImage = itemView.findViewById(R.id.ivImage);
            this.tvitemname = itemView.findViewById(R.id.tvitemname);
            this.tvprice = itemView.findViewById(R.id.tvprice);
            this.tvitemid = itemView.findViewById(R.id.tvitemid);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition can return RecyclerView.NO_POSITION when the item is no longer in
            // the adapter, and the listener receives that value unchanged.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
