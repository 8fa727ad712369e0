package dallelor;

import java.io.IOException;

/**
 * Sends the requests whose layouts are fixed here (plain messages, ninja_Message type first):
 * <ul>
 * <li>-1 login: writeUTF user, writeUTF password (sent with sendWithRetry);</li>
 * <li>-31 register a new account: writeUTF user, writeUTF password (sent with sendWithRetry);</li>
 * <li>-2 position: writeShort x, writeShort y; -4 the same while jumping or flying (action states 2 and 7);</li>
 * <li>-9 horizontal step: writeByte dx; -14 the special variant;</li>
 * <li>-16 vertical step: writeByte dy; -26 the special variant;</li>
 * <li>-27 open the targeted NPC: writeBoolean near, writeShort npc id (-1 when none);</li>
 * <li>-28 select an option of it: writeBoolean confirm, writeByte option index;</li>
 * <li>-29 zone list: writeByte page.</li>
 * </ul>
 */
public final class ninja_Service {
    private static ninja_Service instance;

    public static ninja_Service getInstance() {
        if (instance == null) {
            instance = new ninja_Service();
        }
        return instance;
    }

    public static ninja_Service get() {
        return getInstance();
    }

    public final void login(String user, String password) {
        try {
            ninja_Game.getInstance().accountName = user;
            ninja_Message msg = new ninja_Message((byte) -1);
            msg.writeString(user);
            msg.writeString(password);
            msg.sendWithRetry();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    public final void register(String user, String password) {
        try {
            ninja_Game.getInstance().accountName = user;
            ninja_Message msg = new ninja_Message((byte) -31);
            msg.writeString(user);
            msg.writeString(password);
            msg.sendWithRetry();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    private void sendPoint(byte type, short x, short y) {
        try {
            ninja_Message msg = new ninja_Message(type);
            msg.writeShort(x);
            msg.writeShort(y);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    private void sendStep(byte type, int delta) {
        try {
            ninja_Message msg = new ninja_Message(type);
            msg.writeByte(delta);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    public final void sendPosition(short x, short y) {
        this.sendPoint((byte) -2, x, y);
    }

    public final void sendPositionSpecial(short x, short y) {
        this.sendPoint((byte) -4, x, y);
    }

    public final void sendMoveX(int dx) {
        this.sendStep((byte) -9, dx);
    }

    public final void sendMoveXSpecial(int dx) {
        this.sendStep((byte) -14, dx);
    }

    public final void sendMoveY(int dy) {
        this.sendStep((byte) -16, dy);
    }

    public final void sendMoveYSpecial(int dy) {
        this.sendStep((byte) -26, dy);
    }

    /** Asks to open the NPC the character targets; near is false when it is farther than 30. */
    public final void requestOpen(boolean near) {
        try {
            Entity target = GameScr.getInstance().currentTarget;
            ninja_Message msg = new ninja_Message((byte) -27);
            msg.writeBoolean(near);
            msg.writeShort(target instanceof ninja_Npc ? ((ninja_Npc) target).typeId : -1);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    /** Picks the option the current interaction names. */
    public final void requestSelect(boolean confirm) {
        try {
            ninja_Message msg = new ninja_Message((byte) -28);
            msg.writeBoolean(confirm);
            msg.writeByte(GameScr.getInstance().interaction.optionIndex);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }

    public final void requestZoneList(int page) {
        try {
            ninja_Message msg = new ninja_Message((byte) -29);
            msg.writeByte(page);
            msg.sendOrRecycle();
        } catch (IOException e) {
            ninja_Util.logError(e);
        }
    }
}
