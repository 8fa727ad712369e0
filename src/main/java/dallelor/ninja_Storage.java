package dallelor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
}
