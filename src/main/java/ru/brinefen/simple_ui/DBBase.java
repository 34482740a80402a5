/*
 * A database with a name and path, holding its collections keyed by string.
 */
package ru.brinefen.simple_ui;

import java.util.HashMap;

public class DBBase {
    String name;
    String path;
    HashMap<String, DBCollection> collections = new HashMap<String, DBCollection>();
}
