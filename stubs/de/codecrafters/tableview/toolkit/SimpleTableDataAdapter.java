/*
 * Part of the stand-in for the de.codecrafters.tableview library (not served by the package
 * registries; see TableView): rows of plain text cells.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Unlike the library's SimpleTableDataAdapter, which extends TableDataAdapter, this stub extends
 * nothing and only serves rows straight from the given array.
 */
public class SimpleTableDataAdapter {
    private final Context context;
    private final String[][] data;

    public SimpleTableDataAdapter(Context context, String[][] data) {
        this.context = context;
        this.data = data;
    }

    public int getRowCount() {
        return data.length;
    }

    public String[] getRowData(int row) {
        return data[row];
    }

    public View getCellView(int row, int column, ViewGroup parent) {
        return cell(context, data[row][column], Typeface.NORMAL);
    }

    static TextView cell(Context context, String text, int style) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTypeface(null, style);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
