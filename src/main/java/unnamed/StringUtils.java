/*
 * Static helpers for URL file names, URL encoding and zero-padded numbers, which print failures
 * and return null or the input rather than throw.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {
    public static String extractFileName(String url) {
        try {
            int queryStart = url.lastIndexOf('?');
            // The name is the part after the last '/' before the query, which may hold '/' too.
            int slash = url.lastIndexOf('/', queryStart > 1 ? queryStart : url.length());
            if (slash > 1) {
                return queryStart > 1 ? url.substring(slash + 1, queryStart) : url.substring(slash + 1);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Form encoding: spaces become '+'; null and empty input are returned unchanged.
     */
    public static String urlEncode(String url) {
        if (url == null || url.equals("")) {
            return url;
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Malformed percent escapes throw IllegalArgumentException, which the outer catch turns into
     * returning the input.
     */
    public static String urlDecode(String url) {
        try {
            if (url != null) {
                if (!url.equals("")) {
                    try {
                        return URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return url;
                    }
                }
            }
            return url;
        } catch (Exception e2) {
            e2.printStackTrace();
            return url;
        }
    }

    /**
     * Left-pads with zeros: padLong(42, 5) gives "00042", longer values stay as they are, and
     * zeros go before a minus sign, so padLong(-5, 3) gives "0-5".
     */
    public static String padLong(long value, int length) {
        StringBuilder padded = new StringBuilder(String.valueOf(value));
        try {
            if (padded.length() < length) {
                int missing = length - padded.length();
                for (int i = 0; i < missing; i++) {
                    padded.insert(0, "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return padded.toString();
    }
}
