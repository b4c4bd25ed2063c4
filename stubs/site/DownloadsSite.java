// Stand-in for the downloads.example site, which can't be had here: it serves only what the app asks
// for, on localhost. Run it on its own with `java stubs/site/DownloadsSite.java SCREEN [PORT]`; the app
// reaches it when Java's http.proxyHost and http.proxyPort point at it.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class DownloadsSite {
    private static final String FILE_PATH = "/files/example.txt";
    private static final String PAGE = "<!DOCTYPE html><html><body>"
            + "<a href=\"" + FILE_PATH + "\" download>Baixar example.txt</a>"
            + "<button id=\"close\" onclick=\"this.parentNode.removeChild(this)\">Fechar</button>"
            + "</body></html>";

    private DownloadsSite() {}

    /**
     * Starts the site on localhost at the port (0 takes a free one): /appx_type.php answers the
     * screen's name, / is a page that links to a file to download and holds the element "close".
     */
    public static HttpServer start(String screen, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            switch (exchange.getRequestURI().getPath()) {
                case "/appx_type.php":
                    send(exchange, "text/plain", screen);
                    break;
                case "/":
                    send(exchange, "text/html", PAGE);
                    break;
                case FILE_PATH:
                    exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"example.txt\"");
                    send(exchange, "text/plain", "Um arquivo baixado de downloads.example.\n");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("downloads.example stand-in on localhost:" + server.getAddress().getPort()
                + ", naming the screen " + args[0]);
    }
}
