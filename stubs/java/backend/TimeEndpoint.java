package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the SDK's time service, GET time.example/getTime?tz=&lt;time zone id&gt;: the current time in that zone
 * as "yyyy-MM-dd HH:mm:ss" (AdManager.getTime keeps its digits). No zone is UTC; an unknown zone is an error.
 */
final class TimeEndpoint {
    static final String HOST = "time.example";

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static byte[] answer(String rawQuery) throws Exception {
        String tz = "UTC";
        for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (param.startsWith("tz=")) {
                // a zone id may hold a '+' (GMT+08:00): only %-escapes are decoded
                tz = URLDecoder.decode(param.substring(3).replace("+", "%2B"), "UTF-8");
            }
        }
        ZoneId zone = ZoneId.of(tz, ZoneId.SHORT_IDS);
        return ZonedDateTime.now(zone).format(FORMAT).getBytes(StandardCharsets.UTF_8);
    }
}
