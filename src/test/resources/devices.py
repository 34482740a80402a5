# Common Python code of devices.json (its PyCommonConfiguration, Base64): the handlers that reach the app's device classes
from ru.brinefen.simple_ui import __POSPrinter, SimpleBluetooth, SimpleUSB, SimpleUtilites
from com.quariza.sdk import DisplayConfigManager

bluetooth = SimpleBluetooth()


def print_pdf(hashMap):
    hashMap.put("PrintService", "status=" + hashMap.get("pdf") + "&label=" + hashMap.get("label"))
    return hashMap


def pos_connect(hashMap):
    printer = __POSPrinter()
    printer.init()
    printer.connect(3, "127.0.0.1", '[{"event": "OnPrinterConnected", "action": "run", "type": "pythonprinter", "method": "pos_label"}]',
                    '[{"event": "OnPrinterFail", "action": "run", "type": "set", "method": "pos=no printer"}]', "tsc")
    return hashMap


def pos_label(hashMap, printer):
    printer.sendData('SIZE 40 mm,30 mm\r\nCLS\r\nTEXT 10,10,"3",0,1,1,"' + hashMap.get("label") + '"\r\nPRINT 1\r\n')
    hashMap.put("pos", "label sent")
    return hashMap


def usb_print(hashMap):
    SimpleUSB().print_usb(hashMap.get("label") + "\n", '[{"action": "run", "type": "set", "method": "usb=@ConnectionError"}]')
    return hashMap


def bt_listen(hashMap):
    device = bluetooth.get_device(hashMap.get("bt_address"))
    errors = '[{"action": "run", "type": "set", "method": "bt=@ConnectionError"}]'
    if device is not None and bluetooth.connect_to_client(device, errors):
        bluetooth.begin_listen_for_data('[{"listener": "BTInput", "action": "run", "type": "pythonbytes", "method": "bt_input"}]')
        hashMap.put("bt", "listening")
    return hashMap


def bt_input(hashMap, data):
    line = data.split(b"\n")[0].decode()
    hashMap.put("bt", line)
    bluetooth.write_data("got " + line + "\n", "")
    return hashMap


def screen_timeout(hashMap):
    display = DisplayConfigManager()
    display.setTimeout(int(hashMap.get("timeout")))
    hashMap.put("timeout_set", str(display.getTimeout()))
    return hashMap


def data_matrix(hashMap):
    hashMap.put("dm_picture", "~" + SimpleUtilites.generateDataMatrix(hashMap.get("label"), 500, 500))
    return hashMap
