package ru.brinefen.simple_ui.paint;

import java.util.ArrayList;

/**
 * Gson holder of a map file list: {"dataList":[...]}.
 */
public class WrapperRectElements {
    public ArrayList<RectElement> dataList;
}
