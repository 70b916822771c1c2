/*
 * Stand-in for the SMS gateways (sms-gateway.example, sms.example) and the mobile-money payment
 * API (api.waafi.com), which can't be had here: one HTTPS server on 127.0.0.1:443. The build's
 * hosts file and trust store point those names at it. Each SMS is kept in the outbox; each payment
 * request is kept and answered unpaid unless a test's own call to setPaying says to pay.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Gateways {
    /** One SMS as the gateway received it. */
    public static final class Sms {
        public final String host;
        public final String recipient;
        public final String text;

        Sms(String host, String recipient, String text) {
            this.host = host;
            this.recipient = recipient;
            this.text = text;
        }
    }

    public static final List<Sms> outbox = new CopyOnWriteArrayList<>();
    /** The serviceParams of each payment request. */
    public static final List<JSONObject> payments = new CopyOnWriteArrayList<>();
    private static volatile boolean paying;
    private static HttpsServer server;

    private Gateways() {
    }

    /** Starts the server once; each call empties the outbox and the payments and stops paying. */
    public static synchronized void start() throws Exception {
        outbox.clear();
        payments.clear();
        paying = false;
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/SendSMS.aspx", Gateways::sms);
        server.createContext("/asm", Gateways::pay);
        server.start();
    }

    /** For a test's own call only: the payment API then accepts the payments. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    private static void sms(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String part : exchange.getRequestURI().getRawQuery().split("&")) {
            int equals = part.indexOf('=');
            query.put(part.substring(0, equals), URLDecoder.decode(part.substring(equals + 1), StandardCharsets.UTF_8));
        }
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        outbox.add(new Sms(host, query.get("rec"), query.get("cont")));
        answer(exchange, "OK");
    }

    private static void pay(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            payments.add(new JSONObject(body).getJSONObject("serviceParams"));
            answer(exchange, paying
                    ? "{\"errorCode\":\"0\",\"responseMsg\":\"RCS_SUCCESS\"}"
                    : "{\"errorCode\":\"E10205\",\"responseMsg\":\"RCS_USER_REJECTED (Payer:Insufficient balance)\"}");
        } catch (Exception ex) {
            answer(exchange, "{\"errorCode\":\"E10000\",\"responseMsg\":\"Invalid request\"}");
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
