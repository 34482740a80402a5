/*
 * Callback with one no-argument method, invoked when progress changes.
 */
package ru.brinefen.simple_ui.html2bitmap.content;

public interface ProgressChangedListener {
    void progressChanged();
}
