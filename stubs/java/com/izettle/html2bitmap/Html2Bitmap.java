// Stand-in for the html2bitmap library (not served here): a plain renderer that lays out the HTML's text (Html.fromHtml) on a white bitmap of the given width.
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.izettle.html2bitmap.content.WebViewContent;

public class Html2Bitmap {

    private final Context context;
    private final WebViewContent content;
    private final int bitmapWidth;

    private Html2Bitmap(Builder builder) {
        context = builder.context;
        content = builder.content;
        bitmapWidth = builder.bitmapWidth;
    }

    public Bitmap getBitmap() {
        // Only the HTML's text is drawn here, as black 16sp type on a white bitmap sized to the
        // laid-out text, unlike html2bitmap, which renders the page with CSS and images in an
        // off-screen WebView.
        CharSequence text = Html.fromHtml(content.getHtml());
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        StaticLayout layout = new StaticLayout(text, paint, bitmapWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    public static class Builder {
        private final Context context;
        private final WebViewContent content;
        private int bitmapWidth = 480;

        public Builder(Context context, WebViewContent content) {
            this.context = context;
            this.content = content;
        }

        public Builder setBitmapWidth(int bitmapWidth) {
            this.bitmapWidth = bitmapWidth;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(this);
        }
    }
}
