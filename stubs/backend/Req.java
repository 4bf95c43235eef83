// Stands in for the app's backend server (part of the local backend stand-in): one parsed request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path, query, form fields, JSON body, multipart parts and headers of a request.
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    final Map<String, List<String>> headers;
    final byte[] body;
    JsonObject json;
    /** Signed-in user, set by the server from the QnmAuth header (null for none / unknown). */
    Model.User user;
    /** "https://host:port" as the client addressed this server. */
    final String origin;

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    Req(String method, String rawPath, String rawQuery, Map<String, List<String>> headers, InputStream in) throws IOException {
        this.method = method;
        String p = rawPath == null ? "" : rawPath.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        this.path = p;
        this.headers = headers;
        this.body = readAll(in);
        parseQuery(rawQuery, query);
        String host = header("Host");
        this.origin = "https://" + (host == null || host.isEmpty() ? "localhost" : host);
        String ct = header("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), form);
        } else if (ct.startsWith("multipart/form-data")) {
            parseMultipart(ct);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    json = null;
                }
            } else if (text.startsWith("\"")) {
                // A JSON string that itself carries a JSON object (Gson-converted @Body String).
                try {
                    String inner = JsonParser.parseString(text).getAsString();
                    if (inner.trim().startsWith("{")) {
                        json = JsonParser.parseString(inner).getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    json = null;
                }
            } else if (text.contains("=")) {
                parseQuery(text, form);
            }
        }
    }

    String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A parameter from the query, then the form, then the multipart fields, then the JSON body. */
    String p(String name) {
        String v = query.get(name);
        if (v == null) {
            v = form.get(name);
        }
        if (v == null && parts.containsKey(name) && parts.get(name).filename == null) {
            v = new String(parts.get(name).data, StandardCharsets.UTF_8);
        }
        if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v;
    }

    String p(String name, String def) {
        String v = p(name);
        return v == null ? def : v;
    }

    int i(String name, int def) {
        String v = p(name);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long l(String name, long def) {
        String v = p(name);
        if (v == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private void parseMultipart(String ct) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = header("Content-Type").substring(bi + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int dataEnd = next - 2; // CRLF before the delimiter
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        String marker = key + "=\"";
        int i = line.indexOf("; " + marker);
        if (i < 0) {
            return null;
        }
        i += 2 + marker.length();
        int j = line.indexOf('"', i);
        return j < 0 ? null : line.substring(i, j);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
