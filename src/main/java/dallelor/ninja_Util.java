package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers shared by the whole program.
 */
public final class ninja_Util
{
    /** Milliseconds that a socket connect may take. */
    public static int connectTimeout = 10000;

    private static final Random random = new Random();

    /** Key mixed into the program's saved records by {@link #encode}. */
    private static final byte[] RECORD_KEY = "ninja".getBytes(StandardCharsets.US_ASCII);

    /** Mirrored counterpart of each sprite transform 0-7 (none, mirror-rot180, mirror, rot180, mirror-rot270, rot90, rot270, mirror-rot90). */
    private static final byte[] MIRRORED = {2, 3, 0, 1, 5, 4, 7, 6};

    /** Colours of quality tiers 1-6. */
    private static final int[] TIER_COLORS = {-1, -7812062, -16742145, -3407617, -48128, -65536};

    /** Colours of elements 1-5: metal, wood, water, fire, earth. */
    private static final int[] ELEMENT_COLORS = {-2560, -7812062, -16742145, -65536, -11393019};

    /**
     * A line in world coordinates (x1, y1, x2, y2) asked for during the last paint, or null; the
     * world screen draws it on its next paint and clears it.
     */
    public static short[] guideLine;

    /** Records a line in world coordinates for the world screen's next paint (see guideLine). */
    public static void drawLine(short x1, short y1, short x2, short y2) {
        guideLine = new short[]{x1, y1, x2, y2};
    }

    /** Prints an error that the caller caught and goes on from. */
    public static void logError(Exception ex) {
        ex.printStackTrace();
    }

    /** Prints a diagnostic line. */
    public static void log(String message) {
        System.out.println(message);
    }

    /** The clock in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** The clock in whole seconds. */
    public static int currentTimeSeconds() {
        return (int) (now() / 1000L);
    }

    /** Seconds left until the clock (in seconds) reaches endSeconds; negative once past. */
    public static int secondsUntil(int endSeconds) {
        return endSeconds - currentTimeSeconds();
    }

    /** Whether the local time of day (seconds since midnight) lies in [startSeconds, endSeconds]. */
    public static boolean isNowBetween(int startSeconds, int endSeconds) {
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        return seconds >= startSeconds && seconds <= endSeconds;
    }

    /** Today's weekday, Monday = 0 to Sunday = 6 (the order of the schedule tabs). */
    public static int getWeekday() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Heap in use and heap size, in kilobytes, for the log. */
    public static String memoryUsage() {
        Runtime rt = Runtime.getRuntime();
        return "memory " + (rt.totalMemory() - rt.freeMemory()) / 1024L + "/" + rt.totalMemory() / 1024L + " KB";
    }

    /** A logical HUD size at the current zoom. */
    public static int scale(int size) {
        return (int) (size * ninja_Game.getInstance().zoomFactor);
    }

    /** Whether the screen is wide enough for the larger dialog and frame layouts. */
    public static boolean isBigScreen() {
        return ninja_Game.getInstance().screenWidth >= 800;
    }

    /** Whether drawing is off (settings value 18 above 1, as the graphics layer checks). */
    public static boolean isDrawingDisabled() {
        return ninja_Config.getInstance().getValue(18) > 1;
    }

    /** The font setting (settings value 25); mode 2 generates the outlined fonts. */
    public static int getFontMode() {
        return ninja_Config.getInstance().getValue(25);
    }

    /** Plays the click sound. */
    public static void clickFeedback() {
        ninja_Sound.getInstance().play(0);
    }

    /** Gives the processor away while nothing is drawn. */
    public static void idle() {
        Thread.yield();
    }

    /** Saves the choice of the settings' choice tab. */
    public static void saveChoice(int choice) {
        ninja_Storage.saveString("arr_choice", String.valueOf(choice));
    }

    /** The saved choice of the settings' choice tab, or -1 when none is saved. */
    public static int loadChoice() {
        String saved = ninja_Storage.getString("arr_choice");
        return saved == null ? -1 : Integer.parseInt(saved);
    }

