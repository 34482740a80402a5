/*
 * Document process settings: names, queries, screen element lists, print forms, vision settings
 * and table layout.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

import org.json.JSONObject;

public class DocProcess {

	String process;
	String LineDocName;
	String name;
	String BarcodeQuery;
	String VoiceQuery;
	ArrayList<ScreenElement> constantfields;
	ArrayList<ScreenElement> randomfields;

	/**
	 * The only list created at construction; the other lists start null.
	 */
	ArrayList<Command> OnInputCommands=new ArrayList<Command>();
	ArrayList<PrintForm> printforms;
	String screen;
	VisionSettings visionSettings;

	Boolean allow_pictures;
	Boolean allow_files;

	Boolean table_cardview;
	int table_weight;
	JSONObject tabletemplate;
}
