/*
 * Starts a Python content server as a child process and points GSSettings.SERVERURL at it. The
 * server builds its databases into a new temporary folder and writes its request log to a
 * temporary file through stderr. The constructor blocks until the server's first stdout line,
 * "ready <port>", arrives, and that line supplies the actual port. close() destroys the process.
 */
package es.lanlelio.gses03001;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.lanlelio.gsuframework.helper.GSSettings;

/**
 * Runs the content server stand-in (stubs/server/server.py) on loopback and points
 * GSSettings.SERVERURL at it; close() stops it.
 */
public class ContentServer implements AutoCloseable {

    private final Process process;
    private final File log;
    public final int port;
    /** The folder the server builds its databases into. */
    public final File dir;

    /** port 0 takes a free one; args are the server's own options (--bump, --missing...). */
    public ContentServer(int port, String... args) throws Exception {
        dir = Files.createTempDirectory("content").toFile();
        // The script path is relative, so the tests must run from the project folder that contains
        // stubs/server.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/server.py", String.valueOf(port),
                "--dir", dir.toString()));
        command.addAll(Arrays.asList(args));
        log = File.createTempFile("content", ".log");
        // Only stderr goes to the log, which keeps stdout free for the ready line read just below.
        process = new ProcessBuilder(command).redirectError(log).start();
        String ready = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // If the server exits before printing anything, readLine gives null and construction fails
        // with the message "server did not start: null".
        if (ready == null || !ready.startsWith("ready ")) throw new IllegalStateException("server did not start: " + ready);
        // The port comes from the ready line, not from the argument, so port 0 works. For example,
        // "ready 43127" gives 43127.
        this.port = Integer.parseInt(ready.substring(6).trim());
        // This is a static setting, so every later server request in the JVM goes to this server
        // until another one overwrites it.
        GSSettings.SERVERURL = "http://localhost:" + this.port + "/";
    }

    /** The request lines the server has answered so far ("GET /path HTTP/1.1" 200). */
    public String requests() throws Exception {
        return new String(Files.readAllBytes(log.toPath()));
    }

    @Override
    public void close() {
        process.destroy();
    }
}
