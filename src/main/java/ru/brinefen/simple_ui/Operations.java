/*
 * Plain data holder for one operation: its screen structure, next screen number, names, parent
 * screen and a nested operation list.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

class Operations {
    public boolean cycle;
    public ArrayList<Operations> cycle_list;

    public ScreenSrtucture Screen;
    public int NetxtScreen;
    public String ProcessName;
    public String Name;
    public String parent_screen = "";
    int index;
    Boolean StartForResult;
}
