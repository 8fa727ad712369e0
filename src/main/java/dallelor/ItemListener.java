/*
 * Two callbacks taking a ninja_TextField, for selection and for change.
 */
package dallelor;

public interface ItemListener {

	public abstract void onItemSelected(ninja_TextField item);

	public abstract void onItemChanged(ninja_TextField item);
}
