// Stand-in for the device's cameras as CameraX binds them (ODT, ODT2): a back and a front camera whose frames are the
// pictures of a file or folder (StandInCamera.pictures), in place of the camera-camera2 service that a built app's
// merged manifest hands CameraX.
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.camera.camera2.internal.Camera2UseCaseConfigFactory;
import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A camera of the device: once CameraX has attached its use cases, a thread shows each picture, in name order and over
 * again (the pictures looked up anew each round), as a YUV_420_888 frame of SIZE (the picture fitted in, on white) in the image reader of each image analysis.
 */
public class StandInCamera implements CameraInternal {
    /** A picture file, or a folder of pictures, that the cameras show; null: no frames. */
    public static File pictures;

    static final Size SIZE = new Size(1280, 960);
    private static final long FRAME_INTERVAL_MS = 250;

    /** CameraX's configuration as the camera service's start-up provider gives it: camera "0" faces back, "1" front. */
    public static CameraXConfig config() {
        // The map is built once for each config() call and captured by the provider lambda, so
        // every Factory made from this configuration hands out the same two camera objects, with
        // the same feeding thread and attached use cases.
        Map<String, StandInCamera> cameras = new HashMap<>();
        cameras.put("0", new StandInCamera("0", CameraSelector.LENS_FACING_BACK));
        cameras.put("1", new StandInCamera("1", CameraSelector.LENS_FACING_FRONT));
        // CameraX builds the factory, the surface manager and the use case defaults from these
        // three providers instead of from the camera-camera2 ones.
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, selector, timeout, config, calculator) -> new Factory(cameras))
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> new SurfaceManager())
                .setUseCaseConfigFactoryProvider(StandInCamera::useCaseDefaults)
                .build();
    }

    // the camera service's defaults for each use case; an image analysis reads its frames from a Reader
    private static UseCaseConfigFactory useCaseDefaults(Context context) {
        // The camera2 defaults are the starting point, so use cases are set up as on a device;
        // only the image analysis reader is replaced below.
        UseCaseConfigFactory camera2 = new Camera2UseCaseConfigFactory(context);
        return (type, mode) -> {
            MutableOptionsBundle config = MutableOptionsBundle.from(camera2.getConfig(type, mode));
            // Only image analyses get a Reader; other use cases keep the camera2 defaults, and
            // readers() also skips them, so they never receive frames.
            if (type == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
                // The usage argument is ignored; width, height, format and maxImages are kept for
                // the frames and for the room check in show().
                config.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, (width, height, format, maxImages, usage) -> new Reader(width, height, format, maxImages));
            }
            // The bundle goes back to CameraX as a read-only OptionsBundle, so later code cannot
            // add options to it.
            return OptionsBundle.from(config);
        };
    }

    private final String id;
    private final int facing;
    private final Info info = new Info();
    private final LiveDataObservable<State> state = new LiveDataObservable<>();
    /**
     * Synchronized because CameraX attaches and detaches on its own threads while the feeding
     * thread reads it. LinkedHashSet keeps attach order and ignores duplicates.
     */
    private final Set<UseCase> attached = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Guarded by the camera's monitor through startFeeding and stopFeeding. When null, no thread
     * is running or one has been asked to stop.
     */
    private Thread feeding;

    StandInCamera(String id, int facing) {
        this.id = id;
        this.facing = facing;
        // postValue delivers the value later, so an observer may briefly see no value before
        // CLOSED arrives.
        state.postValue(State.CLOSED);
    }

    @Override
    public void open() {
        state.postValue(State.OPEN);
        // Info's CameraState is kept in step with the internal state, so callers of either
        // getCameraState see the camera open.
        info.state.postValue(CameraState.create(CameraState.Type.OPEN));
    }

    @Override
    public void close() {
        // The thread is stopped before CLOSED is posted, so no frame is produced after observers
        // hear the camera closed, apart from one already being drawn.
        stopFeeding();
        state.postValue(State.CLOSED);
        info.state.postValue(CameraState.create(CameraState.Type.CLOSED));
    }

    @Override
    public ListenableFuture<Void> release() {
        // Release needs no cleanup beyond closing, so the future is returned already done.
        close();
        return Futures.immediateFuture(null);
    }

    @Override
    public Observable<State> getCameraState() {
        return state;
    }

    @Override
    public void attachUseCases(Collection<UseCase> useCases) {
        attached.addAll(useCases);
        // Attaching opens the camera again each time. startFeeding is a no-op while a thread runs,
        // so repeated attaches share one thread.
        open();
        startFeeding();
    }

    @Override
    public void detachUseCases(Collection<UseCase> useCases) {
        attached.removeAll(useCases);
        // The camera stays open until its last use case is detached; only then are the thread and
        // state stopped.
        if (attached.isEmpty()) close();
    }

    /**
     * Activity is not tracked: frames go to every attached image analysis, active or not.
     */
    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        // The empty control accepts zoom, focus, torch and exposure requests and has no effect on
        // the frames.
        return CameraControlInternal.DEFAULT_EMPTY_INSTANCE;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    private synchronized void startFeeding() {
        if (feeding != null) return;
        feeding = new Thread(this::feed, "StandInCamera " + id);
        // As a daemon thread it does not keep the test JVM alive if a camera is never closed.
        feeding.setDaemon(true);
        feeding.start();
    }

    private synchronized void stopFeeding() {
        // The interrupt wakes the thread's sleep or ends its loop check. Clearing the field lets
        // the next attach start a fresh thread even while the old one is still finishing a frame.
        if (feeding != null) feeding.interrupt();
        feeding = null;
    }

    // the pictures are looked up for each round, so that the camera may be pointed elsewhere
    private void feed() {
        try {
            // Each round starts by looking up the picture list again and shows every picture once,
            // so a folder's new or removed files show up on the next round.
            while (!Thread.currentThread().isInterrupted()) {
                List<File> files = CV_CameraSource.pictureFiles(pictures);
                // With no pictures the loop waits one interval instead of spinning. The
                // IOException the lookup declares ends the thread through the catch below, as an
                // interrupt does.
                if (files.isEmpty()) Thread.sleep(FRAME_INTERVAL_MS);
                for (File file : files) {
                    // decodeFile gives null for a file it cannot decode. Such a file shows
                    // nothing, but still takes its interval, so the pace stays even.
                    Bitmap picture = BitmapFactory.decodeFile(file.getPath());
                    if (picture != null) {
                        // The readers are looked up for each picture, so an analysis attached in
                        // the middle of a round gets the next frame. Each reader builds its own
                        // Frame.
                        for (Reader reader : readers()) reader.show(picture);
                    }
                    // 250 ms per picture gives each reader at most four frames a second.
                    Thread.sleep(FRAME_INTERVAL_MS);
                }
            }
        } catch (InterruptedException | java.io.IOException stopped) {
            // the camera was closed, or has no pictures
        }
    }

    // the image readers behind the surfaces of the attached image analyses
    private List<Reader> readers() {
        List<Reader> readers = new ArrayList<>();
        // Iterating a copy avoids a ConcurrentModificationException when CameraX attaches or
        // detaches while frames are handed out.
        for (UseCase useCase : new ArrayList<>(attached)) {
            if (!(useCase instanceof ImageAnalysis)) continue;
            for (DeferrableSurface surface : useCase.getSessionConfig().getSurfaces()) {
                ListenableFuture<Surface> future = surface.getSurface();
                try {
                    // Only surfaces whose future is already done are used, so get() does not block
                    // the thread. A surface that is not a Reader's maps to null and is skipped.
                    Reader reader = future.isDone() ? Reader.OF_SURFACE.get(future.get()) : null;
                    if (reader != null) readers.add(reader);
                } catch (Exception closed) {
                    // the surface has been closed
                }
            }
        }
        return readers;
    }

    /** The image reader of an image analysis: the camera puts its frames in through the reader's surface. */
    static class Reader implements ImageReaderProxy {
        /**
         * This map is the only link from a session surface back to its Reader. It is static, so
         * both cameras share it. Entries are added when a Reader is built and removed when it
         * closes.
         */
        static final Map<Surface, Reader> OF_SURFACE = Collections.synchronizedMap(new HashMap<>());

        private final int width, height, format, maxImages;
        /**
         * This Surface is never drawn to. It serves only as the key that the session reports and
         * readers() looks up.
         */
        private final Surface surface = new Surface();
        private final ArrayDeque<ImageProxy> queue = new ArrayDeque<>();
        private OnImageAvailableListener listener;
        private Executor executor;
        /**
         * Counts frames handed out by acquire and not yet closed. Together with the queue it is
         * held to maxImages, as a real image reader limits its buffers.
         */
        private int open = 0;

        Reader(int width, int height, int format, int maxImages) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.maxImages = maxImages;
            OF_SURFACE.put(surface, this);
        }

        // a frame showing the picture, when the reader has room for it
        void show(Bitmap picture) {
            OnImageAvailableListener listener;
            Executor executor;
            synchronized (this) {
                // A frame is dropped when no listener is set or the reader is full. For example,
                // with maxImages 4, one frame open and three queued, 1 + 3 = 4, so the picture is
                // skipped.
                if (this.listener == null || open + queue.size() >= maxImages) return;
                queue.add(new Frame(this, picture, width, height));
                // The listener and executor are read inside the lock but called outside it,
                // because the listener calls acquire, which takes the same lock.
                listener = this.listener;
                executor = this.executor;
            }
            executor.execute(() -> listener.onImageAvailable(this));
        }

        synchronized void closed() {
            // Called once for each frame by Frame.close. It frees a slot for show().
            open--;
        }

        @Override
        public synchronized ImageProxy acquireLatestImage() {
            while (queue.size() > 1) queue.poll();
            return acquireNextImage();
        }

        @Override
        public synchronized ImageProxy acquireNextImage() {
            ImageProxy image = queue.poll();
            // An empty queue returns null and leaves the count unchanged.
            if (image != null) open++;
            return image;
        }

        @Override
        public synchronized void close() {
            // With no listener, show() drops every frame. Removing the surface from OF_SURFACE
            // stops readers() from finding this reader. Frames still open may close later and only
            // lower the count.
            listener = null;
            queue.clear();
            OF_SURFACE.remove(surface);
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getImageFormat() {
            return format;
        }

        @Override
        public int getMaxImages() {
            return maxImages;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public synchronized void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor) {
            // Listener and executor are set together under the lock, so show() never sees one
            // without the other.
            this.listener = listener;
            this.executor = executor;
        }

        @Override
        public synchronized void clearOnImageAvailableListener() {
            // The executor is kept. Frames are dropped until a listener is set again.
            listener = null;
        }
    }

    /** A YUV_420_888 frame: the picture's luminance, no colour. */
    static class Frame implements ImageProxy {
        private final Reader reader;
        private final int width, height;
        /**
         * The capture time is fixed when the frame is built and used by both getImageInfo and the
         * Image wrapper.
         */
        private final long timestamp = System.nanoTime();
        private final PlaneProxy[] planes;
        private final Image image;
        /**
         * Starts as the whole frame.
         */
        private Rect crop;
        private boolean closed;

        Frame(Reader reader, Bitmap picture, int width, int height) {
            this.reader = reader;
            this.width = width;
            this.height = height;
            crop = new Rect(0, 0, width, height);
            // The picture is scaled to fit inside the frame with its aspect ratio kept and centred
            // on white. For example, a 1000x1000 picture in 1280x960 gives scale min(1.28, 0.96) =
            // 0.96, so it is drawn at 960x960 from x 160 to 1120 with white sides.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.WHITE);
            float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
            float w = picture.getWidth() * scale, h = picture.getHeight() * scale;
            canvas.drawBitmap(picture, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] luminance = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Weights 299, 587 and 114 sum to 1000, so the result stays within 0..255. White
                // gives 255, stored as the unsigned byte 0xFF.
                luminance[i] = (byte) ((299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000);
            }
            // 4:2:0 chroma has half the width and half the height. At 1280x960 that is 640x480 =
            // 307200 bytes. The value 128 is neutral, so the frame has no colour.
            byte[] chroma = new byte[(width / 2) * (height / 2)];
            Arrays.fill(chroma, (byte) 128);
            // The U and V planes wrap the same neutral array. Each plane is planar with pixel
            // stride 1, and its row stride equals its width.
            planes = new PlaneProxy[]{plane(luminance, width), plane(chroma, width / 2), plane(chroma, width / 2)};
            // This gives code that calls getImage an android.media.Image with the same size,
            // timestamp and planes as the proxy.
            image = new Image() {
                public int getFormat() { return Frame.this.getFormat(); }
                public int getWidth() { return width; }
                public int getHeight() { return height; }
                public long getTimestamp() { return timestamp; }
                public int getTransform() { return 0; }
                public int getScalingMode() { return 0; }
                public Plane[] getPlanes() {
                    Plane[] media = new Plane[planes.length];
                    for (int i = 0; i < planes.length; i++) {
                        PlaneProxy plane = planes[i];
                        media[i] = new Plane() {
                            public int getRowStride() { return plane.getRowStride(); }
                            public int getPixelStride() { return plane.getPixelStride(); }
                            public ByteBuffer getBuffer() { return plane.getBuffer(); }
                        };
                    }
                    return media;
                }
                // Closing the wrapped Image closes the frame, so either path frees the reader's
                // slot.
                public void close() { Frame.this.close(); }
            };
        }

        private static PlaneProxy plane(byte[] data, int rowStride) {
            return new PlaneProxy() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 1; }
                // Each call wraps the bytes in a new buffer at position 0, so reading one buffer
                // does not move the position of another.
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public Rect getCropRect() {
            return crop;
        }

        @Override
        public void setCropRect(Rect rect) {
            // A null crop resets to the full frame, so getCropRect never returns null.
            crop = rect == null ? new Rect(0, 0, width, height) : rect;
        }

        @Override
        public ImageInfo getImageInfo() {
            // Rotation 0 and an identity sensor-to-buffer matrix match Info's sensor rotation of
            // 0, so analyzers see the frame upright.
            return ImmutableImageInfo.create(TagBundle.emptyBundle(), timestamp, 0, new Matrix(), 0);
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public synchronized void close() {
            // The guard lets close run from both the proxy and the Image, while reader.closed()
            // runs only once and open never counts a frame twice.
            if (closed) return;
            closed = true;
            reader.closed();
        }
    }

    /** The device's cameras, all present from the start. */
    static class Factory implements CameraFactory {
        private final Map<String, StandInCamera> cameras;

        Factory(Map<String, StandInCamera> cameras) {
            this.cameras = cameras;
        }

        @Override
        public CameraInternal getCamera(String cameraId) {
            // An id outside the map gives null.
            return cameras.get(cameraId);
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            // These are the same ids as the map's keys. A new set is built each call, so callers
            // may change it.
            return new LinkedHashSet<>(Arrays.asList("0", "1"));
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            // Each call returns a new coordinator in single mode; a mode set on one is not seen by
            // the next.
            return new Coordinator();
        }

        @Override
        public Object getCameraManager() {
            // There is no camera2 CameraManager behind these cameras.
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            List<CameraIdentifier> ids = new ArrayList<>();
            for (String id : getAvailableCameraIds()) ids.add(CameraIdentifier.create(id));
            // The camera list never changes, so presence observers only ever see both cameras.
            return ConstantObservable.withValue(ids);
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }
    }

    /** One camera at a time: no concurrent mode. */
    static class Coordinator implements CameraCoordinator {
        private int mode = CAMERA_OPERATING_MODE_SINGLE;

        public List<List<CameraSelector>> getConcurrentCameraSelectors() { return new ArrayList<>(); }
        public List<CameraInfo> getActiveConcurrentCameraInfos() { return new ArrayList<>(); }
        public void setActiveConcurrentCameraInfos(List<CameraInfo> cameraInfos) { }
        public String getPairedConcurrentCameraId(String cameraId) { return null; }
        public int getCameraOperatingMode() { return mode; }
        /**
         * The mode is stored but no listener is told, since listeners are not kept.
         */
        public void setCameraOperatingMode(int mode) { this.mode = mode; }
        public void addListener(ConcurrentCameraModeListener listener) { }
        public void removeListener(ConcurrentCameraModeListener listener) { }
        public void shutdown() { }
        public void onCamerasUpdated(List<String> cameraIds) { }
    }

    /** Every stream of every use case at SIZE. */
    static class SurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size, StreamUseCase streamUseCase) {
            // Every format is classed at the MAXIMUM size, whatever size was asked for.
            return SurfaceConfig.Companion.create(SurfaceConfig.Companion.getConfigType(imageFormat), SurfaceConfig.ConfigSize.MAXIMUM, streamUseCase);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId, List<AttachedSurfaceInfo> existingSurfaces,
                Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap, boolean isPreviewStabilizationOn, boolean hasVideoCapture, boolean isFeatureComboInvocation, boolean findMaxSupportedFrameRate) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            // Only the new use cases get specs. Each one gets SIZE in SDR, and its own supported
            // sizes and the existing surfaces are ignored.
            for (UseCaseConfig<?> config : newUseCaseConfigsSupportedSizeMap.keySet()) {
                specs.put(config, StreamSpec.builder(SIZE).setDynamicRange(DynamicRange.SDR).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    /** What the camera tells of itself: a 4:3 sensor upright to the screen, no flash, no zoom. */
    class Info implements CameraInfoInternal {
        /**
         * Starts CLOSED. The camera's open() and close() post the later states.
         */
        final MutableLiveData<CameraState> state = new MutableLiveData<>(CameraState.create(CameraState.Type.CLOSED));

        public String getCameraId() { return id; }
        public int getLensFacing() { return facing; }
        public Object getCameraCharacteristics() { return null; }
        public Object getPhysicalCameraCharacteristics(String physicalCameraId) { return null; }
        public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) { }
        public void removeSessionCaptureCallback(CameraCaptureCallback callback) { }
        public Quirks getCameraQuirks() { return new Quirks(new ArrayList<>()); }
        public EncoderProfilesProvider getEncoderProfilesProvider() { return EncoderProfilesProvider.EMPTY; }
        public Timebase getTimebase() { return Timebase.UPTIME; }
        /**
         * Only the formats listed here can be requested by use cases.
         */
        public Set<Integer> getSupportedOutputFormats() { return new HashSet<>(Arrays.asList(ImageFormat.YUV_420_888, ImageFormat.JPEG, ImageFormat.PRIVATE)); }
        /**
         * Every format offers SIZE alone, which matches the stream spec the surface manager gives.
         */
        public List<Size> getSupportedResolutions(int format) { return Collections.singletonList(SIZE); }
        public List<Size> getSupportedHighResolutions(int format) { return new ArrayList<>(); }
        public Set<DynamicRange> getSupportedDynamicRanges() { return Collections.singleton(DynamicRange.SDR); }
        public boolean isHighSpeedSupported() { return false; }
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() { return new HashSet<>(); }
        public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) { return new HashSet<>(); }
        public List<Size> getSupportedHighSpeedResolutions() { return new ArrayList<>(); }
        public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> fpsRange) { return new ArrayList<>(); }
        /**
         * The sensor rect has the frame's size, so crop and aspect maths see the full 4:3 frame.
         */
        public Rect getSensorRect() { return new Rect(0, 0, SIZE.getWidth(), SIZE.getHeight()); }
        public boolean isPreviewStabilizationSupported() { return false; }
        public boolean isVideoStabilizationSupported() { return false; }
        /**
         * Both variants report 0, so CameraX applies no rotation to the frames.
         */
        public int getSensorRotationDegrees() { return 0; }
        public int getSensorRotationDegrees(int relativeRotation) { return 0; }
        public boolean hasFlashUnit() { return false; }
        /**
         * Each call returns new LiveData. The torch state is 0, TorchState.OFF, and never changes.
         */
        public LiveData<Integer> getTorchState() { return new MutableLiveData<>(0); }
        /**
         * Each call returns new LiveData with zoom fixed at 1, so zoom can neither be changed nor
         * observed.
         */
        public LiveData<ZoomState> getZoomState() {
            return new MutableLiveData<>(new ZoomState() {
                public float getZoomRatio() { return 1; }
                public float getMaxZoomRatio() { return 1; }
                public float getMinZoomRatio() { return 1; }
                public float getLinearZoom() { return 0; }
            });
        }
        public ExposureState getExposureState() {
            return new ExposureState() {
                public int getExposureCompensationIndex() { return 0; }
                // An empty 0..0 range with step zero means exposure compensation cannot be set.
                public Range<Integer> getExposureCompensationRange() { return new Range<>(0, 0); }
                public Rational getExposureCompensationStep() { return Rational.ZERO; }
                public boolean isExposureCompensationSupported() { return false; }
            };
        }
        public LiveData<CameraState> getCameraState() { return state; }
        public String getImplementationType() { return "StandInCamera"; }
    }
}
