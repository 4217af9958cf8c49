// Stand-in for the hidden string decoder: it decodes nothing. The hex strings are left as they
// are and only become a path under AppConfig.serverUrl; the stand-in promo server answers any
// path.
package codec;

import config.AppConfig;

public class StringDecoder {

    public static String decode(String key) {
        return AppConfig.serverUrl + key;
    }
}
