package dallelor;

public interface ItemListener {

	public abstract void onItemSelected(Button item);

	public abstract void onItemChanged(Button item);
}
