// Stand-in server for the trading house's services that the app calls: the SOAP service (stones-service.example),
// the form / GET service (jewels.example), the price calculator (calc-service.example:8001) and the picture hosts
// (www.diamondhouse.example, cdn.northstar-facets.example). JDK HTTP server only; stubs/server/hosts points the names
// at 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StandIn {
    static final String SOAP_PATH = "/ipad/sdipad.asmx";
    static final String TEMPURI = "http://tempuri.org/";
    private static final Pattern PICTURE = Pattern.compile("/[Ii]mg/([^/]+)/(PR|AS|HT|HB)(_s)?\\.jpg");
    private static final Pattern PAGE = Pattern.compile("/(Movie|Certi|Verify)/([^/]+)\\.html");

    public final Store store;
    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(6);

    private StandIn(Store store, Path keystore) throws Exception {
        this.store = store;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress(8001), 50);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Loads the data, registers every op and binds 443 (https) and 8001 (http). */
    public static StandIn start(Path dataDir, Path keystore) throws Exception {
        Store store = new Store(dataDir);
        AccountOps.register(store);
        SearchOps.register(store);
        OrderOps.register(store);
        AdminOps.register(store);
        StandIn standIn = new StandIn(store, keystore);
        standIn.https.start();
        standIn.http.start();
        return standIn;
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    /** args: [dataDir] [keystore]; defaults stubs/server/data, target/standin.p12 (made with keytool when missing). */
    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
        Path keystore = Paths.get(args.length > 1 ? args[1] : "target/standin.p12");
        if (!Files.exists(keystore)) {
            if (keystore.toAbsolutePath().getParent() != null) {
                Files.createDirectories(keystore.toAbsolutePath().getParent());
            }
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            int rc = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=stones-service.example", "-ext",
                    "SAN=dns:stones-service.example,dns:jewels.example,dns:www.diamondhouse.example,"
                            + "dns:cdn.northstar-facets.example,dns:calc-service.example,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start().waitFor();
            if (rc != 0) {
                throw new IOException("keytool failed: " + rc);
            }
        }
        start(dataDir, keystore);
        System.out.println("stand-in serving on :443 and :8001");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher picture = PICTURE.matcher(path);
            Matcher page = PAGE.matcher(path);
            if (path.equals(SOAP_PATH) && exchange.getRequestMethod().equals("POST")) {
                soap(exchange);
            } else if (store.forms.containsKey(path)) {
                form(exchange, store.forms.get(path));
            } else if (picture.matches() && hasPictures(picture.group(1))) {
                send(exchange, 200, "image/jpeg", picture(picture.group(2), picture.group(3) != null));
            } else if (page.matches() && stoneByCerti(page.group(2)) != null) {
                send(exchange, 200, "text/html; charset=utf-8", page(page.group(1), stoneByCerti(page.group(2)))
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** SOAP 1.1: the body's first element is the op (it must match the SOAPAction), its children the request map.
     *  A request without TokenNo gets the cookie's session token (ASP.NET_SessionId) as TokenNo. */
    private void soap(HttpExchange exchange) throws IOException {
        String op = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            op = call.getLocalName();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            SoapOp handler = store.soap.get(op);
            if (handler == null || !action.equals(TEMPURI + op)) {
                fault(exchange, "soap:Client", "Unknown operation " + op + " (SOAPAction " + action + ")");
                return;
            }
            Map<String, String> request = new LinkedHashMap<String, String>();
            for (Element field = firstElement(call.getFirstChild()); field != null; field = firstElement(field.getNextSibling())) {
                request.put(field.getLocalName(), field.getTextContent());
            }
            if (request.get("TokenNo") == null || request.get("TokenNo").isEmpty()) {
                String token = cookieToken(exchange.getRequestHeaders().getFirst("cookie"));
                if (token != null) {
                    request.put("TokenNo", token);
                }
            }
            String result = handler.answer(request);
            String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Body><" + op + "Response xmlns=\"" + TEMPURI + "\"><" + op + "Result>" + result
                    + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            fault(exchange, "soap:Server", (op == null ? "" : op + ": ") + e);
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String cookieToken(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("ASP.NET_SessionId")) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private void fault(HttpExchange exchange, String code, String text) throws IOException {
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + Xml.esc(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(exchange, 500, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Form (POST body) and query fields go to the endpoint; its reply is XML when it starts with '<', else JSON. */
    private void form(HttpExchange exchange, FormOp handler) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), fields);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String reply = handler.answer(fields);
        send(exchange, 200, reply.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8",
                reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void decode(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private Map<String, String> stoneByCerti(String certi) {
        List<Map<String, String>> stones = store.table("stones");
        synchronized (stones) {
            for (Map<String, String> stone : stones) {
                if (certi.equals(stone.get("certi_no"))) {
                    return stone;
                }
            }
        }
        return null;
    }

    private boolean hasPictures(String certi) {
        Map<String, String> stone = stoneByCerti(certi);
        return stone != null && stone.get("image_url") != null && !stone.get("image_url").isEmpty();
    }

    /** A plain placeholder picture: one solid shape per kind (PR circle, AS square, HT heart-like triangle, HB diamond),
     *  each kind its own colour on white; the _s thumbnail is smaller. */
    static byte[] picture(String kind, boolean thumbnail) throws IOException {
        int size = thumbnail ? 120 : 480;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        int m = size / 8;
        int n = size - 2 * m;
        switch (kind) {
            case "PR":
                g.setColor(new Color(0x1E88E5));
                g.fillOval(m, m, n, n);
                break;
            case "AS":
                g.setColor(new Color(0x43A047));
                g.fillRect(m, m, n, n);
                break;
            case "HT":
                g.setColor(new Color(0xE53935));
                g.fillPolygon(new int[] {m, size - m, size / 2}, new int[] {m, m, size - m}, 3);
                break;
            default:
                g.setColor(new Color(0x8E24AA));
                g.fillPolygon(new int[] {size / 2, size - m, size / 2, m}, new int[] {m, size / 2, size - m, size / 2}, 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The movie, certificate and verification pages of a stone: a small HTML page from its row. */
    private static String page(String kind, Map<String, String> stone) {
        String certi = Xml.esc(stone.get("certi_no"));
        StringBuilder html = new StringBuilder("<html><body><h2>");
        if (kind.equals("Movie")) {
            html.append("Movie of stone ").append(Xml.esc(stone.get("stone_ref_no"))).append("</h2><img src=\"/Img/")
                    .append(certi).append("/PR.jpg\">");
        } else {
            html.append(kind.equals("Certi") ? "Certificate " : "Verified certificate ").append(certi).append("</h2><p>")
                    .append(Xml.esc(stone.get("lab"))).append(": ").append(Xml.esc(stone.get("shape"))).append(' ')
                    .append(Xml.esc(stone.get("cts"))).append(" ct ").append(Xml.esc(stone.get("color"))).append(' ')
                    .append(Xml.esc(stone.get("clarity"))).append(", cut ").append(Xml.esc(stone.get("cut")))
                    .append(", polish ").append(Xml.esc(stone.get("polish"))).append(", symmetry ")
                    .append(Xml.esc(stone.get("symm"))).append(", fluorescence ").append(Xml.esc(stone.get("fls")))
                    .append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
