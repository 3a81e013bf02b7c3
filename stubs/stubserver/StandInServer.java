// Stand-in server for the maker's servers (not rebuilt), on 127.0.0.1: it keeps what it is given and
// answers from it: plain files, online config (OnlineConfigService), UATT (UattService), cloud save
// and its CDN (CloudSaveService), the sensitive-word check (SensitiveWordService). The system
// property stub.hosts points the code's hosts at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    /** The hosts that the SDK's URLs name. */
    public static final String[] HOSTS = {"remotecfg.example", "archive.savecloud.example",
            "cdn-archive.savecloud.example", "uatt.example", "sensitive-word.example", "files.example"};

    private static final class StoredFile {
        final byte[] data;
        final String contentType;
        final String fileName;

        StoredFile(byte[] data, String contentType, String fileName) {
            this.data = data;
            this.contentType = contentType;
            this.fileName = fileName;
        }
    }

    private final HttpServer server;
    public final OnlineConfigService onlineConfig = new OnlineConfigService();
    public final UattService uatt = new UattService();
    public final CloudSaveService cloudSave = new CloudSaveService();
    public final SensitiveWordService sensitiveWords = new SensitiveWordService();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/UattServ/getUatt", uatt::handle);
        server.createContext("/FenriRexServ/device/", cloudSave::handle);
        server.createContext(CloudSaveService.CDN_PATH, cloudSave::serveArchive);
        server.createContext("/sensitive/v1/", sensitiveWords::handle);
    }

    /** Starts the server and points every host in HOSTS at it through stub.hosts. */
    public StandInServer start() {
        server.start();
        StringBuilder hosts = new StringBuilder();
        for (String host : HOSTS) {
            hosts.append(hosts.length() == 0 ? "" : ",").append(host).append("=").append(baseUrl());
        }
        System.setProperty("stub.hosts", hosts.toString());
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("stub.hosts");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keeps a file to serve at path; a file name is sent as an attachment's name. */
    public void putFile(String path, byte[] data, String contentType, String fileName) {
        files.put(path, new StoredFile(data, contentType, fileName));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        // The online-config service's paths are hidden (empty): its requests come to the root.
        if (ServiceCrypto.query(exchange).containsKey("ENCODE_DATA")) {
            onlineConfig.handle(exchange);
            return;
        }
        StoredFile file = files.get(exchange.getRequestURI().getPath());
        if (file == null) {
            send(exchange, 404, "not found".getBytes("UTF-8"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        if (file.fileName != null) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.fileName + "\"");
        }
        send(exchange, 200, file.data);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
