/*
 * Connects to label and receipt printers through the net.posprinter library and turns their
 * callbacks into EventManager handler runs. connect opens a device of the given type and, once the
 * listener reports status 1, builds a printer object matching printer_type and runs the success
 * handlers, otherwise the fail handlers. status asks TSC or CPCL printers for their status and
 * runs the given handlers. After each handler run, the handlers' copy of ProcessActivity.hashMap
 * is written back to it. init initialises POSConnect with the global context.
 */
package ru.brinefen.simple_ui;

import java.util.HashMap;
import java.util.Locale;

import net.posprinter.CPCLPrinter;
import net.posprinter.IDeviceConnection;
import net.posprinter.IPOSListener;
import net.posprinter.POSConnect;
import net.posprinter.POSPrinter;
import net.posprinter.TSCPrinter;
import net.posprinter.ZPLPrinter;
import net.posprinter.a_2;
import net.posprinter.posprinterface.IStatusCallback;

public class __POSPrinter {

    /**
     * Replaced by each connect call; the listener reads this field when it fires, not a value
     * captured at connect time.
     */
    IDeviceConnection curConnect;

    public void init() {
        POSConnect.init(Global.global_context);
    }

    public void status(Object printer, String handlers) {
        IStatusCallback res =
                new IStatusCallback() {
                    @Override
                    public void receive(int i) {
                        // The status code is stored as text under PrinterStatus before the
                        // handlers run, so they see it in their copy of the map.
                        ProcessActivity.hashMap.put("PrinterStatus", String.valueOf(i));

                        EventManager manager =
                                new EventManager(
                                        Global.global_context,
                                        "OnPrinterFail",
                                        "",
                                        "",
                                        "OnPrinterStatus",
                                        "OnInput",
                                        null);
                        // Handlers work on a copy of the shared map, not the map itself.
                        manager.hashMap = new HashMap<>(ProcessActivity.hashMap);
                        manager.perform(handlers, false);
                        // With StackAddMode or _StackAddMode present, the handlers' entries are
                        // merged into the existing map and keys they removed survive; otherwise
                        // the map is replaced by a copy of theirs.
                        if (ProcessActivity.hashMap.containsKey("StackAddMode")
                                || ProcessActivity.hashMap.containsKey("_StackAddMode")) {
                            for (String key : manager.hashMap.keySet()) {
                                ProcessActivity.hashMap.put(key, manager.hashMap.get(key));
                            }
                        } else {
                            ProcessActivity.hashMap = new HashMap<>(manager.hashMap);
                        }
                    }
                };
        // Only TSCPrinter and CPCLPrinter objects get the callback; for any other object no status
        // request is made and the handlers never run.
        if (printer instanceof TSCPrinter) {
            ((TSCPrinter) printer).printerStatus(res);
        } else if (printer instanceof CPCLPrinter) {
            ((CPCLPrinter) printer).printerStatus(res);
        }
    }

    public void connect(
            int type,
            final String address,
            final String success_handlers,
            final String fail_handlers,
            final String printer_type) {
        curConnect = POSConnect.createDevice(type);

        IPOSListener listener = new IPOSListener() {
            @Override
            public void onStatus(int i, String s) {
                // status 1 means the connection succeeded
                if (i == 1) {

                    a_2 printer = null;
                    // printer_type is matched case-insensitively, so "TSC" gives a TSCPrinter; an
                    // unknown type leaves printer null, and the success handlers still run with
                    // it.
                    if (printer_type.toLowerCase(Locale.ROOT).equals("zpl")) {
                        printer = new ZPLPrinter(curConnect);
                    } else if (printer_type.toLowerCase(Locale.ROOT).equals("tsc")) {
                        printer = new TSCPrinter(curConnect);
                    } else if (printer_type.toLowerCase(Locale.ROOT).equals("cpcl")) {
                        printer = new CPCLPrinter(curConnect);
                    } else if (printer_type.toLowerCase(Locale.ROOT).equals("pos")) {
                        printer = new POSPrinter(curConnect);
                    }
                    EventManager manager =
                            new EventManager(
                                    Global.global_context,
                                    "OnPrinterConnected",
                                    "",
                                    "",
                                    "OnPrinterConnected",
                                    "OnInput",
                                    null);
                    // Hands the new printer object to the handlers through the manager.
                    manager.printer = printer;
                    manager.hashMap = new HashMap<>(ProcessActivity.hashMap);
                    manager.perform(success_handlers, false);
                    if (ProcessActivity.hashMap.containsKey("StackAddMode")
                            || ProcessActivity.hashMap.containsKey("_StackAddMode")) {
                        for (String key : manager.hashMap.keySet()) {
                            ProcessActivity.hashMap.put(key, manager.hashMap.get(key));
                        }
                    } else {
                        ProcessActivity.hashMap = new HashMap<>(manager.hashMap);
                    }
                } else {
                    // Any status other than 1 runs the fail handlers, with no printer attached to
                    // the manager.
                    EventManager manager =
                            new EventManager(
                                    Global.global_context,
                                    "OnPrinterFail",
                                    "",
                                    "",
                                    "OnPrinterFail",
                                    "OnInput",
                                    null);
                    manager.hashMap = new HashMap<>(ProcessActivity.hashMap);
                    manager.perform(fail_handlers, false);
                    if (ProcessActivity.hashMap.containsKey("StackAddMode")
                            || ProcessActivity.hashMap.containsKey("_StackAddMode")) {
                        for (String key : manager.hashMap.keySet()) {
                            ProcessActivity.hashMap.put(key, manager.hashMap.get(key));
                        }
                    } else {
                        ProcessActivity.hashMap = new HashMap<>(manager.hashMap);
                    }
                }
            }
        };
        // The outcome reaches this object only through the listener's onStatus callback.
        curConnect.connect(address, listener);
    }

    public void exit() {

    }
}
