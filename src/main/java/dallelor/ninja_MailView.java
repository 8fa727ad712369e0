package dallelor;

/**
 * A mail's attached items.
 */
public class ninja_MailView extends ninja_ItemContainer {

    public ninja_MailView(BaseScreen host, String[] tabLabels) {
        super(host, tabLabels);
    }
}
