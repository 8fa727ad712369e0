/*
 * Holds the in-game screen state and applies server messages to it. Each on... handler reads its
 * fields from the message reader in a fixed order, then updates shared lists (spots in effects,
 * mobs in bulletList, units in bullets), the local character's effects, or the task fields shown
 * by hud. Stage progress lives in cityLevel, currentSlot and currentCounter: onStageChange sets
 * them, refreshStageMarkers redraws spot markers from them, and getCurrentStage and
 * getCurrentSlotItem resolve them against the world's stage table. Most handlers catch every
 * exception, so a short or malformed message leaves the state partly updated rather than ending
 * the game loop.
 */
package dallelor;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScr
extends ninja_BaseScreen {
    public Vector items = new Vector();
    public Vector monsters = new Vector();
    public Vector cells = new Vector();
    public Vector effects2 = new Vector();
    public ninja_TileMap tileMap;
    public Vector monsterList = new Vector();
    /**
     * Declared but never assigned in this class.
     */
    public Vector auctionItems;
    /**
     * Used as the vertical span when building full-map particle showers in onAddEffect.
     */
    public short mapWidth;
    public short mapHeight;
    public short currentZone;
    public short moveSpeed = 4;
    /**
     * Holds ninja_Mob objects: onSpawnSprite appends them and onRemoveSprite removes them by id.
     */
    public Vector bulletList = new Vector();
    /**
     * Holds ninja_Spot objects, not effects; each spot carries its own effects list and nameLabel,
     * which refreshStageMarkers and onSetLayerName rewrite.
     */
    public Vector effects = new Vector();
    /**
     * Holds ninja_Unit objects that onSetSpriteCooldown searches by unit id.
     */
    public Vector bullets = new Vector();
    /**
     * Stamped with ninja_Util.now() when the local character receives effect 327.
     */
    public long lastTickTime;
    /**
     * Dialogs appended by addEvent, kept in arrival order.
     */
    public Vector gameEvents;
    /**
     * onSetSpriteCooldown removes a unit from this list once its owner and template type are
     * rewritten.
     */
    public Vector activeSpriteList;
    public ninja_TaskPanel hud;
    public boolean hasActiveAlarm;
    public ninja_Inventory inventory = new ninja_Inventory();
    /**
     * A list of character names that canAttack treats as excluded targets, both under buff 102 and
     * under the pk-type rules.
     */
    public ninja_NameList actionQueue = new ninja_NameList();
    /**
     * Index into the world's stages array; written by onStageChange and read by getCurrentStage.
     */
    public int cityLevel;
    /**
     * Step index within the current stage: negative means the stage has not started, a value at or
     * past the step count means every step is done, and anything between selects a step.
     */
    public int currentSlot;
    /**
     * Compared before and after onStageChange to decide whether to play the progress sound.
     */
    public int currentCounter;
    /**
     * The five ninja_Task fields and equippedItem are the task slots filled by onSkillUpdate
     * message types 0, 1, 3, 4, 5 and 2 respectively; null means the slot is empty.
     */
    public ninja_Task autoAim;
    public ninja_Task buttonB;
    public ninja_Task buttonC;
    public ninja_Task buttonD;
    public ninja_Task buttonE;
    public ninja_DailyTask equippedItem;
    public static int viewOffsetX;
    public static int viewOffsetY;
    public Vector chatLog;
    public int attackCooldown;
    public int bonusLevel;
    public int bonusCount;
    public int coinCount;
    public static boolean isLoading;
    public static Hashtable cachedGraphics;
    /**
     * Set back to 1000 when onSetSpriteCooldown receives type id 224.
     */
    public int cooldown = 1000;
    public int lastAutoSaveSecs;
    public int idleTimer;
    public int pendingSkill2 = 0;
    /**
     * Holds ninja_ParticleGroup objects that onAddEffect creates for effects 322 and 323.
     */
    public Vector animationList;
    /**
     * Set to 120 when effect 323 starts its particle shower.
     */
    private int flashTimer;

    // Decides whether the local character may attack the given character, based on states, buffs, pk types and clans.
    public final boolean canAttack(ninja_Char target) {
        // Any character in state 4, 5 or 6, on either side, cannot be attacked or attack. After
        // that, the order of checks sets priority: buff 46 on either side blocks everything, buff
        // 102 on the local character overrides the neutral rule, the neutral rule blocks, explicit
        // hostility or a duel allows, and only then do the pk-type rules run.
        if (target.state != 4 && target.state != 6 && target.state != 5 && ninja_Char.getMyChar().state != 4 && ninja_Char.getMyChar().state != 6 && ninja_Char.getMyChar().state != 5) {
            boolean myFreeAttack = false;
            boolean myProtected = false;
            boolean myNeutral = false;
            boolean targetProtected = false;
            boolean targetNeutral = false;
            // Buff 66 counts as neutral only while the same character's pkType is 0, so a
            // pk-flagged character holding buff 66 is not shielded by it.
            for (int i = 0; i < ninja_Char.getMyChar().buffs.size(); i++) {
                ninja_Buff buff = (ninja_Buff)ninja_Char.getMyChar().buffs.elementAt(i);
                if (buff.typeId == 102) {
                    myFreeAttack = true;
                    continue;
                }
                if (buff.typeId == 46) {
                    myProtected = true;
                    continue;
                }
                if (buff.typeId != 66 || ninja_Char.getMyChar().pkType != 0) continue;
                myNeutral = true;
            }
            for (int i = 0; i < target.buffs.size(); i++) {
                ninja_Buff buff = (ninja_Buff)target.buffs.elementAt(i);
                // Buff 102 on the target is ignored; only the local character's buff 102 grants
                // free attack.
                if (buff.typeId == 102) continue;
                if (buff.typeId == 46) {
                    targetProtected = true;
                    continue;
                }
                if (buff.typeId != 66 || target.pkType != 0) continue;
                targetNeutral = true;
            }
            if (myProtected || targetProtected) {
                return false;
            }
            // With buff 102 the only remaining exclusions are names in actionQueue and a target
            // whose clan name matches the local clan name.
            if (myFreeAttack) {
                if (this.actionQueue != null && this.actionQueue.contains(target.name)) {
                    return false;
                }
                if (target.clan != null && ninja_Char.getMyChar().clan != null && target.clan.name.equals(ninja_Char.getMyChar().clan.name)) {
                    return false;
                }
                return true;
            } else if (myNeutral || targetNeutral) {
                return false;
            }
            if (target.alwaysHostile || ninja_Char.getMyChar().duelTargetId == target.id) {
                return true;
            }
            // By Java precedence this reads as (both pkType 2) or target pkType 3 or local pkType
            // 3.
            if (target.pkType == 2 && ninja_Char.getMyChar().pkType == 2 || target.pkType == 3 || ninja_Char.getMyChar().pkType == 3) {
                if (this.actionQueue == null || !this.actionQueue.contains(target.name)) {
                    // In level types 6, 7, 10, 19 and 21 the clan and level rules below are
                    // skipped and the attack is allowed.
                    if (closePopup().getCurrentLevel().type != 6 && closePopup().getCurrentLevel().type != 7 && closePopup().getCurrentLevel().type != 10 && closePopup().getCurrentLevel().type != 19 && closePopup().getCurrentLevel().type != 21) {
                        if (target.clan != null && ninja_Char.getMyChar().clan != null && target.clan.name.equals(ninja_Char.getMyChar().clan.name)) {
                            return false;
                        }
                        // The level gap must be under 10 and both sides need a non-zero faction
                        // and level 15 or more; for example, levels 20 and 29 (gap 9) pass, while
                        // 20 and 30 (gap 10) fail.
                        if (ninja_Util.abs(ninja_Char.getMyChar().getLevel() - target.getLevel()) < 10 && ninja_Char.getMyChar().faction != 0 && target.faction != 0 && ninja_Char.getMyChar().getLevel() >= 15 && target.getLevel() >= 15) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final void addEvent(ninja_Dialog dialog) {
        this.gameEvents.add(dialog);
    }

    /**
     * Sets the chat target before preparing the dialog so prepare() can see it, then prefills the
     * input as "/name: "; for name "Bob" the field shows "/Bob: ". The dialog is pushed only when
     * a window is already current and it is not this dialog, so with no current window nothing is
     * pushed.
     */
    public final void startChat(String name, ninja_ChatDialog dialog) {
        try {
            ninja_ChatState.targetName = name;
            dialog.itemPanel.setSelected(1);
            dialog.prepare();
            ninja_Window current = currentWindow;
            if (current != null) {
                if (!current.equals(dialog)) {
                    closePopup().push(dialog);
                }
            }
            // Gives the input button command id -1001 at its current x position.
            dialog.inputButton.setCommand(new ninja_Command(-1001, 0, 0, 0, 0, (ninja_Icon)null, (ninja_ActionHandler)null), dialog.inputButton.posX, 0);
            dialog.inputButton.setText("/" + name + ": ");
        }
        catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    /**
     * Reads a character id and then x and y as shorts. An unknown id returns before the
     * coordinates are read.
     */
    public final void onSetPosition(ninja_Message msg) {
        try {
            int charId = msg.reader.readInt();
            ninja_Char character = this.getPlayerById(charId);
            if (character == null) return;
            short x = msg.reader.readShort();
            short y = msg.reader.readShort();
            // Movement and target are cleared first so a pending walk does not carry the character
            // away from the new position.
            character.stopMoving();
            character.clearTarget();
            if (character.isMe()) {
                // For the local character the camera goal is set to the new spot as well, so the
                // view follows the jump.
                character.resetCamera();
                ninja_Camera.targetX = x;
                ninja_Camera.targetY = y;
            }
            character.x = x;
            character.y = y;
            // In level type 15 the moved character is also given moveState 3.
            if (closePopup().getCurrentLevel().type == 15) {
                character.moveState = 3;
            }
            // resetState runs last, after the position is final, and only for the local character.
            if (character.isMe()) {
                this.resetState();
            }
        } catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    /**
     * Rebuilds the stage markers in two passes: it strips every effect 112 and 113 from all spots,
     * then adds one marker for the current progress. Any exception is swallowed with no log.
     */
    public final void refreshStageMarkers() {
        try {
            for (int i = 0; i < effects.size(); i++) {
                ninja_Spot region = (ninja_Spot) effects.elementAt(i);
                // Walks backward so that removing an element does not shift the next one past the
                // index.
                for (int j = region.effects.size() - 1; j >= 0; j--) {
                    ninja_Effect lpTmp = (ninja_Effect) region.effects.get(j);
                    if (lpTmp.effectId == 112 || lpTmp.effectId == 113) {
                        region.effects.remove(lpTmp);
                    }
                }
            }

            ninja_Stage currentStage = this.getCurrentStage();
            if (currentStage == null) {
                return;
            }

            // A negative slot puts effect 112 on the stage's own spot, a slot past the last step
            // puts effect 113 there, and an in-range slot puts effect 112 on that step's spot.
            if (this.currentSlot < 0) {
                ninja_Spot region = this.findSpotById(currentStage.spotId);
                if (region != null) {
                    ninja_Effect lp = new ninja_Effect(112, 0, 0, -1);
                    region.effects.addElement(lp);
                }
                return;
            }

            if (this.currentSlot >= currentStage.steps.size()) {
                ninja_Spot region = this.findSpotById(currentStage.spotId);
                if (region != null) {
                    ninja_Effect lp = new ninja_Effect(113, 0, 0, -1);
                    region.effects.addElement(lp);
                }
                return;
            }

            // getCurrentSlotItem returns null when the character is below the stage's minLevel, so
            // no step marker is drawn then, and a spotId of 0 or less also draws none.
            ninja_StageStep currentSlotItem = this.getCurrentSlotItem();
            if (currentSlotItem != null && currentSlotItem.spotId > 0) {
                ninja_Spot region = this.findSpotById(currentSlotItem.spotId);
                if (region != null) {
                    ninja_Effect lp = new ninja_Effect(112, 0, 0, -1);
                    region.effects.addElement(lp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads a type byte and a state byte; a negative state empties that type's slot, otherwise the
     * rest of the message is read with a layout that depends on the type. Unknown types read
     * nothing more but still refresh the hud. An exception returns at once and skips that refresh.
     */
    public final void onSkillUpdate(ninja_Message msg) {
        try {
            byte type = msg.reader.readByte();
            byte state = msg.reader.readByte();
            switch (type) {
                case 0: {
                    // For types 0, 1 and 2 effect 105 and sound 7 play when a slot is cleared, or
                    // when it is filled while empty; an update to a slot that is already filled
                    // plays them only if the task is done.
                    if (state < 0) {
                        this.autoAim = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        if (this.autoAim == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        ninja_Task task = new ninja_Task(type);
                        task.index = state;
                        // Type 0 layout is eight shorts (count, total, targetId, amount, iconId,
                        // maxAmount, bonus, kind) followed by three UTF strings; reading out of
                        // this order would shift every later field.
                        task.count = msg.reader.readShort();
                        task.total = msg.reader.readShort();
                        task.targetId = msg.reader.readShort();
                        task.amount = msg.reader.readShort();
                        task.iconId = msg.reader.readShort();
                        task.maxAmount = msg.reader.readShort();
                        task.bonus = msg.reader.readShort();
                        task.kind = msg.reader.readShort();
                        task.title = msg.reader.readUTF();
                        task.description = msg.reader.readUTF();
                        task.hint = msg.reader.readUTF();
                        this.autoAim = task;
                        if (this.autoAim.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    // Whenever the slot is still filled, the task panel switches to this type's
                    // tab and opens.
                    if (this.autoAim == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.autoAim.isDone()) {
                        closePopup();
                    }
                    break;
                }
                case 1: {
                    if (state < 0) {
                        this.buttonB = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        if (this.buttonB == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        ninja_Task task = new ninja_Task(type);
                        task.index = state;
                        // Type 1 reads count as a single byte, unlike type 0, then four shorts and
                        // one UTF hint.
                        task.count = msg.reader.readByte();
                        task.amount = msg.reader.readShort();
                        task.iconId = msg.reader.readShort();
                        task.maxAmount = msg.reader.readShort();
                        task.bonus = msg.reader.readShort();
                        task.hint = msg.reader.readUTF();
                        this.buttonB = task;
                        if (this.buttonB.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    if (this.buttonB == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.buttonB.isDone()) {
                        closePopup();
                    }
                    break;
                }
                case 2: {
                    if (state < 0) {
                        this.equippedItem = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        if (this.equippedItem == null) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                        // Type 2 builds a ninja_DailyTask keyed by the state byte and reads a
                        // short count and a claimed flag.
                        ninja_DailyTask dailyTask = new ninja_DailyTask(state);
                        dailyTask.count = msg.reader.readShort();
                        dailyTask.claimed = msg.reader.readBoolean();
                        this.equippedItem = dailyTask;
                        // The completion effect plays only while the reward is unclaimed, so a
                        // repeated update for a claimed task stays silent.
                        if (this.equippedItem.isDone() && !this.equippedItem.claimed) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        }
                    }
                    if (this.equippedItem == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.equippedItem.isDone()) {
                        closePopup();
                    }
                    break;
                }
                case 3: {
                    if (state < 0) {
                        this.buttonC = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        // Types 3, 4 and 5 have no first-fill check: every update plays either
                        // completion (effect 85, sound 4) or progress (effect 105, sound 7),
                        // depending on isDone.
                        ninja_Task task = new ninja_Task(type);
                        // Type 3 fixes iconId at 86 and reads kind, count and targetId; type 4
                        // reads the same fields and keeps the default icon.
                        task.iconId = 86;
                        task.kind = msg.reader.readByte();
                        task.count = msg.reader.readByte();
                        task.targetId = msg.reader.readShort();
                        this.buttonC = task;
                        if (this.buttonC.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonC == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.buttonC.isDone()) {
                        closePopup();
                    }
                    break;
                }
                case 4: {
                    if (state < 0) {
                        this.buttonD = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        ninja_Task task = new ninja_Task(type);
                        task.kind = msg.reader.readByte();
                        task.count = msg.reader.readByte();
                        task.targetId = msg.reader.readShort();
                        this.buttonD = task;
                        if (this.buttonD.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonD == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.buttonD.isDone()) {
                        closePopup();
                    }
                    break;
                }
                case 5: {
                    if (state < 0) {
                        this.buttonE = null;
                        ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                    } else {
                        ninja_Task task = new ninja_Task(type);
                        // Type 5 fixes kind at 1 and reads only count and amount.
                        task.kind = 1;
                        task.count = msg.reader.readByte();
                        task.amount = msg.reader.readShort();
                        this.buttonE = task;
                        if (this.buttonE.isDone()) {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                            ninja_Sound.getInstance().play(4);
                        } else {
                            ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                            ninja_Sound.getInstance().play(7);
                        }
                    }
                    if (this.buttonE == null) break;
                    ninja_TaskPanel.selectedTab = type;
                    this.hud.setOpen(true);
                    if (this.buttonE.isDone()) {
                        closePopup();
                    }
                    break;
                }
                default:
                    break;
            }
            if (this.hud != null) {
                this.hud.update();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads the zone count, the current zone, the dialog's selected zone index, then a list of
     * (zone index, player count) pairs for zones that have players; zones not in the list keep a
     * count of 0.
     */
    public final void onLoadConfig(ninja_Message msg) {
        try {
            ninja_ZoneDialog dialog = new ninja_ZoneDialog(this);
            // The inner catch only logs, so the dialog is pushed even when reading stops partway,
            // and in that case its zones are never assigned.
            try {
                ninja_Zone[] zones;
                int zoneCount = msg.reader.readUnsignedByte();
                closePopup().currentZone = msg.reader.readUnsignedByte();
                dialog.zoneIndex = msg.reader.readUnsignedByte();
                zones = new ninja_Zone[zoneCount];
                for (int i = 0; i < zones.length; ++i) {
                    zones[i] = new ninja_Zone(0);
                }
                int filledCount = msg.reader.readUnsignedByte();
                for (int i = 0; i < filledCount; ++i) {
                    // zone index first, then its player count
                    zones[msg.reader.readUnsignedByte()].playerCount = msg.reader.readUnsignedByte();
                }
                dialog.zones = zones;
                dialog.buildList();
            }
            catch (Exception e) {
                ninja_Util.log(e);
            }
            this.push(dialog);
        } catch (Exception e) {
        }
    }

    /**
     * The slot is read as a signed byte so -1 can mark an unstarted stage, and the counter as an
     * unsigned short (0 to 65535).
     */
    public final void onStageChange(ninja_Message msg) {
        try {
            ninja_TaskPanel.selectedTab = 5;
            this.hud.setOpen(false);
            int previousSlot = this.currentSlot;
            int previousCounter = this.currentCounter;
            this.cityLevel = msg.reader.readShort();
            this.currentSlot = msg.reader.readByte();
            this.currentCounter = msg.reader.readUnsignedShort();
            // Markers are rebuilt from the new values before the sounds are chosen.
            this.refreshStageMarkers();
            if (previousSlot != this.currentSlot) {
                ninja_Stage stage = this.getCurrentStage();
                // For example, moving from slot 2 to slot 3 in a stage with 3 steps takes the
                // completion branch; AutoPlay is stopped there only when the world reports it is
                // not busy.
                if (stage != null && this.currentSlot >= stage.steps.size()) {
                    ninja_Char.getMyChar().effects.addElement(new ninja_Effect(85, 0, 0));
                    ninja_TaskPanel.scrollIndex = -1;
                    ninja_Sound.getInstance().play(4);
                    ninja_World.getInstance();
                    if (!ninja_World.isBusy()) {
                        ninja_AutoPlay.getInstance().setRunning(false);
                    }
                } else {
                    // A new slot of 0 plays sound 7 for a fresh start; any other in-range change
                    // resets the panel scroll and plays sound 5.
                    if (this.currentSlot == 0) {
                        ninja_Sound.getInstance().play(7);
                    } else {
                        ninja_TaskPanel.scrollIndex = -1;
                        ninja_Sound.getInstance().play(5);
                    }
                    ninja_Char.getMyChar().effects.addElement(new ninja_Effect(105, 0, 0, 2));
                }
            }
            // A counter change plays sound 5 even when the slot stayed the same.
            if (previousCounter != this.currentCounter) {
                ninja_Sound.getInstance().play(5);
            }
            ninja_StageStep step = closePopup().getCurrentSlotItem();
            ninja_Window current = currentWindow;
            // An open stage dialog is reloaded and laid out again so it shows the new step.
            if (current instanceof ninja_StageDialog) {
                ninja_StageDialog stageDialog = (ninja_StageDialog)current;
                stageDialog.reload();
                stageDialog.relayout();
            }
            // The hud is refreshed and its first entry selected after every stage message, even
            // when nothing changed.
            this.hud.update();
            this.hud.select(0);
            if (ninja_App.getInstance().session != null && this.cityLevel > 17 && this.currentSlot == -1) {
                ninja_App.getInstance();
                String.valueOf(ninja_World.getInstance().profile.id);
                ninja_World.getInstance();
            }
            if (step != null) {
                closePopup();
            }
        } catch (Exception e) {
            return;
        }
    }

    public final ninja_Stage getCurrentStage() {
        try {
            // Only the upper bound is checked here; any exception during the lookup returns null.
            if (this.cityLevel >= ninja_World.getInstance().stages.length) {
                return null;
            }
            ninja_Stage stage = ninja_World.getInstance().stages[closePopup().cityLevel];
            return stage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when there is no stage, when the local character is below the stage's minLevel,
     * or when the slot is outside 0 to step count minus 1.
     */
    public final ninja_StageStep getCurrentSlotItem() {
        try {
            ninja_Stage stage = this.getCurrentStage();
            if (stage == null) {
                return null;
            }
            if (ninja_Char.getMyChar().getLevel() < stage.minLevel) {
                return null;
            }
            if (closePopup().currentSlot < 0) {
                return null;
            }
            if (closePopup().currentSlot >= stage.steps.size()) {
                return null;
            }
            ninja_StageStep step = (ninja_StageStep)stage.steps.elementAt(closePopup().currentSlot);
            return step;
        } catch (Exception e) {
            ninja_Util.log(e);
            return null;
        }
    }

    /**
     * Sends command -8 carrying the mob id as a short; a send failure is logged and not thrown.
     */
    private static void sendStopSprite(ninja_Mob mob) {
        try {
            ninja_Message message = new ninja_Message((byte)-8);
            message.writeShort(mob.id);
            message.send();
        } catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    /**
     * Sends command 8 with the same one-field layout as sendStopSprite.
     */
    private static void sendStartSprite(ninja_Mob mob) {
        try {
            ninja_Message message = new ninja_Message((byte)8);
            message.writeShort(mob.id);
            message.send();
        } catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    public final void onOpenWindow(ninja_Message msg) {
        try {
            ninja_Char character = ninja_Char.getMyChar();
            // The dialog arguments come first as an int, a UTF string and a byte, in that order.
            ninja_InviteDialog dialog = new ninja_InviteDialog(this, msg.reader.readInt(), msg.reader.readUTF(), msg.reader.readByte());
            try {
                // The trailing character id and rankValue sit in their own try, so a message
                // without them leaves character as the local one and the dialog is still shown.
                int charId = msg.reader.readInt();
                character = this.getPlayerById(charId);
                character.rankValue = msg.reader.readShort();
            }
            catch (Exception e) {
            }
            // The dialog is pushed only when the resolved character is the local one; an invite
            // dialog already on screen is marked closed first.
            if (character.isMe()) {
                ninja_Window current = currentWindow;
                if (current instanceof ninja_InviteDialog) {
                    ((ninja_InviteDialog)current).closed = true;
                }
                this.push(dialog);
            }
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onAddEffect(ninja_Message msg) {
        try {
            ninja_Char character = this.getPlayerById(msg.reader.readInt());
            if (character != null) {
                // The effect object is built before the id is tested; for 322 and 323 it is never
                // attached to the character.
                ninja_Effect effect = new ninja_Effect(msg.reader.readShort(), 0, 0);
                // effects 322 and 323 start particle showers instead of a character effect
                if (effect.effectId == 322) {
                    ninja_Particle[] particles = new ninja_Particle[3000];
                    for (int i = 0; i < 3000; i++) {
                        short frame = 187;
                        // Frames alternate so that even indexes use 188, odd multiples of 3 use
                        // 189 and the rest use 187; for example i=0 gives 188, i=3 gives 189, and
                        // i=5 gives 187.
                        if (i % 2 == 0) {
                            frame = 188;
                        } else if (i % 3 == 0) {
                            frame = 189;
                        }
                        // This shower starts at the local character's x and three cells high, with
                        // the map height as its limit.
                        particles[i] = new ninja_Particle(frame, 8, 8, 8, i, 95, ninja_Char.getMyChar().x, 3 * ninja_World.getInstance().cellSize, this.mapHeight);
                    }
                    this.animationList.addElement(new ninja_ParticleGroup(ninja_Char.getMyChar().x, System.currentTimeMillis(), particles, 8));
                } else if (effect.effectId == 323) {
                    this.flashTimer = 120;
                    ninja_Particle[] particles = new ninja_Particle[600];
                    for (int i = 0; i < 600; i++) {
                        short frame = 407;
                        if (i % 2 == 0) {
                            frame = 408;
                        } else if (i % 3 == 0) {
                            frame = 409;
                        }
                        // This shower takes the full map width and height as its bounds instead of
                        // the character's position.
                        particles[i] = new ninja_Particle(frame, 1, 5, 7, i, 95, this.mapWidth, this.mapHeight);
                    }
                    this.animationList.addElement(new ninja_ParticleGroup(ninja_Char.getMyChar().x, System.currentTimeMillis(), particles, 7));
                } else {
                    character.effects.addElement(effect);
                }
                // Effect 327 stamps lastTickTime only for the local character, whatever its other
                // handling.
                if (character.isMe() && effect.effectId == 327) {
                    this.lastTickTime = ninja_Util.now();
                }
            }
        } catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    public final void onSpawnSprite(ninja_Message msg) {
        try {
            ninja_Mob mob = new ninja_Mob();
            // The mob reads its own fields from the message, then is placed at the coordinates it
            // just read and marked positioned.
            mob.read(msg);
            mob.setPosition(mob.x, mob.y);
            mob.positioned = true;
            // Template 236 gets a delay of 60.
            if (mob.templateId == 236) {
                mob.delay = 60;
            }
            this.bulletList.addElement(mob);
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onRemoveSprite(ninja_Message msg) {
        try {
            // Every mob in bulletList whose id matches is removed.
            short mobId = msg.reader.readShort();
            for (int i = 0; i < this.bulletList.size(); ++i) {
                ninja_Mob mob = (ninja_Mob)this.bulletList.elementAt(i);
                if (mob.id != mobId) continue;
                this.bulletList.remove(i);
            }
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onSetSpritePos(ninja_Message msg) {
        try {
            // An id that findRegionById cannot resolve leads to an exception, which is logged.
            ninja_Mob mob = this.findRegionById(msg.reader.readShort());
            // moveStep is raised to at least 1 before the mob is set to status 2 and given its
            // target.
            if (mob.moveStep <= 0) {
                mob.moveStep = 1;
            }
            mob.status = 2;
            mob.targetX = msg.reader.readShort();
            mob.targetY = msg.reader.readShort();
            // When an entity is found at the target point, the target snaps to that entity's exact
            // coordinates.
            ninja_Entity nearest = ninja_Char.findEntityAt(mob.targetX, mob.targetY);
            if (nearest != null) {
                mob.targetX = nearest.x;
                mob.targetY = nearest.y;
            }
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onSetSpriteState(ninja_Message msg) {
        try {
            ninja_Mob mob = this.findRegionById(msg.reader.readShort());
            mob.status = msg.reader.readByte();
            // Java evaluates arguments left to right, so the first short read is x and the second
            // is y.
            mob.setPosition(msg.reader.readShort(), msg.reader.readShort());
            mob.positioned = true;
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onSetSpriteName(ninja_Message msg) {
        try {
            ninja_Mob mob = this.findRegionById(msg.reader.readShort());
            String name = msg.reader.readUTF();
            mob.nameLabel = new ninja_Label(name);
        } catch (Exception e) {
            ninja_Util.log(e);
            return;
        }
    }

    public final void onSetLayerName(ninja_Message msg) {
        try {
            // Every spot's label is cleared first, so at most one spot shows a name at a time.
            for (int i = 0; i < this.effects.size(); ++i) {
                ((ninja_Spot)this.effects.get(i)).nameLabel = null;
            }
            final short index = msg.reader.readShort();
            // An out-of-range index throws after the labels are already cleared, so then no spot
            // keeps a name.
            ninja_Spot spot = (ninja_Spot)this.effects.elementAt(index);
            final String name = msg.reader.readUTF();
            spot.nameLabel = new ninja_Label(name);
        }
        catch (Exception e) {
            ninja_Util.log(e);
        }
    }

    public final void onSetSpriteCooldown(ninja_Message msg) {
        try {
            // Reads owner id (int), unit id (short) and type id (short), then rewrites only the
            // first unit in bullets with that id.
            int ownerId = msg.reader.readInt();
            short unitId = msg.reader.readShort();
            short typeId = msg.reader.readShort();
            for (int i = 0; i < this.bullets.size(); ++i) {
                ninja_Unit unit = (ninja_Unit)this.bullets.elementAt(i);
                if (unit.id != unitId) continue;
                unit.ownerId = ownerId;
                unit.template.typeId = typeId;
                this.activeSpriteList.remove(unit);
                break;
            }
            // Type id 224 resets cooldown and closes an invite dialog if it is on top of the
            // stack; on an empty stack lastElement throws NoSuchElementException, which the catch
            // logs.
            if (typeId == 224) {
                this.cooldown = 1000;
                if (this.stack.lastElement() instanceof ninja_InviteDialog) {
                    this.stack.remove(this.stack.lastElement());
                }
            }
        }
        catch (Exception e) {
            ninja_Util.log(e);
        }
    }
}
