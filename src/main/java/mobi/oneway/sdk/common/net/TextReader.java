/*
 * Fetches a URL with a single GET and returns the whole body as text, using CacheConfig's timeout
 * for both connecting and reading.
 */
package mobi.oneway.sdk.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mobi.oneway.sdk.runtime.CacheConfig;

/**
 * GETs a text (UTF-8) from a URL.
 */
public class TextReader {
    private final String url;

    public TextReader(String url) {
        this.url = url;
    }

    public String readText() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The same value bounds the connection attempt and each read, so a slow body can take
        // longer than the timeout in total.
        connection.setConnectTimeout(CacheConfig.getTimeout());
        connection.setReadTimeout(CacheConfig.getTimeout());
        try {
            int status = connection.getResponseCode();
            // Any status outside 2xx, such as a 304 or a 404, becomes an IOException and no body
            // is read.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs even when the status check or a read throws.
            connection.disconnect();
        }
    }
}
