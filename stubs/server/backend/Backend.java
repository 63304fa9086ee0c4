/*
 * Stand-in for the app's backend (every https://*.example address the app posts to), which can't be
 * had here: a small HTTPS server on this machine's loopback, port 443, that answers from its own
 * state, loaded from backend-data.json beside it. The hosts file beside it points the app's host
 * names at this machine; its TLS key is the one the build makes with keytool (pom.xml), which the
 * test and start runs trust. Tests and the start command start it and stop it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every HTTPS request through one root handler. Paths under /photos/ get a generated PNG.
 * Any other request body is parsed as a JSON object and routed by the path's last segment through
 * answer, which reads users, plans, lessons and keys from the loaded data and records payment
 * requests in payments. A RuntimeException becomes a 200 reply carrying an error field, and an
 * unknown name becomes a 404.
 */
public class Backend {
    public static final Gson GSON = new Gson();

    public final JsonObject data;
    /** Payment intents, reports and push requests as they came; the stand-in never marks one paid. */
    public final List<JsonObject> payments = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> customers = new HashMap<>();
    public HttpsServer server;

    public Backend() throws IOException {
        byte[] file = Files.readAllBytes(Paths.get("stubs/server/backend-data.json"));
        data = JsonParser.parseString(new String(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static Backend start() throws Exception {
        // The server's own key comes from the same PKCS12 store and password the JVM trusts, so
        // start throws if either of those system properties is unset.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        Backend backend = new Backend();
        backend.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        backend.server.setHttpsConfigurator(new HttpsConfigurator(tls));
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply;
        if (path.startsWith("/photos/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply = photo(name);
        } else {
            JsonObject answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = answer(name, JsonParser.parseString(body).getAsJsonObject());
            } catch (RuntimeException e) {
                // a body that is no JSON object, or lacks a field the address needs
                answer = object("error", String.valueOf(e.getMessage()));
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    /**
     * The answer to a JSON post to the address ending in name, or null for an unknown address.
     */
    public JsonObject answer(String name, JsonObject request) {
        switch (name) {
            case "register_user_by_email": {
                JsonObject user = user(field(request, "email"));
                String password = field(request, "password");
                // 404 means no such user, 200 a matching password and 201 a wrong one.
                return object("status", user == null ? 404 : text(user, "password").equals(password) ? 200 : 201);
            }
            case "check_token.json": {
                JsonObject user = user(field(request, "phone"));
                if (user != null && text(user, "otp").equals(field(request, "code"))) {
                    return object("status", "Success", "code", text(user, "access_code"));
                }
                return object("status", "Failure");
            }
            case "check_subscription_status.json": {
                // a device with no user sends an empty phone: that user is unregistered
                JsonObject user = user(request.get("phone").getAsString());
                // The checks run in order, so an unknown phone is Unregistered even before its
                // code is looked at, and a subscription ending today still counts as Success.
                String status = user == null ? "Unregistered"
                        : !text(user, "access_code").equals(request.get("code").getAsString()) ? "Invalid code"
                        : LocalDate.parse(text(user, "subscription_end")).isBefore(LocalDate.now()) ? "Expired"
                        : "Success";
                return object("status", status);
            }
            case "get_apps_status.json": {
                String version = field(request, "app_version");
                String oldest = text(data, "oldest_version");
                boolean accepted = compareVersions(version, oldest) >= 0;
                JsonArray result = new JsonArray();
                result.add(object("status", accepted, "message", accepted ? "Version " + version + " is up to date"
                        : "Version " + version + " is no longer supported, please update to " + oldest + " or newer"));
                return object("success", true, "result", result);
            }
            case "get_lessons.json": {
                String type = field(request, "item_type");
                JsonArray result = new JsonArray();
                for (JsonElement lesson : data.getAsJsonArray("lessons")) {
                    if (text(lesson.getAsJsonObject(), "item_type").equals(type)) {
                        result.add(lesson);
                    }
                }
                return object("result", result);
            }
            case "get_subscription_types.json":
                return object("result", data.get("plans"));
            case "get_active_key.json":
                return object("status", "Success", "key", text(data, "active_key"));
            case "make_stripe_payment": {
                String phone = field(request, "phone");
                int amount = Integer.parseInt(field(request, "amount"));
                if (amount <= 0) {
                    throw new IllegalArgumentException("amount must be positive");
                }
                JsonObject result = object("paymentIntent", "pi_" + token() + "_secret_" + token(),
                        "customer", customers.computeIfAbsent(phone, p -> "cus_" + token()),
                        "ephemeralKey", "ek_" + token(), "publishableKey", text(data, "publishable_key"));
                JsonObject intent = result.deepCopy();
                intent.addProperty("phone", phone);
                intent.addProperty("amount", amount);
                intent.addProperty("status", "requires_payment_method");
                payments.add(intent);
                return object("result", result);
            }
            case "update_stripe_payment": {
                String phone = field(request, "phone");
                String reference = field(request, "reference");
                payments.add(object("report", reference, "phone", phone, "status", "awaiting confirmation"));
                return object("message", "Payment report " + payments.size() + " (" + reference + ") from " + phone
                        + " received, awaiting confirmation");
            }
            case "make_azampesa_payment": {
                String phone = field(request, "phone");
                String operator = field(request, "mobile_operator_name");
                String amount = field(request, "amount");
                String reference = field(request, "reference");
                String problem = !data.getAsJsonArray("mobile_operators").contains(GSON.toJsonTree(operator))
                        ? "Unsupported mobile operator " + operator
                        : !phone.matches("255[67]\\d{8}") ? "Invalid phone number " + phone
                        : !amount.matches("[1-9]\\d*") ? "Invalid amount " + amount : null;
                if (problem != null) {
                    return object("status", 400, "message", problem);
                }
                payments.add(object("reference", reference, "phone", phone, "operator", operator, "amount", amount,
                        "status", "pending"));
                return object("status", 200, "message", "Push request " + reference + " for " + amount + " TSH sent to "
                        + phone + " (" + operator + "), confirm it on your phone");
            }
            default:
                return null;
        }
    }

    /**
     * The user whose phone or e-mail is key (the app sends an e-mail login's address as its phone).
     */
    public JsonObject user(String key) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (text(user, "phone").equals(key) || text(user, "email").equals(key)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A small solid image, its colour taken from its name.
     */
    public static byte[] photo(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(name.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public static String field(JsonObject request, String name) {
        JsonElement value = request.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value.getAsString();
    }

    public static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    /**
     * Compares dot-separated numbers part by part, padding the shorter version with zeros: "1.2"
     * against "1.2.0" gives 0, and "1.10" against "1.9" gives 1. A part that is not a number
     * throws NumberFormatException, which handle turns into an error reply.
     */
    public static int compareVersions(String version, String other) {
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    public static String token() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /**
     * Arguments alternate key and value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    public static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }
}
