/*
 * Public-field record with the same field names and defaults as Configuration, split_mode false
 * included, and no behaviour.
 */
package ru.brinefen.simple_ui;

public class ConfigurationUI {
    public Boolean split_mode = false;
    public String XML, Code, description, color, icon, uid, lastupdate, version, vendor,vendor_url, doc, tag,
            vendor_url_string,url_string,   url ,   title, path ,   name  ;
    public long id;
    public String settings;

}
