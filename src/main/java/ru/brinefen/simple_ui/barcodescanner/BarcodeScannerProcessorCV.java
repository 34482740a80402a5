/*
 * Runs ML Kit barcode scanning on the images the base class passes to detectInImage. For each
 * result list, onSuccess puts one BarcodeGraphic per barcode on the overlay, and onFailure only
 * logs. The scanner client is created once in the constructor and closed in stop(), so the
 * processor can't scan after stop().
 */
package ru.brinefen.simple_ui.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;

/**
 * Barcode processor of the camera screen: every code found on a frame gets a BarcodeGraphic, whose
 * drawing colours it and sends OnObjectDetected for a new value.
 */
public class BarcodeScannerProcessorCV extends CVVisionProcessorBase<List<Barcode>> {

    private static final String TAG = "BarcodeProcessor";

    private final BarcodeScanner barcodeScanner;

    Activity activity;

    public BarcodeScannerProcessorCV(Context context) {
        super(context);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        barcodeScanner = BarcodeScanning.getClient();
    }

    @Override
    public void stop() {
        super.stop();
        // The scanner is closed only after the base class has stopped.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(List<Barcode> barcodes, CV_GraphicOverlay graphicOverlay) {
        // An empty result is only logged at verbose level; the loop below then adds nothing.
        if (barcodes.isEmpty()) {
            Log.v(TAG, "No barcode has been detected");
        }
        for (Barcode barcode : barcodes) {
            graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barcode, activity));
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Barcode detection failed " + e);
    }
}
