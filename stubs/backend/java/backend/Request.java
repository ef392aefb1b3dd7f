package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * One request as the handlers see it: method, path, the query and url-encoded form fields in
 * {@link #params}, multipart parts in {@link #parts}, and the raw body.
 */
final class Request {

    /** One part of a multipart body; filename is null for plain fields. */
    static final class Part {
        String name;
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    final String method;
    /** Decoded path, e.g. /gateway/thirdParty/solr/query (also for absolute-form targets). */
    final String path;
    final Headers headers;
    final byte[] body;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    /** The signed-in user, set once the bearer token has been checked. */
    String userId;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        headers = exchange.getRequestHeaders();
        // A body sent with Content-Encoding: gzip is decoded, as a server that honours the header does.
        byte[] raw = readAll(exchange.getRequestBody());
        body = raw.length > 0 && "gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"))
                ? readAll(new GZIPInputStream(new ByteArrayInputStream(raw))) : raw;
        parseForm(exchange.getRequestURI().getRawQuery());
        // The app sends two Content-Type headers (its own plus application/json): take the real one.
        List<String> types = headers.get("Content-Type");
        for (String type : types == null ? Collections.<String>emptyList() : types) {
            String lower = type.toLowerCase();
            if (lower.startsWith("multipart/") && lower.contains("boundary=")) {
                parseMultipart(boundary(type));
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    /** A query/form field, or "" when it is missing. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private void parseForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        String b = contentType.substring(contentType.toLowerCase().indexOf("boundary=") + 9);
        int semicolon = b.indexOf(';');
        if (semicolon >= 0) {
            b = b.substring(0, semicolon);
        }
        b = b.trim();
        return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
    }

    /**
     * Splits the body on "--boundary" lines; each part is its headers, a blank line and its bytes.
     */
    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int end = indexOf(body, nextDelimiter, start);
            int headerEnd = indexOf(body, blankLine, start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) {
                break;
            }
            Part part = new Part();
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                }
            }
            part.bytes = Arrays.copyOfRange(body, headerEnd + blankLine.length, end);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = end + 2;
        }
    }

    /** Reads name="value" from a Content-Disposition line. */
    private static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[;:]\\s*" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
