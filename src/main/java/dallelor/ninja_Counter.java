package dallelor;

/**
 * A mutable count holder.
 */
public final class ninja_Counter {
   public int count;
}
