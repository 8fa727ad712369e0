/*
 * A named group that carries an array of server info entries and has no behavior.
 */
package dallelor;

public final class ninja_itemGroup
{

    public ninja_itemGroup()
    {
    }

    public String name;
    public ninja_ServerInfo entries[];
}
