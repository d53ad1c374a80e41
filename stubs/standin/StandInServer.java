/*
 * Stand-in for the app's backend (the .php paths of net/ApiConstants) and for the music catalogue
 * service, which cannot be had here. One process on this machine only, port from the system
 * property standin.port (default 18080, the URL in the native library). State is kept in memory,
 * seeded from backend.json beside this file.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {

    /**
     * One account held in memory; the counters start at zero and only grow, and each is compared
     * with the limit of the same name in data.limits when moredata.php reports a task.
     */
    public static class Member {
        public String id, name, number, password, refCode, refFrom;
        public int balance, views, clicks, installs;
        public List<String> installedPackages = new ArrayList<>();
        public List<Map<String, String>> payouts = new ArrayList<>();
    }

    /**
     * Members are keyed by their id string; the LinkedHashMap keeps registration order, so the
     * scans in byNumber, byRefCode and my_team.php go in that order, and ids stay unique because
     * nothing here removes a member.
     */
    public final Map<String, Member> members = new LinkedHashMap<>();
    /**
     * The parsed backend.json; its config, apps, songs, limits, credit, notifications, click_pos
     * and install_pos entries answer the requests.
     */
    public final JsonObject data;
    /**
     * Decrypts the outer "nnp" layer of every request and encrypts the UserId that login.php
     * returns.
     */
    final String sharedKey;
    final int port;
    HttpServer server;

    /**
     * backend.json is read from the classpath root; each seeded member needs name, number,
     * password, ref_from, ref_code and balance, or the getter on the missing key throws.
     */
    public StandInServer(int port) throws Exception {
        this.port = port;
        InputStream in = StandInServer.class.getResourceAsStream("/backend.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        sharedKey = data.get("shared_key").getAsString();
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            // Seeded members get ids 1, 2, ... in file order; the generated referral code is then
            // replaced by the seeded one.
            Member member = addMember(m.get("name").getAsString(), m.get("number").getAsString(),
                    m.get("password").getAsString(), m.get("ref_from").getAsString());
            member.refCode = m.get("ref_code").getAsString();
            member.balance = m.get("balance").getAsInt();
        }
    }

    /**
     * Returns once the server thread is running, and that thread keeps the JVM alive.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("stand-in listening on http://localhost:" + server.port + "/");
    }

    /**
     * Binds to loopback only; with no executor set, HttpServer runs each exchange on its own
     * dispatch thread, so requests and their changes to member state are handled one at a time.
     */
    public static StandInServer start() throws Exception {
        StandInServer s = new StandInServer(Integer.parseInt(System.getProperty("standin.port", "18080")));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), s.port), 0);
        s.server.createContext("/", s.new Handler());
        s.server.start();
        return s;
    }

    /**
     * Closes at once, with no grace delay; only valid after start, since server is null otherwise.
     */
    public void stop() {
        server.stop(0);
    }

    /**
     * Ids come from the map size, and the referral code is "REF" plus the id plus the number's
     * last three characters, so id 3 with number 01712345678 gives REF3678; a number shorter than
     * three characters throws here, and duplicates are not checked, which registration.php does
     * first.
     */
    public Member addMember(String name, String number, String password, String refFrom) {
        Member m = new Member();
        m.id = String.valueOf(members.size() + 1);
        m.name = name;
        m.number = number;
        m.password = password;
        m.refFrom = refFrom;
        m.refCode = "REF" + m.id + number.substring(number.length() - 3);
        members.put(m.id, m);
        return m;
    }

    /**
     * First member with this exact number, or null.
     */
    Member byNumber(String number) {
        for (Member m : members.values()) {
            if (m.number.equals(number)) return m;
        }
        return null;
    }

    /**
     * First member whose referral code equals code exactly, or null.
     */
    Member byRefCode(String code) {
        for (Member m : members.values()) {
            if (m.refCode.equals(code)) return m;
        }
        return null;
    }

    // The app's CipherHelper scheme: AES/CBC/PKCS5Padding, the key's bytes as key and IV, Base64.
    static String crypt(int mode, String text, String key) throws Exception {
        // The key's bytes are both AES key and IV, and a CBC IV must be 16 bytes, so only a
        // 16-byte key works; getBytes uses the platform charset.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        // The MIME decoder skips line breaks, so Base64 wrapped over several lines still decodes.
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The parameters of a request: the "anro" form part {"nnp", "ddp"} decrypted. */
    JsonObject params(byte[] body, String contentType) throws Exception {
        // Takes the boundary from the Content-Type header; a missing header throws, and the
        // handler answers 400.
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.UTF_8);
        // Each part is headers, a blank line, then the value; split > 0 needs at least one header
        // line before the blank one.
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"anro\"")) {
                // Drops the CRLF that ends the value before the next boundary.
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                JsonObject anro = JsonParser.parseString(value).getAsJsonObject();
                // Two layers: nnp, decrypted with the shared key, yields a session key, and ddp,
                // decrypted with that key, yields the JSON parameters.
                String sessionKey = crypt(Cipher.DECRYPT_MODE, anro.get("nnp").getAsString(), sharedKey);
                return JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, anro.get("ddp").getAsString(), sessionKey)).getAsJsonObject();
            }
        }
        // Turned into a 400 by the handler.
        throw new IllegalArgumentException("no anro part");
    }

    /**
     * A missing or JSON-null field reads as "", which matches no member id, since ids start at
     * "1".
     */
    static String str(JsonObject p, String name) {
        return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
    }

    /**
     * Success is sent as the string "true" or "false", not a JSON boolean.
     */
    static JsonObject reply(boolean success) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", success ? "true" : "false");
        return r;
    }

    /**
     * The text goes under both Message and Msg, so readers of either key see it.
     */
    static JsonObject refusal(String message) {
        JsonObject r = reply(false);
        r.addProperty("Message", message);
        r.addProperty("Msg", message);
        return r;
    }

    /**
     * Picks the reply by path; null means an unknown path, which the handler sends as 404.
     */
    JsonObject backend(String path, JsonObject p) throws Exception {
        if (path.equals("ads_account.php")) {
            // Copied so that adding Success never changes the stored config.
            JsonObject r = data.getAsJsonObject("config").deepCopy();
            if (!r.has("Success")) r.addProperty("Success", "true");
            return r;
        }
        if (path.equals("registration.php")) {
            String number = str(p, "txtnumber");
            // The duplicate number is checked before the referral code, and the code must belong
            // to an existing member.
            if (byNumber(number) != null) return refusal("This number is already registered");
            if (byRefCode(str(p, "ref_number_from")) == null) return refusal("Invalid referral code");
            addMember(str(p, "txtname"), number, str(p, "txtpass"), str(p, "ref_number_from"));
            JsonObject r = reply(true);
            r.addProperty("Message", "Registration successful");
            return r;
        }
        if (path.equals("login.php")) {
            Member m = byNumber(str(p, "usercontact"));
            if (m == null || !m.password.equals(str(p, "userpassword"))) return refusal("Wrong number or password");
            JsonObject r = reply(true);
            // The id is returned encrypted with the shared key, though later lookups in members
            // use the plain id.
            r.addProperty("UserId", crypt(Cipher.ENCRYPT_MODE, m.id, sharedKey));
            r.addProperty("Name", m.name);
            r.addProperty("ref_code", m.refCode);
            return r;
        }
        if (path.equals("application_list.php")) {
            JsonArray apps = new JsonArray();
            int i = 0;
            for (JsonElement e : data.getAsJsonArray("apps")) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                // The logo URL carries the app's index in data.apps, which the handler's logo
                // route reads back to pick the colour.
                app.addProperty("logo", "http://localhost:" + port + "/logo/" + i++ + ".png");
                apps.add(app);
            }
            JsonObject r = reply(true);
            r.add("data", apps);
            return r;
        }
        if (path.equals("notification.php")) {
            if (!members.containsKey(str(p, "userid"))) return refusal("Unknown member");
            JsonObject r = reply(true);
            r.add("notification", data.getAsJsonArray("notifications"));
            return r;
        }
        // The member id field is named user_id for ads_limit.php, uid for my_team.php and userid
        // for every other path, so an unknown path with no valid id gets "Unknown member" rather
        // than 404.
        Member m = members.get(str(p, path.equals("ads_limit.php") ? "user_id" : path.equals("my_team.php") ? "uid" : "userid"));
        if (m == null) return refusal("Unknown member");
        JsonObject limits = data.getAsJsonObject("limits");
        JsonObject credit = data.getAsJsonObject("credit");
        JsonObject r = reply(true);
        // All counts and limits go out as strings; install_fail is always "0".
        if (path.equals("ads_limit.php")) {
            r.addProperty("view_success", String.valueOf(m.views));
            r.addProperty("view_limit", limits.get("view").getAsString());
            r.addProperty("view_second", limits.get("view_second").getAsString());
            r.addProperty("install_fail", "0");
            r.addProperty("install_success", String.valueOf(m.installs));
            r.addProperty("install_limit", limits.get("install").getAsString());
            r.addProperty("install_second", limits.get("install_second").getAsString());
            r.addProperty("click_success", String.valueOf(m.clicks));
            r.addProperty("click_limit", limits.get("click").getAsString());
            r.addProperty("click_second", limits.get("click_second").getAsString());
            r.add("click_pos", data.getAsJsonArray("click_pos"));
            r.add("install_pos", data.getAsJsonArray("install_pos"));
        } else if (path.equals("moredata.php")) {
            // an install report names the installed app; a click report names the ad; a view report neither
            String task = !str(p, "install").isEmpty() ? "install" : !str(p, "ads_id").isEmpty() ? "click" : "view";
            // The count of tasks of this kind already done.
            int done = task.equals("view") ? m.views : task.equals("click") ? m.clicks : m.installs;
            // With a view limit of 10, a member at 9 views is credited and moves to 10, and the
            // next view report is refused without coins.
            if (done >= limits.get(task).getAsInt()) return refusal("Your " + task + " tasks are done for today");
            // The reward comes from data.credit under the same task name.
            int coins = credit.get(task).getAsInt();
            m.balance += coins;
            if (task.equals("view")) {
                // Pre-increment, so total_cnt is the count including this view.
                r.addProperty("total_cnt", String.valueOf(++m.views));
            } else {
                if (task.equals("click")) {
                    m.clicks++;
                } else {
                    m.installs++;
                    // Records the reported package, or "" if the name field is absent.
                    m.installedPackages.add(str(p, "name"));
                }
                r.addProperty("dialog_msg", "Task done: " + coins + " coins added");
            }
        } else if (path.equals("earning_count.php")) {
            r.addProperty("current_balance", String.valueOf(m.balance));
        } else if (path.equals("recharge_request.php")) {
            int amount;
            try {
                // A missing or non-numeric amount becomes 0 and is refused below.
                amount = Integer.parseInt(str(p, "amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // With a balance of 50, an amount of 60 is refused with "Enter an amount from 1 to
            // 50"; the balance is cut only after this check passes.
            if (amount <= 0 || amount > m.balance) return refusal("Enter an amount from 1 to " + m.balance);
            m.balance -= amount;
            Map<String, String> payout = new LinkedHashMap<>();
            payout.put("method", str(p, "method"));
            payout.put("contact", str(p, "contact"));
            payout.put("amount", String.valueOf(amount));
            // Formatted in the JVM's default time zone.
            payout.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            payout.put("status", "Pending");
            m.payouts.add(payout);
            r.addProperty("Msg", "Your request has been sent");
        } else if (path.equals("recharge_history.php")) {
            // Each payout map becomes a JSON object of string fields, in request order.
            r.add("Data", new Gson().toJsonTree(m.payouts));
        } else if (path.equals("my_team.php")) {
            JsonArray team = new JsonArray();
            // A member's team is every member whose refFrom equals that member's referral code, in
            // registration order.
            for (Member joined : members.values()) {
                if (joined.refFrom.equals(m.refCode)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("name", joined.name);
                    t.addProperty("contact", joined.number);
                    team.add(t);
                }
            }
            r.add("Data", team);
        } else {
            return null;
        }
        return r;
    }

    /**
     * Case-insensitive substring match on the title, so an empty query returns every song; the art
     * and file URLs use the song's index in the full list, not in the results.
     */
    JsonArray search(String query) {
        JsonArray found = new JsonArray();
        JsonArray songs = data.getAsJsonArray("songs");
        for (int i = 0; i < songs.size(); i++) {
            JsonObject song = songs.get(i).getAsJsonObject();
            if (song.get("title").getAsString().toLowerCase().contains(query.toLowerCase())) {
                JsonObject s = song.deepCopy();
                s.addProperty("image", "http://localhost:" + port + "/music/art/" + i + ".png");
                s.addProperty("downloadUrl", "http://localhost:" + port + "/music/file/" + i);
                found.add(s);
            }
        }
        return found;
    }

    /**
     * A 48 by 48 square of one solid colour.
     */
    static byte[] png(Color color) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // A short silent WAV: 8 kHz, 8-bit mono, 0.25 s.
    static byte[] wav() {
        // At 8000 samples per second, 2000 one-byte samples last 0.25 s.
        int samples = 2000;
        // 44 bytes of RIFF header precede the sample data.
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data bytes; the format chunk is PCM, mono, 8000 Hz, byte rate 8000
        // (rate times one channel times one byte), block align 1, 8 bits.
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 128);
        // 128 is the midpoint of unsigned 8-bit PCM, which is silence.
        return b.array();
    }

    /**
     * Routes every request under "/"; a path that matches no route leaves out null and gets 404.
     */
    class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) {
            try {
                // Drops the leading slash, so /login.php becomes login.php.
                String path = ex.getRequestURI().getPath().substring(1);
                byte[] body = ex.getRequestBody().readAllBytes();
                byte[] out = null;
                String type = "application/json";
                // A .php path needs POST; a GET to one falls through to 404.
                if (path.endsWith(".php") && ex.getRequestMethod().equals("POST")) {
                    JsonObject r = backend(path, params(body, ex.getRequestHeaders().getFirst("Content-Type")));
                    out = r == null ? null : r.toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("music/search")) {
                    String q = ex.getRequestURI().getRawQuery();
                    // Only a query starting with "q=" counts, and everything after it is decoded
                    // as the term, including any later parameters.
                    q = q != null && q.startsWith("q=") ? URLDecoder.decode(q.substring(2), "UTF-8") : "";
                    out = search(q).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.matches("music/file/\\d+") && Integer.parseInt(path.substring(11)) < data.getAsJsonArray("songs").size()) {
                    out = wav();
                    type = "audio/wav";
                } else if (path.matches("music/art/\\d+\\.png")) {
                    // The hue is index / 5, and only its fractional part counts, so art indices 0
                    // and 5 share a colour; this route accepts any index.
                    out = png(Color.getHSBColor(Integer.parseInt(path.replaceAll("\\D", "")) / 5f, 0.6f, 0.9f));
                    type = "image/png";
                } else if (path.matches("logo/\\d+\\.png") && Integer.parseInt(path.replaceAll("\\D", "")) < data.getAsJsonArray("apps").size()) {
                    // The app's colour string is parsed by Color.decode, such as "#FF8800".
                    String color = data.getAsJsonArray("apps").get(Integer.parseInt(path.replaceAll("\\D", ""))).getAsJsonObject().get("color").getAsString();
                    out = png(Color.decode(color));
                    type = "image/png";
                }
                if (out == null) {
                    // A length of -1 sends no body.
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", type);
                    // The declared length is the exact size of out.
                    ex.sendResponseHeaders(200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                }
            } catch (Exception e) {
                // Any failure, in decrypting or parsing included, is printed and answered with
                // 400.
                e.printStackTrace();
                try {
                    // Throws, and is ignored, if headers were already sent.
                    ex.sendResponseHeaders(400, -1);
                } catch (Exception ignored) {
                }
            } finally {
                // Runs on every path, so the exchange is always released.
                ex.close();
            }
        }
    }
}
