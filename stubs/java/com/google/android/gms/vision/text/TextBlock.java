// Stand-in for play-services-vision's TextBlock (made by the TextRecognizer stand-in): a block that tesseract read, its lines its components.
package com.google.android.gms.vision.text;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class TextBlock extends TesseractText {
    TextBlock(Tesseract.Box read) {
        super(read);
    }

    @Override
    public List<Line> getComponents() {
        List<Line> lines = new ArrayList<>();
        for (Tesseract.Box line : read.parts) {
            lines.add(new Line(line));
        }
        return lines;
    }
}
