package dallelor;

import java.util.Hashtable;

/**
 * The images of the loaded level by Short id; a new level gets an empty table, and the world
 * screen keeps the previous one until its images are processed.
 */
public final class GraphicsStore {
    public static Hashtable graphicsCache = new Hashtable();
}
