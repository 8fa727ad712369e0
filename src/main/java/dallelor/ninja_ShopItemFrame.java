package dallelor;

/**
 * One layer of a ninja_ShopItem frame as the loader reads it: up to two images, each with its
 * offset.
 */
public final class ninja_ShopItemFrame {
    public byte layer;
    public byte mode;
    public short firstImageId;
    public byte firstOffsetX;
    public byte firstOffsetY;
    public short secondImageId;
    public byte secondOffsetX;
    public byte secondOffsetY;
}
