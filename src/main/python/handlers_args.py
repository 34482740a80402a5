# Calls a handler of the common Python code with the variables and the arguments "a,b,c" that the caller worked out
from handlers import call, global_module, to_dict


def callfunc(name, hashMap, arguments):
    return call(getattr(global_module(hashMap), name), to_dict(hashMap), *(arguments.split(",") if arguments else []))
