package dallelor;

import java.io.IOException;

/**
 * An invitation the server opens (onOpenWindow): its text with accept and decline. Accept answers
 * -122 writeByte(type), writeInt(inviteId); decline only closes.
 */
public final class ninja_InviteDialog extends ninja_MessageDialog {

    public int inviteId;
    /** Set when a newer invitation replaces this one. */
    public boolean closed;

    public ninja_InviteDialog(BaseScreen screen, int inviteId, String text, byte type) {
        super(text, screen, 0);
        this.inviteId = inviteId;
        this.result = type;
        this.children.removeElementAt(this.children.size() - 1);
        addLeftButton(ninja_Text.acceptLabel, 1);
        addRightButton(ninja_Text.cancelLabel, -7);
    }

    @Override
    public void handleAction(ninja_Hitbox zone, int x, int y) {
        if (zone.kind != 1) {
            super.handleAction(zone, x, y);
            return;
        }
        try {
            ninja_Message msg = ninja_Message.createPacket122(this.result);
            msg.writeInt(this.inviteId);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
        close();
    }
}
