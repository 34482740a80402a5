// Stand-in for ML Kit's FaceDetection (not served here): a detector that hands each upright image to OpenCV's frontal-face
// Haar cascade (Debian's opencv-data) run by OpenCV for Java (org.openpnp:opencv, with its native libraries). A face
// has its box, and with tracking its tracking id: a face that overlaps one of the last image keeps its id. The cascade
// finds no landmarks, angles or classification: those stay unset.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
import com.google.mlkit.vision.vkp.PipelineManager;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.objdetect.CascadeClassifier;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    static final String CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";

    private static CascadeClassifier cascade;

    static synchronized CascadeClassifier cascade() {
        if (cascade == null) {
            nu.pattern.OpenCV.loadLocally();
            cascade = new CascadeClassifier(CASCADE);
        }
        if (cascade.empty()) {
            throw new IllegalStateException("no face cascade at " + CASCADE + " (Debian's opencv-data)");
        }
        return cascade;
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            private boolean closed;
            private List<Face> last = new ArrayList<>();
            private int nextId = 1;

            @Override
            public Task<List<Face>> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("the face detector is closed"));
                }
                try {
                    List<Face> faces = new ArrayList<>();
                    for (org.opencv.core.Rect r : detect(ImageConvertUtils.getInstance().convertToUpRightBitmap(image))) {
                        Rect box = new Rect(r.x, r.y, r.x + r.width, r.y + r.height);
                        faces.add(new Face(box, options.trackingEnabled ? trackingId(box) : null, 0, 0, 0, null, null, null, null));
                    }
                    last = faces;
                    return Tasks.forResult(faces);
                } catch (Exception e) {
                    return Tasks.forException(e);
                }
            }

            // the id of the last image's face that this box overlaps most, else a new one
            private Integer trackingId(Rect box) {
                List<Rect> boxes = new ArrayList<>();
                for (Face before : last) boxes.add(before.getBoundingBox());
                int best = PipelineManager.mostOverlapped(box, boxes);
                if (best < 0) return nextId++;
                return last.remove(best).getTrackingId();
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    static org.opencv.core.Rect[] detect(Bitmap picture) {
        CascadeClassifier cascade = cascade(); // loads OpenCV's native library first
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] gray = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            gray[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
        }
        Mat image = new Mat(h, w, CvType.CV_8UC1);
        image.put(0, 0, gray);
        MatOfRect faces = new MatOfRect();
        cascade.detectMultiScale(image, faces, 1.1, 5); // 5 neighbours: fewer false faces than the default 3
        return faces.toArray();
    }
}
