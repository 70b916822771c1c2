/*
 * Part of the stand-in for the de.codecrafters.tableview library (not served by the package
 * registries; see TableView): a header of plain titles.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

public class SimpleTableHeaderAdapter {
    private final Context context;
    private final String[] headers;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        this.context = context;
        this.headers = headers;
    }

    public View getHeaderView(int column, ViewGroup parent) {
        return SimpleTableDataAdapter.cell(context, headers[column], Typeface.BOLD);
    }
}
