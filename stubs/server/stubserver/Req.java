/*
 * Builds one request from an HttpExchange. parse first reads the raw query string. For a POST it
 * then either splits a multipart body by its boundary or decodes the body as a form, and later
 * values overwrite earlier ones in params. Only the last part with a filename is kept as filePart,
 * file and fileType. Actions read values through p, need, file and user, which fail with the codes
 * shown.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: its parameters (query string, form or multipart text parts), its one file part, and who sent it. */
class Req {

    final Map<String, String> params = new HashMap<>();
    String filePart;
    byte[] file;
    String fileType;
    private final Store store;

    private Req(Store store) {
        this.store = store;
    }

    /** The parameter, trimmed; "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A parameter the action cannot do without (3000 when empty). */
    String need(String name) throws Fail {
        String v = p(name);
        if (v.isEmpty()) throw new Fail(3000);
        return v;
    }

    /** The bytes of the file part with this name (3000 when there is none). */
    byte[] file(String part) throws Fail {
        if (file == null || file.length == 0 || !part.equals(filePart)) throw new Fail(3000);
        return file;
    }

    /** The signed-in user: the global userId + token must match a user's current token (4123, 4124, 4127). */
    Store.User user() throws Fail {
        String id = p("userId"), token = p("token");
        if (id.isEmpty() || token.isEmpty()) throw new Fail(4123);
        Store.User u = null;
        try {
            u = store.users.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null) throw new Fail(4124);
        if (!token.equals(u.token)) throw new Fail(4127);
        return u;
    }

    static Req parse(HttpExchange ex, Store store) throws IOException {
        Req r = new Req(store);
        r.form(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) r.multipart(body, b.group(1));
            else r.form(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // the CRLF after the delimiter
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // the part ends with CRLF
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                filePart = name;
                file = data;
                Matcher t = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)").matcher(head);
                fileType = t.find() ? t.group(1) : "image/jpeg";
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
