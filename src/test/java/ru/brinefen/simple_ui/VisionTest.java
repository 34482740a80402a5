package ru.brinefen.simple_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.objects.defaults.internal.DefaultObjectsRegistrar;
import com.google.mlkit.vision.text.Text;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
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
import static ru.brinefen.simple_ui.MainActivityTest.waitFor;

/**
 * NATIVE graphics mode makes Bitmap pixels, Canvas drawing and PNG compression produce real
 * images, which the barcode, text and face detectors need to find anything.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class VisionTest {

    /**
     * Each test's pictures go in a folder that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a PNG of a QR code holding the text
    File qr(String text) throws Exception {
        // The 400×400 matrix is copied pixel by pixel: set modules become opaque black, all others
        // opaque white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        // The file is named after the text, and newFile throws if that name exists, so each text
        // can be encoded only once per test.
        return png(bitmap, folder.newFile(text + ".png"));
    }

    static File png(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the codes keep their sharp
            // edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Kept so that closeScreen can end the camera screen of whichever test opened one.
     */
    ActivityController<CV_MainActivity> cameraScreen;

    // the camera of the last test's screen stops, so that its frames reach no other test
    @After
    public void closeScreen() {
        // Runs the lifecycle in order: pause, stop, destroy.
        if (cameraScreen != null) cameraScreen.pause().stop().destroy();
    }

    // the CV operation "Сканер" of a one-step configuration (the step's fields given), started from the menu with the
    // camera on the picture; its OnObjectDetected handler puts the object it got into "found"
    CV_MainActivity cvOperation(String step, File picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ML Kit components are registered by hand. initializeIfNeeded is a no-op once ML Kit is
        // initialised, so every test can call it.
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar(), new DefaultObjectsRegistrar()));
        // Set before the screen starts, so its camera source has the picture from the first frame.
        CV_CameraSource.pictures = picture;
        // A one-process configuration with a single CV frame "Scan". The step text is spliced in
        // just before "Handlers", so a non-empty step must end with a comma.
        MainActivity menu = MainActivityTest.start("{\"ClientConfiguration\":{\"ConfigurationName\":\"Склад\",\"Processes\":["
                + "{\"type\":\"CVOperation\",\"CVOperationName\":\"Сканер\",\"hidden\":false,\"CVFrames\":[{\"type\":\"CVFrame\",\"Name\":\"Scan\",\"CVOnline\":\"false\","
                + step + "\"Handlers\":[{\"event\":\"OnObjectDetected\",\"action\":\"run\",\"type\":\"set\",\"method\":\"found=@current_object\"}]}]}]}}");
        ((View) MainActivityTest.showing(menu.getWindow().getDecorView(), "Сканер").getParent()).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // hashMap is static, so an earlier test's "found" is removed first; otherwise the wait
        // below could end at once.
        CV_MainActivity.hashMap.remove("found");
        cameraScreen = Robolectric.buildActivity(CV_MainActivity.class, started).setup();
        CV_MainActivity cv = cameraScreen.get();
        View root = cv.getWindow().getDecorView();
        // createBitmap throws on a zero size, which a root that is not yet laid out has, so each
        // side is at least 1.
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            root.draw(new Canvas(screen)); // as the display does: the overlay acts when drawn
            return CV_MainActivity.hashMap.get("found") != null;
        });
        return cv;
    }

    @Test
    public void aCvOperationFromTheMenuReadsABarcodeAndRunsItsHandler() throws Exception {
        // The QR code holds the text "4600000000001", which the handler should copy into "found".
        CV_MainActivity cv = cvOperation("", qr("4600000000001"));
        assertEquals("4600000000001", CV_MainActivity.hashMap.get("found"));

        // Finishing should return RESULT_OK with the frame name and a map that holds the handler's
        // variables.
        cv.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(cv).getResultCode());
        assertEquals("Scan", shadowOf(cv).getResultIntent().getStringExtra("ScreenName"));
        assertEquals("4600000000001", ((Map<?, ?>) shadowOf(cv).getResultIntent().getSerializableExtra("map")).get("found"));
    }

    @Test
    public void aTextStepReadsPrintedTextWithTesseract() throws Exception {
        // CVRecognitionSettings is itself a JSON string, hence the double escaping. Its
        // values_list "1034;777" limits the reading to those values, and the picture is expected
        // to give "1034".
        cvOperation("\"CVDetector\":\"OCR\",\"CVRecognitionSettings\":\"{\\\"values_list\\\":\\\"1034;777\\\"}\",", new File("src/test/resources/vision/text.png"));
        assertEquals("1034", CV_MainActivity.hashMap.get("found"));
    }

    @Test
    public void anObjectStepReadsTheCodeOrElseTheTextOfEachObjectItFinds() throws Exception {
        // Objects are polled across frames and their codes are merged into one set. The wait ends
        // at two distinct values, and the equality then shows that no other value was read.
        cvOperation("\"CVDetector\":\"Objects_Full\",\"CVRecognitionSettings\":\"{\\\"values_list\\\":\\\"1034;777\\\"}\",", new File("src/test/resources/vision/objects.png"));
        Set<String> read = new HashSet<>();
        waitFor(() -> {
            for (CVObjects object : CV_MainActivity.drawnObjects) read.add(object.barcode);
            return read.size() >= 2;
        });
        assertEquals(new HashSet<>(Arrays.asList("P-0017", "1034")), read);
    }

    @Test
    public void aFaceStepHandsTheFaceOfAPhotoToItsHandler() throws Exception {
        cvOperation("\"CVDetector\":\"face_opencv\",", new File("src/test/resources/vision/face.jpg"));
        // The face handler is expected to give "1", with the first detected face's rectangle
        // containing the point (140, 70) of the photo.
        assertEquals("1", CV_MainActivity.hashMap.get("found"));
        assertTrue(CV_MainActivity.current_step.detected_train.get(0).rect.contains(140, 70));
    }

    // what OCRdetector makes of a recognised line (words split on spaces) under the step's recognition settings
    static String ocr(String settings, String text) {
        // A fresh CVStep for each call, so the settings of an earlier call do not carry over.
        CV_MainActivity.current_step = new CVStep();
        CV_MainActivity.current_step.vs = VisionSettings.load(settings);
        List<Text.Element> words = new ArrayList<>();
        // Each space-separated word becomes an Element with an empty rectangle. The detector only
        // sees the text.
        for (String word : text.split(" ")) words.add(new Text.Element(word, new Rect(), new ArrayList<>(), "", null, 0, 1, new ArrayList<>()));
        OCRdetector detector = new OCRdetector(new Text.Line(text, new Rect(), new ArrayList<>(), "", null, words, 0, 1), RuntimeEnvironment.getApplication()).invoke();
        // Returns null when is() is true, which the tests expect for a line under min_length.
        // Otherwise it returns the raw value, which is "" when nothing matched.
        return detector.is() ? null : detector.getRaw_barcode();
    }

    @Test
    public void ocrTakesNumbersWithinTheMaximumLength() {
        // "1O,5" is expected to give "10.5": the letter O is read as zero and the comma as a
        // point, which gives 4 characters, within max_length 4. "123,45" would be 6 characters, so
        // it gives "".
        assertEquals("10.5", ocr("{\"NumberRecognition\":\"true\",\"max_length\":\"4\"}", "Вес 1O,5 кг"));
        assertTrue(CV_MainActivity.detected.contains("10.5"));
        assertEquals("", ocr("{\"NumberRecognition\":\"true\",\"max_length\":\"4\"}", "Вес 123,45 кг"));
    }

    @Test
    public void ocrTakesValidDatesOnly() {
        // Commas are expected to become points. "32.01.2020" gives "" because day 32 is not a
        // valid date.
        assertEquals("05.01.2020", ocr("{\"DateRecognition\":\"true\"}", "05,01,2020"));
        assertEquals("", ocr("{\"DateRecognition\":\"true\"}", "32.01.2020"));
    }

    @Test
    public void ocrTakesPlatesWithTheirRegionDigits() {
        // A plate alone on its line is taken; the same plate followed by another word is not.
        assertEquals("A123BC77", ocr("{\"PlateNumberRecognition\":\"true\"}", "A123BC77"));
        assertEquals("", ocr("{\"PlateNumberRecognition\":\"true\"}", "A123BC77 ТЕКСТ"));
    }

    @Test
    public void ocrMatchesTheValueListAndSkipsShortLines() {
        // "@cells" takes the value list from hashMap's "cells". The expected result is an entry of
        // that list, not the line itself. "C55" meets min_length 3 but matches no entry, so it
        // gives "". "AB" has 2 characters, so it gives null.
        CV_MainActivity.hashMap.put("cells", "A1034;B777");
        assertEquals("A1034", ocr("{\"values_list\":\"@cells\",\"ReplaceO\":\"true\",\"min_length\":\"3\"}", "A 1O"));
        assertEquals("", ocr("{\"values_list\":\"@cells\",\"min_length\":\"3\"}", "C55"));
        assertNull(ocr("{\"values_list\":\"@cells\",\"min_length\":\"3\"}", "AB"));
    }

    static Bitmap shownQr(Activity activity) {
        // Reads the bitmap shown in the ODT screen's qr view, which is assumed to be a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr)).getDrawable()).getBitmap();
    }

    // ODT shows its chunks in turn while its camera sees the receiver's answers; ODT2, opened by a process's handler
    // and its camera shown those chunks, rebuilds the payload, which comes back to the process with an event
    @Test
    public void odt2ReadsOdtsQrCodesAndTheProcessGetsThePayload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MlKitContext.initializeIfNeeded(app, Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar(), new DefaultObjectsRegistrar()));
        ProcessCameraProvider.configureInstance(StandInCamera.config());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        StringBuilder payload = new StringBuilder();
        // The payload grows in numbered entries until it is at least 800 characters, long enough
        // that ODT is expected to split it into 3 chunks.
        for (int i = 0; payload.length() < 800; i++) payload.append("Ячейка A-").append(i).append("; ");

        File chunks = folder.newFolder("chunks");
        // null here means the camera has no answer to show while the first chunk is displayed.
        StandInCamera.pictures = null;
        ActivityController<ODT> sender = Robolectric.buildActivity(ODT.class, new Intent(app, ODT.class).putExtra("mode", 0).putExtra("data", payload.toString())).setup();
        // each chunk that ODT shows is photographed, then its camera sees the receiver's answer: the chunk's number
        for (int n = 1; n <= 5 && !sender.get().isFinishing(); n++) {
            Bitmap chunk = shownQr(sender.get());
            png(chunk, new File(chunks, n + ".png"));
            StandInCamera.pictures = qr(String.valueOf(n));
            // The next round starts when the shown code changes or the sender finishes; a
            // reference to the saved chunk is kept for the comparison.
            waitFor(() -> sender.get().isFinishing() || !shownQr(sender.get()).sameAs(chunk));
        }
        // After every chunk is answered, the sender's result carries "true".
        assertEquals("true", shadowOf(sender.get()).getResultIntent().getStringExtra("data"));
        assertEquals(3, chunks.list().length);
        sender.pause().stop().destroy();

        // The saved chunk images become the receiver camera's frames, read from the folder.
        StandInCamera.pictures = chunks;
        ProcessActivity process = ProcessScreenTest.open("/qr-ocr.json", "QR-передача");
        ProcessScreenTest.click(process, "Получить");
        Intent started = shadowOf(process).getNextStartedActivityForResult().intent;
        ODT2 receiver = Robolectric.buildActivity(ODT2.class, started).setup().get();
        waitFor(receiver::isFinishing);
        // Delivers ODT2's result to the process screen, as the framework would on return, so the
        // process handler can set ODTResult and status.
        shadowOf(process).receiveResult(started, shadowOf(receiver).getResultCode(), shadowOf(receiver).getResultIntent());
        assertEquals(payload.toString(), ProcessActivity.hashMap.get("ODTResult"));
        assertEquals("Данные получены", ProcessActivity.hashMap.get("status"));
    }

    // what OCR capture, opened by the process screen's camera button while the camera shows the text, hands back to it
    String capture(ProcessActivity process, String text) throws Exception {
        // Black text, 120 px high, on an 800×300 white picture with its baseline at y = 200, large
        // enough for text recognition.
        Bitmap picture = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(120);
        canvas.drawText(text, 40, 200, paint);
        // This screen uses the camera package's CameraSource, a different class from
        // CV_CameraSource, so its own static field is set.
        ru.brinefen.simple_ui.camera.CameraSource.pictures = png(picture, folder.newFile());
        process.findViewById(R.id.fvision).performClick();
        Intent started = shadowOf(process).getNextStartedActivityForResult().intent;
        // The camera button is expected to set visionmode to 1 before OcrCaptureActivity starts.
        assertEquals(1, MainActivity.visionmode);
        ActivityController<OcrCaptureActivity> ocr = Robolectric.buildActivity(OcrCaptureActivity.class, started).setup();
        waitFor(() -> ocr.get().isFinishing());
        shadowOf(process).receiveResult(started, shadowOf(ocr.get()).getResultCode(), shadowOf(ocr.get()).getResultIntent());
        ocr.pause().stop().destroy();
        // Returns what the screen's vision variable "cell" got after the result was delivered.
        return ProcessActivity.hashMap.get("cell");
    }

    // a screen with vision settings and VisionVar reads with them into the variable, with an input event;
    // a handler's SetVisionSettings changes what it reads
    @Test
    public void aProcessScreenReadsTextIntoItsVisionVariable() throws Exception {
        ProcessActivity process = ProcessScreenTest.open("/qr-ocr.json", "Распознавание");
        assertEquals("1034", capture(process, "1034"));
        assertEquals("Прочитано", ProcessActivity.hashMap.get("status"));
        // a value list that names a handler takes the handler's ocr_result
        ProcessActivity.current_visionsettings.valueslist = "~[{\"action\":\"run\",\"type\":\"set\",\"method\":\"ocr_result=@ocr_text\"}]";
        assertEquals("1034", capture(process, "1034"));

        // Clicking "Вес" is expected to switch the vision settings to number reading into
        // "weight": "12,5" comes back as "12.5".
        ProcessScreenTest.click(process, "Вес");
        assertEquals("12.5", capture(process, "12,5"));
        assertEquals("12.5", ProcessActivity.hashMap.get("weight"));
        // a number read over several frames is given once
        ProcessActivity.current_visionsettings.measurements = 3;
        assertEquals("12.5", capture(process, "12,5"));
    }
}
