/*
 * Plain field holder for one task, filled by TaskList from server responses.
 */
package ru.brinefen.simple_ui;

public class Task {
    String Name;
    String Desriprion;
    String Val1;
    String Title1;
    String Val2;
    String Title2;
    String Action;
    String ID;
    String orderRef;
}
