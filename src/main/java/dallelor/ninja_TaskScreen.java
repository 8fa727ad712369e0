package dallelor;

import java.util.Vector;

/**
 * The task book: section 5 lists the items a task asks for; such an item is handed in by its
 * place in tasks.
 * No window is this one: nothing opens a task book that hands in items by -90.
 */
public class ninja_TaskScreen extends Overlay {

    /** The section shown. */
    public int section;
    /** The items of the tasks, in the order the server numbers them. */
    public Vector tasks = new Vector();
}
