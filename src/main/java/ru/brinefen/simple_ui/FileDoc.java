/*
 * Plain holder for a file's path, content, name and update time.
 */
package ru.brinefen.simple_ui;

public class FileDoc {
    public String path;
    public String content;
    public String filename;
    public String lastupdate;
    public Long lastupdatemillis;
}
