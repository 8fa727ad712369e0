package dallelor;

import java.util.Vector;

/**
 * A character in the world: the own character (getMyChar) or another player.
 * Record layouts read from the server are given on each reader.
 */
public class ninja_Char extends Entity {

    /** Clan or party the character belongs to. */
    public static final class Group {
        public String name;
        public int level;
        /** The character's rank in the clan; 5, 4 and 3 have their own names. */
        public int role;
    }

    private static ninja_Char myChar;

    /** Height of a jump step in pixels. */
    public static int jumpHeight = 40;

    public int id;
    public String name = "";
    public String title = "";
    public byte classId;
    /** Second class, 0 when none; indexes ninja_Text.classFilter like classId. */
    public byte subClassId;
    public byte gender;
    public byte rank;
    public int level;
    public long exp;
    /** Experience the current level needs, and the share of it reached in percent (stats screen). */
    public int maxExp;
    public int expPercent;
    /** Five past ninja_Util.now() when a swap state came in; nothing in the visible code reads it. */
    public long stateTimer;
    /** Daily quests: progress counts down from 10 (10 - progress done); missions: remaining of total; raid tickets left. */
    public int progress;
    public int remaining;
    public int total;
    public int tickets;
    /** The tutorial/quest step reached. */
    public int questStep;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int speed = 4;
    public int direction = 1;
    public int actionState;
    public byte status;
    public byte pkType;
    public int side;
    public int faction;
    public int attackTarget;
    public int partnerId = -1;
    public int duelTargetId = -1;
    public boolean alwaysHostile;
    public boolean isProtected;
    public boolean locked;
    public boolean hidden;
    public boolean isHidePet;
    public boolean isShowPet;
    public boolean dead;
    public boolean ready;
    public boolean specialState;
    public boolean pendingRequest;
    public byte battleTeam;
    public byte flagMode;
    public byte moveState;
    public byte stateA;
    public byte stateB;
    public byte stateC;
    public short rankValue;
    public int hpValue;
    /** Hp in percent as another player's status message reports it (GameScr). */
    public int hpPercent;
    public byte titleLevel;
    public byte titleType;
    public byte extraFlag;
    public byte extraType;
    public int extraValue;
    public int clickHighlight;
    public int headOffset = 60;
    public int popupY = 60;
    public int rangeBonus;
    public int skillBonus;
    /** Bonus count of the character; the HUD blinks its bonus icon and shows the running event while it is set. */
    public int bonusCount;
    public int elementType;
    public int petMode;
    public int mountLevel;
    public int mountStat1;
    public int mountStat2;
    public int mountStat3;
    public int activeEffect;
    public int roleIndex;
    public int animState;
    public int animFrame;
    public byte pose;
    public int appearance;
    public int avatarIndex;
    public int tileIndex;
    public short avatar;
    public short head;
    public short body;
    public short leg;
    public short hairId;
    public short headId;
    public short bodyId;
    public short tileX;
    public short tileY;
    public short deathX;
    public short deathY;
    public int lastX;
    public int lastY;
    public int velocityX;
    public int velocityY;
    public int dxMove;
    public int dyMove;
    public int dxStand;
    public int dyStand;
    public int frameStartMove;
    public int frameEndMove;
    public int frameStartStand;
    public int frameEndStand;
    public boolean isBong;

    public int money;
    public int coins;
    /** Spin points of the upgrade ring screen: every 100 are a level. */
    public int points;
    public int gold;
    public int silver;
    public int bronze;
    public int lockedCoins;
    public int extraCoins;
    public int bonusCoins;
    public int premiumCoins;
    public int houseCoin;
    public int currency;
    public int amount;

    /** Whole rows of 9: the item panels paint every cell of their grids' rows. */
    public ninja_Item[] bag = new ninja_Item[36];
    public ninja_Item[] stash = new ninja_Item[36];
    public ninja_Item[] boxItems = new ninja_Item[0];
    /** Slots 16 and 17 of both lists are the sheet's extra slot and outfit (ninja_CharacterScreen). */
    public ninja_Item[] equipment = new ninja_Item[18];
    public ninja_Item[] auxEquipment = new ninja_Item[18];
    public ninja_Item[] mountEquipment = new ninja_Item[5];
    public ninja_Item[] itemPet = new ninja_Item[6];
    public ninja_Item[] slotEquips = new ninja_Item[8];
    public ninja_Item[] bagSlots = new ninja_Item[3];
    public ninja_Item[] secondBag = new ninja_Item[0];
    public ninja_Item[] thirdBag = new ninja_Item[0];
    public ninja_Item[] chest;
    public ninja_Item[] spareItems = new ninja_Item[0];
    public ninja_Item[] otherItems = new ninja_Item[0];
    public ninja_Item[] extraItems = new ninja_Item[0];
    public byte bagType;
    public byte bagExtra;
    public int bagValue;
    public byte specialSlotFlag = -1;
    public ninja_Item specialSlotCache;

