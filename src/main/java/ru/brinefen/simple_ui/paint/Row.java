package ru.brinefen.simple_ui.paint;

import java.util.ArrayList;

/**
 * A block of cells: count_columns columns of count_cells_in_row cells, each size pixels.
 */
public class Row {
    public ArrayList<CellsBox> cells;
    public int count_cells_in_row;
    public int count_columns;
    public int orientation;
    public int size;
    public boolean deleted;
}
