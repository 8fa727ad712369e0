package dallelor;

/**
 * An item shown as a preview: its options are not listed.
 */
public class ninja_PreviewView extends ninja_ItemContainer {

    public ninja_PreviewView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
