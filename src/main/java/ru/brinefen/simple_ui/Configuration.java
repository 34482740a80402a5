/*
 * Public-field record for a configuration: many string attributes, a numeric id, settings text and
 * split_mode, which defaults to false.
 */
package ru.brinefen.simple_ui;

public class Configuration {
    public Boolean split_mode = false;
    public String XML, tag, Code, description, color, icon, uid, lastupdate, version, vendor,vendor_url, doc,
                vendor_url_string,url_string,   url ,   title, path ,   name  ;
    public long id;
    public String settings;

}
