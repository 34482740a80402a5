// Stand-in for play-services-vision's Line (a component of the TextBlock stand-in): a line that tesseract read, its words its components.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class Line implements Text {
    private final Tesseract.Box read;

    Line(Tesseract.Box read) {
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
        return corners(read.box);
    }

    @Override
    public List<Element> getComponents() {
        List<Element> words = new ArrayList<>();
        for (Tesseract.Box word : read.parts) {
            words.add(new Element(word));
        }
        return words;
    }

    static Point[] corners(Rect box) {
        return new Point[]{new Point(box.left, box.top), new Point(box.right, box.top), new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
    }
}
