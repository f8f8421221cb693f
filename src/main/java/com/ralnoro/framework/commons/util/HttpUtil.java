package com.ralnoro.framework.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads resources over HTTP (or any URL the JDK can open).
 */
public final class HttpUtil {

    private static final Logger LOGGER = LogManager.getLogger(HttpUtil.class);

    private HttpUtil() {
        // utility class
    }

    /**
     * Reads the whole resource at <code>url</code> as text, trying again after a failure
     * until <code>attempts</code> tries have been made.
     * @param url the resource
     * @param attempts the number of tries; fewer than one counts as one
     * @param timeoutMillis the connect and the read time-out of each try, in milliseconds
     * (zero waits without limit)
     * @param charsetName the character set of the text; <code>null</code> takes the one the
     * response names, else UTF-8
     * @param name what is being read, for the log and error messages
     * @return the text
     * @throws IOException when the last try fails
     */
    public static String readUrl(final URL url, final int attempts, final int timeoutMillis,
            final String charsetName, final String name) throws IOException {
        // Zero or a negative count still makes one try.
        int tries = Math.max(1, attempts);
        IOException failure = null;
        // Tries follow each other with no pause between them.
        for (int attempt = 1; attempt <= tries; attempt++) {
            try {
                return read(url, timeoutMillis, charsetName);
            } catch (IOException e) {
                failure = e;
                LOGGER.warn("Attempt " + attempt + " of " + tries + " to read " + name + " from "
                        + url + " failed: " + e.getMessage());
            }
        }
        // failure is set here, since the loop ran at least once and every try that did not return
        // set it.
        throw new IOException("Unable to read " + name + " from " + url + ": " + failure.getMessage(), failure);
    }

    private static String read(final URL url, final int timeoutMillis, final String charsetName)
            throws IOException {
        URLConnection connection = url.openConnection();
        // A negative time-out would make setConnectTimeout throw, so it becomes zero, which waits
        // without limit.
        connection.setConnectTimeout(Math.max(0, timeoutMillis));
        connection.setReadTimeout(Math.max(0, timeoutMillis));
        try {
            if (connection instanceof HttpURLConnection) {
                // Asking for the status sends the request. Any status outside 2xx, including a 404
                // or an unfollowed redirect, becomes an IOException and is retried.
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP status " + status);
                }
            }
            byte[] content;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                content = out.toByteArray();
            }
            // The whole body is held in memory before decoding.
            return new String(content, charset(charsetName, connection.getContentType()));
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * The given character set, else the one in the content type
     * ("text/html; charset=ISO-8859-1"), else UTF-8.
     */
    private static Charset charset(final String charsetName, final String contentType) {
        if (null != charsetName) {
            // An unknown name given by the caller throws IllegalArgumentException, which readUrl
            // does not catch or retry.
            return Charset.forName(charsetName);
        }
        if (null != contentType) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    // Quotes are dropped: charset="UTF-8" gives UTF-8. An unknown name moves on to
                    // the next part and then to UTF-8.
                    String cs = p.substring("charset=".length()).trim().replace("\"", "");
                    try {
                        return Charset.forName(cs);
                    } catch (IllegalArgumentException e) {
                        LOGGER.debug("Unknown character set " + cs + "; using UTF-8.");
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
