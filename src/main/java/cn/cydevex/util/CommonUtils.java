package cn.cydevex.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small text helpers: time and percent formatting, phone number check, the password and login
 * hash rule, and charset detection for local text books. Uses JDK classes only, so a plain JVM
 * (e.g. a test server checking logins) can call it too.
 */
public class CommonUtils {
    /**
     * Mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Local time as "yyyy-MM-dd HH:mm", e.g. 0 ms in UTC+8 gives "1970-01-01 08:00".
     */
    public static String formatTime(long millis) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * value out of total as a percent with the given number of decimals, e.g. (9999, 10000, 2)
     * gives "99.99%". total must not be 0.
     */
    public static String formatPercent(int value, int total, int decimals) {
        return String.format("%." + decimals + "f%%", value * 100.0 / total);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * The form a typed password is sent in as "pw" (login, register, password reset and change):
     * hash(password), so the plain text never leaves the device.
     */
    public static String encodePassword(String password) {
        return hash(password);
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e". Used for the login key (secret + nonce + mid) and to
     * check an SMS code against the server's hash_code (code + phone).
     */
    public static String hash(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Charset name of a text file, from its first 8 KB: a byte order mark gives "UTF-8" or
     * "UTF-16"; otherwise text that decodes as UTF-8 gives "UTF-8", and anything else (or a read
     * error) "GBK". Never null, since readers are opened with the result.
     */
    public static String detectCharset(String path) {
        byte[] buf = new byte[8192];
        int len = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int n;
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) != -1) {
                len += n;
            }
        } catch (IOException e) {
            return "GBK";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (len >= 3 && (buf[0] & 0xff) == 0xef && (buf[1] & 0xff) == 0xbb && (buf[2] & 0xff) == 0xbf) {
            return "UTF-8";
        }
        // "UTF-16" reads the byte order from the mark and drops it.
        if (len >= 2 && (((buf[0] & 0xff) == 0xff && (buf[1] & 0xff) == 0xfe)
                || ((buf[0] & 0xff) == 0xfe && (buf[1] & 0xff) == 0xff))) {
            return "UTF-16";
        }
        return isUtf8(buf, len) ? "UTF-8" : "GBK";
    }

    /**
     * A sequence cut off by the end of the sample still counts as UTF-8.
     */
    private static boolean isUtf8(byte[] buf, int len) {
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer out = CharBuffer.allocate(len + 1);
        CoderResult result = decoder.decode(ByteBuffer.wrap(buf, 0, len), out, false);
        return !result.isError();
    }
}
