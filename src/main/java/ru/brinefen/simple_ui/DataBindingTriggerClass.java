/*
 * Empty class with no fields or methods, so it carries no state.
 */
package ru.brinefen.simple_ui;

public class DataBindingTriggerClass {
}
