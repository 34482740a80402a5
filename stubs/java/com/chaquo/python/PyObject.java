// Stand-in for Chaquopy's PyObject: a Python value of the GraalPy context that Python.start opened.
package com.chaquo.python;

import org.graalvm.polyglot.Value;

public class PyObject {
    final Value value;

    PyObject(Value value) {
        this.value = value;
    }

    // None comes back as null, as Chaquopy gives it
    static PyObject of(Value value) {
        return value == null || value.isNull() ? null : new PyObject(value);
    }

    public PyObject callAttr(String name, Object... args) {
        synchronized (Python.lock) {
            return of(value.invokeMember(name, args));
        }
    }

    public <T> T toJava(Class<T> klass) {
        synchronized (Python.lock) {
            return value.as(klass);
        }
    }

    @Override
    public String toString() {
        synchronized (Python.lock) {
            return Python.str.execute(value).asString();
        }
    }
}
