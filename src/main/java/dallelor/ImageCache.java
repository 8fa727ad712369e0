package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The image tables by id and the local byte cache by tag. A miss in get queues an ImageRequest for
 * the image workers (file "id.png", tag "img_id") and hands out defaultImage until the image arrives.
 */
public final class ImageCache {
    /** Images by Short id, filled by the image workers. */
    public static Hashtable imageTable = new Hashtable();
    /** Icons by Short or Integer id. */
    public static Hashtable iconTable = new Hashtable();
    /** Sprites of ground items by Short image id. */
    public static Hashtable spriteTable = new Hashtable();
    /** Shared 1x1 stand-in; it is never released and never drawn. */
    public static GameImage defaultImage = GameImage.create(1, 1);
    private static Hashtable requested = new Hashtable();
    private static Hashtable unsaved = new Hashtable();

    public static GameImage get(int id) {
        GameImage image = (GameImage) imageTable.get(Short.valueOf((short) id));
        if (image == null) {
            load((short) id);
            return defaultImage;
        }
        return image;
    }

    /** Queues the load of image id once; negative ids are colour codes and are not loaded. */
    public static void load(short id) {
        Short key = Short.valueOf(id);
        if (id < 0 || requested.containsKey(key)) {
            return;
        }
        requested.put(key, key);
        UiElement.loadQueue.add(new ImageRequest(id + ".png", "img_" + id, id, imageTable));
        UiElement.processQueues();
    }

    /** Releases every cached image and lets each id be loaded again. */
    public static void clearAll() {
        ImageUtil.disposeAll(imageTable);
        ImageUtil.disposeAll(iconTable);
        ImageUtil.disposeAll(spriteTable);
        requested.clear();
    }

    public static void clearSprites() {
        ImageUtil.disposeAll(spriteTable);
    }

    /** Returns the image stored locally under the tag, or null when there is none or it does not decode. */
    public static GameImage getCached(String tag) {
        byte[] data = (byte[]) unsaved.get(tag);
        if (data == null) {
            FileHandle file = cacheFile(tag);
            if (!file.exists()) {
                return null;
            }
            data = file.readBytes();
        }
        return createImage(data);
    }

    /** Keeps downloaded bytes under the tag; commit writes them to the local cache. */
    public static void store(String tag, byte[] data) {
        unsaved.put(tag, data);
    }

    /** Writes the bytes kept by store to the local cache directory. */
    public static void commit() {
        for (Enumeration e = unsaved.keys(); e.hasMoreElements();) {
            String tag = (String) e.nextElement();
            try {
                cacheFile(tag).writeBytes((byte[]) unsaved.remove(tag), false);
            }
            catch (Exception ex) {
                ninja_Util.logError(ex);
            }
        }
    }

    /** Downloads the url; null on any failure or a status other than 200. */
    public static byte[] fetchBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(ninja_Util.connectTimeout);
            connection.setReadTimeout(ninja_Util.connectTimeout);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes image bytes; null when they are not an image. */
    public static GameImage createImage(byte[] data) {
        return GameImage.fromBytes(data, 0, data.length);
    }

    private static FileHandle cacheFile(String tag) {
        return Gdx.files.local("imagecache/" + tag);
    }
}
