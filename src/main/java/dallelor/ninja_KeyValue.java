/*
 * Key and value strings paired with an integer index.
 */
package dallelor;

public final class ninja_KeyValue {
    public String key;
    public String value;
    public int index;
}
