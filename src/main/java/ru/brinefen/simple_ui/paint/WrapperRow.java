package ru.brinefen.simple_ui.paint;

import java.util.ArrayList;

/**
 * Gson holder of a map file list: {"dataList":[...]}.
 */
public class WrapperRow {
    public ArrayList<Row> dataList;
}
