# Online handler for set_input/OperationData (the call names no handler): answers a button press with a toast.
def OperationData(hashMap):
    if hashMap.get("listener", "").startswith("btn_"):
        count = int(hashMap.get("press_count", "0")) + 1
        hashMap["press_count"] = str(count)
        hashMap["toast"] = "%s: %s, нажатий %d" % (hashMap.get("current_process_name", ""), hashMap.get("listener"), count)
    return hashMap
