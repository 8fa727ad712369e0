/*
 * Runs the in-map game screen. It decodes two server messages: one queues pet attack animations
 * and the other sets how a player's pet is shown. It also draws the experience line and turns
 * clicks into actions. getHitAreas builds the clickable regions, each tagged with a kind id, and
 * handleAction dispatches on that id: it sends server messages for menu commands, opens dialogs,
 * or passes clicks on the open map to moveToPoint. moveToPoint hit-tests map objects and then
 * characters to pick a target, and otherwise hands the point to moveToTarget, which walks the own
 * character there after zone and tile checks. Shared state such as currentTarget, cursorMarker,
 * isChangingMap and the paired autoMove and dialogOpen flags links these steps.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

public final class GameScr extends ninja_Screen
{
    public Vector items = new Vector();

    public Vector monsters = new Vector();

    public Vector cells = new Vector();

    public Vector effects2 = new Vector();

    public Vector drops = new Vector();

    public Vector effects3 = new Vector();

    public Vector monsterList = new Vector();

    public Vector portals2 = new Vector();

    public Vector buddies;

    public Vector auctionItems;

    public long endTime;

    public int goldAmount;

    /**
     * Map 41 restricts which characters a click can target: those with status 4 or 6, or whose
     * name is in actionQueue, are deselected instead.
     */
    public short mapId;

    /**
     * Objects on the current map that moveToPoint hit-tests, walked from the last element back to
     * the first.
     */
    public Vector gameEvents;

    private Vector pendingEvents;

    private Vector blockedIds;

    public ninja_Toolbar bottomButton;

    public ninja_Camera camera;

    public ninja_Button btnDecline;

    public ninja_Button btnCancel;

    public ninja_TextField chatInput;

    public ninja_Hud hud;

    public static boolean busy;

    /**
     * Set together with dialogOpen whenever a click picks a target, right before
     * moveOrInteract(true) or the hand-off to auto-play.
     */
    public boolean autoMove;

    public boolean dialogOpen;

    public ninja_GameObject currentTarget;

    /**
     * Click marker; moveToPoint repositions it on every click and sets status -50 when the clicked
     * point is blocked, 0 otherwise.
     */
    public ninja_Marker cursorMarker = new ninja_Marker(0, 0, 0, -1);

    public ninja_Skill pendingSkill;

    /**
     * Names checked against a clicked character's charName on map 41; a listed name makes the
     * click deselect that character.
     */
    public ninja_NameList actionQueue = new ninja_NameList();

    /**
     * Sole payload of the player-menu packets in handleAction, so it must hold the intended
     * player's name before one of those commands runs.
     */
    public static String lastUserName = "";

    public ninja_Interaction interaction;

    /**
     * Reset to 1000 every time moveToTarget starts a walk.
     */
    public int cooldown = 1000;

    public boolean hasTutorial;

    public long lastActionTime;

    /**
     * Own character's position as read right after moveToTarget issued the last walk.
     */
    public short lastX;

    public short lastY;

    /**
     * Raised by scrollScreen when an edge walk starts; while set, handleAction ignores input and
     * scrollScreen does nothing.
     */
    public boolean isChangingMap;

    /**
     * 2 when walking off the right edge, 3 for the left edge.
     */
    public byte edgeDirection;

    /**
     * Gets hit area 9003 only while non-null and not hidden.
     */
    private ninja_Button closeButton2;

    public boolean isMoveQueued;

    /**
     * Cleared each time a click selects a new target.
     */
    public ninja_GameObject pendingTarget;

    public ninja_MoveState moveState = new ninja_MoveState();

    /**
     * Cleared at the start of every handleAction call, before any input check.
     */
    public ninja_Npc hoverMerchant = null;

    /**
     * Set when a clicked character passes canAttack, in which case the click does not walk;
     * cleared at the start of each moveToPoint.
     */
    public boolean isAttacking;

    /**
     * Filled by readAnimationPetAttack, one entry per accepted message.
     */
    public Vector<AnimationPetAttack> listAnimationPetAttack;

    {
        listAnimationPetAttack = new Vector<>();
    }

    /**
     * Fields are read in a fixed order that must match the sender exactly; a short read or any
     * other exception is printed and the message dropped without queuing anything.
     */
    public void readAnimationPetAttack(ninja_Message message) {
        try {
            byte type = message.reader.input.readByte();
            int idTarget = message.reader.input.readInt();
            int idPlayer = message.reader.input.readInt();
            int frameStart = message.reader.input.readShort();
            int frameEnd = message.reader.input.readShort();
            int tick = message.reader.input.readByte();
            float size = message.reader.input.readFloat();
            short dx = message.reader.input.readShort();
            short dy = message.reader.input.readShort();
            boolean isHiddenMaster = message.reader.input.readBoolean();
            // Type 0 looks the target up among players; any other type looks it up with
            // findRegionById.
            ninja_GameObject target = (type == 0) ? getPlayerById(idTarget) : findRegionById(idTarget);
            // No animation is queued for a missing or dead target, or for an unknown attacking
            // player.
            if (target == null || target.isDead()) {
                System.out.println("target null or die");
                return;
            }
            ninja_Char player = getPlayerById(idPlayer);
            if (player == null) {
                System.out.println("run: " + idPlayer);
                return;
            }
            this.listAnimationPetAttack.add(new AnimationPetAttack(target, player, frameStart, frameEnd, tick, size, dx, dy, isHiddenMaster));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void readMobPetChar(ninja_Message message) {
        try {
            // The player id arrives as a short here, unlike the int ids read by
            // readAnimationPetAttack.
            int idPlayer = message.reader.input.readShort();
            ninja_Char player = getPlayerById(idPlayer);
            if (player == null) {
                System.out.println("run");
                return;
            }
            // The previous pet object is dropped on every message, whether or not the pet is
            // shown.
            player.petMob = null;
            player.isShowPet = message.reader.input.readBoolean();
            // The offset and frame fields follow only when the flag is true; when it is false the
            // message ends here and the player keeps its old offsets and frames.
            if (player.isShowPet) {
                player.dxMove = message.reader.input.readInt();
                player.dyMove = message.reader.input.readInt();
                player.dxStand = message.reader.input.readInt();
                player.dyStand = message.reader.input.readInt();
                player.frameStartMove = message.reader.input.readInt();
                player.frameEndMove = message.reader.input.readInt();
                player.frameStartStand = message.reader.input.readInt();
                player.frameEndStand = message.reader.input.readInt();
                player.isBong = message.reader.input.readBoolean();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // The level is the number of thresholds passed; the remaining experience is shown as a percentage.
    private static void drawExpInfo(ninja_Graphics graphics) {
        // Subtracts each threshold passed. With thresholds 100, 200, 300 and 350 experience: 350
        // passes 100 (250 left), passes 200 (50 left), stops at 300, so the text shows level 2
        // plus 50*100/300 = 16.67%.
        try {
            long exp = ninja_Char.getMyChar().exp;
            int level;
            for (level = 0; level < ninja_GameCanvas.getInstance().expLevels.length && exp >= ninja_GameCanvas.getInstance().expLevels[level]; level++)
                exp -= ninja_GameCanvas.getInstance().expLevels[level];
            // If experience passes every threshold, level equals the array length, this index
            // throws and the empty catch leaves the line undrawn.
            float percent = (float)exp * 100.0F / (float)ninja_GameCanvas.getInstance().expLevels[level];
            // Settings flag 15 switches from the sized main font to the default font; text,
            // position and colour stay the same.
            if (!ninja_Settings.getInstance().isFlagSet(15)) {
                ninja_TextRenderer.drawText(ninja_Graphics.getMainFontSized(70), graphics, String.valueOf(ninja_Texts.levelPrefix) + level + " + " + String.format("%.2f", new Object[] { Float.valueOf(percent) }) + "%", ninja_Utils.scale(28), ninja_Utils.scale(29), 0, -1, -10275328);
            } else {
                ninja_TextRenderer.drawTextWithFont(ninja_TextRenderer.defaultFont, graphics, String.valueOf(ninja_Texts.levelPrefix) + level + " + " + String.format("%.2f", new Object[] { Float.valueOf(percent) }) + "%", ninja_Utils.scale(28), ninja_Utils.scale(29), 0, -1, -10275328);
            }
        } catch (Exception exception) {}
    }

    @Override
    public final Vector getHitAreas() {
        // Each area is given as left, top, right and bottom plus a kind id that handleAction
        // switches on; on any failure the areas built so far are returned.
        Vector vector = new Vector();
        try {
            ninja_GameCanvas.getInstance();
            vector.addElement(new ninja_HitArea(1001, 0, 0, 88, 32, null, this));
            if (this.bottomButton != null) {
                ninja_GameCanvas.getInstance();
            }
            ninja_GameCanvas.getInstance();
            // The target panel area exists only for a selected target that is neither a ground
            // item nor a mob whose template type is 10.
            if (this.currentTarget != null && !(this.currentTarget instanceof ninja_GroundItem) && (!(this.currentTarget instanceof ninja_Mob) || ((ninja_Mob)this.currentTarget).getTemplate().type != 10))
                vector.addElement(new ninja_HitArea(1002, 130, 0, 218, 32, null, this));
            int i;
            for (i = 0; i < ninja_Char.getMyChar().effectIcons.size(); i++) {
                ninja_EffectIcon icon = (ninja_EffectIcon)ninja_Char.getMyChar().effectIcons.elementAt(i);
                // Icon i gets kind 6000+i, which handleAction turns back into the list index; the
                // box reaches 2 pixels beyond the icon's top-left and 15 pixels toward its
                // bottom-right.
                vector.addElement(new ninja_HitArea(6000 + i, icon.posX - 2, icon.posY - 2, icon.posX + 15, icon.posY + 15, null, this));
            }
            if (this.closeButton2 != null && !this.closeButton2.hidden)
                vector.addElement(new ninja_HitArea(9003, this.closeButton2.posX, this.closeButton2.posY, this.closeButton2.posX + this.closeButton2.width, this.closeButton2.posY + this.closeButton2.height, null, this));
            // Added last, this area spans the whole screen and carries clicks on the open map to
            // moveToPoint.
            vector.addElement(new ninja_HitArea(9000, 0, 0, ninja_GameCanvas.getInstance().screenWidth, ninja_GameCanvas.getInstance().screenHeight, null, this));
        } catch (Exception exception) {}
        return vector;
    }

    // A click near the left or right screen edge walks the character off the map on that side.
    public final void scrollScreen(int x, int y) {
        // Example: with a 1280-pixel-wide screen, x 1100 walks right, x 150 walks left, and x 600
        // stops the character and sends a keep-alive instead.
        if (!this.isChangingMap)
            if (x >= ninja_GameCanvas.getInstance().screenWidth - 200) {
                this.edgeDirection = 2;
                this.isChangingMap = true;
                // The target lies 20 beyond the map width so the character walks past the edge,
                // keeping its current y and speed.
                ninja_Char.getMyChar().moveTarget = new ninja_MoveTarget((short)((getInstance()).mapWidth + 20), ninja_Char.getMyChar().posY, ninja_Char.getMyChar().speed);
            } else if (x <= 200) {
                this.edgeDirection = 3;
                this.isChangingMap = true;
                ninja_Char.getMyChar().moveTarget = new ninja_MoveTarget((short)-20, ninja_Char.getMyChar().posY, ninja_Char.getMyChar().speed);
            } else {
                ninja_Char.getMyChar().stopMove();
                sendKeepAlive();
            }
    }

    // Ids 2000-5999 are menu commands, 6000-6999 the effect icons, the rest fixed screen areas.
    @Override
    public final void handleAction(ninja_HitArea area, int x, int y) {
        this.hoverMerchant = null;
        // All input is ignored unless idle, and during an edge walk.
        if (isIdle() && !this.isChangingMap) {
            set(false);
            if (area.kind >= 2000 && area.kind < 6000) {
                try {
                    switch (area.kind) {
                        case 2101:
                            // Clears the named tab's entries, flags tab state for refresh and sets
                            // 50 pending frames on the app.
                            findTab(ninja_Texts.tabTitle).entries.clear();
                            ninja_TabState.needsRefresh = true;
                            (ninja_App.getInstance()).pendingFrames = 50;
                            return;
                        // 2102 is accepted but does nothing.
                        case 2102:
                            return;
                        case 2100:
                            this.hud.toggleOption();
                            return;
                        case 2200:
                            try {
                                ninja_Message.createPacket123((byte)-8).sendOrRecycle();
                            } catch (Exception exception) {}
                            return;
                        case 2201:
                            try {
                                ninja_Message.createPacket123((byte)-4).sendOrRecycle();
                            } catch (Exception exception) {
                                ninja_Utils.logError(exception);
                            }
                            return;
                        case 2998:
                            (new ninja_Message((byte)85)).sendOrRecycle();
                            return;
                        case 2999:
                            (new ninja_Message((byte)84)).sendOrRecycle();
                            return;
                        case 2991:
                            ninja_App.getInstance();
                            ninja_App.exitApp();
                            return;
                        case 2994: {
                            // The player-menu commands below each send one packet whose only field
                            // is lastUserName; they differ only in message type or in the
                            // createPacket123 sub-type.
                            ninja_Message message = new ninja_Message((byte)40);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2995: {
                            ninja_Message message = new ninja_Message((byte)41);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2996: {
                            ninja_Message message = new ninja_Message((byte)38);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2997: {
                            ninja_Message message = new ninja_Message((byte)39);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2992: {
                            ninja_Message message = new ninja_Message((byte)30);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2993: {
                            ninja_Message message = new ninja_Message((byte)31);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2989: {
                            ninja_Message message = new ninja_Message((byte)-90);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2990: {
                            ninja_Message message = new ninja_Message((byte)-91);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2987: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-101);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2988: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-103);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2986: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-102);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2985: {
                            ninja_Message message = ninja_Message.createPacket123((byte)-100);
                            message.writeString(lastUserName);
                            message.sendOrRecycle();
                            return;
                        }
                        case 2010:
                            sendCommandIndex(2);
                            return;
                        case 2011:
                            sendCommandIndex(3);
                            return;
                    }
                    // Kinds in this range without a case fall through here; only when no target is
                    // selected is area.data, which must then be a game object, taken as the new
                    // target.
                    if (!isTargetSelected()) {
                        if (area.data != null) {
                            this.pendingTarget = null;
                            selectTarget((ninja_GameObject)area.data);
                            if (area.data instanceof ninja_Char) {
                                // Outside map 41 any clicked character becomes the walk or
                                // interact target.
                                if (this.mapId != 41) {
                                    this.pendingSkill = null;
                                    this.autoMove = true;
                                    this.dialogOpen = true;
                                    moveOrInteract(true);
                                    return;
                                }
                                ninja_Char player = (ninja_Char)area.data;
                                if (player.status != 4 && player.status != 6 && !this.actionQueue.contains(player.charName)) {
                                    this.pendingSkill = null;
                                    this.autoMove = true;
                                    this.dialogOpen = true;
                                    moveOrInteract(true);
                                    return;
                                }
                                selectTarget((ninja_GameObject)null);
                                return;
                            }
                            if (area.data instanceof ninja_Npc) {
                                ninja_AutoPlay.getInstance().setActive(false);
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ninja_Mob && ((ninja_Mob)area.data).isTargetable()) {
                                // With auto-play running, a protected current target is deselected
                                // and the pending skill cleared instead of moving.
                                if (ninja_AutoPlay.getInstance().isRunning && ((ninja_Mob)this.currentTarget).isProtected()) {
                                    selectTarget((ninja_GameObject)null);
                                    this.pendingSkill = null;
                                    return;
                                }
                                this.pendingSkill = null;
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ninja_GroundItem) {
                                ninja_AutoPlay.getInstance().setActive(false);
                                this.autoMove = true;
                                this.dialogOpen = true;
                                moveOrInteract(true);
                                return;
                            }
                            if (area.data instanceof ninja_Waypoint && !this.hasTutorial && (ninja_Char.getMyChar()).status == 0) {
                                ninja_Waypoint waypoint = (ninja_Waypoint)area.data;
                                // The waypoint is walked to only when the character is more than
                                // 80 from both its posX/posY point and its duration/style point;
                                // near either, the click is treated as an edge scroll.
                                if (ninja_Utils.distance(waypoint.duration, waypoint.style, (ninja_Char.getMyChar()).posX, (ninja_Char.getMyChar()).posY) > 80 && ninja_Utils.distance(waypoint.posX, waypoint.posY, (ninja_Char.getMyChar()).posX, (ninja_Char.getMyChar()).posY) > 80) {
                                    moveToTarget(waypoint.posX, waypoint.posY);
                                    return;
                                }
                                scrollScreen(x, y);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception exception) {
                    ninja_Utils.logError(exception);
                }
            } else if (area.kind >= 6000 && area.kind < 7000) {
                // Example for the clamping below, on an 800-wide screen with this.posX 0 and a
                // 300-wide dialog: an icon at x 750 is first clamped to 500, which is more than
                // 100 left of the icon, so the dialog flips to 750-503 = 247, left of the icon.
                int index = area.kind - 6000;
                ninja_EffectIcon icon = (ninja_EffectIcon)(ninja_Char.getMyChar()).effectIcons.elementAt(index);
                ninja_SoundManager.getInstance().play(0);
                ninja_EffectInfoDialog dialog = new ninja_EffectInfoDialog(icon.posX, icon.posY + 15, this, icon);
                if (dialog.posX > ninja_GameCanvas.getInstance().screenWidth - dialog.width - this.posX)
                    dialog.posX = (short)(ninja_GameCanvas.getInstance().screenWidth - dialog.width - this.posX);
                if (dialog.posX < icon.posX - 100)
                    dialog.posX = (short)(icon.posX - (dialog.width + 200 + 3));
                if (dialog.posX < -this.posX)
                    dialog.posX = (short)-this.posX;
                if (dialog.posY > ninja_GameCanvas.getInstance().screenHeight - dialog.height - this.posY)
                    dialog.posY = (short)(ninja_GameCanvas.getInstance().screenHeight - dialog.height - this.posY);
                setCurrentScreen(dialog);
                this.focusedDialog = dialog;
                return;
            }
            // Reached for kinds below 2000 or from 7000 up; a 2000-5999 kind gets here only after
            // its handler threw, and then matches no case.
            switch (area.kind) {
                case 9003:
                    ninja_SoundManager.getInstance().play(0);
                    sendSelectSlot(89);
                    break;
                case 9002:
                    setCurrentScreen(new ninja_OptionsDialog(this));
                    break;
                case 9000:
                    // On desktop a click first dismisses a visible on-screen chat field by parking
                    // it at -200,-200 and hiding it; only the next click moves.
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop && !this.chatInput.hidden && this.chatInput.posX != -200 && this.chatInput.posY != -200) {
                        this.chatInput.setPosition(-200, -200);
                        this.chatInput.setHidden(true);
                        break;
                    }
                    // Screen coordinates become world coordinates by adding the camera offset.
                    moveToPoint(x + ninja_GameCanvas.getInstance().cameraX, y + ninja_GameCanvas.getInstance().cameraY, true);
                    break;
                case 9001:
                    ninja_SoundManager.getInstance().play(1);
                    // The menu opens at the click's x, just below the bottom button.
                    ninja_MenuDialog menu = new ninja_MenuDialog(x, this.bottomButton.height + 32, this);
                    setCurrentScreen(menu);
                    this.focusedDialog = menu;
                    break;
                case 1001:
                    new ninja_Message((byte)-95).sendOrRecycle();
                    openShop();
                    ninja_SoundManager.getInstance().play(1);
                    break;
                case 1002:
                    // Clears any pending interaction first; then an NPC target goes to
                    // handleSelection, a character to its menu, and a mob to an info dialog
                    // clamped like the effect dialog but with a 90-pixel threshold and a 183-pixel
                    // flip.
                    setPendingTarget((ninja_Interaction)null);
                    if (this.currentTarget != null) {
                        ninja_MobInfoDialog dialog;
                        ninja_SoundManager.getInstance().play(1);
                        if (this.currentTarget instanceof ninja_Npc) {
                            handleSelection((ninja_Skill)null, false);
                            break;
                        }
                        if (this.currentTarget instanceof ninja_Char) {
                            showPlayerMenu((ninja_Char)this.currentTarget);
                            break;
                        }
                        if (this.currentTarget instanceof ninja_Mob) {
                            dialog = new ninja_MobInfoDialog(ninja_Utils.scale(130), ninja_Utils.scale(37), this, (ninja_Mob)this.currentTarget);
                            if (dialog.posX > ninja_GameCanvas.getInstance().screenWidth - dialog.width - this.posX)
                                dialog.posX = (short)(ninja_GameCanvas.getInstance().screenWidth - dialog.width - this.posX);
                            if (dialog.posX < ninja_Utils.scale(130) - 90)
                                dialog.posX = (short)(ninja_Utils.scale(130) - (dialog.width + 180 + 3));
                            if (dialog.posX < -this.posX)
                                dialog.posX = (short)-this.posX;
                            if (dialog.posY > ninja_GameCanvas.getInstance().screenHeight - dialog.height - this.posY)
                                dialog.posY = (short)(ninja_GameCanvas.getInstance().screenHeight - dialog.height - this.posY);
                            setCurrentScreen(dialog);
                            this.focusedDialog = dialog;
                            break;
                        }
                        break;
                    }
                    break;
            }
            // Only clicks that went through the final switch reset the touch state; the earlier
            // branches return before it.
            this.touchState.reset();
        }
    }

    /**
     * Does nothing while the current action cannot be interrupted. Otherwise it cancels attack,
     * interaction, walking, hud slot and auto-play, then hit-tests; moveIfNothingHit decides
     * whether an empty spot is walked to.
     */
    public final void moveToPoint(int x, int y, boolean moveIfNothingHit) {
        if ((ninja_Char.getMyChar()).getCurrentAction() != null && !ninja_Char.getMyChar().isActionInterruptible())
            return;
        this.isAttacking = false;
        this.interaction = null;
        ninja_Char.getMyChar().moveTarget = null;
        ninja_Hud.slot = -1;
        ninja_AutoPlay.getInstance().setActive(false);
        this.cursorMarker = ninja_MarkerPool.startWorkers().reposition(x, y);
        Vector<ninja_Char> chars = new Vector();
        int i;
        // Other objects are hit-tested first, topmost first; characters only afterwards.
        for (i = this.gameEvents.size() - 1; i >= 0; i--) {
            ninja_GameObject object = (ninja_GameObject)this.gameEvents.elementAt(i);
            if (object instanceof ninja_Char) {
                chars.add((ninja_Char)object);
                continue;
            }
            // Dead objects and types other than NPC, mob, ground item and waypoint are skipped;
            // the last-listed object whose bounds contain the point takes the click, except for
            // the far-waypoint case below.
            if (!object.isDead() && (object instanceof ninja_Npc || object instanceof ninja_Mob || object instanceof ninja_GroundItem || object instanceof ninja_Waypoint) && ninja_Utils.isInRect(object.getLeft(), object.getTop(), object.getRight(), object.getBottom(), x, y)) {
                this.pendingTarget = null;
                (getInstance()).selectTarget(object);
                if (object instanceof ninja_Npc) {
                    ninja_AutoPlay.getInstance().setActive(false);
                    this.autoMove = true;
                    this.dialogOpen = true;
                    moveOrInteract(true);
                    ((ninja_Npc)object).clickHighlight = 5;
                    return;
                }
                if (object instanceof ninja_Mob && ((ninja_Mob)object).isTargetable()) {
                    ninja_Mob mob = (ninja_Mob)object;
                    if (ninja_AutoPlay.getInstance().isRunning && mob.isProtected()) {
                        selectTarget((ninja_GameObject)null);
                        this.pendingSkill = null;
                        return;
                    }
                    this.pendingSkill = null;
                    this.autoMove = true;
                    this.dialogOpen = true;
                    // An auto-attackable mob is handed to auto-play, which is switched on, instead
                    // of being walked to.
                    if (!mob.isAutoAttackable()) {
                        moveOrInteract(true);
                        return;
                    }
                    mob.clickHighlight = 5;
                    ninja_AutoPlay.getInstance().setActive(true);
                    return;
                }
                if (object instanceof ninja_GroundItem) {
                    ninja_AutoPlay.getInstance().setActive(false);
                    this.autoMove = true;
                    this.dialogOpen = true;
                    moveOrInteract(true);
                    return;
                }
                if (object instanceof ninja_Waypoint && !this.hasTutorial && (ninja_Char.getMyChar()).status == 0) {
                    // canMove is true when the own character is dead outside the special zones,
                    // and then the dead dialog opens instead of using the waypoint.
                    if (canMove()) {
                        (getInstance()).setCurrentScreen(new ninja_DeadDialog(getInstance()));
                        return;
                    }
                    ninja_Waypoint waypoint = (ninja_Waypoint)object;
                    // A waypoint more than 80 from both its points does not take the click: the
                    // loop goes on to objects beneath it and then to characters.
                    if (ninja_Utils.distance(waypoint.duration, waypoint.style, (ninja_Char.getMyChar()).posX, (ninja_Char.getMyChar()).posY) > 80 && ninja_Utils.distance(waypoint.posX, waypoint.posY, (ninja_Char.getMyChar()).posX, (ninja_Char.getMyChar()).posY) > 80)
                        continue;
                    waypoint.shake = 5;
                    scrollScreen(x, y);
                }
                // Any other hit object, such as a waypoint during the tutorial or while status is
                // non-zero, takes the click without moving.
                return;
            }
        }
        for (i = 0; i < chars.size(); i++) {
            ninja_Char player = chars.get(i);
            // A character's box ends at posY, its feet; dead and hidden characters cannot be
            // clicked.
            if (!player.isDead() && !player.isHidden() && ninja_Utils.isInRect(player.getLeft(), player.getTop(), player.getRight(), player.posY, x, y)) {
                this.pendingTarget = null;
                selectTarget((ninja_GameObject)player);
                if (this.mapId == 41) {
                    if (player.status != 4 && player.status != 6 && !this.actionQueue.contains(player.charName)) {
                        this.pendingSkill = null;
                        this.autoMove = true;
                        this.dialogOpen = true;
                        // A character that passes canAttack is marked for attack and not walked
                        // to; others are approached through moveOrInteract.
                        if (canAttack(player)) {
                            player.clickHighlight = 5;
                            this.isAttacking = true;
                            return;
                        }
                        moveOrInteract(true);
                        return;
                    }
                    selectTarget((ninja_GameObject)null);
                    return;
                }
                this.pendingSkill = null;
                this.autoMove = true;
                this.dialogOpen = true;
                if (canAttack(player)) {
                    player.clickHighlight = 5;
                    this.isAttacking = true;
                    return;
                }
                moveOrInteract(true);
                return;
            }
        }
        if (moveIfNothingHit) {
            // Tapping empty ground while dead outside special zones opens the dead dialog rather
            // than moving.
            if (canMove()) {
                (getInstance()).setCurrentScreen(new ninja_DeadDialog(getInstance()));
                return;
            }
            this.cursorMarker = ninja_MarkerPool.startWorkers().reposition(x, y);
            this.cursorMarker.status = 0;
            // A blocked point only marks the cursor with status -50; the character stays where it
            // is.
            if ((getInstance()).tileMap.isBlocked(x, y)) {
                this.cursorMarker.status = -50;
            } else {
                moveToTarget(x, y);
            }
            addEvent(this.chatInput);
        }
    }

    /**
     * True exactly when the own character is dead and the level type is not one of the special
     * zones; callers show the dead dialog on true.
     */
    public final boolean canMove() {
        return (ninja_Char.getMyChar().isDead() && !isInSpecialZone());
    }

    /**
     * Level types 5, 7, 10, 19, 20 and 21 count as special zones.
     */
    public final boolean isInSpecialZone() {
        return (getCurrentLevel().type == 10 || getCurrentLevel().type == 5 || getCurrentLevel().type == 7 || (getInstance()).getCurrentLevel().type == 19 || (getInstance()).getCurrentLevel().type == 20 || (getInstance()).getCurrentLevel().type == 21);
    }

    /**
     * Silently ignores blocked points and, for level types 10, 19 and 20, any y beyond 453, 456
     * and 456 respectively.
     */
    private void moveToTarget(int x, int y) {
        if ((getInstance()).tileMap.isBlocked(x, y))
            return;
        if ((getInstance()).getCurrentLevel().type == 10 && y > 453)
            return;
        if ((getInstance()).getCurrentLevel().type == 19 && y > 456)
            return;
        if ((getInstance()).getCurrentLevel().type == 20 && y > 456)
            return;
        this.camera.centerAndReset();
        ninja_AutoPlay.reset();
        getInstance();
        int targetY = y;
        // Snap to a nearby tile's height when the click was close to it.
        ninja_Tile tile = ninja_World.findSpawnTile(x, y);
        // Example: a click at y 300 over a tile at 320 walks to y 320; a tile at 400 is 100 away
        // and a tile at 301 only 1 away, so y 300 is kept in both cases.
        if (tile != null && ninja_Utils.abs(y - tile.posY) > 1 && ninja_Utils.abs(y - tile.posY) < 50)
            targetY = tile.posY;
        ninja_Char.getMyChar().moveTo(x, targetY);
        ninja_AutoPlay.getInstance().setActive(false);
        // Stores where the walk was issued from, the issue time and a fresh cooldown, and clears
        // the queued-move flag.
        this.lastX = (ninja_Char.getMyChar()).posX;
        this.lastY = (ninja_Char.getMyChar()).posY;
        this.lastActionTime = ninja_Utils.currentTime();
        this.cooldown = 1000;
        this.isMoveQueued = false;
        resetTargetIds();
        // With moveState unlocked, walking away drops a mob target.
        if (this.moveState.isUnlocked && this.currentTarget != null && this.currentTarget instanceof ninja_Mob)
            selectTarget((ninja_GameObject)null);
    }
}
