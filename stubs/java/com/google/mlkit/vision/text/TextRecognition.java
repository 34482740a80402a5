// Stand-in for ML Kit's TextRecognition (its text model is native code): a recognizer that hands each upright image to
// Debian's tesseract (tesseract.Tesseract) and returns what it read as ML Kit's Text of blocks, lines and elements; the
// task is done when process returns, so a camera hands on its next frame only once this one is read.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tesseract.Tesseract;

public class TextRecognition {

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            private boolean closed;

            @Override
            public Task<Text> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("the text recognizer is closed"));
                }
                try {
                    return Tasks.forResult(read(ImageConvertUtils.getInstance().convertToUpRightBitmap(image)));
                } catch (Exception e) {
                    return Tasks.forException(e);
                }
            }

            @Override
            public Task<Text> process(Bitmap bitmap, int rotationDegrees) {
                return process(InputImage.fromBitmap(bitmap, rotationDegrees));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    static Text read(Bitmap picture) throws Exception {
        List<Text.TextBlock> blocks = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (Tesseract.Box block : Tesseract.read(picture)) {
            List<Text.Line> lines = new ArrayList<>();
            for (Tesseract.Box line : block.parts) {
                List<Text.Element> elements = new ArrayList<>();
                for (Tesseract.Box word : line.parts) {
                    elements.add(new Text.Element(word.text, word.box, Arrays.asList(word.corners()), "", null, 0, word.confidence, new ArrayList<>()));
                }
                lines.add(new Text.Line(line.text, line.box, Arrays.asList(line.corners()), "", null, elements, 0, line.confidence));
            }
            blocks.add(new Text.TextBlock(block.text, block.box, Arrays.asList(block.corners()), "", null, lines));
            texts.add(block.text);
        }
        return new Text(String.join("\n", texts), blocks);
    }
}
