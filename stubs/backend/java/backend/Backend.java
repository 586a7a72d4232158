// Small working replacement for the app's backend, the server at the api string, which can't be
// had here (see README). It answers the calls the app makes, from the data in
// stubs/backend/data.json, on this machine's loopback; what a call changes (coins, subscriptions,
// new users, used purchase tokens) is kept in memory until the next start. Day offsets ("gun") and
// kickoff offsets in minutes ("basladi") in the data count from the moment it starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {

    static final String OK = "basarili";
    static final String[] SUBSCRIPTIONS = {"sure", "ht", "over", "multi", "basket", "super", "livet"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private static HttpServer server;
    private static JsonObject data;
    private static final Set<String> usedTokens = new HashSet<>();
    private static long startedAt;
    private static String base;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("backend on http://localhost:" + args[0] + "/");
    }

    /** Serves on the port of this machine's loopback, with the data as the file gives it. */
    public static synchronized void start(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        usedTokens.clear();
        startedAt = System.currentTimeMillis();
        base = "http://localhost:" + port + "/";
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("logo/")) {
            send(exchange, "image/png", logo(path));
            return;
        }
        Map<String, String> in = read(exchange);
        JsonObject out;
        synchronized (Backend.class) {
            switch (path) {
                case "fmaclar.php": out = tips(in, "free"); break;
                case "maclar.php": out = tips(in, null); break;
                case "smaclar.php": out = tips(in, "sonuc"); break;
                case "cmaclar.php": out = live(); break;
                case "coins.php": out = list("coinler"); break;
                case "vipcoins.php": out = list("vipcoinler"); break;
                case "vip_subs_number.php": out = subscriberCounts(); break;
                case "kullanici.php": out = account(in.get("id")); break;
                case "ucoin.php": out = status(spend(in)); break;
                case "odeme.php": out = status(buyCoins(in)); break;
                case "vipodeme.php": out = status(subscribe(in)); break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        send(exchange, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Tips by kind and date: free ones of the asked date, results of the asked date, or every coming one. */
    private static JsonObject tips(Map<String, String> in, String kind) {
        JsonArray rows = new JsonArray();
        boolean turkish = "tr".equals(in.get("dlang"));
        for (JsonElement element : data.getAsJsonArray("maclar")) {
            JsonObject match = element.getAsJsonObject().deepCopy();
            int day = match.remove("gun").getAsInt();
            String date = today().plusDays(day).format(DATE);
            String result = match.get("durum").getAsString();
            boolean wanted = kind == null ? day >= 0
                    : kind.equals("free") ? kind.equals(match.get("tip").getAsString()) && date.equals(in.get("tarih"))
                    : date.equals(in.get("tarih")) && !result.equals("bekliyor");
            if (wanted) {
                match.addProperty("tarih", date);
                match.addProperty("durum", word(result, turkish));
                logos(match);
                rows.add(match);
            }
        }
        return answer("maclar", rows);
    }

    private static String word(String result, boolean turkish) {
        switch (result) {
            case "kazandi": return turkish ? "Kazandı" : "Won";
            case "kaybetti": return turkish ? "Kaybetti" : "Lose";
            default: return turkish ? "Bekliyor" : "Waiting";
        }
    }

    /** Matches being played now, each with its minute worked out from its kickoff. */
    private static JsonObject live() {
        JsonArray rows = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("canli")) {
            JsonObject match = element.getAsJsonObject().deepCopy();
            long kickoff = startedAt + match.remove("basladi").getAsLong() * 60_000;
            long played = (now - kickoff) / 60_000;
            if (played < 0 || played > 110) {
                continue;
            }
            // Fifteen minutes of half time stand between the halves.
            long minute = played <= 45 ? played : played < 60 ? 45 : Math.min(played - 15, 90);
            match.addProperty("dk", String.valueOf(minute));
            logos(match);
            rows.add(match);
        }
        return answer("maclar", rows);
    }

    private static JsonObject list(String name) {
        return answer(name, data.getAsJsonArray(name).deepCopy());
    }

    private static JsonObject answer(String name, JsonArray rows) {
        JsonObject out = new JsonObject();
        if (rows.size() == 0) {
            out.addProperty(name, "bulunamadi");
        } else {
            out.add(name, rows);
        }
        return out;
    }

    private static JsonObject subscriberCounts() {
        JsonObject out = new JsonObject();
        for (String subscription : SUBSCRIPTIONS) {
            int count = 0;
            for (JsonElement user : data.getAsJsonArray("kullanicilar")) {
                if (subscribed(user.getAsJsonObject(), subscription)) {
                    count++;
                }
            }
            out.addProperty(subscription, String.valueOf(count));
        }
        return out;
    }

    /** The user's account, made with the starting coins and no subscription on the first call. */
    private static JsonObject account(String id) {
        JsonObject user = user(id);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("ban", "false");
            user.add("coin", data.get("baslangic_coin"));
            for (String subscription : SUBSCRIPTIONS) {
                user.addProperty(subscription, "false");
            }
            data.getAsJsonArray("kullanicilar").add(user);
        }
        JsonObject out = user.deepCopy();
        boolean vip = false;
        for (String subscription : SUBSCRIPTIONS) {
            boolean active = subscribed(user, subscription);
            vip |= active;
            if (!active) {
                out.addProperty(subscription, "false");
            }
        }
        out.addProperty("vip", String.valueOf(vip));
        for (Map.Entry<String, JsonElement> setting : data.getAsJsonObject("ayarlar").entrySet()) {
            out.add(setting.getKey(), setting.getValue());
        }
        return out;
    }

    // A subscription holds its last day, or "false".
    private static boolean subscribed(JsonObject user, String subscription) {
        String until = user.get(subscription).getAsString();
        return !until.equals("false") && !LocalDate.parse(until, DATE).isBefore(today());
    }

    /** Takes the coins of a paid tip from the user, when the balance allows. */
    private static String spend(Map<String, String> in) {
        JsonObject user = user(in.get("id"));
        if (user == null || !"eksi".equals(in.get("tip"))) {
            return "hata: istek";
        }
        int price = Integer.parseInt(in.get("coin"));
        int balance = user.get("coin").getAsInt();
        if (price < 0 || price > balance) {
            return "hata: yetersiz coin";
        }
        user.addProperty("coin", String.valueOf(balance - price));
        return OK;
    }

    /** Credits the coins of the bought pack, once per purchase token. */
    private static String buyCoins(Map<String, String> in) {
        JsonObject user = user(in.get("id"));
        String product = in.get("urun");
        JsonObject pack = find(data.getAsJsonArray("coinler"), "cid", product);
        if (user == null || pack == null || !newPurchase(in, product)) {
            return "hata: odeme";
        }
        user.addProperty("coin", String.valueOf(user.get("coin").getAsInt() + pack.get("miktar").getAsInt()));
        return OK;
    }

    /** Marks the bought subscription until its last day, once per purchase token. */
    private static String subscribe(Map<String, String> in) {
        JsonObject user = user(in.get("id"));
        String product = in.get("urun");
        JsonObject plan = find(data.getAsJsonArray("vipcoinler"), "vid", in.get("vipad"));
        JsonElement days = data.getAsJsonObject("sureler").get(product);
        boolean planProduct = plan != null && (product.equals(plan.get("aylik").getAsString())
                || plan.has("saylik") && product.equals(plan.get("saylik").getAsString()));
        if (user == null || !planProduct || days == null || !newPurchase(in, product)) {
            return "hata: odeme";
        }
        LocalDate from = subscribed(user, in.get("vipad")) ? LocalDate.parse(user.get(in.get("vipad")).getAsString(), DATE) : today();
        user.addProperty(in.get("vipad"), from.plusDays(days.getAsInt()).format(DATE));
        return OK;
    }

    // The purchase's own record must name the product, with a token not used before.
    private static boolean newPurchase(Map<String, String> in, String product) {
        try {
            JsonObject purchase = new JsonParser().parse(in.get("satin")).getAsJsonObject();
            return product.equals(purchase.get("productId").getAsString()) && usedTokens.add(purchase.get("purchaseToken").getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonObject user(String id) {
        return find(data.getAsJsonArray("kullanicilar"), "id", id);
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return out;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static void logos(JsonObject match) {
        for (String field : new String[]{"evl", "konukl", "ligf"}) {
            match.addProperty(field, base + match.get(field).getAsString());
        }
    }

    /** A plain logo: a square in a colour of its own name. */
    private static byte[] logo(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(name.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The request's fields: a JSON body, or the parts of a multipart one. */
    private static Map<String, String> read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            Pattern part = Pattern.compile("name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n", Pattern.DOTALL);
            for (String chunk : body.split(Pattern.quote(boundary))) {
                Matcher matcher = part.matcher(chunk);
                if (matcher.find()) {
                    fields.put(matcher.group(1), matcher.group(2));
                }
            }
        } else if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                fields.put(field.getKey(), field.getValue().getAsString());
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
