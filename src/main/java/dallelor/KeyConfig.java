package dallelor;

import com.badlogic.gdx.Input;
import com.dallelor.lib.DataReader;
import com.dallelor.lib.DataWriter;

/**
 * Saved key bindings: the record "keys" holds a short count, then one libGDX key code per binding.
 */
public final class KeyConfig {

    public static void saveKeys(short[] keyCodes) {
        try {
            DataWriter writer = new DataWriter();
            writer.writeShort(keyCodes.length);
            for (int i = 0; i < keyCodes.length; ++i) {
                writer.writeShort(keyCodes[i]);
            }
            ninja_Storage.save("keys", writer.toByteArray());
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    /**
     * The key codes of count bindings: the letters from A on, in the order of ninja_Text.keyBindings,
     * and over them the saved record's codes that are letters.
     */
    public static short[] loadKeys(int count) {
        short[] keyCodes = new short[count];
        for (int i = 0; i < count; ++i) {
            keyCodes[i] = (short) (Input.Keys.A + i);
        }
        try {
            DataReader reader = ninja_Storage.openReader("keys");
            if (reader != null) {
                short saved = reader.readShort();
                for (int i = 0; i < saved && i < count; ++i) {
                    short code = reader.readShort();
                    if (code >= Input.Keys.A && code <= Input.Keys.Z) {
                        keyCodes[i] = code;
                    }
                }
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
        return keyCodes;
    }
}
