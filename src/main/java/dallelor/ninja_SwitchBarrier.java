/*
 * A barrier with an added active flag; all shape logic is inherited unchanged.
 */
package dallelor;

public final class ninja_SwitchBarrier extends ninja_Barrier {
   public boolean active;
}
