package dallelor;

/**
 * The meeting room window the server opens with list answer 83; it carries no data.
 */
public final class MeetingRoomPanel extends RowListPanel {

    public MeetingRoomPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
    }
}
