/*
 * Receives barcode results from the vision processing base class and logs them. An empty result
 * list is logged at verbose level, and a failure is logged as an error with the exception text
 * appended. The constructor needs the given context to be an Activity.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Barcode Detector Demo.
 */
public class PhotoDetector extends CVVisionProcessorBase<List<Barcode>> {
  private static final String TAG = "BarcodeProcessor";
  private final BarcodeScanner barcodeScanner;
  Activity activity;
  public PhotoDetector(Context context) {
    super(context);
      // Throws ClassCastException if the context passed in is not an Activity.
      activity = (Activity) context;
    barcodeScanner = null;
  }

  @Override
  public void stop() {
    super.stop();
  }

  @Override
  protected Task<List<Barcode>> detectInImage(InputImage image) {
    return null;
  }

  @Override
  protected void onSuccess(
      List<Barcode> barcodes, CV_GraphicOverlay graphicOverlay) {

      if(barcodes.isEmpty())
      {
          Log.v("LogTagForTest", "No barcode has been detected");
      }

      for (int i = 0; i < barcodes.size(); ++i) {
          Barcode barcode = barcodes.get(i);
      }
  }

  @Override
  protected void onFailure(Exception e) {
    // Appends the exception's string form to the message under TAG.
    Log.e(TAG, "Barcode detection failed " + e);
  }
}
