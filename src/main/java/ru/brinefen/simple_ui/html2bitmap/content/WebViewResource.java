package ru.brinefen.simple_ui.html2bitmap.content;

import android.net.Uri;

/** One resource (the page or a file it refers to) that the WebView asked for while loading. */
public class WebViewResource {
    private final Uri uri;
    private boolean loaded;

    WebViewResource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** The WebView loads this resource itself, so it is not waited for. */
    public void setNativeLoad() {
        loaded = true;
    }

    void setLoaded() {
        loaded = true;
    }

    boolean isLoaded() {
        return loaded;
    }
}
