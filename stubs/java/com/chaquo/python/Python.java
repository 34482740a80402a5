// Stand-in for Chaquopy's Python (its native runtime cannot start here): one GraalPy context per process, the app's modules read from the classpath.
package com.chaquo.python;

import com.chaquo.python.android.AndroidPlatform;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.HostAccess;
import org.graalvm.polyglot.Value;

public class Python {
    static final Object lock = new Object();
    static Value str;
    private static Python instance;
    private final Value importModule;

    // Chaquopy's own parts: `from java import jclass`, `from <java package> import <class>`,
    // HOME = the app's files dir, and the modules of src/main/python found as classpath resources.
    private static final String BOOTSTRAP = String.join("\n",
            "import importlib, importlib.abc, importlib.util, os, sys, java",
            "java.jclass = java.type",
            "if _home: os.environ['HOME'] = _home",
            "def _java_attribute(package, name):",
            "    try: return java.type(package + '.' + name)",
            "    except Exception: raise AttributeError(name)",
            "class _ClasspathFinder(importlib.abc.MetaPathFinder, importlib.abc.Loader):",
            "    def find_spec(self, name, path=None, target=None):",
            "        resource = name.replace('.', '/')",
            "        if _loader.getResource(resource + '.py'):",
            "            return importlib.util.spec_from_loader(name, self, origin=resource + '.py')",
            "        if _loader.getResource(resource + '/'):",
            "            return importlib.util.spec_from_loader(name, self, is_package=True)",
            "    def create_module(self, spec): return None",
            "    def exec_module(self, module):",
            "        if module.__spec__.submodule_search_locations is not None:",
            "            module.__getattr__ = lambda name, package=module.__name__: _java_attribute(package, name)",
            "            return",
            "        stream = _loader.getResourceAsStream(module.__spec__.origin)",
            "        try: code = str(java.type('java.lang.String')(stream.readAllBytes(), 'UTF-8'))",
            "        finally: stream.close()",
            "        exec(compile(code, module.__spec__.origin, 'exec'), module.__dict__)",
            "sys.meta_path.append(_ClasspathFinder())",
            "");

    private Python(Context context) {
        importModule = context.eval("python", "import importlib\nimportlib.import_module");
    }

    public static void start(AndroidPlatform platform) {
        synchronized (lock) {
            if (instance != null) return;
            ClassLoader loader = Python.class.getClassLoader();
            Context context = Context.newBuilder("python")
                    .allowAllAccess(true)
                    .allowHostAccess(HostAccess.ALL)
                    .hostClassLoader(loader)
                    .option("engine.WarnInterpreterOnly", "false")
                    .build();
            Value bindings = context.getBindings("python");
            bindings.putMember("_loader", loader);
            bindings.putMember("_home", platform.context == null ? "" : platform.context.getFilesDir().getAbsolutePath());
            context.eval("python", BOOTSTRAP);
            str = context.eval("python", "str");
            instance = new Python(context);
        }
    }

    public static boolean isStarted() {
        synchronized (lock) {
            return instance != null;
        }
    }

    public static Python getInstance() {
        synchronized (lock) {
            if (instance == null) throw new IllegalStateException("Python is not started");
            return instance;
        }
    }

    public PyObject getModule(String name) {
        synchronized (lock) {
            // A module that is not found raises GraalVM's PolyglotException here, where Chaquopy
            // throws its own PyException.
            return PyObject.of(importModule.execute(name));
        }
    }
}
