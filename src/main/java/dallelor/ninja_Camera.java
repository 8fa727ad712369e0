package dallelor;

/**
 * The point the world camera is sent to.
 */
public final class ninja_Camera {
    public static short targetX;
    public static short targetY;
}
