package ru.brinefen.simple_ui.html2bitmap.content;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * What Html2Bitmap renders: it loads itself into a WebView and serves the resources the page asks
 * for, counting them, so that the page is done when every resource has been loaded.
 */
public abstract class WebViewContent {
    private final List<WebViewResource> resources = new ArrayList<>();
    private ProgressChangedListener progressChangedListener;

    public static WebViewContent html(String html) {
        return new WebViewHtmlContent(html);
    }

    public abstract void loadContent(WebView webView);

    public abstract WebResourceResponse loadResourceImpl(Context context, WebViewResource resource);

    /** Called from the WebView for each resource of the page. */
    public final WebResourceResponse loadResource(Context context, Uri uri) {
        WebViewResource resource = new WebViewResource(uri);
        synchronized (resources) {
            resources.add(resource);
        }
        return loadResourceImpl(context, resource);
    }

    public void setDoneListener(ProgressChangedListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    public boolean isDone() {
        synchronized (resources) {
            for (WebViewResource resource : resources) {
                if (!resource.isLoaded()) return false;
            }
        }
        return true;
    }

    protected void resourceLoaded() {
        if (progressChangedListener != null) {
            progressChangedListener.progressChanged();
        }
    }

    /**
     * Fetches the resource over the network. A resource that can't be fetched counts as loaded
     * (and is left to the WebView), so it does not hold the page back.
     */
    protected WebResourceResponse getRemoteFile(WebViewResource resource) {
        try {
            URLConnection connection = new URL(resource.getUri().toString()).openConnection();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            String mimeType = "application/octet-stream";
            String encoding = null;
            String contentType = connection.getContentType();
            if (contentType != null) {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase().startsWith("charset=")) encoding = part.substring(8);
                }
            }
            resource.setLoaded();
            resourceLoaded();
            return new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(bytes.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
            resource.setLoaded();
            resourceLoaded();
            return null;
        }
    }

    /** An HTML text; the files it refers to by absolute URL are fetched with getRemoteFile. */
    private static class WebViewHtmlContent extends WebViewContent {
        private final String html;

        WebViewHtmlContent(String html) {
            this.html = html;
        }

        @Override
        public void loadContent(WebView webView) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }

        @Override
        public WebResourceResponse loadResourceImpl(Context context, WebViewResource resource) {
            String scheme = resource.getUri().getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return getRemoteFile(resource);
            }
            resource.setNativeLoad();
            resourceLoaded();
            return null;
        }
    }
}
