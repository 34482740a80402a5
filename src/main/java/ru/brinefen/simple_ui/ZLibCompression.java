/*
 * Compresses and decompresses files in the zlib format with java.util.zip streams. compress
 * deflates one file into another; the two decompress overloads inflate either into a file or into
 * a String. try-with-resources closes both streams, which makes the deflater write its final block
 * and ensures files are released on failure.
 */
package ru.brinefen.simple_ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/** Use for compression as well as decompression */
public class ZLibCompression {

    public static void compress(File sourceFile, File targetFile) throws IOException {
        try (InputStream input = new FileInputStream(sourceFile);
                OutputStream output = new DeflaterOutputStream(new FileOutputStream(targetFile))) {
            copy(input, output);
        }
    }

    public static void decompress(File sourceFile, File targetFile) throws IOException {
        try (InputStream input = new InflaterInputStream(new FileInputStream(sourceFile));
                OutputStream output = new FileOutputStream(targetFile)) {
            copy(input, output);
        }
    }

    public static String decompress(File sourceFile) throws IOException {

        try (InputStream input = new InflaterInputStream(new FileInputStream(sourceFile))) {
            return toString(input);
        }
    }

    private static String toString(InputStream input) {
        // The "\\A" delimiter matches only at the start of input, so next returns the whole stream
        // as one token; empty input yields "", and bytes are decoded with the platform default
        // charset.
        try (Scanner scanner = new Scanner(input).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1000];
        int len;
        // read returns -1 at end of stream, which ends the loop; bytes are copied in chunks of up
        // to 1000.
        while ((len = input.read(buf)) > 0) {
            output.write(buf, 0, len);
        }
    }
}
