/*
 * Drives the in-game screen's automatic play and its input handling: following a queued player
 * across maps, choosing and attacking targets, picking up drops, and reading movement and shortcut
 * keys each frame. updateAutoMove does most of the work. It either walks to a queued waypoint when
 * HP is low, or searches a square around the anchor point for players, items and mobs, with
 * handleDrop and getVecMob as helpers. Shared state links the passes: activeSpriteList remembers
 * drops already handled, cooldown gates pickups and the whole auto pass at 1000, and currentTarget
 * persists between frames. findNextTarget is a one-second throttled search that works only while
 * auto mode is off.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

public final class GameScr extends ScreenBase {
    public Vector items = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector effects2 = new Vector<>();
    public Vector messages = new Vector<>();
    public Vector drops2 = new Vector<>();
    public BackgroundLayer[] layers;
    public Panel[] panels;
    public Vector effects3 = new Vector<>();
    public Vector monsterList = new Vector<>();
    public Vector portals2 = new Vector<>();
    public Vector npcs;
    public Vector endCards;
    public Skill[] mapItems;
    public long endTime;
    public int levelValue;
    public short mapId;
    public short currentZone;
    public short moveSpeed;
    public short stepSize = 4;
    public Vector buffs = new Vector<>();
    /**
     * Holds Char entries; the auto pass scans it for attackable players inside the anchor square.
     */
    public Vector players = new Vector<>();
    /**
     * Holds Mob entries, cast as Mob wherever it is read; getVecMob and the idle mob search both
     * filter it by state, visibility and AutoPanel.onlyMobId.
     */
    public Vector bullets = new Vector<>();
    /**
     * Holds ItemMap drops; both pickup paths cast its elements to ItemMap.
     */
    public Vector groundItems = new Vector<>();
    /**
     * Drops already passed to handleDrop; once an entry is here, handleDrop ignores it and the
     * idle item search skips it.
     */
    public Vector activeSpriteList;
    public GameButton btnNext;
    public GameButton btnAttack;
    public GameButton btnDefend;
    public GameButton btnSkill;
    public GameButton btnMenu;
    public TabPanel panel;
    public GameCamera camera;
    public Arrow arrowTarget;
    public AutoPanel autoPanel;
    public boolean isSearchingTarget;
    public boolean hideEffects;
    public boolean hideNames;
    public int attackRange;
    /**
     * With anchorY, the centre of the square the auto pass searches; its half-width is
     * AutoConfig's range, and the character walks back here after five idle seconds.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Compared against System.currentTimeMillis(), so it must be stored on the same clock for the
     * five-second idle return to fire.
     */
    public long idleSince;
    /**
     * The auto pass keeps it between frames; it may be a Char, Mob or ItemMap, and each kind is
     * handled separately.
     */
    public GameObject currentTarget;
    public Vector skills = new Vector<>();
    /**
     * Follow queue; its current entry is the player updateAutoTarget follows, and hasItemOfType
     * and findNextTarget check names against its entries.
     */
    public FollowList actionQueue = new FollowList();
    public AimOrder autoAim;
    /**
     * Gates both handleDrop and the auto pass, which run only at 1000 or more; handleDrop drops it
     * to 999 when it sends a template-223 pickup, which stops further pickups and auto passes
     * until it is set back.
     */
    public int cooldown = 1000;
    public boolean autoMode;
    /**
     * Time of the last single tap on key 5, used to spot a second tap within 200 ms.
     */
    protected long lastTapTime = 0L;
    private GameButton craftButton;
    /**
     * Countdown that updateAutoMove decrements on each low-HP pass; arrival at the waypoint is
     * checked only once it reaches zero.
     */
    public int pendingTicks = 0;
    /**
     * Earliest time the follow code may send the location request again; it moves 5000 ms ahead
     * after each send.
     */
    private long nextRetryTime;
    /**
     * Time of the last findNextTarget search, used for its one-second throttle.
     */
    private long lastSearchTime;
    /**
     * True while a movement key is held; updateKeys clears it on the first frame with no direction
     * held.
     */
    public boolean moveHeld;

    /**
     * Turns the current follow-queue entry into a Waypoint. If the named player is visible, their
     * position and distance are used. Otherwise the code asks the server for the location, at most
     * once every five seconds, and reads the reply from the entry's fields. An IOException from
     * sending the request is swallowed, so the pass just ends.
     */
    private void updateAutoTarget() {

        try {
            long now = GameUtils.currentTimeMillis();

            if (getInstance().actionQueue == null
                    || getInstance().actionQueue.isEmpty()
            ) return;
            FollowEntry ninjaObj =
                    getInstance().actionQueue.current();
            if (ninjaObj == null)
                return;
            if (!AutoConfig.getInstance().isFollowing())
                return;

            // Starts far away, so a target known only from the queue entry always passes the
            // distance > 100 test below.
            int distance = 10000;
            short mapId = 0;
            short x = 0;
            short y = 0;

            Char player;
            // Visible on this map: follow the player's live coordinates, and move only when more
            // than 100 units away.
            if ((player = getInstance().findPlayerByName(ninjaObj.name)) != null) {
                mapId = getInstance().mapId;
                x = player.x;
                y = player.y;
                distance = GameUtils.distance(player, Char.getMyChar());
            } else {
                // height 0 means no location has been requested yet; it is set to -1 on sending,
                // so a repeat request waits for nextRetryTime.
                if (ninjaObj.height == 0 || now > nextRetryTime) {
                    ninjaObj.height = -1;
                    Message.createPacket123((byte) -32).sendOrRecycle();
                    nextRetryTime = now + 5000L;
                }
                // Any non-zero height, including the -1 marker, counts as a known map here; with
                // -1 the mapId > 0 test below keeps a waypoint from being created.
                if (ninjaObj.height != 0) {
                    mapId = ninjaObj.height;
                    short skillId = ninjaObj.sprite;
                    x = ninjaObj.cost;
                    y = ninjaObj.value;
                    // Already on the followed player's map but unable to see them, so the entry's
                    // sprite value is sent through sendSelectedIndex, and no waypoint is made.
                    if (getInstance().mapId == mapId) {
                        getInstance().sendSelectedIndex(skillId);
                        return;
                    }
                }
            }
            // Example: map 12 with the player 250 units away passes this test; being 80 units away
            // or having no map id does not.
            if (mapId > 0 && distance > 100) {
                // A Waypoint is rebuilt only when the map or the coordinates change, so an
                // unchanged destination keeps the existing interaction object.
                if (getInstance().interaction == null
                        || getInstance().interaction.mapId != mapId
                        || getInstance().interaction.x != x
                        || getInstance().interaction.y != y
                ) {
                    AutoConfig.getInstance().setPaused(false);
                    getInstance().interaction = new Waypoint(
                            mapId, x, y
                    );
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Picks up drops within 50 units of the character when auto pickup is on, unless the character
     * is dead or a dialog is on top of the stack; template 223 is never handled here.
     */
    private void attackNearbyMobs() {
        if (!AutoConfig.getInstance().isAutoPickup()) return;
        if (Char.getMyChar().isDead()) return;
        // The top of the screen stack is read directly, so the stack must not be empty when this
        // runs.
        if (stack.
                lastElement() instanceof DialogScr) {
            return;
        }

        ItemMap e;
        for (int j = 0; j < groundItems.size(); j++) {
            e = (ItemMap) groundItems.
                    elementAt(j);
            if (e != null && e.item.templateId != 223) {
                if (GameUtils.distance(Char.getMyChar(), e)
                        < 50) {
                    handleDrop(e);
                }
            }
        }
    }

    /**
     * Decides once per drop whether to send a pickup. The drop is recorded in activeSpriteList
     * first, so later calls for it return at once even when no pickup is sent. Only drops owned by
     * this character, or by no one (delay -1), go on. For an item that is not blocked, is
     * unlocked, has an expiry or is a material, and passes the upgrade test when special pickup is
     * on, the category switches decide. Equipment goes on when pickEquipment is set. Otherwise the
     * drop is skipped unless an enabled category matches: for example, pickConsumables on with a
     * consumable makes the skip condition false.
     */
    private void handleDrop(ItemMap e) {
        if (cooldown < 1000
                || e == null
                || activeSpriteList.contains(e)
        ) return;
        // Recorded before any check below, so a drop that is rejected is still never looked at
        // again.
        activeSpriteList.add(e);
        // Template 244 drops are recorded but never picked up.
        if (e.item.templateId == 244) return;
        if (!Char.getMyChar().cannotPickup(e)
                && (e.delay == Char.getMyChar().charId || e.delay == -1)) {
            // When this first test fails, the category switches are not consulted and the code
            // goes on to the template-223 step and the pickup.
            if (!isBlocked(e.item.templateId)
                    && (!e.item.getTemplate().locked || e.item.expireTime != -1L || e.item.isMaterial())
                    && (!AutoConfig.getInstance().isSpecialPickup() || e.item.getUpgradeLevel() <= 0)) {
                if (AutoConfig.getInstance().pickEquipment() && e.item.isEquipment()) {
                    AutoConfig.getInstance();
                } else if ((!AutoConfig.getInstance().pickConsumables() || !e.item.isConsumable())
                        && (!AutoConfig.getInstance().pickMaterials() || !e.item.isMaterial())
                        && (!AutoConfig.getInstance().pickOthers()
                        || e.item.isEquipment()
                        || e.item.isConsumable()
                        || e.item.isMaterial())) {
                    return;
                }
            }
            // Without special pickup, a template-223 drop is only recorded; the same object is
            // added to the list a second time.
            if (!AutoConfig.getInstance().isSpecialPickup() && e.item.templateId == 223) {
                activeSpriteList.add(e);
                return;
            }
            // Dropping cooldown below 1000 blocks further handleDrop calls and auto passes, so
            // this pickup is the only one until the value is set back.
            if (e.item.templateId == 223)
                cooldown = 999;
            sendPickup(e);
        }
    }

    /**
     * Despite the name, returns true when some follow-queue entry names a visible player whose
     * charId equals the argument; the idle search uses it to treat a template-224 drop owned by a
     * followed player as usable.
     */
    private boolean hasItemOfType(int type) {
        for (int i = 0; i < getInstance().actionQueue.entries.size(); i++) {
            FollowEntry iw = (FollowEntry) getInstance().actionQueue.entries.elementAt(i);
            Char ninjaObj;
            if ((ninjaObj = findPlayerByName(iw.name)) != null && ninjaObj.charId == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs one automatic step. With a queued move, a target map set, the character alive and HP
     * under 40%, it heads to that waypoint. Otherwise, when no skill is being cast, it fights and
     * loots inside a square around the anchor. Example: anchor (300, 200) with range 150 gives x
     * 150 to 450 and y 50 to 350.
     */
    private void updateAutoMove() {
        if (getInstance().isMoveQueued && AutoConfig.targetMapId >= 0
                && !Char.getMyChar().isDead()
                && Char.getMyChar().hpPercent < 40) {
            getInstance().interaction = new Waypoint(
                    AutoConfig.targetMapId,
                    AutoConfig.targetX,
                    AutoConfig.targetY);

            // The arrival check waits until this countdown runs out; while ticks remain, auto mode
            // stays unpaused.
            if (pendingTicks > 0) pendingTicks--;

            // Arrival needs an exact match on map, x and y; one unit off keeps the move queued and
            // unpauses.
            if (pendingTicks == 0) {
                if (AutoConfig.targetMapId == mapId &&
                        AutoConfig.targetX == Char.getMyChar().x &&
                        AutoConfig.targetY == Char.getMyChar().y) {
                    getInstance().isMoveQueued = false;
                    AutoConfig.getInstance().setPaused(true);
                } else AutoConfig.getInstance().setPaused(false);
            } else AutoConfig.getInstance().setPaused(false);

        } else if (Char.getMyChar().castingSkill == null) {
            // Half-width is getRange(), so the square is twice the range on each side; the player
            // search, item search, mob search and PK drop-out all use these bounds.
            int x1 = anchorX - AutoConfig.getInstance().getRange();
            int x2 = anchorX + AutoConfig.getInstance().getRange();
            int y1 = anchorY - AutoConfig.getInstance().getRange();
            int y2 = anchorY + AutoConfig.getInstance().getRange();

            // A cooldown below 1000 means a template-223 pickup is pending, so the whole pass
            // waits until it is set back.
            if (AutoConfig.getInstance().autoEnabled
                    && !Char.getMyChar().isDead()
                    && !(stack.lastElement() instanceof DialogScr)
                    && cooldown >= 1000) {

                // With special pickup on and a popup showing, the popup is closed only when the
                // last handled drop was template 223; any other state ends the pass and leaves the
                // popup open.
                if (stack.lastElement() instanceof InfoPopup
                        && cooldown == 1000 && AutoConfig.getInstance().isSpecialPickup()) {
                    if (activeSpriteList.size() <= 0
                            || activeSpriteList.lastElement() == null
                            || ((ItemMap) activeSpriteList.lastElement()).item.templateId != 223)
                        return;
                    ((InfoPopup) stack.lastElement()).close();
                }

                // A lock, or a locked map other than the current one, only unpauses and ends the
                // pass; no targeting happens.
                if (dataHelper.locked
                        || AutoConfig.getInstance().lockedMapId >= 0
                        && AutoConfig.getInstance().lockedMapId != mapId
                ) {
                    AutoConfig.getInstance().setPaused(false);
                    return;
                }
                // Called with false on every pass before the skill loop.
                autoUseType24Item(false);

                try {
                    // Casts eligible buff-style skills while not attacking. A skill qualifies if
                    // it is single use or its typeId is in the listed set; types 5, 10, 23 and 29
                    // can only qualify through isSingleUse.
                    if (AutoConfig.getInstance().isAutoSkill() && !getInstance().isAttacking) {
                        Skill itemSelected;
                        for (int i = 0; i < skills.size(); i++) {
                            if ((itemSelected = (Skill) skills.elementAt(i)) != null) {
                                if (itemSelected.isSingleUse()
                                        || itemSelected.typeId == 6
                                        || itemSelected.typeId == 8
                                        || itemSelected.typeId == 11
                                        || itemSelected.typeId == 31
                                        || itemSelected.typeId == 38
                                        || itemSelected.typeId == 0
                                        || itemSelected.typeId == 2
                                        || itemSelected.typeId == 4
                                        || itemSelected.typeId == 32
                                        || itemSelected.typeId == 12
                                        || itemSelected.typeId == 14
                                        || itemSelected.typeId == 17
                                        || itemSelected.typeId == 34
                                        || itemSelected.typeId == 18
                                        || itemSelected.typeId == 20
                                        || itemSelected.typeId == 33
                                        || itemSelected.typeId == 24
                                        || itemSelected.typeId == 26
                                        || itemSelected.typeId == 36

                                ) {
                                    // MP must cover the definition's baseManaCost, or for types 5,
                                    // 10, 17, 23 and 29 the skill's own manaCost; the skill must
                                    // also be allowed by AutoConfig and usable now.
                                    if ((Char.getMyChar().getMp() >= itemSelected.getItemDef().baseManaCost ||
                                            ((itemSelected.typeId == 5 || itemSelected.typeId == 10 || itemSelected.typeId == 17 || itemSelected.typeId == 23 || itemSelected.typeId == 29) && Char.getMyChar().getMp() >= itemSelected.manaCost))
                                            && AutoConfig.getInstance().isSkillAllowed(itemSelected) && itemSelected.canUse(Char.getMyChar())) {
                                        // Only skills whose base cost is below 60 are cast; for
                                        // example, a cost of 45 casts and a cost of 60 does not.
                                        if (itemSelected.getItemDef().baseManaCost < 60) {
                                            handleSelection(itemSelected, false);
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure in the skill loop is logged, and targeting below still runs on
                    // this pass.
                    GameUtils.logError(e);
                }

                // Both branches of this check run the same code
                if (!ResourceLoader.isLoaded() || ResourceLoader.isLoaded()) {
                    isSearchingTarget = true;
                    Vector mobs = new Vector<>();

                    // Area the current skill can reach around the player
                    int x1Move = 0;
                    int x2Move = 0;
                    int y1Move = 0;
                    int y2Move = 0;
                    int distance = 0;
                    if (Char.getMyChar().mySkill != null) {
                        // distance is 0, so the area is not shrunk; rangeX is used for both axes.
                        // Example: x 500, rangeX 100 and bonus 20 give 380 to 620. With no current
                        // skill all four stay 0.
                        x1Move = Char.getMyChar().x - (short) (Char.getMyChar().mySkill.rangeX + Char.getMyChar().rangeBonus) + distance;
                        x2Move = Char.getMyChar().x + (short) (Char.getMyChar().mySkill.rangeX + Char.getMyChar().rangeBonus) - distance;
                        y1Move = Char.getMyChar().getCenterY() - (short) (Char.getMyChar().mySkill.rangeX + Char.getMyChar().rangeBonus) + distance;
                        y2Move = Char.getMyChar().getCenterY() + (short) (Char.getMyChar().mySkill.rangeX + Char.getMyChar().rangeBonus) - distance;
                    }

                    // A player target that can no longer be attacked is replaced by the first
                    // attackable player in the anchor square, in list order and not by distance.
                    if (currentTarget == null ||
                            !(currentTarget instanceof Char) ||
                            currentTarget instanceof Char && !canAttack((Char) currentTarget)
                    ) {
                        Char player;
                        for (int i = 0; i < players.size(); i++) {
                            if ((player = (Char) players.elementAt(i)) != null && canAttack(player)) {
                                if (GameUtils.rectsOverlap(
                                        player.getLeft(),
                                        player.getTop(),
                                        player.getRight(),
                                        player.y, x1, y1, x2, y2)) {
                                    setCurrentScreen(player);
                                    break;
                                }
                            }
                        }
                    }
                    // A player target carrying effect 46 is dropped. findNextTarget returns at its
                    // first check while autoEnabled is set, which it is on this path.
                    if (currentTarget != null && currentTarget instanceof Char) {
                        Char player = (Char) currentTarget;
                        for (int i = 0; i < player.effects.size(); i++) {
                            if (((CharEffect) player.effects.elementAt(i)).effectId == 46) {
                                setCurrentScreen(null);
                                findNextTarget(true);
                                break;
                            }
                        }
                    }


                    // An existing target is handled by kind: a drop is picked up or approached, a
                    // mob or player is attacked or approached, and anything out of reach is
                    // cleared.
                    if (currentTarget != null) {
                        if (currentTarget instanceof ItemMap) {
                            ItemMap e = (ItemMap) currentTarget;
                            // An unpickable drop is cleared unless it is template 223, which stays
                            // targeted.
                            if (Char.getMyChar().cannotPickup(e) && e.item.templateId != 223) {
                                setCurrentScreen(null);
                            } else if (GameUtils.pointDistance(currentTarget.x, currentTarget.y, Char.getMyChar().x, Char.getMyChar().y) <= 50) {
                                // Within 50 units the pickup goes through handleDrop, so cooldown
                                // and the once-per-drop rule still apply.
                                handleDrop(e);
                                setCurrentScreen(null);
                                return;
                            } else {
                                // Further than 50 units: move toward the drop and try again on a
                                // later pass.
                                getInstance().teleportToTarget();
                            }
                        } else if (!(currentTarget instanceof Char)
                                || canAttack((Char) currentTarget)) {
                            // Switches to the nearest candidate from getVecMob when it is closer
                            // than the current mob and the current mob is outside the skill's
                            // rangeX or rangeY; this path reads mySkill directly.
                            if (currentTarget instanceof Mob) {
                                Mob mob = (Mob) currentTarget;
                                Mob nextMob = null;
                                if (getVecMob().size() > 0)
                                    nextMob = (Mob) getVecMob().get(0);
                                // getVecMob sorts using distances from the last updateDistances
                                // call, so "nearest" follows those stored values.
                                if (nextMob != null
                                        && mob != nextMob
                                        && GameUtils.distance(nextMob, Char.getMyChar()) < GameUtils.distance(mob, Char.getMyChar())
                                        && (GameUtils.abs(Char.getMyChar().x - mob.x) > Char.getMyChar().mySkill.rangeX
                                        || GameUtils.abs(Char.getMyChar().y - mob.y) > Char.getMyChar().mySkill.rangeY)) {
                                    mob = nextMob;
                                    currentTarget = nextMob;
                                    setCurrentScreen(currentTarget);
                                    teleportToTarget();
                                }

                            }
                            // No current skill means there is nothing to cast or measure, so the
                            // pass ends.
                            if (Char.getMyChar().mySkill == null) return;
                            // The skill area is centred on the character, so this tests the
                            // character's box against it; when it passes, the skill is cast only
                            // if isReady allows.
                            if (GameUtils.rectsOverlap(
                                    Char.getMyChar().getLeft(),
                                    Char.getMyChar().getTop(),
                                    Char.getMyChar().getRight(),
                                    Char.getMyChar().y,
                                    x1Move,
                                    y1Move,
                                    x2Move,
                                    y2Move)) {
                                if (Char.getMyChar().mySkill.isReady(Char.getMyChar())) {
                                    handleSelection(Char.getMyChar().mySkill, true);
                                }
                            } else if (GameUtils.rectsOverlap(
                                    Char.getMyChar().getLeft(),
                                    Char.getMyChar().getTop(),
                                    Char.getMyChar().getRight(),
                                    Char.getMyChar().y,
                                    x1,
                                    y1,
                                    x2,
                                    y2)) {
                                // Outside the skill area but inside the anchor square: move toward
                                // the target.
                                getInstance().teleportToTarget();
                            } else {
                                setCurrentScreen(null);
                            }
                        } else {
                            setCurrentScreen(null);
                        }
                    } else {
                        setCurrentScreen(null);
                        // With no target, nearby drops in the square are preferred to mobs; only
                        // when no drop qualifies are mobs searched.
                        Vector vecItemInter = new Vector<>();

                        ItemMap e;
                        if (AutoConfig.getInstance().isAutoPickup()
                                && !Char.getMyChar().isDead()) {
                            for (int j = 0; j < groundItems.size(); j++) {
                                if (GameUtils.rectsOverlap(
                                        (e = (ItemMap) groundItems.elementAt(j)).getLeft(),
                                        e.getTop(),
                                        e.getRight(),
                                        e.y,
                                        x1, y1, x2, y2)) {
                                    // Template 224 drops are not picked up. If the drop is owned
                                    // by this character, by no one, or by a followed player, the
                                    // template-265 item is used instead.
                                    if (e.item.templateId == 224) {
                                        if (e.delay == Char.getMyChar().charId
                                                || e.delay == -1
                                                || hasItemOfType(e.delay)) {
                                            autoUseType265Item(false);
                                        }
                                    } else {
                                        // Same ownership and category rules as handleDrop, except
                                        // that upgraded items (level above 0) always skip the
                                        // category check here whether or not special pickup is on.
                                        if (!activeSpriteList.contains(e)
                                                && !Char.getMyChar().cannotPickup(e)
                                                && (e.delay == Char.getMyChar().charId
                                                || e.delay == -1)
                                        ) {
                                            if (!isBlocked(e.item.templateId)
                                                    && (!e.item.getTemplate().locked
                                                    || e.item.expireTime != -1L
                                                    || e.item.isMaterial())
                                                    && e.item.getUpgradeLevel() <= 0
                                            ) {
                                                // continue drops the item from the candidates when
                                                // no enabled category matches it.
                                                if (AutoConfig.getInstance().pickEquipment()
                                                        && e.item.isEquipment()) {
                                                    AutoConfig.getInstance();
                                                } else if ((!AutoConfig.getInstance().pickConsumables() || !e.item.isConsumable())
                                                        && (!AutoConfig.getInstance().pickMaterials() || !e.item.isMaterial())
                                                        && (!AutoConfig.getInstance().pickOthers()
                                                        || e.item.isEquipment()
                                                        || e.item.isConsumable()
                                                        || e.item.isMaterial())) {
                                                    continue;
                                                }
                                            }

                                            vecItemInter.add(e);
                                        }
                                    }
                                }
                            }
                        }


                        // Distances are refreshed before sorting, so the drop picked is the
                        // nearest by SORT_ORDER.
                        if (vecItemInter.size() > 0) {
                            updateDistances();
                            Collections.sort(vecItemInter, GameObject.SORT_ORDER);
                            setCurrentScreen((GameObject) vecItemInter.firstElement());
                        } else {
                            updateDistances();
                            Mob mob;

                            // A mob qualifies when its state is not 4, 5 or 6, it is not hidden,
                            // and it matches onlyMobId when that is set.
                            for (int j = 0; j < bullets.size(); j++) {
                                if ((mob = (Mob) bullets.elementAt(j)).state != 4
                                        && mob.state != 6
                                        && mob.state != 5
                                        && !mob.isHidden()
                                        && (AutoPanel.onlyMobId < 0
                                        || mob.mobId == AutoPanel.onlyMobId)) {
                                    // A mob outside the square still qualifies when the first cell
                                    // of its column path equals the first of mapCells; path is
                                    // read at index 0, so findPathAtColumn must return at least
                                    // one cell.
                                    MapCell[] path =
                                            PathFinder.findPathAtColumn(mob.x, mob.y);
                                    if (GameUtils.rectsOverlap(
                                            mob.getLeft(),
                                            mob.getTop(),
                                            mob.getRight(),
                                            mob.getFootY(),
                                            x1, y1, x2, y2)
                                            || path[0].equals(getInstance().mapCells[0])
                                    ) {
                                        mobs.add(mob);
                                    }
                                }
                            }

                            // A stale targetMobId that findMob cannot resolve is replaced by the
                            // first qualifying mob in bullets order, read before the sort.
                            if (currentTarget == null && mobs.size() > 0) {
                                if (AutoConfig.targetMobId != -1 && findMob(AutoConfig.targetMobId) == null)
                                    AutoConfig.targetMobId = ((Mob) mobs.elementAt(0)).mobId;
                                Collections.sort(mobs, GameObject.SORT_ORDER);
                                setCurrentScreen((GameObject) mobs.firstElement());
                            }
                        }

                        // Applies when there is no target or the target is in state 4, 5 or 6.
                        if (currentTarget == null
                                || currentTarget != null && (currentTarget.state == 4
                                || currentTarget.state == 6 || currentTarget.state == 5)
                        ) {
                            // Walk back to the anchor point after being idle for 5 s
                            if ((Char.getMyChar().x != anchorX || Char.getMyChar().y != anchorY)
                                    && (System.currentTimeMillis() - idleSince >= 5000L))
                                Char.getMyChar().moveTo(anchorX, anchorY);
                        }
                    }
                }
            } else if (AutoConfig.getInstance().autoEnabled
                    && Char.getMyChar().isInPk()
                    && currentTarget != null && currentTarget instanceof Char && !GameUtils.rectsOverlap(
                    currentTarget.getLeft(),
                    currentTarget.getTop(),
                    currentTarget.getRight(),
                    currentTarget.getBottom(), x1, y1, x2, y2
            )) {
                // Reached when the main auto pass is skipped, for example because the character is
                // dead or cooldown is below 1000: in PK, a player target outside the anchor square
                // is dropped.
                setCurrentScreen(null);
            }
        }
    }

    /**
     * Returns a new Vector of live, visible mobs matching onlyMobId, sorted by SORT_ORDER on their
     * stored distances; callers may change it without touching bullets.
     */
    public Vector getVecMob() {
        Vector mobs = new Vector<>();
        for (int i = 0; i < bullets.size(); i++) {
            Mob mob;
            if ((mob = (Mob) bullets.elementAt(i)).state != 4 && mob.state != 6 && mob.state != 5 && !mob.isHidden()
                    && (AutoPanel.onlyMobId < 0 || mob.mobId == AutoPanel.onlyMobId)) {
                mobs.add(mob);
            }
        }
        Collections.sort(mobs, GameObject.SORT_ORDER);
        return mobs;
    }

    /**
     * Manual-mode target search: it returns false at once while auto is enabled and runs at most
     * once per second. Candidates from getNearbyTargets are sorted, and the first usable one
     * becomes the target. Unless ignoreFilters is set, allies, protected players, wrong-PK players
     * on map template 45, and filtered mobs are skipped. Returns true only when a target was set.
     */
    private boolean findNextTarget(boolean ignoreFilters) {
        if (AutoConfig.getInstance().autoEnabled) {
            return false;
        }
        long now;
        // Search at most once per second
        if ((now = System.currentTimeMillis()) - lastSearchTime < 1000L) {
            return false;
        }
        // Stamped before the search runs, so a search that finds nothing still blocks another for
        // a second.
        lastSearchTime = now;
        // Candidates are sorted only after updateDistances, so their order matches current
        // positions.
        Vector targets = getNearbyTargets();
        boolean skip = false;
        isSearchingTarget = skip;
        updateDistances();
        Collections.sort(targets, GameObject.SORT_ORDER);
        Skill skill = Char.getMyChar().mySkill;
        int bonus = Char.getMyChar().rangeBonus;
        if ((short) (skill.rangeX + bonus) > 200) {
            Char.getMyChar();
            Char.getMyChar();
        }
        for (int i = 0; i < targets.size(); i++) {
            GameObject target = (GameObject) targets.elementAt(i);
            // With ignoreFilters set, every candidate goes straight to the eligibility test below.
            if (!ignoreFilters) {
                if (target instanceof AllyChar) {
                    continue;
                }
                if (target instanceof Char) {
                    Char player;
                    if ((player = (Char) target).isProtected) {
                        setCurrentScreen(null);
                        continue;
                    }
                    // Map template 45 allows only players with pkType 2; others are cleared and
                    // skipped.
                    if (getCurrentMap().templateId == 45 && player.pkType != 2) {
                        setCurrentScreen(null);
                        continue;
                    }
                    // On map types 6 and 10, players in state 4, players in the follow queue, and
                    // players with effect 46 are skipped.
                    if (getCurrentMap().type == 6 || getInstance().getCurrentMap().type == 10) {
                        skip = false;
                        if (player.state == 4 || actionQueue.containsName(player.name)) {
                            setCurrentScreen(null);
                            continue;
                        }
                        for (int j = 0; j < player.effects.size(); j++) {
                            if (((CharEffect) player.effects.elementAt(j)).effectId == 46) {
                                setCurrentScreen(null);
                                skip = true;
                                break;
                            }
                        }
                        if (skip) {
                            continue;
                        }
                    }
                } else if (target instanceof Mob) {
                    Mob mob = (Mob) target;
                    CastOrder order = getPendingCast();
                    // Mobs are skipped on map 41 and for template type 11. A type-10 mob is kept
                    // only when autoAim or the pending cast order is kind 2 aimed at its mobId.
                    // Other mobs are skipped only when they are mobKind 3 and isSkipBosses is on.
                    if (getInstance().mapId == 41 || mob.getTemplate().type == 11 || (mob.getTemplate().type == 10
                            ? (autoAim == null || autoAim.kind != 2 || autoAim.targetId != mob.mobId)
                            && (order == null || order.kind != 2 || order.targetId != mob.mobId)
                            : AutoConfig.getInstance().isSkipBosses() && mob.mobKind == 3)) {
                        continue;
                    }
                }
            }
            // Measured to the character's centre Y; only the 50-unit drop test below uses it.
            int dist = GameUtils.pointDistance(target.x, target.y, Char.getMyChar().x, Char.getMyChar().getCenterY());
            // A targetable, non-immune mob or an attackable player is chosen if it is not dead and
            // a skill is selected; the first in sorted order wins.
            if ((target instanceof Mob && ((Mob) target).canBeTargeted() && !((Mob) target).isImmune()
                    || target instanceof Char && canAttack((Char) target)) && !target.isDead()
                    && Char.getMyChar().mySkill != null) {
                getInstance().setCurrentScreen(target);
                return true;
            }
            // Drops are chosen only within 50 units; farther drops are passed over.
            if (target instanceof ItemMap && dist < 50) {
                getInstance().setCurrentScreen(target);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads input each frame while in game and not in autoMode: key 5 taps, directional movement,
     * the craft button and, on desktop with this screen on top, shortcut keys. When that condition
     * fails but a popup exists, the popup's selection is reset to -1.
     */
    @Override
    public final void updateKeys() {
        if (isInGame() && !autoMode) {
            // A single tap resumes auto mode and casts the current skill; a second tap within 200
            // ms pauses it and clears the target.
            if (dataHelper.keyPressed[5]) {
                // A second tap within 200 ms pauses auto mode
                if (GameUtils.currentTimeMillis() - lastTapTime < 200L) {
                    AutoConfig.manualPause = true;
                    AutoConfig.getInstance().setPaused(true);
                    getInstance().setCurrentScreen(null);
                } else {
                    // Recording the tap time here makes the next tap within 200 ms count as a
                    // double tap.
                    lastTapTime = GameUtils.currentTimeMillis();
                    AutoConfig.manualPause = false;
                    AutoConfig.getInstance().setPaused(false);
                    handleSelection(Char.getMyChar().mySkill, false);
                    // Keys are cleared so the same tap is not handled again next frame.
                    dataHelper.clearKeys();
                }
            } else {
                if (dataHelper.keyPressed[14]) {
                    openMainMenu();
                }
                // Only one direction is applied per frame, in the order up, down, left, right; for
                // example, holding up and left moves up only.
                boolean sideways = false;
                if (dataHelper.keyHold[2]) {
                    Char.getMyChar().moveUp();
                    moveHeld = true;
                } else if (dataHelper.keyHold[8]) {
                    Char.getMyChar().moveDown();
                    moveHeld = true;
                } else if (dataHelper.keyHold[4]) {
                    sideways = true;
                    Char.getMyChar().moveLeft();
                    moveHeld = true;
                } else if (dataHelper.keyHold[6]) {
                    sideways = true;
                    Char.getMyChar().moveRight();
                    moveHeld = true;
                } else if (moveHeld) {
                    moveHeld = false;
                }
                // While jumping, left or right is still applied when up or down took the first
                // branch, so a jump can drift sideways.
                if (!sideways && Char.getMyChar().isJumping()) {
                    if (dataHelper.keyHold[4]) {
                        Char.getMyChar().moveLeft();
                        moveHeld = true;
                    } else if (dataHelper.keyHold[6]) {
                        Char.getMyChar().moveRight();
                        moveHeld = true;
                    }
                }
                // Desktop keyboard shortcuts
                if (stack.lastElement() instanceof GameScr && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    // Keys 15 to 19 map to quick slots 0 to 4; only the first pressed key in this
                    // chain is handled each frame.
                    if (dataHelper.keyPressed[15]) {
                        useQuickSlot(0);
                    } else if (dataHelper.keyPressed[16]) {
                        useQuickSlot(1);
                    } else if (dataHelper.keyPressed[17]) {
                        useQuickSlot(2);
                    } else if (dataHelper.keyPressed[18]) {
                        useQuickSlot(3);
                    } else if (dataHelper.keyPressed[19]) {
                        useQuickSlot(4);
                    } else if (dataHelper.keyPressed[20]) {
                        openMainMenu();
                    } else if (dataHelper.keyPressed[21]) {
                        showQuickMenu();
                    } else {
                        // Keys 22, 23 and 24 are read and then cleared, so each press fires once,
                        // and only while the panel is visible. A later key in this chain is read
                        // only when the earlier ones did not act.
                        KeyState keys = dataHelper;
                        boolean pressed = keys.keyPressed[22];
                        keys.clearKey(22);
                        if (pressed && panel.visible) {
                            panelPrevious();
                        } else {
                            keys = dataHelper;
                            pressed = keys.keyPressed[23];
                            keys.clearKey(23);
                            if (pressed && panel.visible) {
                                panelNext();
                            } else {
                                keys = dataHelper;
                                pressed = keys.keyPressed[24];
                                keys.clearKey(24);
                                if (pressed && panel.visible) {
                                    panelConfirm();
                                }
                            }
                        }
                    }
                }
                // The craft button is updated and handled on every in-game frame, whichever key
                // branch ran.
                updateButton(craftButton);
                handleButton(craftButton);
            }
        } else if (popup != null) {
            popup.selectedIndex = -1;
        }
    }
}
