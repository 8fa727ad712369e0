package dallelor;

/**
 * The guide window of the tutorial button: the guide topics, one a row.
 */
public final class ninja_HelpPanel extends RowListPanel {

    public ninja_HelpPanel(BaseScreen handler) {
        super(handler, ninja_Text.automaticHelp);
        for (int i = 0; i < ninja_Text.guideTopics.length; ++i) {
            this.rows.addElement(ninja_Text.guideTopics[i]);
        }
        setRows();
    }
}