    /** Effects on the character (skill effects, traps, sprites); findEffect tests the skill effects. */
    public Vector effects = new Vector();
    public Vector effectIcons = new Vector();
    public Vector pendingEffects = new Vector();
    public Vector skillEffects = new Vector();
    /** Learnt skills (ninja_skill). */
    public Vector skillTable = new Vector();
    /** Passive skills (ninja_skill) shown in the slot tab of the character sheet. */
    public Vector slotItems = new Vector();
    /** The character-sheet effect list; activeEffect indexes it. */
    public ninja_EffectEntry[] effectRows = new ninja_EffectEntry[0];
    public Vector followers = new Vector();
    /** Body parts (ninja_BodyPart) drawn for the current pose. */
    public Vector parts = new Vector();
    /** Waypoints (ninja_Waypoint) still to walk. */
    public Vector moveQueue = new Vector();

    public ninja_skill mySkill;
    public ninja_skill castingSkill;
    public ninja_SkillAction action;
    public Object pendingAction;
    public Group clan;
    public Group group;
    public ninja_Char companion;
    public ninja_Monster petMob;
    public Entity target;
    public Entity followTarget;
    public Entity blockingObject;
    public ninja_MoveTarget moveTarget;
    public ninja_MoveStep moveStep;
    public ninja_Waypoint position;
    public ninja_Waypoint destination;
    public Tag currentTagObj;
    public ninja_Tooltip bubble;

    public ninja_Char() {
        this.width = 24;
        this.height = 48;
    }

    public ninja_Char(int id) {
        this();
        this.id = id;
    }

    /** The own character; created on first use and filled by readSelfUpdate. */
    public static ninja_Char getMyChar() {
        if (myChar == null) {
            myChar = new ninja_Char();
        }
        return myChar;
    }

    /** True when the own character may act: alive and not busy. */
    public static boolean isReady() {
        return !getMyChar().isDead() && !getMyChar().isBusy();
    }

    /** Log entries are written for currency changes once the own character is known. */
    public static boolean isLogEnabled() {
        return myChar != null && myChar.id != 0;
    }

