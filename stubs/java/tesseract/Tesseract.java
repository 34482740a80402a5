// Runner shared by the text recognizer stand-ins (ML Kit's TextRecognition, play-services-vision's TextRecognizer):
// hands a picture to Debian's tesseract (tesseract-ocr, Russian and English data) and returns what it read, as
// blocks of lines of words, each with its box in the picture's pixels.
package tesseract;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tesseract {

    /** A block, line or word that tesseract read: its text, its box, its parts (the lines of a block, the words of a line). */
    public static class Box {
        public final Rect box;
        public final List<Box> parts = new ArrayList<>();
        public String text = "";
        public float confidence; // of a word or line, 0 to 1

        Box(Rect box) {
            this.box = box;
        }

        /** The corners of its box, clockwise from the top left. */
        public Point[] corners() {
            return new Point[]{new Point(box.left, box.top), new Point(box.right, box.top), new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
        }
    }

    /** Whether tesseract can be started on this machine. */
    public static boolean available() {
        try {
            return new ProcessBuilder("tesseract", "--version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** The blocks of text on the picture, in tesseract's reading order. */
    public static List<Box> read(Bitmap picture) throws IOException, InterruptedException {
        File png = File.createTempFile("frame", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ProcessBuilder command = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "rus+eng", "tsv");
            command.environment().put("OMP_THREAD_LIMIT", "1"); // its OpenMP threads slow it down many times on a busy machine
            Process process = command.start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: " + error);
            }
            return parse(tsv);
        } finally {
            png.delete();
        }
    }

    // tesseract's TSV: level page block paragraph line word left top width height confidence text;
    // level 2 is a block, 4 a line, 5 a word
    static List<Box> parse(String tsv) {
        Map<String, Box> blocks = new LinkedHashMap<>();
        Map<String, Box> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] f = row.split("\t", 12);
            if (f.length < 12 || !f[0].matches("\\d+")) {
                continue;
            }
            int left = Integer.parseInt(f[6]), top = Integer.parseInt(f[7]);
            Rect rect = new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]));
            String block = f[2], line = f[2] + "." + f[3] + "." + f[4];
            if (f[0].equals("2")) {
                blocks.put(block, new Box(rect));
            } else if (f[0].equals("4")) {
                lines.put(line, new Box(rect));
            } else if (f[0].equals("5") && f[11].trim().length() > 0 && lines.containsKey(line)) {
                Box word = new Box(rect);
                word.text = f[11].trim();
                word.confidence = Float.parseFloat(f[10]) / 100;
                lines.get(line).parts.add(word);
            }
        }
        for (Map.Entry<String, Box> entry : lines.entrySet()) {
            Box line = entry.getValue();
            if (line.parts.isEmpty()) {
                continue;
            }
            List<String> words = new ArrayList<>();
            for (Box word : line.parts) {
                words.add(word.text);
                line.confidence += word.confidence / line.parts.size();
            }
            line.text = String.join(" ", words);
            Box block = blocks.get(entry.getKey().split("\\.")[0]);
            block.text = block.text.isEmpty() ? line.text : block.text + "\n" + line.text;
            block.parts.add(line);
        }
        List<Box> read = new ArrayList<>();
        for (Box block : blocks.values()) {
            if (!block.parts.isEmpty()) {
                read.add(block);
            }
        }
        return read;
    }
}
