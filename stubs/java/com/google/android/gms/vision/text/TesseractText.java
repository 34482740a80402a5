// What the stand-ins of play-services-vision's TextBlock, Line and Element share: a part of what tesseract read, its text
// and its box.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import tesseract.Tesseract;

abstract class TesseractText implements Text {
    final Tesseract.Box read;

    TesseractText(Tesseract.Box read) {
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
        return read.corners();
    }
}
