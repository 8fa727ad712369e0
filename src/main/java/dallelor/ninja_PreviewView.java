package dallelor;

/**
 * An item shown as a preview: its options are not listed.
 * No window is this one: nothing opens an item preview that hides the options.
 */
public class ninja_PreviewView extends ninja_ItemContainer {

    public ninja_PreviewView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
