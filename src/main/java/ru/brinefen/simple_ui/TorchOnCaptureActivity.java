package ru.brinefen.simple_ui;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The barcode capture screen with the torch on; Settings chooses it when the torch setting is set.
 * The torch is asked for before the camera opens, and the preview turns it on when it starts.
 */
public class TorchOnCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView barcodeScannerView = super.initializeContent();
        barcodeScannerView.setTorchOn();
        return barcodeScannerView;
    }
}
