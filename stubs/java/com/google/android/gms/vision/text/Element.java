// Stand-in for play-services-vision's Element (a component of the Line stand-in): a word that tesseract read.
package com.google.android.gms.vision.text;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class Element extends TesseractText {
    Element(Tesseract.Box read) {
        super(read);
    }

    @Override
    public List<Text> getComponents() {
        return new ArrayList<>();
    }
}
