package dallelor;

import java.util.Vector;

/** Textures waiting to be disposed on the GL thread, and the images whose textures are live. */
public final class TextureManager {
    public static Vector texturesToDispose = new Vector();
    public static Vector loadedImages = new Vector();
}
