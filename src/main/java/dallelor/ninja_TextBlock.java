/*
 * Titled text with a scale and a Vector of lines.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TextBlock {
    public String title;
    public float scale;
    public Vector lines = new Vector();
}
