/*
 * Fixed-width row of cell strings with a parallel per-cell selection flag. Both arrays have one
 * length, set at construction, and every accessor indexes them directly, so an out-of-range column
 * throws ArrayIndexOutOfBoundsException.
 */
package com.eldadex.pupilpath.viewcomponents.spreadsheet;

public class SpreadsheetRow {
    private String[] values;
    private boolean[] selected;

    public SpreadsheetRow(int length) {
        values = new String[length];
        selected = new boolean[length];
        for (int i = 0; i < selected.length; ++i)
            selected[i] = false;
    }

    /**
     * The caller's array is kept, not copied, so later writes through either reference are seen by
     * both.
     */
    public SpreadsheetRow(String[] newValues) {
        values = newValues;
        selected = new boolean[values.length];
        for (int i = 0; i < selected.length; ++i)
            selected[i] = false;
    }

    public String getValueAt(int column) {
        return values[column];
    }

    public void setValue(int column, String value) {
        values[column] = value;
    }

    public boolean isSelected(int column) {
        return selected[column];
    }

    public void select(int column, boolean doSelect) {
        selected[column] = doSelect;
    }

    public void selectRow(boolean doSelect) {
        for (int i = 0; i < selected.length; ++i)
            selected[i] = doSelect;
    }

    public int getLength() {
        return values.length;
    }
}
