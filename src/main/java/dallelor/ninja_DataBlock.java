package dallelor;

/**
 * Raw bytes with a separately stored length.
 */
public final class ninja_DataBlock {
   public byte[] bytes;
   public short length;
}
