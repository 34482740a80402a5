package ru.brinefen.simple_ui;

//Переменные с полями val - дабл и key
public class DoubleVar {

    /**
     * Public mutable fields: val starts at 0.0 and key at null.
     */
    public double val;
    public String key;

}
