/*
 * Collection data: name, path, a SimpleDB reference, a modification UUID that starts null, and a
 * string-to-string map.
 */
package ru.brinefen.simple_ui;

import java.util.HashMap;

public class DBCollection {
    String name;
    String path;
    String modification_uuid = null;
    SimpleDB db;
   HashMap<String, String> map = new HashMap<String, String>();
}
