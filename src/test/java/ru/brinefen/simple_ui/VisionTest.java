package ru.brinefen.simple_ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class VisionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a PNG of a QR code holding the text
    File qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File file = folder.newFile(text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aCvOperationFromTheMenuReadsABarcodeAndRunsItsHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        CV_CameraSource.pictures = qr("4600000000001");
        MainActivity menu = MainActivityTest.start("{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
                + "{\"type\":\"CVOperation\",\"CVOperationName\":\"Сканер\",\"hidden\":false,\"CVFrames\":[{\"type\":\"CVFrame\",\"Name\":\"Scan\",\"CVOnline\":\"false\","
                + "\"Handlers\":[{\"event\":\"OnObjectDetected\",\"action\":\"run\",\"type\":\"set\",\"method\":\"found=@current_object\"}]}]}]}}");
        ((View) MainActivityTest.showing(menu.getWindow().getDecorView(), "Сканер").getParent()).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        CV_MainActivity.hashMap.remove("found");
        CV_MainActivity cv = Robolectric.buildActivity(CV_MainActivity.class, started).setup().get();
        View root = cv.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50 && CV_MainActivity.hashMap.get("found") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            root.draw(new Canvas(screen));
        }
        assertEquals("4600000000001", CV_MainActivity.hashMap.get("found"));
    }
}
