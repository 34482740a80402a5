# Runs a script text (handler type pythonscript) with the variables as hashMap
from handlers import to_dict, to_java


def runscript(code, hashMap):
    scope = {"__name__": "__main__", "hashMap": to_dict(hashMap)}
    exec(compile(code, "<script>", "exec"), scope)
    return to_java(scope["hashMap"])
