package dallelor;

/**
 * Dialog that shows a {@link GameEvent} over its screen.
 */
public class EventDialog extends BaseDialog {

    public GameEvent event;
    public byte kind;

    public EventDialog(GameEvent event, BaseScreen screen, byte kind, boolean hasHeader) {
        this.event = event;
        this.handler = screen;
        this.kind = kind;
        this.hasHeader = hasHeader;
    }
}
