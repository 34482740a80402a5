/*
 * Package-private data holder for one chat row, which MessageListAdapter binds into its sent or
 * received layout.
 */
package ru.brinefen.simple_ui;

public class Message {

     String data;
     String message;
     String sender;
     String Picture;
     String action;
     String createdAt;
     int direction;
     Boolean keep;
     Boolean sent;
     Long sql_id;
     Long serv_id;
     String createdAt1С;

}
