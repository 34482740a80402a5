// Stand-in for the PaperDB library (not served here): keeps each book's keys as files under the app's files dir.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {

    private static File root;

    public static void init(Context context) {
        root = context.getFilesDir();
    }

    public static Book book(String name) {
        if (root == null) {
            throw new IllegalStateException("Paper.init(context) was not called");
        }
        return new Book(new File(root, name));
    }
}
