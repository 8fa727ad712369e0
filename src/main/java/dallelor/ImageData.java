package dallelor;

/**
 * An image of the level data waiting to be decoded: its id and its bytes (dropped once decoded).
 */
public final class ImageData {
    public short id;
    public byte[] data;
}
