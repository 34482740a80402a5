// Stand-in for the device camera: its frames are the pictures of a file or folder (CV_CameraSource.pictures).
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera of the CV screen. On a background thread it shows each picture, in name order and over
 * again, as a camera frame: the preview shows it and the frame processor gets it as a bitmap.
 */
public class CV_CameraSource {
    private static final String TAG = "CV_CameraSource";

    private static final long FRAME_INTERVAL_MS = 100;

    /** A picture file, or a folder of pictures, that the camera shows; null: no frames. */
    public static File pictures;

    private static volatile int previewWidth = 1920;
    private static volatile int previewHeight = 1080;
    /** 0 back camera, 1 front camera. */
    private static volatile int facing = 0;

    private final CV_GraphicOverlay graphicOverlay;
    private final Object processorLock = new Object();
    private CV_VisionImageProcessor frameProcessor;
    private Thread processingThread;
    private volatile boolean running = false;

    public CV_CameraSource(Activity activity, CV_GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    /** Takes the frame size and the camera of the current step. */
    public static void set_resolution() {
        CVStep step = CV_MainActivity.current_step;
        if ("HD720".equals(step.resolution)) {
            previewWidth = 1280;
            previewHeight = 720;
        } else {
            previewWidth = 1920;
            previewHeight = 1080;
        }
        facing = step.frontcamera ? 1 : 0;
    }

    public void setFacing(int facing) {
        CV_CameraSource.facing = facing;
    }

    /** Replaces the frame processor; the old one is stopped. */
    public void setMachineLearningFrameProcessor(CV_VisionImageProcessor processor) {
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
        }
    }

    /** Starts sending frames to the preview and the frame processor. */
    void start(CV_CameraSourcePreview preview) throws IOException {
        stop();
        List<File> files = pictureFiles(pictures);
        if (files.isEmpty()) {
            return;
        }
        running = true;
        processingThread = new Thread(() -> feed(files, preview), "CV_CameraSource");
        processingThread.setDaemon(true);
        processingThread.start();
    }

    public void stop() {
        running = false;
        if (processingThread != null) {
            processingThread.interrupt();
            processingThread = null;
        }
    }

    /** Stops the camera and its frame processor. */
    public void release() {
        stop();
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
                frameProcessor = null;
            }
        }
    }

    // the picture file, or the files of the picture folder in name order, that a camera stand-in shows
    public static List<File> pictureFiles(File pictures) throws IOException {
        List<File> files = new ArrayList<>();
        if (pictures == null) {
            return files;
        }
        if (!pictures.exists()) {
            throw new IOException("No camera pictures at " + pictures);
        }
        if (pictures.isDirectory()) {
            File[] list = pictures.listFiles(File::isFile);
            if (list != null) {
                Arrays.sort(list);
                files.addAll(Arrays.asList(list));
            }
        } else {
            files.add(pictures);
        }
        return files;
    }

    private void feed(List<File> files, CV_CameraSourcePreview preview) {
        while (running) {
            for (File file : files) {
                if (!running) {
                    return;
                }
                Bitmap frame = null;
                try (FileInputStream in = new FileInputStream(file)) {
                    frame = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.e(TAG, "Cannot read the picture " + file, e);
                }
                if (frame != null) {
                    frame = fit(frame);
                    boolean flipped = facing == 1;
                    graphicOverlay.setImageSourceInfo(frame.getWidth(), frame.getHeight(), flipped);
                    preview.showFrame(frame, flipped);
                    synchronized (processorLock) {
                        if (frameProcessor != null) {
                            try {
                                frameProcessor.processBitmap(frame, graphicOverlay);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception thrown from the frame processor", e);
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Scales a picture larger than the frame size down to it, keeping its proportions. */
    private static Bitmap fit(Bitmap picture) {
        int longSide = Math.max(picture.getWidth(), picture.getHeight());
        int shortSide = Math.min(picture.getWidth(), picture.getHeight());
        float scale = Math.min((float) Math.max(previewWidth, previewHeight) / longSide,
                (float) Math.min(previewWidth, previewHeight) / shortSide);
        if (scale >= 1) {
            return picture;
        }
        return Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true);
    }
}
