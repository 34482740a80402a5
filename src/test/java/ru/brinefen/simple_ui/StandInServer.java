package ru.brinefen.simple_ui;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Runs stubs/server/server.py on a free port of 127.0.0.1, over a copy of its data folder, for the tests that talk to a server. */
final class StandInServer implements AutoCloseable {
    final String base;
    final Path data;
    private final Process process;

    StandInServer() throws IOException, InterruptedException {
        androidHttp();
        data = Files.createTempDirectory("stand-in-data");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://127.0.0.1:" + port;
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port), "--data", data.toString())
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
        // waits until it listens, however long a loaded machine takes to start it, unless it stops first
        for (long deadline = System.currentTimeMillis() + 60_000; process.isAlive() && System.currentTimeMillis() < deadline; ) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the stand-in server did not start");
    }

    /** http(s) URLs open as on Android, whose HttpURLConnection is OkHttp 2 (it takes PATCH, the JDK's does not); once a JVM. */
    static void androidHttp() {
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // the factory of an earlier test is in place
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
