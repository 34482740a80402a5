/*
 * Empty class with no fields or methods.
 */
package ru.brinefen.simple_ui;

public class Handlers {
}
