package contactsserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote contacts server that the module syncs from. It serves, from a JSON data
 * file, an admin login ("admin": username, password) and the registered users ("users": login to
 * e-mail and connections), over the REST API the module calls:
 * <ul>
 * <li>POST api/authenticate: the admin's username and password give a fresh token as id_token;</li>
 * <li>POST api/emails-and-logins: the posted entries, with login set where the e-mail belongs to a
 * registered user;</li>
 * <li>GET api/users/{login}/connections?pageSize=N: at most N of that user's contacts.</li>
 * </ul>
 * All but api/authenticate answer 401 without a valid Bearer token.
 */
public final class ContactsServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern CONNECTIONS = Pattern.compile("/api/users/([^/]+)/connections");

    private final JsonNode data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private ContactsServer(JsonNode data) {
        this.data = data;
    }

    /**
     * Serves the data on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, InputStream data) throws IOException {
        ContactsServer contacts = new ContactsServer(MAPPER.readTree(data));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", contacts::handle);
        server.start();
        return server;
    }

    /**
     * Arguments: port, data file.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new FileInputStream(args[1]));
        System.out.println("Contacts server stand-in listening on port " + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            Matcher connections = CONNECTIONS.matcher(path);
            if (post && path.equals("/api/authenticate")) {
                authenticate(exchange);
            } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
                send(exchange, 401, null);
            } else if (post && path.equals("/api/emails-and-logins")) {
                send(exchange, 200, emailsAndLogins(MAPPER.readTree(exchange.getRequestBody())));
            } else if (!post && connections.matches() && data.path("users").has(connections.group(1))) {
                send(exchange, 200, connections(data.path("users").get(connections.group(1)), query(exchange)));
            } else {
                send(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonNode request = MAPPER.readTree(exchange.getRequestBody());
        JsonNode admin = data.path("admin");
        if (!admin.path("username").asText().equals(request.path("username").asText())
                || !admin.path("password").asText().equals(request.path("password").asText())) {
            send(exchange, 401, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(exchange, 200, MAPPER.createObjectNode().put("id_token", token));
    }

    private JsonNode emailsAndLogins(JsonNode posted) {
        for (JsonNode entry : posted.path("emailsAndLogins")) {
            data.path("users").fields().forEachRemaining(user -> {
                if (user.getValue().path("email").asText().equalsIgnoreCase(entry.path("email").asText())) {
                    ((ObjectNode) entry).put("login", user.getKey());
                }
            });
        }
        return posted;
    }

    private JsonNode connections(JsonNode user, Map<String, String> query) {
        JsonNode all = user.path("connections");
        int from = Integer.parseInt(query.getOrDefault("nextPageToken", "0"));
        int to = Math.min(all.size(), from + Integer.parseInt(query.getOrDefault("pageSize", String.valueOf(all.size()))));
        ArrayNode page = MAPPER.createArrayNode();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        ObjectNode result = MAPPER.createObjectNode();
        result.set("connections", page);
        result.put("totalPeople", all.size());
        result.put("totalItems", all.size());
        if (to < all.size()) {
            result.put("nextPageToken", String.valueOf(to));
        }
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameAndValue[0], "UTF-8"), nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
