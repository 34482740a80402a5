package ru.brinefen.simple_ui.paint;

/**
 * One box of the map grid. x, y are grid coordinates, x1..y2 the pixel bounds. color is 0 free,
 * 3 entrance, 5 covered by a cell. f, g, h and parent are the A* scores and route link.
 */
public class GridBox {
    public int x, y;
    public int x1, y1, x2, y2;
    public int color;
    public double f, g, h;
    public GridBox parent;
}
