// Stand-in for play-services-vision's Element (a component of the Line stand-in): a word that tesseract read.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import tesseract.Tesseract;

public class Element implements Text {
    private final Tesseract.Box read;

    Element(Tesseract.Box read) {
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
    public List<Text> getComponents() {
        return new ArrayList<>();
    }
}
