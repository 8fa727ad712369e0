package dallelor;

/**
 * States of the 8 chat and sound channels that SoundSettings toggles and saves as record "chanels":
 * a channel that is on holds its value, one that is off holds -1.
 */
public final class Channels {
    public static byte[] states = new byte[] {0, 1, 2, -1, -1, -1, -1, -1};
}
