/*
 * Stand-in for the de.codecrafters.tableview library (not served by the package registries): a
 * small working table with the members the statement screen calls. A header row and the data
 * rows are drawn as rows of cells with the column model's widths; tapping a data row hands that
 * row's data to the click listeners.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnDpWidthModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableView extends LinearLayout {
    private final LinearLayout header;
    private final LinearLayout rows;
    private final List<TableDataClickListener> dataClickListeners = new ArrayList<>();
    private SimpleTableHeaderAdapter headerAdapter;
    private SimpleTableDataAdapter dataAdapter;
    private TableColumnDpWidthModel columnModel;
    private int columnCount;

    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.LTGRAY);
        divider.setSize(1, 1);
        rows.setDividerDrawable(divider);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(VERTICAL);
        table.addView(header);
        table.addView(scroll);
        HorizontalScrollView sideways = new HorizontalScrollView(context);
        sideways.addView(table);
        addView(sideways, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        render();
    }

    public void setDataAdapter(SimpleTableDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        render();
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        render();
    }

    public void setColumnModel(TableColumnDpWidthModel columnModel) {
        this.columnModel = columnModel;
        render();
    }

    /** The dividers go between the data rows. */
    @Override
    public void setShowDividers(int showDividers) {
        if (rows != null) {
            rows.setShowDividers(showDividers);
        }
    }

    public void addDataClickListener(TableDataClickListener listener) {
        dataClickListeners.add(listener);
    }

    /**
     * Here every setter clears and rebuilds the header and all row views, one view per cell; the
     * library instead keeps the data rows in a list view that makes row views as they come into
     * sight.
     */
    private void render() {
        header.removeAllViews();
        rows.removeAllViews();
        for (int column = 0; headerAdapter != null && column < columnCount; column++) {
            header.addView(headerAdapter.getHeaderView(column, header), cellParams(column));
        }
        for (int row = 0; dataAdapter != null && row < dataAdapter.getRowCount(); row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (int column = 0; column < columnCount; column++) {
                rowView.addView(dataAdapter.getCellView(row, column, rowView), cellParams(column));
            }
            final int rowIndex = row;
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TableDataClickListener listener : dataClickListeners) {
                        listener.onDataClicked(rowIndex, dataAdapter.getRowData(rowIndex));
                    }
                }
            });
            rows.addView(rowView);
        }
    }

    private LayoutParams cellParams(int column) {
        if (columnModel == null) {
            return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        }
        return new LayoutParams(columnModel.getColumnWidth(column), LayoutParams.WRAP_CONTENT);
    }
}
