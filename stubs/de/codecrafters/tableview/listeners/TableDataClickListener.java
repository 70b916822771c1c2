/*
 * Part of the stand-in for the de.codecrafters.tableview library (not served by the package
 * registries; see TableView): a tapped data row.
 */
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
