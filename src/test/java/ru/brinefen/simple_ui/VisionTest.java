package ru.brinefen.simple_ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Tasks;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.objects.defaults.internal.DefaultObjectsRegistrar;
import com.google.mlkit.vision.text.Text;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    ActivityController<CV_MainActivity> cameraScreen;

    // the camera of the last test's screen stops, so that its frames reach no other test
    @After
    public void closeScreen() {
        if (cameraScreen != null) cameraScreen.pause().stop().destroy();
    }

    // the CV operation "Сканер" of a one-step configuration (the step's fields given), started from the menu with the
    // camera on the picture; its OnObjectDetected handler puts the object it got into "found"
    CV_MainActivity cvOperation(String step, File picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar(), new DefaultObjectsRegistrar()));
        CV_CameraSource.pictures = picture;
        MainActivity menu = MainActivityTest.start("{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
                + "{\"type\":\"CVOperation\",\"CVOperationName\":\"Сканер\",\"hidden\":false,\"CVFrames\":[{\"type\":\"CVFrame\",\"Name\":\"Scan\",\"CVOnline\":\"false\","
                + step + "\"Handlers\":[{\"event\":\"OnObjectDetected\",\"action\":\"run\",\"type\":\"set\",\"method\":\"found=@current_object\"}]}]}]}}");
        ((View) MainActivityTest.showing(menu.getWindow().getDecorView(), "Сканер").getParent()).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        CV_MainActivity.hashMap.remove("found");
        cameraScreen = Robolectric.buildActivity(CV_MainActivity.class, started).setup();
        CV_MainActivity cv = cameraScreen.get();
        View root = cv.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 && CV_MainActivity.hashMap.get("found") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            root.draw(new Canvas(screen));
        }
        return cv;
    }

    @Test
    public void aCvOperationFromTheMenuReadsABarcodeAndRunsItsHandler() throws Exception {
        CV_MainActivity cv = cvOperation("", qr("4600000000001"));
        assertEquals("4600000000001", CV_MainActivity.hashMap.get("found"));

        cv.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(cv).getResultCode());
        assertEquals("Scan", shadowOf(cv).getResultIntent().getStringExtra("ScreenName"));
        assertEquals("4600000000001", ((Map<?, ?>) shadowOf(cv).getResultIntent().getSerializableExtra("map")).get("found"));
    }

    @Test
    public void aTextStepReadsPrintedTextWithTesseract() throws Exception {
        cvOperation("\"CVDetector\":\"OCR\",\"CVRecognitionSettings\":\"{\\\"values_list\\\":\\\"1034;777\\\"}\",", new File("src/test/resources/vision/text.png"));
        assertEquals("1034", CV_MainActivity.hashMap.get("found"));
    }

    @Test
    public void anObjectStepReadsTheCodeOrElseTheTextOfEachObjectItFinds() throws Exception {
        cvOperation("\"CVDetector\":\"Objects_Full\",\"CVRecognitionSettings\":\"{\\\"values_list\\\":\\\"1034;777\\\"}\",", new File("src/test/resources/vision/objects.png"));
        Set<String> read = new HashSet<>();
        for (int i = 0; i < 100 && read.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (CVObjects object : CV_MainActivity.drawnObjects) read.add(object.barcode);
        }
        assertEquals(new HashSet<>(Arrays.asList("P-0017", "1034")), read);
    }

    @Test
    public void aFaceStepHandsTheFaceOfAPhotoToItsHandler() throws Exception {
        cvOperation("\"CVDetector\":\"face_opencv\",", new File("src/test/resources/vision/face.jpg"));
        assertEquals("1", CV_MainActivity.hashMap.get("found"));
        assertTrue(CV_MainActivity.current_step.detected_train.get(0).rect.contains(140, 70));
    }

    // what OCRdetector makes of a recognised line (words split on spaces) under the step's recognition settings
    static String ocr(String settings, String text) {
        CV_MainActivity.current_step = new CVStep();
        CV_MainActivity.current_step.vs = VisionSettings.load(settings);
        List<Text.Element> words = new ArrayList<>();
        for (String word : text.split(" ")) words.add(new Text.Element(word, new Rect(), new ArrayList<>(), "", null, 0, 1, new ArrayList<>()));
        OCRdetector detector = new OCRdetector(new Text.Line(text, new Rect(), new ArrayList<>(), "", null, words, 0, 1), RuntimeEnvironment.getApplication()).invoke();
        return detector.is() ? null : detector.getRaw_barcode();
    }

    @Test
    public void ocrTakesNumbersWithinTheMaximumLength() {
        assertEquals("10.5", ocr("{\"NumberRecognition\":\"true\",\"max_length\":\"4\"}", "Вес 1O,5 кг"));
        assertTrue(CV_MainActivity.detected.contains("10.5"));
        assertEquals("", ocr("{\"NumberRecognition\":\"true\",\"max_length\":\"4\"}", "Вес 123,45 кг"));
    }

    @Test
    public void ocrTakesValidDatesOnly() {
        assertEquals("05.01.2020", ocr("{\"DateRecognition\":\"true\"}", "05,01,2020"));
        assertEquals("", ocr("{\"DateRecognition\":\"true\"}", "32.01.2020"));
    }

    @Test
    public void ocrMatchesTheValueListAndSkipsShortLines() {
        CV_MainActivity.hashMap.put("cells", "A1034;B777");
        assertEquals("A1034", ocr("{\"values_list\":\"@cells\",\"ReplaceO\":\"true\",\"min_length\":\"3\"}", "A 1O"));
        assertEquals("", ocr("{\"values_list\":\"@cells\",\"min_length\":\"3\"}", "C55"));
        assertNull(ocr("{\"values_list\":\"@cells\",\"min_length\":\"3\"}", "AB"));
    }

    // a camera frame showing the picture
    static class Frame extends Image {
        final Bitmap picture;
        Frame(Bitmap picture) { this.picture = picture; }
        public int getFormat() { return ImageFormat.YUV_420_888; }
        public int getWidth() { return picture.getWidth(); }
        public int getHeight() { return picture.getHeight(); }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                public int getRowStride() { return getWidth(); }
                public int getPixelStride() { return 1; }
                public ByteBuffer getBuffer() { return ByteBuffer.allocate(getWidth() * getHeight()); }
            }};
        }
        public void close() { }
    }

    // an interface whose method answers with the function's value, the others with a zero, an empty box or null
    static <T> T answering(Class<T> type, java.util.function.Function<Object[], Object> answer, String method) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> m.getName().equals(method) ? answer.apply(args)
                : m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == Rect.class ? new Rect() : null));
    }

    // the camera of a device pointed at the QR code that the other activity shows
    static ImageProxy cameraOn(Activity other) {
        Drawable shown = ((ImageView) other.findViewById(R.id.qr)).getDrawable();
        Bitmap picture = shown == null ? Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888) : ((BitmapDrawable) shown).getBitmap();
        Frame frame = new Frame(picture);
        ImageInfo info = answering(ImageInfo.class, args -> 0, "getRotationDegrees");
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class}, (proxy, m, args) ->
                m.getName().equals("getImage") ? frame : m.getName().equals("getImageInfo") ? info : m.getReturnType() == int.class ? (Object) 0 : null);
    }

    // a scanner that reads the frame's QR code with zxing
    static final BarcodeScanner SCANNER = answering(BarcodeScanner.class, args -> {
        Bitmap picture = ((Frame) ((InputImage) args[0]).getMediaImage()).picture;
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        List<Barcode> found = new ArrayList<>();
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            found.add(new Barcode(answering(BarcodeSource.class, none -> text, "getRawValue")));
        } catch (Exception e) {
            // no code on the frame
        }
        return Tasks.forResult(found);
    }, "process");

    @Test
    public void odtSendsThePayloadInQrChunksAndOdt2JoinsThem() {
        Application app = RuntimeEnvironment.getApplication();
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar(), new DefaultObjectsRegistrar()));
        StringBuilder payload = new StringBuilder();
        for (int i = 0; payload.length() < 800; i++) payload.append("Ячейка A-").append(i).append("; ");
        ODT sender = Robolectric.buildActivity(ODT.class, new Intent(app, ODT.class).putExtra("mode", 0).putExtra("data", payload.toString())).setup().get();
        ODT2 receiver = Robolectric.buildActivity(ODT2.class, new Intent(app, ODT2.class).putExtra("mode", 1)).setup().get();
        assertEquals(3, sender.total);
        for (int i = 0; i < 5 && !sender.isFinishing(); i++) {
            receiver.processImageProxy(SCANNER, cameraOn(sender));
            shadowOf(Looper.getMainLooper()).idle();
            sender.processImageProxy(SCANNER, cameraOn(receiver));
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sender.isFinishing() && receiver.isFinishing());
        assertEquals(2077, shadowOf(sender).getResultCode());
        assertEquals("true", shadowOf(sender).getResultIntent().getStringExtra("data"));
        assertEquals(2077, shadowOf(receiver).getResultCode());
        assertEquals(payload.toString(), shadowOf(receiver).getResultIntent().getStringExtra("data"));
    }
}
