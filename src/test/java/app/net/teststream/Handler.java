package app.net.teststream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/** "teststream:" URLs (found through java.protocol.handler.pkgs): status 200 and the body in the system property teststream.body, without any socket. */
public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) {
        return new HttpURLConnection(u) {
            @Override public void connect() { }
            @Override public void disconnect() { }
            @Override public boolean usingProxy() { return false; }
            @Override public int getResponseCode() { return 200; }
            @Override public InputStream getInputStream() {
                return new ByteArrayInputStream(System.getProperty("teststream.body").getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
