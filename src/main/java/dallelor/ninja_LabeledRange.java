/*
 * Labelled integer with minimum, maximum and current values.
 */
package dallelor;

public final class ninja_LabeledRange {
    public String label;
    public int min;
    public int max;
    public int current;
}
