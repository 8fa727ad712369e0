package dallelor;

import com.dallelor.lib.DataReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The program's saved records: each record is a file {@code <name>.bin} in the data folder.
 */
public final class ninja_Storage
{
    /** The data folder, in the user's home. */
    public static String dataPath = System.getProperty("user.home") + File.separator + "ninjaorigin" + File.separator;

    /** Writes the bytes as the record {@code name}, replacing what it held. */
    public static void saveData(String name, byte[] data) throws IOException {
        File file = new File(dataPath + name + ".bin");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Like saveData; a failed write is only logged. */
    public static void save(String name, byte[] data) {
        try {
            saveData(name, data);
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    /** The bytes of the record {@code name}; no bytes if there is none or it cannot be read. */
    public static byte[] load(String name) {
        File file = new File(dataPath + name + ".bin");
        if (!file.isFile()) {
            return new byte[0];
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            ninja_Util.logError(e);
            return new byte[0];
        }
    }

    /** A reader over the record {@code name}, or null if there is none. */
    public static DataReader openReader(String name) {
        byte[] data = load(name);
        return data.length == 0 ? null : new DataReader(data);
    }

    /** Saves the text as the record {@code name}, in UTF-8. */
    public static void saveString(String name, String value) {
        save(name, value.getBytes(StandardCharsets.UTF_8));
    }

    /** The text saved by saveString, or null if there is none. */
    public static String getString(String name) {
        byte[] data = load(name);
        return data.length == 0 ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Saves a flag as a one-byte record. */
    public static void putBoolean(String name, boolean value) {
        save(name, new byte[] { (byte) (value ? 1 : 0) });
    }

    /** The flag saved by putBoolean; false if there is none. */
    public static boolean getBoolean(String name) {
        byte[] data = load(name);
        return data.length > 0 && data[0] == 1;
    }

    /** Deletes the file {@code fileName} (with its extension) from the data folder. */
    public static void delete(String fileName) {
        new File(dataPath + fileName).delete();
    }

    /** Deletes every record in the data folder. */
    public static void clearAll() {
        File[] files = new File(dataPath).listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(".bin")) {
                files[i].delete();
            }
        }
    }

    /** The folder for temporary files, inside the data folder. */
    public static String getCachePath() {
        return dataPath + "cache" + File.separator;
    }

    /** Writes the bytes as the temporary file {@code name.extension} in the cache folder. */
    public static void writeFile(String name, byte[] data, String extension) throws IOException {
        File file = new File(getCachePath() + name + "." + extension);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Deletes the cache files whose names start with {@code prefix}. */
    public static void clearFiles(String prefix) {
        File[] files = new File(getCachePath()).listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith(prefix)) {
                files[i].delete();
            }
        }
    }

    /** Fetches the body of {@code url} over HTTP; null if the fetch fails. */
    public static byte[] download(String url) {
        try {
            return readAll(new URL(url).openStream());
        } catch (IOException e) {
            ninja_Util.logError(e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
