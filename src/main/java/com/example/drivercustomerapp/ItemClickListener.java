/*
 * Callback passing a tapped item's view and list position to a listener.
 */
package com.example.drivercustomerapp;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view,int position);
}
