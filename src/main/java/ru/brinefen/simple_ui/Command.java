/*
 * Mutable holder with only public fields describing a command: string settings, parameter lists,
 * header and parameter pairs as Var lists, and card and table adapters. commandlines holds nested
 * Command objects, so commands can form a tree.
 */
package ru.brinefen.simple_ui;

import java.util.ArrayList;

public class Command {

    public ArrayList<Var> var;
    public String command, parameters_as_string, Listener,IfString,ThenString,ElseString,Query,ErrorText,LineCode,SQLQuery;
    public boolean isOnline;
    public CardAdapter cardadapter ;
    public TableAdapter tableadapter ;
    public ArrayList<String> parameters;
    public ArrayList<Var> postgrest_parameters;
    public ArrayList<Var> postgrest_headers;
    public ArrayList<Command> commandlines;

}
