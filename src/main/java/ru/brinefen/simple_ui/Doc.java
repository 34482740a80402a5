/*
 * Plain record for one document: ID, date, process and screen names, done and sent flags stored as
 * ints, five value/caption field pairs, a DocProcess template and an attached View.
 */
package ru.brinefen.simple_ui;

import android.view.View;

import java.util.Date;

public class Doc {

	int ID;
	String doc;
	Date date;
	String doc_pictures;
	String process;
	String screen;
	int done;
	int sent;
	String recipient;
	String type;
	Boolean select;
	public String field1, field1caption;
	public String field2, field2caption;
	public String field3, field3caption;
	public String field4, field4caption;
	public String field5, field5caption;
	DocProcess template;
	Boolean selectline;
	Boolean selectp;

	View v;
	
}
