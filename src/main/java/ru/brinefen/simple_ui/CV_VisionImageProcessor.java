package ru.brinefen.simple_ui;

import android.graphics.Bitmap;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

/** An interface to process the images with different ML vision detectors and custom image models. */
public interface CV_VisionImageProcessor {

  /** Processes a bitmap image. */
  void processBitmap(Bitmap bitmap, CV_GraphicOverlay graphicOverlay);

  /** Processes ByteBuffer image data. */
  void processByteBuffer(ByteBuffer data, CV_FrameMetadata frameMetadata, CV_GraphicOverlay graphicOverlay)
      throws MlKitException;

  /** Stops the processor. */
  void stop();
}
