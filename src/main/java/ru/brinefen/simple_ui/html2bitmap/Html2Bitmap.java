package ru.brinefen.simple_ui.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.brinefen.simple_ui.html2bitmap.content.ProgressChangedListener;
import ru.brinefen.simple_ui.html2bitmap.content.WebViewContent;

/**
 * Renders HTML into a Bitmap: the content is loaded into a WebView on the main thread, and once the
 * page and its resources are loaded (or the timeout has passed) the WebView is drawn into a bitmap
 * of the given width. getBitmap waits for that, so it is called from a background thread.
 */
public class Html2Bitmap {

    private final Context context;
    private final WebViewContent content;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final long measureDelay;
    private final long screenshotDelay;
    private final long timeout;

    private volatile boolean pageFinished;
    private WebView webView;
    private int height;

    private Html2Bitmap(Builder builder) {
        context = builder.context;
        content = builder.content;
        bitmapWidth = builder.bitmapWidth;
        bitmapHeight = builder.bitmapHeight;
        measureDelay = builder.measureDelay;
        screenshotDelay = builder.screenshotDelay;
        timeout = builder.timeout;
    }

    public Bitmap getBitmap() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The main thread can't wait for its own callbacks: the page is drawn as it stands.
            createWebView(null);
            measure();
            return drawAndDestroy();
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch loaded = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                createWebView(loaded);
                started.countDown();
            }
        });
        try {
            // the main thread gets to the page when it is free; the timeout is for loading the page
            started.await();
            loaded.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }

        // Drawn after a timeout as well, with whatever the page shows by then.
        final CountDownLatch drawn = new CountDownLatch(1);
        final Bitmap[] bitmap = new Bitmap[1];
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                measure();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bitmap[0] = drawAndDestroy();
                        drawn.countDown();
                    }
                }, screenshotDelay);
            }
        }, measureDelay);
        try {
            drawn.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bitmap[0];
    }

    private void createWebView(final CountDownLatch loaded) {
        // the whole page is drawn, not only the part a screen would show
        WebView.enableSlowWholeDocumentDraw();
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return content.loadResource(context, request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished = true;
                checkDone(loaded);
            }
        });
        content.setDoneListener(new ProgressChangedListener() {
            @Override
            public void progressChanged() {
                checkDone(loaded);
            }
        });
        // laid out at the bitmap width before loading, so the page is laid out for that width
        webView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(1, bitmapHeight), View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, bitmapWidth, Math.max(1, bitmapHeight));
        content.loadContent(webView);
    }

    private void checkDone(CountDownLatch loaded) {
        if (loaded != null && pageFinished && content.isDone()) {
            loaded.countDown();
        }
    }

    private void measure() {
        if (webView == null) return;
        if (bitmapHeight > 0) {
            height = bitmapHeight;
            webView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
        } else {
            webView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            float density = context.getResources().getDisplayMetrics().density;
            height = Math.max(webView.getMeasuredHeight(), (int) (webView.getContentHeight() * density));
            height = Math.max(1, height);
        }
        webView.layout(0, 0, bitmapWidth, height);
    }

    private Bitmap drawAndDestroy() {
        if (webView == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        webView.destroy();
        webView = null;
        return bitmap;
    }

    public static class Builder {
        private Context context;
        private WebViewContent content;
        private int bitmapWidth = 480;
        private int bitmapHeight = 0;
        private long measureDelay = 300;
        private long screenshotDelay = 300;
        private long timeout = 10;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent(WebViewContent content) {
            this.content = content;
            return this;
        }

        public Builder setBitmapWidth(int bitmapWidth) {
            this.bitmapWidth = bitmapWidth;
            return this;
        }

        /** A fixed height; without it the bitmap is as high as the page. */
        public Builder setBitmapHeight(int bitmapHeight) {
            this.bitmapHeight = bitmapHeight;
            return this;
        }

        /** Milliseconds between the end of loading and measuring the page. */
        public Builder setMeasureDelay(long measureDelay) {
            this.measureDelay = measureDelay;
            return this;
        }

        /** Milliseconds between measuring the page and drawing it. */
        public Builder setScreenshotDelay(long screenshotDelay) {
            this.screenshotDelay = screenshotDelay;
            return this;
        }

        /** Seconds to wait for the page to load. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(this);
        }
    }
}
