// Stand-in for the native model of ML Kit's object detector (vision-internal-vkp's pipeline, a native library): finds the
// regions of the frame that stand out from its background, computed from the pixels. The background is the median colour
// of the frame's border; the pixels that differ from it, joined with their neighbours, make the regions, the largest
// first (up to five with multiple objects, else one). In stream mode a region that overlaps one of the last frame keeps
// its tracking id. No classification: the objects have no labels.
package com.google.mlkit.vision.vkp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.ImageConvertUtils;
import com.google.mlkit.vision.common.internal.VisionImageMetadataParcel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PipelineManager {

    private static final int GRID = 160; // the long side of the grid the frame is scaled to
    private static final int DIFFERENCE = 48; // a channel this far from the background's stands out

    private final boolean stream, multiple;
    private List<VkpDetectedObject> last = new ArrayList<>();
    private int nextId = 1;

    private PipelineManager(VkpObjectDetectorOptions options) {
        // as ObjectDetectorOptions hands them to VkpObjectDetectorOptions.from: stream mode, multiple objects, ...
        stream = options.zza();
        multiple = options.zzb();
    }

    public static PipelineManager newInstanceForObjectDetection(Context context, VkpObjectDetectorOptions options) {
        return new PipelineManager(options);
    }

    public VkpStatus start() {
        return status(null);
    }

    public void stop() {
        last = new ArrayList<>();
    }

    public VkpResults process(InputImage image, VisionImageMetadataParcel metadata) {
        List<VkpDetectedObject> found = new ArrayList<>();
        MlKitException failure = null;
        try {
            for (Rect box : regions(ImageConvertUtils.getInstance().convertToUpRightBitmap(image), multiple ? 5 : 1)) {
                found.add(object(box, stream ? trackingId(box) : null));
            }
            last = found;
        } catch (MlKitException e) {
            failure = e;
        }
        VkpStatus status = status(failure);
        return new VkpResults() {
            public VkpStatus getStatus() { return status; }
            public List<VkpDetectedObject> getDetectedObjects() { return found; }
            public List<VkpImageLabel> getImageLabels() { return new ArrayList<>(); }
            public boolean isFromColdCall() { return false; }
            public Boolean isAccelerated() { return false; }
        };
    }

    // the id of the last frame's region that this box overlaps most, else a new one
    private Integer trackingId(Rect box) {
        List<Rect> boxes = new ArrayList<>();
        for (VkpDetectedObject before : last) boxes.add(before.getBoundingBox());
        int best = mostOverlapped(box, boxes);
        if (best < 0) return nextId++;
        return last.remove(best).getTrackingId(); // one region of this frame per region of the last
    }

    /** The index of the box that this one overlaps most (by half the smaller of the two at least), else -1; the face stand-in tracks by it too. */
    public static int mostOverlapped(Rect box, List<Rect> before) {
        int best = -1;
        long bestOverlap = 0;
        for (int i = 0; i < before.size(); i++) {
            Rect common = new Rect();
            if (!common.setIntersect(box, before.get(i))) continue;
            long overlap = (long) common.width() * common.height();
            long smaller = Math.min((long) box.width() * box.height(), (long) before.get(i).width() * before.get(i).height());
            if (overlap * 2 >= smaller && overlap > bestOverlap) {
                best = i;
                bestOverlap = overlap;
            }
        }
        return best;
    }

    static List<Rect> regions(Bitmap picture, int most) {
        float scale = Math.min(1f, (float) GRID / Math.max(picture.getWidth(), picture.getHeight()));
        int w = Math.max(1, Math.round(picture.getWidth() * scale)), h = Math.max(1, Math.round(picture.getHeight() * scale));
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(picture, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        int background = background(pixels, w, h);
        boolean[] stands = new boolean[w * h];
        for (int i = 0; i < pixels.length; i++) {
            stands[i] = Math.abs(Color.red(pixels[i]) - Color.red(background)) > DIFFERENCE
                    || Math.abs(Color.green(pixels[i]) - Color.green(background)) > DIFFERENCE
                    || Math.abs(Color.blue(pixels[i]) - Color.blue(background)) > DIFFERENCE;
        }
        List<int[]> found = new ArrayList<>(); // left, top, right, bottom, pixel count
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < stands.length; start++) {
            if (!stands[start]) continue;
            int[] region = {w, h, 0, 0, 0};
            stands[start] = false;
            queue.add(start);
            while (!queue.isEmpty()) {
                int i = queue.poll(), x = i % w, y = i / w;
                region[0] = Math.min(region[0], x);
                region[1] = Math.min(region[1], y);
                region[2] = Math.max(region[2], x + 1);
                region[3] = Math.max(region[3], y + 1);
                region[4]++;
                for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx >= 0 && ny >= 0 && nx < w && ny < h && stands[ny * w + nx]) {
                        stands[ny * w + nx] = false;
                        queue.add(ny * w + nx);
                    }
                }
            }
            if (region[4] * 200 >= w * h) found.add(region); // half a percent of the frame at least
        }
        found.sort((a, b) -> Integer.compare((b[2] - b[0]) * (b[3] - b[1]), (a[2] - a[0]) * (a[3] - a[1])));
        List<Rect> boxes = new ArrayList<>();
        for (int[] r : found.subList(0, Math.min(most, found.size()))) {
            boxes.add(new Rect(Math.round(r[0] / scale), Math.round(r[1] / scale),
                    Math.min(picture.getWidth(), Math.round(r[2] / scale)), Math.min(picture.getHeight(), Math.round(r[3] / scale))));
        }
        return boxes;
    }

    // the median colour of the border, channel by channel
    private static int background(int[] pixels, int w, int h) {
        List<Integer> border = new ArrayList<>();
        for (int x = 0; x < w; x++) Collections.addAll(border, pixels[x], pixels[(h - 1) * w + x]);
        for (int y = 0; y < h; y++) Collections.addAll(border, pixels[y * w], pixels[y * w + w - 1]);
        int[] r = new int[border.size()], g = new int[border.size()], b = new int[border.size()];
        for (int i = 0; i < border.size(); i++) {
            r[i] = Color.red(border.get(i));
            g[i] = Color.green(border.get(i));
            b[i] = Color.blue(border.get(i));
        }
        Arrays.sort(r);
        Arrays.sort(g);
        Arrays.sort(b);
        return Color.rgb(r[r.length / 2], g[g.length / 2], b[b.length / 2]);
    }

    private static VkpDetectedObject object(Rect box, Integer trackingId) {
        return new VkpDetectedObject() {
            public Rect getBoundingBox() { return box; }
            public Integer getTrackingId() { return trackingId; }
            public List<VkpImageLabel> getLabels() { return new ArrayList<>(); }
        };
    }

    private static VkpStatus status(MlKitException failure) {
        return new VkpStatus() {
            public boolean isSuccess() { return failure == null; }
            public MlKitException getMlKitException() { return failure; }
            public Set<VkpError> getErrors() { return new HashSet<>(); }
        };
    }
}
