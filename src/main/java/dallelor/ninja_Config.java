package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * Settings held as a fixed array of 43 bytes, persisted under the key "arr_config"; a flag counts
 * as set only when its byte equals 1. Index 42: the auto pass always asks the path finder.
 */
public final class ninja_Config {
	private int size;
	private byte[] data;
	private static ninja_Config instance;
	/** Mode-3 monsters count as dummies; no option screen in the code sets it. */
	public boolean specialMode;
	/** Monsters in GameScr.bulletList are held at their home point; no option screen in the code sets it. */
	public boolean dongBangQuai;

	public ninja_Config() {
		size = 43;
		data = ninja_Storage.load("arr_config");
		// A missing array or one of another length is replaced with defaults; a shorter saved
		// array keeps its leading values.
		if (data == null || data.length != size)
			resetDefaults();
	}

	private void resetDefaults() {
		byte[] newData = new byte[size];

		newData[0] = 1;
		newData[1] = 1;
		// Depends on ninja_GameData already being loaded, since defaults may be built during first
		// getInstance().
		newData[2] = (byte) ((ninja_Game.getInstance().playerLevel == 2
				&& ninja_Game.getInstance().platformType != 2) ? 0 : 1);
		newData[3] = 1;
		newData[4] = 0;
		newData[5] = 0;
		newData[6] = 1;
		newData[7] = 0;
		newData[8] = 1;
		newData[9] = (byte) ((Gdx.app.getType() == Application.ApplicationType.Desktop) ? 2 : 1);
		newData[10] = 0;
		newData[11] = 0;
		newData[12] = 0;
		newData[13] = 0;
		newData[14] = 1;
		newData[15] = 0;
		newData[16] = 0;
		newData[17] = 0;
		newData[18] = 0;
		newData[19] = 0;
		newData[20] = 1;
		newData[21] = 0;
		newData[22] = 0;
		newData[23] = 1;
		newData[24] = 1;
		newData[25] = 0;
		newData[26] = 0;
		newData[27] = 0;
		newData[28] = 0;
		newData[29] = -1;
		newData[30] = 0;
		newData[31] = 0;

		// keep the values of a shorter saved array
		if (data != null && data.length < newData.length) {
			for (int i = 0; i < data.length; i++) {
				newData[i] = data[i];
			}
		}
		data = newData;
	}

	/** Writes the settings to storage (setFlag already does). */
	public final void save() {
		ninja_Storage.save("arr_config", data);
	}

	/**
	 * Lazily created on first call and not synchronized, so it should only be reached from one
	 * thread.
	 */
	public static ninja_Config getInstance() {
		if (instance == null)
			instance = new ninja_Config();
		return instance;
	}

	public final boolean isSpecialMode() {
		return this.specialMode;
	}

	/** "Đóng băng quái": freeze monsters. */
	public final boolean isDongBangQuai() {
		return this.dongBangQuai;
	}

	public final boolean isSoundOn() {
		return isFlagSet(15);
	}

	/**
	 * An out-of-range index or null data resets every setting to defaults and returns false; the
	 * reset is not saved.
	 */
	public final boolean isFlagSet(int index) {
		try {
			return data[index] == 1;
		} catch (Exception e) {
			resetDefaults();
			return false;
		}
	}

	public final byte getValue(int index) {
		try {
			return data[index];
		} catch (Exception e) {
			resetDefaults();
			return 0;
		}
	}

	public final void setFlag(int index, boolean value) {
		try {
			if (value) {
				data[index] = 1;
			} else {
				data[index] = 0;
			}
			save();
		} catch (Exception e) {
			resetDefaults();
		}
	}

	/**
	 * Value is narrowed to a byte, so 300 is stored as 44; nothing is saved when data is null.
	 */
	public final void setValue(int index, int value) {
		try {
			if (data != null) {
				data[index] = (byte) value;
				save();
			}
		} catch (Exception e) {
			resetDefaults();
		}
	}

	/**
	 * Returns 0 without creating the instance, so it reads byte 18 only after getInstance() has
	 * run.
	 */
	public static byte getMode() {
		try {
			if (instance == null)
				return 0;
			return instance.data[18];
		} catch (Exception e) {
			return (byte) 0;
		}
	}

	/** Sets byte 18, the value getMode() reads. */
	public static void setMode(int mode) {
		getInstance().setValue(18, mode);
	}

	/** Saves a number under its own key, outside the 32 setting bytes. */
	public static void saveInt(String key, int value) {
		ninja_Storage.save(key, new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	/** The number saved by saveInt, or Integer.MIN_VALUE if none was saved. */
	public static int getInt(String key) {
		byte[] b = ninja_Storage.load(key);
		if (b.length != 4)
			return Integer.MIN_VALUE;
		return (b[0] << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
