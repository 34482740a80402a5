package ru.brinefen.simple_ui.paint;

import java.util.ArrayList;

/**
 * Gson holder of a map file list: {"dataList":[...]}.
 */
public class WrapperPaths {
    public ArrayList<Stroke> dataList;
}
