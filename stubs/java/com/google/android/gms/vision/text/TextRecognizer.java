// Stand-in for play-services-vision's TextRecognizer (a client of Google Play services' OCR module, which this host
// lacks): each frame's picture goes to Debian's tesseract (tesseract.Tesseract); what it read comes back as TextBlocks.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import tesseract.Tesseract;

public final class TextRecognizer extends Detector<TextBlock> {

    private final boolean operational = Tesseract.available();

    private TextRecognizer() {
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        try {
            for (Tesseract.Box block : Tesseract.read(frame.getBitmap())) {
                blocks.append(blocks.size(), new TextBlock(block));
            }
        } catch (Exception e) {
            Log.w("TextRecognizer", "tesseract could not read the frame", e);
        }
        return blocks;
    }

    @Override
    public boolean isOperational() {
        return operational;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
