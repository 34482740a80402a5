package ru.brinefen.simple_ui.paint;

/**
 * One cell of a row. color is "#RRGGBB" or empty; entrance is the grid box used for routes.
 */
public class CellsBox {
    public String address;
    public String color;
    public int x1, y1, x2, y2;
    public GridBox entrance;
    public boolean entrance_moved;
    public int size;
}
