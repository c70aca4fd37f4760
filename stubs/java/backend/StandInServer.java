package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's back end, which can't be reached here: one HTTP server on 127.0.0.1 that answers the
 * hosts the code names (every host ending in ".example") from the data files in stubs/server/, doing each
 * endpoint's work. start() also routes those hosts to it, once per JVM; the code keeps its URLs as written.
 */
public class StandInServer implements HttpHandler {
    static final String HOST_HEADER = "X-Standin-Host";

    /** the folder of the data files */
    public static File dataDir() {
        return new File(System.getProperty("standin.dir", "stubs/server"));
    }

    /** starts the server and the routing once per JVM; returns its port */
    public static synchronized int start() {
        String running = System.getProperty("standin.port");
        if (running != null) {
            return Integer.parseInt(running);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new StandInServer());
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            int port = server.getAddress().getPort();
            route(port);
            System.setProperty("standin.port", String.valueOf(port));
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** hosts ending in ".example" go to the server; other hosts keep the JDK's own handlers */
    private static void route(int port) throws IOException {
        final URL local = new URL("http://127.0.0.1:" + port + "/");
        final URL https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!"http".equals(protocol) && !"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (u.getHost().endsWith(".example")) {
                            URLConnection conn = new URL(local, u.getFile()).openConnection();
                            conn.setRequestProperty(HOST_HEADER, u.getHost());
                            return conn;
                        }
                        return new URL("https".equals(u.getProtocol()) ? https : local, u.toExternalForm()).openConnection();
                    }
                };
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst(HOST_HEADER);
        String path = exchange.getRequestURI().getPath();
        if ("cert.statsdk.example".equals(host)) { CertEndpoint.handle(exchange); return; }
        byte[] reply = null;
        int status = 200;
        try {
            String[] parts = path.split("/");
            if ("config.ads.example".equals(host) && path.startsWith("/v5/1/")) {
                reply = adConfig(parts[3]);
            } else if ("config.ads.example".equals(host) && path.startsWith("/v5/app/")) {
                reply = appInfo(parts[3], parts.length > 4 ? parts[4] : "");
            } else if ("res.ads.example".equals(host)) {
                reply = ResourceEndpoint.handle(path);
            } else if (ZenratraEndpoint.HOST.equals(host)) {
                reply = ZenratraEndpoint.answer(exchange);
            } else if (TimeEndpoint.HOST.equals(host) && "/getTime".equals(path)) {
                reply = TimeEndpoint.answer(exchange.getRequestURI().getRawQuery());
            }
            if (reply == null) {
                status = 404;
                reply = ("no endpoint " + host + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir(), name).toPath());
    }

    /** the stored ad config, encoded for the app key: Base64, then XOR with the key's bytes in turn */
    static byte[] adConfig(String appkey) throws IOException {
        return encode(file("adconfig.json"), appkey);
    }

    static final java.util.List<String> EU = java.util.Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee",
            "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se");

    /**
     * the stored app config (self-promotion config, campaigns, markets) with the user's geo: the country the app
     * reports, its area ("EU" for members, else the country) and whether it is in the EU; encoded as the ad config
     */
    static byte[] appInfo(String appkey, String cty) throws IOException {
        String c = cty.toLowerCase();
        boolean eu = EU.contains(c);
        String app = new String(file("app.json"), StandardCharsets.UTF_8).trim();
        String geo = "{\"geo\":{\"cty\":\"" + c + "\",\"area\":\"" + (eu ? "EU" : c.toUpperCase())
                + "\",\"eu\":" + (eu ? 1 : 0) + "},";
        return encode((geo + app.substring(1)).getBytes(StandardCharsets.UTF_8), appkey);
    }

    static byte[] encode(byte[] data, String key) {
        byte[] out = Base64.getEncoder().encode(data);
        byte[] pwd = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < out.length; i++) {
            out[i] ^= pwd[i % pwd.length];
        }
        return out;
    }
}
