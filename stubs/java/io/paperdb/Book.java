// Stand-in for PaperDB's Book (not served here): one file per key; Serializable values by Java serialization, others as Gson JSON with their class name.
package io.paperdb;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Book {

    // A value that is not Serializable is kept as its class name and JSON.
    private static class GsonValue implements Serializable {
        private static final long serialVersionUID = 1L;
        String type;
        String json;
    }

    // The keys of a book are unique, so the list callers get is a set as well (callers read it as either).
    @SuppressWarnings("serial")
    private static class Keys extends ArrayList<String> implements Set<String> {
    }

    private static final Object lock = new Object();
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    public <T> Book write(String key, T value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("Paper: key and value must not be null");
        }
        synchronized (lock) {
            dir.mkdirs();
            File tmp = new File(dir, fileName(key) + ".tmp");
            try {
                try {
                    // Values are kept with Java serialization, or as Gson JSON with their class
                    // name when they are not Serializable, unlike PaperDB, which serializes with
                    // Kryo.
                    store(tmp, value);
                } catch (NotSerializableException e) {
                    store(tmp, toGson(value));
                }
                if (!tmp.renameTo(new File(dir, fileName(key)))) {
                    throw new IOException("cannot rename " + tmp);
                }
            } catch (IOException e) {
                tmp.delete();
                // Failures come out as a plain RuntimeException here, where PaperDB throws its own
                // PaperDbException.
                throw new RuntimeException("Paper: cannot write key " + key, e);
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String key) {
        synchronized (lock) {
            File file = new File(dir, fileName(key));
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object value = in.readObject();
                if (value instanceof GsonValue) {
                    GsonValue g = (GsonValue) value;
                    value = new Gson().fromJson(g.json, Class.forName(g.type));
                }
                return (T) value;
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Paper: cannot read key " + key, e);
            }
        }
    }

    public void delete(String key) {
        synchronized (lock) {
            new File(dir, fileName(key)).delete();
        }
    }

    public void destroy() {
        synchronized (lock) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            dir.delete();
        }
    }

    @SuppressWarnings("unchecked")
    public <C extends Collection<String>> C getAllKeys() {
        Keys keys = new Keys();
        synchronized (lock) {
            String[] names = dir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (!name.endsWith(".tmp")) {
                        keys.add(decode(name));
                    }
                }
            }
        }
        return (C) keys;
    }

    private static void store(File file, Object value) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        }
    }

    private static GsonValue toGson(Object value) {
        GsonValue g = new GsonValue();
        g.type = value.getClass().getName();
        g.json = new Gson().toJson(value);
        return g;
    }

    private static String fileName(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8").replace(".", "%2E").replace("*", "%2A");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
