package dallelor;

/**
 * The notice of list answer 59: the message's text, wrapped into rows.
 */
public final class NoticePanel extends RowListPanel {

    public NoticePanel(BaseScreen handler, String text) {
        super(handler, ninja_Text.noticeTitle);
        addText(text);
        setRows();
    }
}
