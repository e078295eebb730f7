// Stands in for the app's server (recommended apps, draws, prize codes, winners, push messages) on
// this machine. Run from the project's root: java stubs/server/LuckServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

/**
 * Answers JSON written by hand. Data files beside this one, read from the working directory, one
 * record a line, fields split by '|':
 * apps.txt: id|appclassuid|appname|appclassname|applink (package name)|sort|appcompany|appdown
 * push.txt: id|title|firstTime|lastTime (yyyy-MM-dd)|hour window (from-to)|content|jump
 * The handlers run one at a time on the server's own thread, so the state needs no lock.
 */
public class LuckServer {

    private static final String[] BONUS = {"2元话费", "5元话费", "10元话费", "2Q币", "5Q币", "10Q币"};
    private static final String[] LEVEL = {"三等奖", "二等奖", "一等奖", "三等奖", "二等奖", "一等奖"};

    private final HttpServer mServer;
    private final double mPrizeChance;
    private final Random mRandom = new Random();
    /** Issued, unused prize codes and the index of their prize. */
    private final Map<String, Integer> mCodes = new HashMap<>();
    /** Recorded winners as JSON objects, newest first. */
    private final LinkedList<String> mWinners = new LinkedList<>();

    private LuckServer(int port, double prizeChance) throws IOException {
        mPrizeChance = prizeChance;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/apps", ex -> send(ex, apps(ex.getRequestHeaders().getFirst("Host"))));
        mServer.createContext("/winners", ex -> send(ex, list(mWinners.stream().limit(3))));
        mServer.createContext("/draw", ex -> send(ex, draw()));
        mServer.createContext("/commit", ex -> send(ex, commit(form(ex))));
        mServer.createContext("/push", ex -> send(ex, push()));
        mServer.createContext("/icon/", ex -> send(ex, "image/png", icon(ex.getRequestURI().getPath())));
        mServer.start();
    }

    public static LuckServer start(int port) throws IOException {
        return start(port, 0.2);
    }

    /** prizeChance: the share of draws that win, 0 for none, 1 for all. */
    public static LuckServer start(int port, double prizeChance) throws IOException {
        return new LuckServer(port, prizeChance);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("LuckServer on http://127.0.0.1:" + port + "/");
    }

    private String apps(String host) throws IOException {
        return list(rows("apps.txt").map(f -> obj("id", f[0], "appclassuid", f[1], "appname", f[2],
                "appclassname", f[3], "applink", f[4], "sort", f[5], "appcompany", f[6], "appdown", f[7],
                "appicon", "http://" + host + "/icon/" + f[0] + ".png")));
    }

    private String draw() {
        if (mRandom.nextDouble() >= mPrizeChance) {
            return obj("result", "0");
        }
        int prize = mRandom.nextInt(BONUS.length);
        String code;
        do {
            code = String.valueOf(100000 + mRandom.nextInt(900000));
        } while (mCodes.containsKey(code));
        mCodes.put(code, prize);
        return obj("result", "1", "bonus", BONUS[prize], "level", LEVEL[prize], "code", code);
    }

    /** Accepts an 11-digit phone number for an issued, unused code and records the winner. */
    private String commit(Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        Integer prize = phone.matches("\\d{11}") ? mCodes.remove(form.get("code")) : null;
        if (prize == null) {
            return obj("result", "0");
        }
        mWinners.addFirst(obj("phone", phone.substring(0, 3) + "****" + phone.substring(7),
                "bonus", BONUS[prize], "level", LEVEL[prize]));
        return obj("result", "1");
    }

    /** showModel and content go out as JSON texts, which the app stores as they are. */
    private String push() throws IOException {
        return list(rows("push.txt").map(f -> obj("id", f[0], "title", f[1], "firstTime", f[2], "lastTime", f[3],
                "showModel", obj("t", f[4]), "content", obj("content", f[5], "jump", f[6]))));
    }

    /** A 48x48 square in a colour taken from the path. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(path.hashCode()));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Stream<String[]> rows(String file) throws IOException {
        return Files.readAllLines(Path.of("stubs/server", file)).stream().map(line -> line.split("\\|"));
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A JSON object of the given names and string values. */
    private static String obj(String... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String list(Stream<String> objects) {
        return "{\"list\":[" + objects.collect(Collectors.joining(",")) + "]}";
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
