# Calls a handler of the common Python code with the variables and a byte buffer (e.g. what a Bluetooth socket read)
from handlers import call, global_module, to_dict


def callfunc(name, hashMap, data):
    return call(getattr(global_module(hashMap), name), to_dict(hashMap), None if data == None else bytes(b & 255 for b in data))
