# Runs a script text with the variables as hashMap; the third value is the pictures list ([...], as _files) or the screen's _data ({...})
from handlers import to_dict, to_java


def runscript(code, hashMap, extra=None):
    scope = {"__name__": "__main__", "hashMap": to_dict(hashMap)}
    if extra is not None:
        scope["_data" if extra.lstrip().startswith("{") else "_files"] = extra
    exec(compile(code, "<script>", "exec"), scope)
    return to_java(scope["hashMap"])
