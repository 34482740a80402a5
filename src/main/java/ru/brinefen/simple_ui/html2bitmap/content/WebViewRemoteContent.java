/*
 * Loads a page from a remote URL into a WebView and answers its resource requests. The request for
 * the page's own URL is left to the WebView and counted as loaded, while any other resource is
 * fetched through the base class's getRemoteFile.
 */
package ru.brinefen.simple_ui.html2bitmap.content;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.URL;

class WebViewRemoteContent extends WebViewContent {
    private URL url;

    WebViewRemoteContent(URL url) {
        this.url = url;
    }

    @Override
    public void loadContent(WebView webView) {
        webView.loadUrl(url.toString());
    }

    @Override
    public WebResourceResponse loadResourceImpl(Context context, WebViewResource resource) {
        // Both sides are compared as parsed Uri values, so only the exact page URL matches.
        if (resource.getUri().equals(Uri.parse(url.toString()))) {
            // For the main page this returns null, which tells the WebView to load it natively,
            // and marks it done through resourceLoaded.
            resource.setNativeLoad();
            resourceLoaded();
            return null;
        }

        return getRemoteFile(resource);
    }
}
