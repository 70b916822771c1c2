/*
 * Builds a new title-less Dialog on each call from the viewdialog layout, puts the message in its
 * text view and shows it. The dialog's own button is the only way to close it.
 */
package com.example.drivercustomerapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message in a small dialog with an OK button.
 */
public class ViewDialog {

    public void showDialog(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the dialog not cancelable, Back and touches outside do nothing, so only the
        // button's dismiss closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.viewdialog);
        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(msg);
        Button dialogButton = dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
