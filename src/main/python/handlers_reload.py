# handlers.callfunc with the configuration's common Python code read anew before the call
import handlers


def callfunc(name, hashMap, _files=None, _data=None):
    return handlers.callfunc(name, hashMap, _files, _data, reload=True)
