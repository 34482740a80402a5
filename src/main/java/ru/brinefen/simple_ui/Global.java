/*
 * Static state shared across the app: current contexts, screen and process start targets, list
 * adapters, bus connection settings, database helpers and index maps, many boolean flags and one
 * logger. Two helpers rewrite SKIT-prefixed names in strings.
 */
package ru.brinefen.simple_ui;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashMap;
import java.util.Map;

public class Global {

    public static Context global_context;
    /**
     * ImportUtils reads this activity to find views by tag and the root layout, so it must be set
     * before those calls.
     */
    public static Activity process_activity_context;

    public static String ProcessToStart = null;
    public static String ScreenToStart = null;

    public final static String REFRESH_SCREEN = "REFRESH_SCREEN";

    public static EventManager em;

    public static LinearLayoutManager mLayoutManager;
    //настройки Табло
    public static RVAdapterCustomTable ract;
    public static RVAdapterCustomCards racc;

    public static LinearLayout layoutUI;

    public static Boolean rvisLoading = false;

    public static Boolean busEnabled = false;
    public static String busURL;
    public static String busURLHttp;
    public static String busID;
    public static String busPassword;

    public static boolean show_menu_regitered = false;
    public static boolean configuration_started = false;

    public static boolean menu_started = false;
    public static boolean no_clear_hm = false;

    public static Boolean process_started = false;
    public static Boolean process_active = false;

    public static Boolean main_started = false;
    public static Boolean main_active = false;

    public static Boolean cv_started = false;

    public static String filepath_to_save = "";

    public static boolean isUSBrecieveRegistered = false;

    public static Boolean run_from_backservice = false;
    public static int notificationid = 100;

    public static DBHelperName DBHelper;
    public static HashMap<String, DBBase> DBBases = new HashMap<String, DBBase>();
    public static Map<String, Map<String, String>> indexes = new HashMap<String, Map<String, String>>();

    /**
     * Shared logger; FileOperations and HTTPMakeRequest send caught exception messages to it.
     */
    public static Logger logger = new Logger();

    public static String debug_sid = null;

    public static String replacer(String input)
    {
        // Rewrites only for the professional kit and only when SKITProcesses occurs; then
        // "SKITProcesses/SKITPyFiles" becomes "Processes/PyFiles". An input with only
        // SKITPyHandlers stays unchanged.
        if ((MainActivity.kitRegisration.equals("professional")) && (input.contains("SKITProcesses")))
            return input.replaceAll("SKITProcesses", "Processes").replaceAll("SKITPyHandlers", "PyHandlers").replaceAll("SKITPyFiles", "PyFiles");
        else
            return input;
    }

    public static String replacer_suip(String input)
    {
        // Ignores the kit and triggers on SKITPyHandlers alone, leaving SKITProcesses as it is.
        if (input.contains("SKITPyHandlers"))
            return input.replaceAll("SKITPyHandlers", "PyHandlers").replaceAll("SKITPyFiles", "PyFiles");
        else
            return input;
    }
}
