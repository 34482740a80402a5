// Stand-in for play-services-vision's Line (a component of the TextBlock stand-in): a line that tesseract read, its words its components.
package com.google.android.gms.vision.text;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class Line extends TesseractText {
    Line(Tesseract.Box read) {
        super(read);
    }

    @Override
    public List<Element> getComponents() {
        List<Element> words = new ArrayList<>();
        for (Tesseract.Box word : read.parts) {
            words.add(new Element(word));
        }
        return words;
    }
}
