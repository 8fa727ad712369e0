package dallelor;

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
}
