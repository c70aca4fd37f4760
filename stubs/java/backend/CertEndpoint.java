package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the statistics cert service (`POST cert.statsdk.example/getcert?appkey=…`), part of the stand-in
 * server. It checks the signed headers as the SDK's LogApiClient builds them: x-auth-sn is the MD5 (hex) of
 * "x-auth-nonce&x-auth-ts&appkey", the time stamp within five minutes of now, each nonce used once (else 401), for an
 * app key listed in cert.json (else 403). It answers the log service's temporary credential, the protobuf message
 * biz.Token.Credential {string ID = 1; string Secret = 2; string Token = 3; string Expi = 4;}, expiring cert.json's
 * "ttl" seconds ahead (Expi "yyyy-MM-dd'T'HH:mm:ss'Z'", UTC).
 */
public class CertEndpoint {
    private static final Set<String> NONCES = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void handle(HttpExchange exchange) throws IOException {
        JsonObject cfg = JsonParser.parseString(new String(StandInServer.file("cert.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String query = exchange.getRequestURI().getQuery();
        String appkey = query != null && query.startsWith("appkey=") ? query.substring(7) : "";
        String nonce = exchange.getRequestHeaders().getFirst("x-auth-nonce");
        String ts = exchange.getRequestHeaders().getFirst("x-auth-ts");
        String sn = exchange.getRequestHeaders().getFirst("x-auth-sn");
        int status = 200;
        byte[] reply;
        if (!"POST".equals(exchange.getRequestMethod()) || !"/getcert".equals(exchange.getRequestURI().getPath())
                || nonce == null || ts == null || !ts.matches("\\d{1,12}") || sn == null) {
            status = 400;
            reply = "a signed POST to /getcert is needed".getBytes(StandardCharsets.UTF_8);
        } else if (!sn.equals(md5(nonce + "&" + ts + "&" + appkey))
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 300 || !NONCES.add(nonce)) {
            status = 401;
            reply = "bad signature".getBytes(StandardCharsets.UTF_8);
        } else if (!cfg.getAsJsonArray("appkeys").contains(new JsonPrimitive(appkey))) {
            status = 403;
            reply = ("unknown app " + appkey).getBytes(StandardCharsets.UTF_8);
        } else {
            reply = credential(cfg.get("ttl").getAsLong());
        }
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static byte[] credential(long ttlSeconds) throws IOException {
        SimpleDateFormat expi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        expi.setTimeZone(TimeZone.getTimeZone("UTC"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, "STS." + random(12));
        out.writeString(2, random(30));
        out.writeString(3, random(96));
        out.writeString(4, expi.format(new Date(System.currentTimeMillis() + ttlSeconds * 1000)));
        out.flush();
        return bytes.toByteArray();
    }
}
