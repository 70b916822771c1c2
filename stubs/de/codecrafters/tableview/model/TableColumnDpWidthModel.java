/*
 * Part of the stand-in for the de.codecrafters.tableview library (not served by the package
 * registries; see TableView): column widths in dp.
 */
package de.codecrafters.tableview.model;

import android.content.Context;

import java.util.Arrays;

public class TableColumnDpWidthModel {
    private final float density;
    private final int[] widthsDp;

    public TableColumnDpWidthModel(Context context, int columnCount, int defaultWidthDp) {
        density = context.getResources().getDisplayMetrics().density;
        widthsDp = new int[columnCount];
        Arrays.fill(widthsDp, defaultWidthDp);
    }

    public void setColumnWidth(int column, int widthDp) {
        widthsDp[column] = widthDp;
    }

    /** The width in pixels. */
    public int getColumnWidth(int column) {
        return Math.round(widthsDp[column] * density);
    }
}
