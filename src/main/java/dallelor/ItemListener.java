package dallelor;

public interface ItemListener {

	public abstract void onItemSelected(ninja_Button item);

	public abstract void onItemChanged(ninja_Button item);
}
