/*
 * Mutable pair of object and info strings, both null until assigned.
 */
package ru.brinefen.simple_ui;

public class CVObjectInfo {
    public String object;
    public String info;

    public CVObjectInfo(){
    }
}
