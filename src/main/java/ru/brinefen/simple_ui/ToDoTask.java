/*
 * Plain data holder for one task's fields; package-private with no methods, so same-package code
 * reads and writes them directly.
 */
package ru.brinefen.simple_ui;

public class ToDoTask {
    Long ID;
    String Name;
    String Desriprion;
    Boolean done;
    Long server_id;
    String sender;
    String Action;
    String Title1;
    String Title2;
    String Val1;
    String Val2;
    String orderRef;
    Boolean cancel;
    String data;
    String status;
    String curr_status;

}
