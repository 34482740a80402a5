# Online handler "greet" (set_input_direct/greet): counts the presses and answers with a toast.
def greet(hashMap):
    count = int(hashMap.get("greet_count", "0")) + 1
    hashMap["greet_count"] = str(count)
    hashMap["toast"] = "Привет из %s! Нажатий: %d" % (hashMap.get("current_process_name", ""), count)
    return hashMap