    /** The entity of the map whose bounds hold the point, or null. */
    public static Entity findEntityAt(int x, int y) {
        Vector[] lists = { GameScr.getInstance().players, GameScr.getInstance().monsters };
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                Entity e = (Entity) lists[l].elementAt(i);
                if (x >= e.getLeft() && x <= e.getRight() && y >= e.getTop() && y <= e.getBottom()) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Fills items from a list: readByte n, then n item records (ninja_Item.read), each placed at
     * its own index.
     */
    public static void readItems(ninja_Message msg, ninja_Item[] items) throws java.io.IOException {
        int n = msg.reader.readByte();
        for (int i = 0; i < n; i++) {
            ninja_Item item = new ninja_Item();
            item.read(msg);
            if (item.index >= 0 && item.index < items.length) {
                items[item.index] = item;
            }
        }
    }

    /** The pet equipment: the same layout as readItems. */
    public static void readItemPet(ninja_Message msg) throws java.io.IOException {
        readItems(msg, getMyChar().itemPet);
    }

    /**
     * Character record of the character list and of players on the map: readUTF name,
     * readByte classId, readShort level, readShort x, readShort y, readByte direction, readInt hp,
     * readInt maxHp, readByte nParts, {readShort templateId}×nParts (the worn items), readByte pkType,
     * readByte faction (0 for none), readUTF clan name ("" for none), readByte clan role.
     */
    public final void read(ninja_Message msg) throws java.io.IOException {
        this.name = msg.reader.readUTF();
        this.classId = msg.reader.readByte();
        this.level = msg.reader.readShort();
        this.setPosition(msg.reader.readShort(), msg.reader.readShort());
        this.direction = msg.reader.readByte();
        this.hp = msg.reader.readInt();
        this.maxHp = msg.reader.readInt();
        this.readParts(msg);
        this.pkType = msg.reader.readByte();
        this.faction = msg.reader.readByte();
        String clanName = msg.reader.readUTF();
        int role = msg.reader.readByte();
        this.clan = null;
        if (clanName.length() > 0) {
            this.clan = new Group();
            this.clan.name = clanName;
            this.clan.role = role;
        }
    }

    /** A player entering or changing on the map: the same record as read. */
    public final void readFrom(ninja_Message msg) throws java.io.IOException {
        String oldName = this.name;
        int oldLevel = this.level;
        this.read(msg);
        this.changed = !this.name.equals(oldName) || this.level != oldLevel;
    }

    /**
     * The own character: readInt id, the record of read, then readLong exp, readInt mp,
     * readInt maxMp, readByte gender, readInt money, readInt coins, readInt gold, then the learnt
     * skills readByte n, {readShort skillUpgrades index}×n, and readShort the current skill's
     * template id (mySkill; -1 for none).
     */
    public final void readSelfUpdate(ninja_Message msg) throws java.io.IOException {
        this.id = msg.reader.readInt();
        this.read(msg);
        this.exp = msg.reader.readLong();
        this.mp = msg.reader.readInt();
        this.maxMp = msg.reader.readInt();
        this.gender = msg.reader.readByte();
        this.money = msg.reader.readInt();
        this.coins = msg.reader.readInt();
        this.gold = msg.reader.readInt();
        this.skillTable.removeAllElements();
        for (int i = msg.reader.readByte(); i > 0; i--) {
            this.skillTable.addElement(ninja_Game.getInstance().skillUpgrades[msg.reader.readShort()].copy());
        }
        this.mySkill = this.getSkill(msg.reader.readShort());
        myChar = this;
    }

    /** The worn items: readByte nParts, {readShort templateId}×nParts, each put in its slot. */
    public final void readParts(ninja_Message msg) throws java.io.IOException {
        int n = msg.reader.readByte();
        java.util.Arrays.fill(this.equipment, null);
        this.parts.removeAllElements();
        for (int i = 0; i < n; i++) {
            ninja_Item item = new ninja_Item(msg.reader.readShort());
            item.index = item.getTemplate().type;
            this.equipment[item.index] = item;
        }
    }

    /** Profile of a viewed player: readShort level, readInt hp, readInt maxHp. */
    public final void readProfile(ninja_Message msg) throws java.io.IOException {
        this.level = msg.reader.readShort();
        this.hp = msg.reader.readInt();
        this.maxHp = msg.reader.readInt();
    }

    /** Second equipment list of a viewed player: the layout of readItems. */
    public final void readEquipList(ninja_Message msg) throws java.io.IOException {
        readItems(msg, this.auxEquipment);
    }

    private boolean changed;

    public final boolean isChanged() {
        return this.changed;
    }

    public final boolean isMe() {
        return this == myChar || myChar != null && this.id == myChar.id;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    public final String getLevelText() {
        return String.valueOf(this.level);
    }

    @Override
    public String getName() {
        return this.name;
    }

    public final String getDisplayName() {
        return this.title != null && this.title.length() > 0 ? this.title + " " + this.name : this.name;
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    @Override
    public String getInfo() {
        return this.hp + "/" + this.maxHp;
    }

    @Override
    public int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.y - this.height;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    public final int getMp() {
        return this.mp;
    }

    public final int getHpPercent() {
        return this.maxHp <= 0 ? 0 : (int) ((long) this.hp * 100 / this.maxHp);
    }

    /** Width of the hp part of a bar barWidth long. */
    public final int getCount(int barWidth) {
        return this.maxHp <= 0 ? 0 : (int) ((long) this.hp * barWidth / this.maxHp);
    }

    /** Width of the mp part of a bar barWidth long. */
    public final int getCountAlt(int barWidth) {
        return this.maxMp <= 0 ? 0 : (int) ((long) this.mp * barWidth / this.maxMp);
    }

    public final boolean isAlive() {
        return !this.isDead() && this.hp > 0;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isVisible() {
        return !this.hidden && this.visible;
    }

    public final boolean isInPk() {
        return this.pkType != 0;
    }

    public final boolean isInBattle() {
        return this.battleTeam != 0;
    }

    public final boolean isGrouped() {
        return this.group != null;
    }

    public final boolean canInvite() {
        return this.group == null || this.group.name.equals(this.name);
    }

    public final boolean isBusy() {
        return this.action != null || this.castingSkill != null || this.moveStep != null;
    }

    public final boolean isCasting() {
        return this.castingSkill != null;
    }

    public final boolean isJumping() {
        return this.moveStep != null && this.moveStep.state == 3;
    }

    public final boolean isTeleporting() {
        return this.actionState == 7;
    }

    public final boolean isSwimming() {
        return this.actionState == 5;
    }

    /** The player steers by hand (an arrow key held or the joystick pressed); the auto-walk then only nudges. */
    public final boolean isManualMove() {
        return GameScr.getInstance().moveHeld || GameScr.getInstance().camera != null && GameScr.getInstance().camera.isPressed();
    }

    public final boolean isWalkChecked() {
        return !this.isTeleporting();
    }

    public final boolean isHorizontalOnly() {
        return this.actionState == 2;
    }

    public final boolean canMoveDiagonally() {
        return this.actionState != 2 && this.actionState != 7;
    }

    /** A step can go straight to the target when nothing blocks the line. */
    public final boolean canMoveDirectly() {
        return GameScr.getInstance().tileMap == null || this.actionState == 7;
    }

    public final boolean isSpecialStatePrimary() {
        return this.specialState && this.battleTeam == 1;
    }

    public final boolean isActionInterruptible() {
        return this.action == null || this.action.tick == 0;
    }

    public final ninja_SkillAction getCurrentAction() {
        return this.action;
    }

    public final boolean isActive() {
        return !this.isDead() && this.visible;
    }

    // ── Effects ──────────────────────────────────────────────────────────

    /** The active skill effect with that skill id, or null. */
    public final ninja_SkillEffect findEffect(int skillId) {
        for (int i = 0; i < this.effects.size(); i++) {
            Object e = this.effects.elementAt(i);
            if (e instanceof ninja_SkillEffect && ((ninja_SkillEffect) e).skillId == skillId) {
                return (ninja_SkillEffect) e;
            }
        }
        return null;
    }

    public final boolean hasEffect(int kind) {
        return this.findEffect(kind) != null;
    }

    public final boolean hasBuff(int kind) {
        return this.findEffect(kind) != null;
    }

    /** Level of the skill effect with that id, 0 when absent. */
    public final int getBuffLevel(int kind) {
        ninja_SkillEffect e = this.findEffect(kind);
        return e == null ? 0 : e.skillLevel;
    }

    public final void addSkill(ninja_SkillEffect effect) {
        this.skillEffects.addElement(effect);
    }

    // ── Skills ───────────────────────────────────────────────────────────

    public final ninja_skill getSkill(int itemId) {
        for (int i = 0; i < this.skillTable.size(); i++) {
            ninja_skill s = (ninja_skill) this.skillTable.elementAt(i);
            if (s.itemId == itemId) {
                return s;
            }
        }
        return null;
    }

    public final ninja_skill getSkillWithId(short itemId) {
        return this.getSkill(itemId);
    }

    public final void resetSkillState() {
        this.castingSkill = null;
        this.action = null;
    }

    public final void cancelCast() {
        this.castingSkill = null;
    }

    public final void resetAttack() {
        this.attackTarget = 0;
        this.action = null;
    }

    public final void clearAction() {
        this.action = null;
        this.pendingAction = null;
        this.pendingEffects.removeAllElements();
    }

    /**
     * Starts the skill on the target: it becomes the casting skill (until the next frame) and the
     * char faces it. The own char asks the server for the hit: -120 writeByte(11), writeShort skill
     * id, writeShort monster id; or writeByte(12), writeShort skill id, writeInt char id.
     */
    public final void useSkill(ninja_skill skill, Entity target) {
        if (skill == null || target == null) {
            return;
        }
        this.castingSkill = skill;
        this.target = target;
        this.setFacing(target);
        this.direction = this.state;
        if (this.isMe() && (target instanceof ninja_Monster || target instanceof ninja_Char)) {
            try {
                ninja_Message msg = new ninja_Message((byte) -120);
                msg.writeByte(target instanceof ninja_Monster ? 11 : 12);
                msg.writeShort(skill.id);
                if (target instanceof ninja_Monster) {
                    msg.writeShort(((ninja_Monster) target).zOrder);
                } else {
                    msg.writeInt(((ninja_Char) target).id);
                }
                msg.sendOrRecycle();
            } catch (java.io.IOException e) {
                ninja_Util.logError(e);
            }
        }
    }

    public final void castSkillOn(ninja_skill skill, ninja_Char target) {
        this.useSkill(skill, target);
    }

    public final void useSkillOnMonster(ninja_skill skill, ninja_Monster target) {
        this.useSkill(skill, target);
    }

    public final void useSkillOnChar(ninja_skill skill, ninja_Char target) {
        this.useSkill(skill, target);
    }

    public final void attack(Entity target) {
        this.useSkill(this.mySkill, target);
    }

    public final void setTarget(Entity target) {
        this.target = target;
        this.onTargetSet();
    }

    /** Turns to face the current target. */
    public final void onTargetSet() {
        if (this.target != null) {
            this.setFacing(this.target);
            this.direction = this.state;
        }
    }

    public final void clearTarget() {
        this.target = null;
        this.followTarget = null;
    }

    // ── Movement ─────────────────────────────────────────────────────────

    public final void moveTo(int x, int y) {
        this.moveTo(x, y, false);
    }

    /** Walks to (x, y); with jump set the step climbs there. */
    public final void moveTo(int x, int y, boolean jump) {
        ninja_MoveStep step = new ninja_MoveStep(x, y, this.speed);
        if (jump) {
            step.setJump(y, jumpHeight);
            step.state = 3;
        }
        step.active = true;
        this.moveStep = step;
        this.direction = x < this.x ? 2 : x > this.x ? 3 : this.direction;
    }

    /** Faces the step about to be walked and drops the current velocity. */
    public final void prepareMove(ninja_MoveStep step) {
        this.direction = step.x < this.x ? 2 : step.x > this.x ? 3 : this.direction;
        this.velocityX = 0;
        this.velocityY = 0;
    }

    /** Steps straight to (x, y) facing dir; false when the point is blocked. */
    public final boolean moveTo(int x, int y, byte dir) {
        this.direction = dir;
        return this.moveBy(x - this.x, y - this.y);
    }

    public final boolean moveLeft() {
        this.direction = 2;
        return this.moveBy(-this.speed, 0);
    }

    public final boolean moveRight() {
        this.direction = 3;
        return this.moveBy(this.speed, 0);
    }

    public final boolean moveUp() {
        return this.moveBy(0, -this.speed);
    }

    public final boolean moveDown() {
        return this.moveBy(0, this.speed);
    }

    /** Moves by (dx, dy) when the map allows it; false when the step is refused. */
    private boolean moveBy(int dx, int dy) {
        this.state = (byte) this.direction;
        if (this.canMoveTo(this.x + dx, this.y + dy)) {
            this.velocityX = dx;
            this.velocityY = dy;
            this.setPosition(this.x + dx, this.y + dy);
            return true;
        }
        return false;
    }

    public final void stopMoving() {
        this.velocityX = 0;
        this.velocityY = 0;
        this.moveStep = null;
        this.moveTarget = null;
        this.moveQueue.removeAllElements();
    }

    public final void leaveMap() {
        this.stopMoving();
        this.clearTarget();
        this.clearAction();
    }

    /** Back to standing still at the current position. */
    public final void reset() {
        this.stopMoving();
        this.clearAction();
        this.lastX = this.x;
        this.lastY = this.y;
    }

    public final void refreshPosition() {
        this.setPosition(this.lastX, this.lastY);
        this.stopMoving();
    }

    public final void resetCamera() {
        ninja_Camera.targetX = this.x;
        ninja_Camera.targetY = this.y;
    }

    public final void onDeath(String killer) {
        this.hp = 0;
        this.mode = 4;
        this.dead = true;
        this.setPosition(this.deathX, this.deathY);
        this.stopMoving();
    }

    /** Advances the current action and the walk towards the move step, one frame. */
    public final void tick() {
        if (this.action != null) {
            this.action.tick++;
        }
        this.castingSkill = null;
        if (this.moveStep != null) {
            int dx = this.moveStep.x - this.x;
            int dy = this.moveStep.y - this.y;
            int sx = Math.max(-this.speed, Math.min(this.speed, dx));
            int sy = Math.max(-this.speed, Math.min(this.speed, dy));
            this.setPosition(this.x + sx, this.y + sy);
            if (sx == dx && sy == dy) {
                // A step's first child (a jump's landing) follows it.
                this.moveStep = this.moveStep.children.isEmpty() ? null : (ninja_MoveStep) this.moveStep.children.firstElement();
            }
        } else if (this.moveTarget != null) {
            // An edge walk (GameScr.scrollScreen) gives the goal's x and y as mapId and x.
            this.moveTo(this.moveTarget.mapId, this.moveTarget.x);
            this.moveTarget = null;
        } else if (this.moveQueue.size() > 0) {
            ninja_Waypoint next = (ninja_Waypoint) this.moveQueue.firstElement();
            this.moveQueue.removeElementAt(0);
            this.position = next;
            this.moveTo(next.posX, next.posY);
        }
    }

    public final void updateState() {
        this.tick();
        this.updateAnimation();
    }

    /** Steps the walk or stand frame between its start and end frames. */
    public final void updateAnimation() {
        boolean moving = this.moveStep != null || this.velocityX != 0 || this.velocityY != 0;
        int start = moving ? this.frameStartMove : this.frameStartStand;
        int end = moving ? this.frameEndMove : this.frameEndStand;
        this.animFrame++;
        if (this.animFrame < start || this.animFrame > end) {
            this.animFrame = start;
        }
        this.pose = (byte) this.animFrame;
    }

    // ── Currency ─────────────────────────────────────────────────────────

    /** Shows the change from old to total (a toast if notify, a floating number if show). */
    private int showChange(int old, int total, boolean notify, boolean show) {
        int delta = total - old;
        if (delta != 0) {
            if (notify) {
                ninja_Game.getInstance().currentScreen.showAlertToast((delta > 0 ? ninja_Text.gainedText : ninja_Text.lostText) + " " + ninja_Util.formatNumber(Math.abs(delta)), -1);
            }
            if (show) {
                ninja_FloatingText.addPopup((delta > 0 ? "+" : "") + delta, this, this.headOffset, 10);
            }
        }
        return total;
    }

    public final void updateMoney(int total, boolean notify, boolean show) {
        this.money = this.showChange(this.money, total, notify, show);
    }

    public final void updateCoins(int total, boolean notify, boolean show) {
        this.coins = this.showChange(this.coins, total, notify, show);
    }

    public final void updateGold(int total, boolean notify, boolean show) {
        this.gold = this.showChange(this.gold, total, notify, show);
    }

    public final void updateLockedCoins(int total, boolean notify, boolean show) {
        this.lockedCoins = this.showChange(this.lockedCoins, total, notify, show);
    }

    // ── Items ────────────────────────────────────────────────────────────

    /** The item array of a container type: 0 bag, 1 stash, 2 equipment, 3 aux equipment, 4 second bag, 5 third bag. */
    public final ninja_Item[] getItemArray(int type) {
        switch (type) {
            case 1: return this.stash;
            case 2: return this.equipment;
            case 3: return this.auxEquipment;
            case 4: return this.secondBag;
            case 5: return this.thirdBag;
            default: return this.bag;
        }
    }

    public final ninja_Item getItemAt(int index) {
        return index >= 0 && index < this.bag.length ? this.bag[index] : null;
    }

    /** The first bag item of that template, or null. */
    public final ninja_Item findItem(int templateId) {
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] != null && this.bag[i].templateId == templateId) {
                return this.bag[i];
            }
        }
        return null;
    }

    /** True when the ground item finds no room in the bag: no empty slot and no stack of its template to join. */
    public final boolean cannotPickup(ItemMap drop) {
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] == null || drop.item.getTemplate().stackable && this.bag[i].templateId == drop.item.templateId) {
                return false;
            }
        }
        return true;
    }

    /** The total quantity of that template in the bag. */
    public final int countItem(int templateId) {
        int n = 0;
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] != null && this.bag[i].templateId == templateId) {
                n += this.bag[i].getQuantity();
            }
        }
        return n;
    }

    /** The bag indexes holding that template, or null when there are none. */
    public final int[] findItemPosition(int templateId) {
        int n = 0;
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] != null && this.bag[i].templateId == templateId) {
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        int[] result = new int[n];
        n = 0;
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] != null && this.bag[i].templateId == templateId) {
                result[n++] = i;
            }
        }
        return result;
    }

    public final boolean hasExtraItem() {
        return this.equipment.length > 10 && this.equipment[10] != null;
    }

    /** The first bag item that is a quest item, or null. */
    public final ninja_Item getQuestItem() {
        for (int i = 0; i < this.bag.length; i++) {
            if (this.bag[i] != null && this.bag[i].getTemplate().type == 23) {
                return this.bag[i];
            }
        }
        return null;
    }

    // ── Drawing ──────────────────────────────────────────────────────────

    /** The body parts of the worn items, one per equipment slot holding a part. */
    public final Vector buildParts(ninja_Item[] worn, boolean withWeapon) {
        Vector result = new Vector();
        for (int i = 0; i < worn.length; i++) {
            if (worn[i] != null && (withWeapon || i != 1)) {
                ninja_BodyPart part = ninja_BodyPart.forItem(worn[i]);
                if (part != null) {
                    result.addElement(part);
                }
            }
        }
        return result;
    }

    public final Vector buildParts() {
        return this.buildParts(this.equipment, true);
    }

    public final Vector getDrawParts() {
        if (this.parts.size() == 0) {
            this.parts.addAll(this.buildParts());
        }
        return this.parts;
    }

    /** Draws the parts at (x, y) in the given frame of the pose, mirrored when facing right. */
    public static void drawCharacter(GameGraphics g, int x, int y, Vector parts, int pose, int frame, boolean right) {
        paintScaled(g, x, y, parts, frame, pose, right, 1.0F);
    }

    public static void paintScaled(GameGraphics g, int x, int y, Vector parts, int frame, int pose, boolean right, float scale) {
        for (int i = 0; i < parts.size(); i++) {
            ninja_BodyPart part = (ninja_BodyPart) parts.elementAt(i);
            if (part.frames == null || part.frames.length == 0) {
                continue;
            }
            ninja_Frame f = part.frames[(pose + frame) % part.frames.length];
            int ox = (int) (f.offsetX * scale);
            ninja_ImageDrawer.drawImage(g, f.sprite, right ? ninja_Util.flipTransform((byte) 0) : 0, right ? x - ox : x + ox, y + (int) (f.offsetY * scale), 33);
        }
    }

    public final void paint(GameGraphics g) {
        drawCharacter(g, this.x, this.y, this.getDrawParts(), this.pose, 0, this.direction == 3);
    }

    @Override
    public void draw(GameGraphics g) {
        if (!this.hidden) {
            this.paint(g);
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.name, this.x, this.getTop() - 12, 2, -1, -16777216);
        }
    }

    @Override
    public void drawShadow(GameGraphics g) {
        if (!this.hidden) {
            ninja_ImageDrawer.drawImage(g, 1000, 0, this.x, this.y, 3);
        }
    }

    /** Name and level above (x, y). */
    /** The header line above the character preview: the display name (title and name), anchored at (x, y). */
    public final void drawHeader(GameGraphics g, int x, int y, int anchor) {
        ninja_Font.drawString(ninja_Font.defaultFont, g, this.getDisplayName(), x, y, anchor, -1, -16777216);
    }

    public final void paintInfo(GameGraphics g, int x, int y) {
        ninja_Font.drawString(ninja_Font.defaultFont, g, this.name, x, y, 2, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, this.getLevelText(), x, y + 12, 2, -2560, -16777216);
    }

    /** The hp bar: a dark frame filled in proportion to hp. */
    public final void drawHpBar(GameGraphics g, int x, int y, int w, int h) {
        g.setColorArgb(-16777216);
        g.fillRect(x, y, w, h);
        g.setColorArgb(-65536);
        g.fillRect(x + 1, y + 1, this.getCount(w - 2), h - 2);
    }

    public final void refreshStatus() {
        this.dead = this.hp <= 0;
        if (this.dead) {
            this.mode = 4;
        } else {
            this.setIdle();
        }
    }

    public final void refreshCache() {
        this.parts.removeAllElements();
        this.specialSlotCache = null;
    }

    public final void updateTag() {
        if (this.currentTagObj != null) {
            this.title = this.currentTagObj.label;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
