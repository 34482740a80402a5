/*
 * Mutable record of a rectangle's bounds, label and barcode; detector starts at zero.
 */
package ru.brinefen.simple_ui;

public class CVFrame {
    public int x1,x2,y1,y2;
    public int detector;
    public String label;
    public String barcode;

    public CVFrame(){
        this.detector=0;
    }
}
