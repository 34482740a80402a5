package ru.brinefen.simple_ui.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ru.brinefen.simple_ui.CVVisionProcessorBase;
import ru.brinefen.simple_ui.CV_GraphicOverlay;

/**
 * Barcode processor of the camera screen: every code found on a frame gets a BarcodeGraphic, whose
 * drawing colours it and sends OnObjectDetected for a new value. Where ML Kit's scanner cannot be
 * created or run (its model is native, absent on a plain JVM), the frame is read with zxing and its
 * codes go on as ML Kit Barcodes.
 */
public class BarcodeScannerProcessorCV extends CVVisionProcessorBase<List<Barcode>> {

    private static final String TAG = "BarcodeProcessor";

    private final BarcodeScanner barcodeScanner;

    Activity activity;

    public BarcodeScannerProcessorCV(Context context) {
        super(context);
        activity = (Activity) context;
        BarcodeScanner scanner = null;
        try {
            scanner = BarcodeScanning.getClient();
        } catch (RuntimeException e) {
            Log.w(TAG, "ML Kit barcode scanner unavailable, frames are read with zxing: " + e);
        }
        barcodeScanner = scanner;
    }

    @Override
    public void stop() {
        super.stop();
        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        if (barcodeScanner == null) {
            return Tasks.forResult(readWithZxing(image.getBitmapInternal()));
        }
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(List<Barcode> barcodes, CV_GraphicOverlay graphicOverlay) {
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

    /** All the codes zxing finds on the bitmap. */
    static List<Barcode> readWithZxing(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return readWithZxing(new RGBLuminanceSource(width, height, pixels));
    }

    /** All the codes zxing finds on a YUV_420_888 camera frame, whose first plane is its luminance. */
    public static List<Barcode> readWithZxing(Image image) {
        Image.Plane luminance = image.getPlanes()[0];
        byte[] data = new byte[luminance.getRowStride() * image.getHeight()];
        ByteBuffer buffer = luminance.getBuffer().duplicate();
        buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
        return readWithZxing(new PlanarYUVLuminanceSource(data, luminance.getRowStride(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false));
    }

    private static List<Barcode> readWithZxing(LuminanceSource source) {
        List<Barcode> barcodes = new ArrayList<>();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binaryBitmap, hints)) {
                barcodes.add(new Barcode(new ZxingBarcode(result)));
            }
        } catch (NotFoundException e) {
            // no code on this frame
        }
        return barcodes;
    }

    /** A zxing result seen through ML Kit's barcode fields. */
    private static class ZxingBarcode implements BarcodeSource {
        private final Result result;
        private final Point[] cornerPoints;
        private final Rect boundingBox;

        ZxingBarcode(Result result) {
            this.result = result;
            ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
            cornerPoints = new Point[points.length];
            Rect box = null;
            for (int i = 0; i < points.length; i++) {
                cornerPoints[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
                if (box == null) {
                    box = new Rect(cornerPoints[i].x, cornerPoints[i].y, cornerPoints[i].x, cornerPoints[i].y);
                } else {
                    box.union(cornerPoints[i].x, cornerPoints[i].y);
                }
            }
            boundingBox = box == null ? new Rect() : box;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case ITF: return Barcode.FORMAT_ITF;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            return Barcode.TYPE_UNKNOWN;
        }

        @Override
        public Rect getBoundingBox() {
            return boundingBox;
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Point[] getCornerPoints() {
            return cornerPoints;
        }
    }
}
