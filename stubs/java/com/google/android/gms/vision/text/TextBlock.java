// Stand-in for play-services-vision's TextBlock (made by the TextRecognizer stand-in): a block that tesseract read, its lines its components.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class TextBlock implements Text {
    private final Tesseract.Box read;

    TextBlock(Tesseract.Box read) {
        this.read = read;
    }

    @Override
    public String getValue() {
        return read.text;
    }

    @Override
    public Rect getBoundingBox() {
        return read.box;
    }

    @Override
    public Point[] getCornerPoints() {
        return Line.corners(read.box);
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
