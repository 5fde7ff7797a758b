/*
 * Stand-in for the app's remote file servers (the app wall's gift list and images, the material
 * downloads): a small HTTP server on the loopback interface that serves the files of one folder.
 * GET only; "Range: bytes=start-[end]" is answered with 206 (or 416 past the end), as the app's
 * resuming downloads expect. Tests and runs start it on a free port and point the app's urls at it.
 */
package tool.notepad.notes.notebooks.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Serves the files under one root folder over HTTP on the loopback address, with a thread per
 * connection, answering only GET with 200, 206 or 416 and closing each connection after one
 * response; start must be called before stop.
 */
public class LocalFileServer {
    private File mRoot;
    private ServerSocket mServerSocket;

    /**
     * Serves root on 127.0.0.1 at a free port and returns the port.
     */
    public int start(File root) throws IOException {
        mRoot = root;
        mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread("LocalFileServer") {
            @Override
            public void run() {
                while (!mServerSocket.isClosed()) {
                    try {
                        final Socket socket = mServerSocket.accept();
                        new Thread("LocalFileServer-request") {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        return mServerSocket.getLocalPort();
    }

    public void stop() {
        try {
            mServerSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH).equals("range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !"GET".equals(parts[0])) {
                writeHead(out, "405 Method Not Allowed", 0, null);
                return;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            File file = new File(mRoot, URLDecoder.decode(path, "UTF-8"));
            if (!file.getCanonicalPath().startsWith(mRoot.getCanonicalPath()) || !file.isFile()) {
                writeHead(out, "404 Not Found", 0, null);
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                // A suffix range such as bytes=-500 leaves bounds[0] empty, so parseLong throws
                // and the socket closes with no reply, whereas an HTTP server following the range
                // rules sends the last 500 bytes; a list such as bytes=0-1,5-6 fails the same way.
                start = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
                if (start >= length) {
                    writeHead(out, "416 Range Not Satisfiable", 0, "Content-Range: bytes */" + length);
                    return;
                }
                partial = true;
            }
            long count = end - start + 1;
            writeHead(out, partial ? "206 Partial Content" : "200 OK", count,
                    partial ? "Content-Range: bytes " + start + "-" + end + "/" + length : null);
            InputStream in = new FileInputStream(file);
            try {
                in.skip(start);
                byte[] buffer = new byte[8192];
                int read;
                while (count > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, count))) != -1) {
                    out.write(buffer, 0, read);
                    count -= read;
                }
            } finally {
                in.close();
            }
            out.flush();
        } catch (Exception ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHead(OutputStream out, String status, long length, String extra) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Length: ").append(length).append("\r\n")
                .append("Connection: close\r\n");
        if (extra != null) {
            head.append(extra).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
        out.flush();
    }
}