    /** A random number in [0, bound). */
    public static int random(int bound) {
        return random.nextInt(bound);
    }

    /** A random number in [min, max], both ends included. */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static boolean randomBool() {
        return random.nextBoolean();
    }

    /** A random offset in [-amount, amount], for shaking. */
    public static int jitter(int amount) {
        return randomRange(-amount, amount);
    }

    /** One element of values, picked at random. */
    public static int pickRandom(int[] values) {
        return values[random(values.length)];
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** Distance along one axis: |a - b|. */
    public static int difference(int a, int b) {
        return abs(a - b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /** Straight-line distance between two points, rounded down. */
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    /** Straight-line distance between two objects' positions. */
    public static int distance(GameObject a, GameObject b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /** a / b rounded up: the rows a grid needs for a cells of b columns. */
    public static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    /** Whether the rectangles (left, top, right, bottom) of the two boxes overlap. */
    public static boolean intersects(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return left1 <= right2 && right1 >= left2 && top1 <= bottom2 && bottom1 >= top2;
    }

    /** Whether point (x, y) lies in the rectangle from (left, top) to (right, bottom). */
    public static boolean containsPoint(int left, int top, int right, int bottom, int x, int y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** Point turned about center by degrees (counter-clockwise on screen, where y runs down). */
    public static ninja_Marker rotate(ninja_Marker center, GameObject point, int degrees) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        int dx = point.x - center.x;
        int dy = point.y - center.y;
        return new ninja_Marker(center.x + (int) Math.round(dx * cos + dy * sin), center.y + (int) Math.round(dy * cos - dx * sin));
    }

    /** The crossing point of segments a1-a2 and b1-b2, or null when they do not cross. */
    public static Position intersect(Position a1, Position a2, Position b1, Position b2) {
        long rx = a2.x - a1.x;
        long ry = a2.y - a1.y;
        long sx = b2.x - b1.x;
        long sy = b2.y - b1.y;
        long denom = rx * sy - ry * sx;
        if (denom == 0) {
            return null;
        }
        long qx = b1.x - a1.x;
        long qy = b1.y - a1.y;
        double t = (double) (qx * sy - qy * sx) / denom;
        double u = (double) (qx * ry - qy * rx) / denom;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return Position.of((int) Math.round(a1.x + t * rx), (int) Math.round(a1.y + t * ry));
    }

    /** The points mirrored about the vertical axis x = 0 (sprite transform 7). */
    public static Position[] mirrorPoints(Position[] points) {
        Position[] mirrored = new Position[points.length];
        for (int i = 0; i < points.length; i++) {
            mirrored[i] = Position.of(-points[i].x, points[i].y);
        }
        return mirrored;
    }

    /** The drawing transform for a stored sprite transform; the data keep the drawer's codes 0-7. */
    public static int transform(byte code) {
        return code;
    }

    /** The drawing transform for a stored sprite transform on a mirrored (left-facing) object. */
    public static int flipTransform(byte code) {
        return MIRRORED[code];
    }

    /** Color from a 32-bit ARGB value. */
    public static Color toColor(long argb) {
        Color color = new Color();
        Color.argb8888ToColor(color, (int) argb);
        return color;
    }

    /** Digits of a number grouped in threes with dots, e.g. 1234567 gives "1.234.567". */
    public static String formatNumber(long value) {
        return formatNumberText(String.valueOf(value));
    }

    /** A number's text with its digits grouped in threes with dots. */
    public static String formatNumberText(String digits) {
        int start = digits.startsWith("-") ? 1 : 0;
        StringBuilder sb = new StringBuilder(digits);
        for (int i = digits.length() - 3; i > start; i -= 3) {
            sb.insert(i, '.');
        }
        return sb.toString();
    }

    /** A number grouped with dots and cut to at most maxLength characters. */
    public static String formatPadded(long value, int maxLength) {
        return truncate(formatNumber(value), maxLength);
    }

    /** The text cut to maxLength characters, ending in ".." when cut. */
    public static String truncate(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength - 2) + "..";
    }

    /** The pattern with its "#" placeholder replaced by arg. */
    public static String format(String pattern, String arg) {
        int at = pattern.indexOf('#');
        return at < 0 ? pattern : pattern.substring(0, at) + arg + pattern.substring(at + 1);
    }

    /** A span of seconds as text in its two largest units, e.g. "2 day 3 hour". */
    public static String formatDuration(long seconds) {
        long days = seconds / 86400L;
        long hours = seconds % 86400L / 3600L;
        long minutes = seconds % 3600L / 60L;
        if (days > 0) {
            return days + ninja_Text.daySeparator + hours + " " + ninja_Text.hour;
        }
        if (hours > 0) {
            return hours + " " + ninja_Text.hourUnit + minutes + " " + ninja_Text.minute;
        }
        if (minutes > 0) {
            return minutes + " " + ninja_Text.minute + " " + seconds % 60L + " " + ninja_Text.second;
        }
        return seconds + " " + ninja_Text.second;
    }

    /** A span of milliseconds as text (see {@link #formatDuration}). */
    public static String formatTime(long millis) {
        return formatDuration(millis / 1000L);
    }

    /** A countdown of seconds as "h:mm:ss", or "mm:ss" under an hour. */
    public static String formatTimer(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        String ms = (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
        return h > 0 ? h + ":" + ms : ms;
    }

    /** A point in time (milliseconds) as its date. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }

    /** A point in time (milliseconds) as its time and date. */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(millis));
    }

    /** The colour tag of element 1-5 (metal, wood, water, fire, earth). */
    public static String elementColor(int element) {
        switch (element) {
            case 1:
                return ninja_Colors.kimKey();
            case 2:
                return ninja_Colors.mocKey();
            case 3:
                return ninja_Colors.thuyKey();
            case 4:
                return ninja_Colors.hoaKey();
            default:
                return ninja_Colors.thoKey();
        }
    }

    /** Colour of quality tier 1-6 (white, green, blue, purple, orange, red), for ranks and option levels. */
    public static int tierColor(int tier) {
        return TIER_COLORS[tier - 1];
    }

    /** Colour of class 1-5, the colour of its element (see {@link #elementColor}). */
    public static int getClassColor(int classId) {
        return ELEMENT_COLORS[classId - 1];
    }

    /** The grade as shown after the grade label, or "" for an item without grade. */
    public static String gradeText(int grade) {
        return grade > 0 ? String.valueOf(grade) : "";
    }

    /** The account name as shown to the player: the part before any "@"; "" before any login. */
    public static String formatName(String accountName) {
        if (accountName == null) {
            return "";
        }
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }

    /** A wrapped line without its surrounding spaces and line breaks. */
    public static String formatLine(String line) {
        return line.trim();
    }

    /** Splits text at every occurrence of the literal separator (not a pattern). */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Reversible encoding of the program's saved records (accounts, re-login, profiles): the
     * UTF-8 bytes are mixed with a fixed key and written as Base64.
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(mix(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Reverses {@link #encode}. */
    public static String decode(String encoded) {
        return new String(mix(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    private static byte[] mix(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= RECORD_KEY[i % RECORD_KEY.length];
        }
        return data;
    }

    /** Bytes of a hidden resource (music, image); no decoder is included, so they come back as given. */
    public static byte[] decodeBytes(byte[] data) {
        return data;
    }

    /** Bytes carried in a packet string, one per character, given back undecoded. */
    public static byte[] decodeBytes(String data) {
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception ex) {
            logError(ex);
            return "";
        }
    }

    /** Whether a TCP connection to host:port opens within {@link #connectTimeout}. */
    public static boolean isServerOnline(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ex) {
                logError(ex);
            }
        }
    }

    /** A file shipped with the program (fonts, music). */
    public static FileHandle getFileHandle(String path) {
        return Gdx.files.internal(path);
    }

    /** A file the program writes itself, by its full path (cache, records). */
    public static FileHandle localFile(String path) {
        return Gdx.files.absolute(path);
    }
}
