// Stand-in for the crash-report server at www.crash-report.example (not reachable here). It takes
// DumpHandler's two requests: syslog_android.php announces a dump and answers 200;
// syslog_android_upload.php stores the request body as the file named by bugfile in its folder.
// Run by hand: java stubs/java/crashreport/CrashReportServer.java FOLDER [PORT]
package crashreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReportServer {
    private final File folder;
    private final HttpServer server;
    /** Path and query of each request taken, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public CrashReportServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ty/crash/syslog_android.php", exchange -> answer(exchange, 200, "ok"));
        server.createContext("/ty/crash/syslog_android_upload.php", this::store);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void store(HttpExchange exchange) throws IOException {
        String name = bugfile(exchange.getRequestURI().getRawQuery());
        if (name == null) {
            answer(exchange, 400, "no bugfile");
            return;
        }
        Files.copy(exchange.getRequestBody(), new File(folder, new File(name).getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        answer(exchange, 200, "stored " + name);
    }

    private void answer(HttpExchange exchange, int status, String text) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String bugfile(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("bugfile=")) {
                return pair.substring("bugfile=".length());
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new CrashReportServer(folder, port).start();
        System.out.println("crash-report stand-in on port " + port + ", storing in " + folder.getAbsolutePath());
    }
}
