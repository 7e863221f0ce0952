/*
 * Stand-in for the app's two hint servers, hint-server.example and hints.example, which can't be
 * reached from here. A small HTTPS file server on 127.0.0.1:443: GET /pz/NAME answers with the
 * file NAME of the folder it is given, 404 when there is none. Its certificate (hints.p12, password
 * "hintstub") names both hosts; the JVM that runs the app finds the hosts through the hosts file
 * beside it (-Djdk.net.hosts.file) and trusts the certificate through -Djavax.net.ssl.trustStore.
 *
 * Start: java stubs/HintServer.java FOLDER
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HintServer {

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        char[] password = "hintstub".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(Paths.get("stubs", "hints.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/pz/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/pz/".length());
            Path file = folder.resolve(name);
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }
}
