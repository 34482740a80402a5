# Runs the notification reply script with the variables as hashMap and the text the user replied as reply
from handlers import to_dict, to_java


def runscript(code, hashMap, reply):
    scope = {"__name__": "__main__", "hashMap": to_dict(hashMap), "reply": reply}
    exec(compile(code, "<script>", "exec"), scope)
    return to_java(scope["hashMap"])
