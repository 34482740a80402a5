/*
 * One document line: four text fields plus planned and actual quantities, all stored as strings.
 */
package ru.brinefen.simple_ui;

public class DocumentLine {

	public String field1;
	public String field2;
	public String field3;
	public String field4;
	public String QtyPlan;
	public String Qty;
}
