/*
 * Turns the parameters carried in a URL's fragment into a map with percent-decoded keys and
 * values. parseUrl takes out the still-encoded fragment and passes it to parseUrlQueryString,
 * which splits on '&' and then on the first '='. Both return null instead of an empty map when
 * there is nothing to parse or decoding fails.
 */
package com.quanerex.android.sdk.internal;

import android.net.Uri;
import android.text.TextUtils;

import com.quanerex.android.sdk.MeliLogger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Utils {

    private static final String UTF8 = "UTF-8";

    static Map<String, String> parseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri parse = Uri.parse(url);
            String fragment = parse.getEncodedFragment();
            return parseUrlQueryString(fragment);
        }
        return null;
    }

    static Map<String, String> parseUrlQueryString(String queryString) {
        if (!TextUtils.isEmpty(queryString)) {
            try {
                String[] pairs = queryString.split("&");

                // A string made only of separators, such as "&&", splits into an empty array, so
                // this guard sends it to the null return.
                if (pairs.length > 0) {
                    Map<String, String> parameters = new HashMap<>();

                    for (String pair : pairs) {
                        // The limit of 2 keeps any later '=' in the value, so "a=b=c" maps a to
                        // "b=c"; a pair without '=' maps its key to "", and a repeated key keeps
                        // its last value.
                        String[] values = pair.split("=", 2);
                        if (values.length == 2) {
                            parameters.put(
                                    URLDecoder.decode(clearKey(values[0]), UTF8),
                                    URLDecoder.decode(values[1], UTF8)
                            );
                        } else if (values.length == 1) {
                            parameters.put(
                                    URLDecoder.decode(clearKey(values[0]), UTF8),
                                    ""
                            );
                        }
                    }
                    return parameters;
                }
            } catch (Exception e) {
                // A malformed percent escape makes URLDecoder throw; the exception is logged, any
                // pairs already parsed are dropped, and null is returned.
                MeliLogger.logException(e);
            }
        }
        return null;
    }

    /**
     * Removes every '#' in the key, not only a leading one.
     */
    private static String clearKey(String key) {
        return key.replace("#", "");
    }
}
