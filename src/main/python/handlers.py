# Runs a handler function of the configuration's common Python code (the file named by hashMap "global_path")
import importlib.util
import os
import sys

from java import jclass

_modules = {}


class HashMap(dict):
    """The variables as a dict that also answers the map calls of a handler."""

    def put(self, key, value):
        self[key] = value

    def containsKey(self, key):
        return key in self

    def remove(self, key):
        return self.pop(key, None)


def to_dict(hashMap):
    variables = HashMap()
    for key in hashMap.keySet():
        value = hashMap.get(key)
        variables[key] = None if value == None else value  # a Java null is not None itself
    return variables


def to_java(variables):
    result = jclass("java.util.HashMap")()
    for key, value in variables.items():
        result.put(str(key), None if value is None else str(value))
    return result


def global_path(hashMap):
    """hashMap "global_path", else global_module.py in the app's files dir, where MainFragment.writeToGlobal puts it."""
    path = hashMap.get("global_path")
    if path and os.path.exists(path):
        return path
    context = jclass("ru.brinefen.simple_ui.Global").global_context
    return os.path.join(os.environ["HOME"] if context == None else context.getFilesDir().getAbsolutePath(), "global_module.py")


def global_module(hashMap, reload=False):
    path = global_path(hashMap)
    stat = os.stat(path)
    version = (stat.st_mtime_ns, stat.st_size)
    if reload or path not in _modules or _modules[path][0] != version:
        if os.path.dirname(path) not in sys.path:
            sys.path.append(os.path.dirname(path))
        spec = importlib.util.spec_from_file_location("global_module", path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        _modules[path] = (version, module)
    return _modules[path][1]


def call(function, variables, *arguments):
    result = function(variables, *arguments)
    return to_java(variables if result is None else result)


def callfunc(name, hashMap, _files=None, _data=None, reload=False):
    function = getattr(global_module(hashMap, reload), name)
    arguments = (_files, _data)
    code = getattr(function, "__code__", None)
    if code is not None and not code.co_flags & 0x04:  # without *args it gets the values it names
        arguments = arguments[:max(code.co_argcount - 1, 0)]
    return call(function, to_dict(hashMap), *arguments)
