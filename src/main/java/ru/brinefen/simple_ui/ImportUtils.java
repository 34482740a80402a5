/*
 * Helpers that reach the UI of the activity held in Global.process_activity_context: finding views
 * by tag, fetching that activity and its ui_layout, and building a Drawable from XML text.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImportUtils
{
    public static View getView(String ID) {

        View res = null;

        if (Global.process_activity_context != null) {

            try {
                // Searches the content view tree for a view whose tag equals ID; no match, no
                // activity or an exception all yield null.
                res = Global.process_activity_context
                        .getWindow()
                        .getDecorView()
                        .findViewById(android.R.id.content)
                        .findViewWithTag(ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static Context getContext() {
        return Global.process_activity_context;
    }

    public static LinearLayout getRootLayout() {
        // Needs process_activity_context to be set and R.id.ui_layout to be a LinearLayout, since
        // the result is cast without a check.
        return (LinearLayout) Global.process_activity_context
                .getWindow()
                .getDecorView()
                .findViewById(android.R.id.content)
                .findViewById(R.id.ui_layout);
    }

    public static Drawable createDrawableFromXML(final String file_content)
    {
        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        Drawable file_res = null;

        try {
            parser.setInput(new StringReader(file_content));

            try {
                // Uses MainActivity.globalcontext for resources, not the process activity; an XML
                // or IO error leaves the result null.
                file_res = Drawable.createFromXml(MainActivity.globalcontext.getResources(), parser);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return file_res;
    }
}
