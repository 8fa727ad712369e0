/*
 * Wraps one FileHandle: the two openers resolve a path through ninja_Util as a local file or
 * through getFileHandle, and the read, length and write methods then act on that handle.
 */
package dallelor;

import com.badlogic.gdx.files.FileHandle;

/// <summary>
/// Record storage backed by a libGDX FileHandle.
/// Reads return null/0 when the file is missing; writes always store the whole array.
/// </summary>
public final class ninja_RecordFile {
    /**
     * With a null handle, reads return null or 0, but the write methods throw a
     * NullPointerException.
     */
    public FileHandle handle;

    /**
     * maxLength is not applied; the whole file is returned.
     */
    public final byte[] readBytes(int maxLength) {
        if (this.handle != null && this.handle.exists()) {
            return this.handle.readBytes();
        }
        return null;
    }

    public final int length() {
        if (this.handle != null && this.handle.exists()) {
            return (int) this.handle.length();
        }
        return 0;
    }

    public final void writeBytesAt(int offset, byte[] data, int dataOffset, int dataLength) {
        // The offset and length arguments are not used, and append is false, so the file contents
        // are replaced.
        this.handle.writeBytes(data, false);
    }

    public final void writeBytes(byte[] data, int offset, int length) {
        this.handle.writeBytes(data, false);
    }

    /**
     * Returns null only if building the handle throws; the writable flag has no effect.
     */
    public static ninja_RecordFile openLocal(String path, boolean writable) {
        try {
            ninja_RecordFile file = new ninja_RecordFile();
            file.handle = ninja_Util.localFile(path);
            return file;
        } catch (Exception e) {
        }
        return null;
    }

    public static ninja_RecordFile openExternal(String path, boolean writable) {
        try {
            ninja_RecordFile file = new ninja_RecordFile();
            file.handle = ninja_Util.getFileHandle(path);
            return file;
        } catch (Exception e) {
        }
        return null;
    }
}
