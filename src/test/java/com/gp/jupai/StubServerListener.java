/*
 * Runs the stub server as a python3 child process for the whole JUnit run, taking its port and
 * file directory from the stub.port and stub.dir system properties. testRunStarted echoes the
 * child's merged output until its ready line, then hands the stream to a background reader.
 * testRunFinished kills the child.
 */
package com.gp.jupai;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the stub server (stubs/server) before the run and stops it after; surefire's argLine points the
 * JVM's proxy settings and trust store at it.
 */
public class StubServerListener extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new ProcessBuilder("python3", "stubs/server/stub_server.py", "--port", System.getProperty("stub.port"),
                "--dir", System.getProperty("stub.dir")).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("stub server ready")) {
            System.out.println(line);
        }
        // A null line means the output ended before the ready line appeared.
        if (line == null) throw new IllegalStateException("stub server did not start");
        // Keeps emptying the pipe so a chatty server never blocks on a full buffer. As a daemon
        // thread it does not hold the JVM open.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.destroy();
    }
}
