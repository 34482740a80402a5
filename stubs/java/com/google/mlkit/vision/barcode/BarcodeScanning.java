// Stand-in for ML Kit's BarcodeScanning (its barcode model, barhopper, is native code): a scanner that reads the codes of
// each image with zxing and returns them as ML Kit's Barcodes, with their boxes and corners; the task is done when
// process returns. A camera frame (YUV) is read from its luminance plane, any other image from its upright bitmap.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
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

public class BarcodeScanning {

    public static BarcodeScanner getClient() {
        return getClient(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        int formats = options.zza(); // the formats asked for (setBarcodeFormats), 0 for all
        return new BarcodeScanner() {
            private boolean closed;

            @Override
            public Task<List<Barcode>> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new IllegalStateException("the barcode scanner is closed"));
                }
                try {
                    List<Barcode> barcodes = new ArrayList<>();
                    for (Barcode barcode : read(luminance(image))) {
                        if (formats == Barcode.FORMAT_ALL_FORMATS || (barcode.getFormat() & formats) != 0) barcodes.add(barcode);
                    }
                    return Tasks.forResult(barcodes);
                } catch (Exception e) {
                    return Tasks.forException(e);
                }
            }

            @Override
            public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
                return process(InputImage.fromBitmap(bitmap, rotationDegrees));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    static LuminanceSource luminance(InputImage image) throws Exception {
        Image frame = image.getMediaImage();
        if (frame != null) {
            Image.Plane plane = frame.getPlanes()[0];
            byte[] data = new byte[plane.getRowStride() * frame.getHeight()];
            ByteBuffer buffer = plane.getBuffer().duplicate();
            buffer.get(data, 0, Math.min(data.length, buffer.remaining()));
            // The InputImage's rotation is not applied to a camera frame, so boxes and corners
            // come in the sensor frame's own orientation, whereas ML Kit gives them for the
            // upright image.
            return new PlanarYUVLuminanceSource(data, plane.getRowStride(), frame.getHeight(), 0, 0, frame.getWidth(), frame.getHeight(), false);
        }
        Bitmap bitmap = ImageConvertUtils.getInstance().convertToUpRightBitmap(image);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    static List<Barcode> read(LuminanceSource source) {
        List<Barcode> barcodes = new ArrayList<>();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                barcodes.add(new Barcode(new Read(result)));
            }
        } catch (NotFoundException e) {
            // no code on the image
        }
        return barcodes;
    }

    // a code that zxing read, seen through ML Kit's barcode fields (no structured value: its type is unknown)
    static class Read implements BarcodeSource {
        private final Result result;
        private final Point[] corners;
        private final Rect box = new Rect();

        Read(Result result) {
            this.result = result;
            // zxing's result points are where its reader found the code, not ML Kit's four corners
            // clockwise from the top left: for a QR code they are the centres of its finder
            // patterns, and for a linear code the two ends of the scan line. So a code may have
            // fewer than four corners, or none, and the box drawn around them can be smaller than
            // the code.
            ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
            corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                corners[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
                if (i == 0) box.set(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
                else box.union(corners[i].x, corners[i].y);
            }
        }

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

        public int getValueType() { return Barcode.TYPE_UNKNOWN; }
        public Rect getBoundingBox() { return box; }
        public Barcode.CalendarEvent getCalendarEvent() { return null; }
        public Barcode.ContactInfo getContactInfo() { return null; }
        public Barcode.DriverLicense getDriverLicense() { return null; }
        public Barcode.Email getEmail() { return null; }
        public Barcode.GeoPoint getGeoPoint() { return null; }
        public Barcode.Phone getPhone() { return null; }
        public Barcode.Sms getSms() { return null; }
        public Barcode.UrlBookmark getUrl() { return null; }
        public Barcode.WiFi getWifi() { return null; }
        /**
         * The display value here is always the raw text, where ML Kit may format it for display.
         */
        public String getDisplayValue() { return result.getText(); }
        public String getRawValue() { return result.getText(); }
        public byte[] getRawBytes() { return result.getRawBytes(); }
        public Point[] getCornerPoints() { return corners; }
    }
}
