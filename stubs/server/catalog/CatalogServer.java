/*
 * Stand-in for the SDK's catalog server (api.appcatalog.example), which can't be had here: a small
 * HTTPS server on 127.0.0.1:443 that answers GET /more-apps.php?page=N with {"data":[...]}, page N
 * (12 a page) of the apps in apps.jsonl, one app a line, and GET /config.php with config.json, both
 * files beside this one. The code's host name stays; the JVM settings of the build (a hosts file
 * and a trust store, see pom.xml) point it at this server. Started by the tests and the start run.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {
    private static final int PAGE_SIZE = 12;
    private static final Path DATA = Paths.get("stubs", "server", "catalog");
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");

    /** Starts the server; the caller stops it. The key store path comes from tls.keystore. */
    public static HttpsServer start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/more-apps.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                Matcher page = PAGE.matcher(query == null ? "" : query);
                int first = ((page.find() ? Integer.parseInt(page.group(1)) : 1) - 1) * PAGE_SIZE;
                List<String> apps = Files.readAllLines(DATA.resolve("apps.jsonl"), StandardCharsets.UTF_8);
                List<String> slice = apps.subList(Math.min(first, apps.size()), Math.min(first + PAGE_SIZE, apps.size()));
                send(exchange, "{\"data\":[" + String.join(",", slice) + "]}");
            }
        });
        server.createContext("/config.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, new String(Files.readAllBytes(DATA.resolve("config.json")), StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
