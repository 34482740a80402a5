# Calls a handler of the common Python code with the variables and the connected printer object
from handlers import call, global_module, to_dict


def callfunc(name, hashMap, printer):
    return call(getattr(global_module(hashMap), name), to_dict(hashMap), None if printer == None else printer)
