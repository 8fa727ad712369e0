/*
 * Runs one frame of the in-game screen. It updates the away state and periodic timers, then
 * advances the local player, other characters, monsters, NPCs, ground items, projectiles,
 * animations, effects and particles. Everything inside the view rectangle (counterI, counterJ to
 * counterK, counterL of ninja_Canvas) is collected into gameEvents, which is then sorted by
 * ninja_Drawable.ITEM_ORDER. While interaction holds a goal, the player is steered with
 * setPendingAction codes or along a path from findPath, and the NPC, monster or item action fires
 * on arrival. After the world pass it updates the panels, resolves quest targets and calls
 * updateAutoAction, then handleItemKey.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.Vector;

public final class GameScr extends ninja_Screen
{

    /**
     * The lists below that update reads are cast to fixed element types there, so anything added
     * to them must match those casts or update throws a ClassCastException.
     */
    public Vector items = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector cells = new Vector<>();
    public Vector messages = new Vector<>();
    public Vector beams = new Vector<>();
    public Vector drops = new Vector<>();
    public Vector drops2 = new Vector<>();
    public Vector monsterList = new Vector<>();
    public Vector portals2 = new Vector<>();
    /**
     * Holds ninja_Mail entries; update sets hasActiveAlarm when any entry has isNew false. It is
     * read without a null check, so it must be assigned before the first update.
     */
    public Vector alarms;
    public Vector chests;
    public long startTime;
    /**
     * alertButton is enabled only while this is at least 200; update reads it but never changes
     * it.
     */
    public int frameCounter;
    public short mapId;
    public short moveSpeed = 4;
    /**
     * Holds ninja_Char entries that must also be in players. update walks it backwards and drops
     * entries that left players, and also removes a character from both lists once it has no
     * activeSkill and no skillEffects.
     */
    public Vector buffs = new Vector<>();
    /**
     * Other characters as ninja_Char. Each is ticked every frame, but only the first 30 inside the
     * view stay shown.
     */
    public Vector players = new Vector<>();
    /**
     * Every element is cast to ninja_Monster. update ticks it, may make the player escort it,
     * draws it with a shadow and searches it for quest and interaction targets.
     */
    public Vector bulletList = new Vector<>();
    /**
     * Every element is cast to ninja_Npc. Each frame update animates it and draws it with a
     * shadow.
     */
    public Vector effects = new Vector<>();
    /**
     * Every element is cast to ninja_GroundItem. Each frame update updates it and draws the ones
     * inside the view.
     */
    public Vector bullets = new Vector<>();
    /**
     * ninja_Projectile entries, updated even when renderLevel is 2 or more. Finished ones are
     * removed.
     */
    public Vector projectiles;
    /**
     * ninja_Effect entries. Finished ones are removed, and isAlwaysVisible ones are drawn even off
     * screen.
     */
    public Vector effectList;
    /**
     * ninja_Animation entries; null slots are skipped. Finished ones are removed.
     */
    public Vector animations;
    public Vector portals;
    /**
     * Draw list rebuilt every frame: cleared at the start of the try block, filled with everything
     * visible and then sorted.
     */
    public Vector gameEvents;
    /**
     * Cleared every frame together with gameEvents; update adds nothing to it.
     */
    public Vector backgroundObjects;
    /**
     * Visible objects the player can interact with. Dead or vanishing states (status 4, 5, 6) and
     * template 224 ground items are left out.
     */
    public Vector nearbyObjects;
    public ninja_Panel bottomMenu;
    public ninja_Panel rightButton;
    public ninja_Panel mainMenu;
    public ninja_Panel bottomButton;
    public ninja_Panel battleController;
    /**
     * While non-null, update runs the loading step every frame. If isConnected is also false, the
     * frame ends right after that step.
     */
    public ninja_LoadingBar chatTarget;
    public ninja_Dialog infoDialog;
    /**
     * Shown only when bottomBarPhase is exactly 2. cancelButton2 covers phases 0 and 1.
     */
    private ninja_Button mainButton;
    public ninja_Button attackButton;
    public ninja_Button chatButton;
    public ninja_Button closeButton2;
    public ninja_Button skillButton;
    public ninja_Button mapButton;
    public ninja_Button menuButton;
    public ninja_Button btnDefend;
    public ninja_Button pickButton;
    public ninja_Hud hud;
    public boolean hasActiveAlarm;
    public boolean isAutoMoveEnabled;
    /**
     * Also the arrival radius for NPC goals. With 33, a player whose posX and posY are within 33
     * of the NPC counts as arrived, provided posY is also in the 5 px band above the NPC.
     */
    public int frameDelay = 33;
    /**
     * Cleared each frame when it is a monster that is not interactable, a template 224 ground
     * item, or an entity no longer held in bullets, players, effects or bulletList.
     */
    public ninja_Entity currentTarget;
    public ninja_Effect highlightColor = new ninja_Effect(208, 0, 0, -1);
    /**
     * Added to the draw list until isFinished. After that its frame is held at 0.
     */
    public ninja_Effect cursorMarker = new ninja_Effect(0, 0, 0, -1);
    /**
     * Below 8 the cancel button reads cancelLabel and from 8 it reads closeLabel. Exactly 8 makes
     * the quest hunt switch auto attack on instead of prompting.
     */
    public int cityLevel;
    /**
     * Current move goal. update refreshes it from a tracked NPC, steers toward it on this map or
     * along a cross-map path, and clears it on arrival.
     */
    public ninja_MoveTarget interaction;
    public boolean isConnected;
    /**
     * Like bonusLevel, bonusCount and coinCount below, this counts down once per frame and stops
     * at 0.
     */
    public int attackCooldown;
    public int bonusLevel;
    public int bonusCount;
    public int coinCount;
    /**
     * Stays at 1000 while idle. Once set lower, it counts down each frame and snaps back to 1000
     * after passing below 0. Set to 5, it reads 4, 3, 2, 1, 0, and on the sixth frame goes to -1
     * and is reset to 1000.
     */
    public int cooldown = 1000;
    /**
     * Whole seconds of ninja_Util.now() at the last pair of periodic requests.
     */
    public int lastAutoSaveSecs;
    /**
     * Counts down once per frame. tickCurrentScreen runs only on the frame it reaches exactly 0,
     * so setting it to 10 triggers one call ten frames later.
     */
    public int idleTimer;
    /**
     * At 2 or more, update skips map objects, monsters, fading monsters, NPCs and ground items.
     * Projectiles, animations, effects and particles still run.
     */
    public int renderLevel = 0;
    /**
     * Frames spent with closePopup().isChangingMap set. Reset to 0 as soon as the flag is clear.
     */
    private int idleFrames = 0;
    public boolean hasTutorial;
    /**
     * While non-empty, a ninja_MessageDialog with this text is pushed whenever only one popup is
     * open and the canvas has pendingRequest set.
     */
    public String chatMessage = "";
    public boolean isChangingMap;
    public boolean needsRefresh;
    /**
     * Particle arrays stepped with startWorkers every frame. They are drawn when within 50 px of
     * the view, and null slots are skipped.
     */
    private ninja_Particle[] bonusObjects;
    private ninja_Particle[] enemies;
    public int lastTargetType = -1;
    private ninja_Button alertButton;
    /**
     * Reset to false at the start of the monster pass and set to true while the player is
     * escorting one of them.
     */
    public boolean moveCompleted;
    public boolean isMoveQueued;
    /**
     * Start of the current desktop auto-play run in milliseconds. It is static, so it is shared by
     * all instances, and 0 means no run is being timed.
     */
    private static long autoBattleStartTime;
    /**
     * Passed to setCurrentScreen on each frame while pendingSkill2 counts down.
     */
    public ninja_Entity queuedTarget;
    /**
     * Set to 5 when a visible map object of kind 5 is found this frame, otherwise -1. It is only
     * recomputed while renderLevel is below 2.
     */
    private int hoveredKind;
    public int pendingSkill2;
    /**
     * When 0 or more, it is the monster template the quest hunt looks for and is compared with
     * both task.monsterTypeId and templateId. Below 0, update calls checkTargetValid instead.
     */
    public int waitTicks = -1;
    /**
     * Values below 2 show cancelButton2, 2 shows mainButton. Value 1 also forces switchSide(0)
     * when the player is standing still and hurt.
     */
    public int bottomBarPhase;
    private ninja_Button cancelButton2;
    /**
     * Ensures hud.checkState and the initial switchSide run once, on the first frame where
     * mainMenu and hud both exist.
     */
    private boolean introPlayed;
    /**
     * Dying monsters as ninja_Monster. Each frame forces status 2, ticks them and lowers
     * deathTimer until they are removed.
     */
    private Vector fadingEffects;
    /**
     * ninja_ParticleGroup entries, removed once isDone. Their particles are culled against a
     * window centred on getMusicId.
     */
    public Vector animationList;
    /**
     * At -1, path steering walks toward an on-screen waypoint whatever half of the map it lies in.
     * Any other value requires the waypoint to be on the same side of mapWidth / 2 as the
     * direction of travel.
     */
    public byte facing = -1;
    /**
     * NPC the player is walking to. Once within 30 it becomes currentTarget and this is cleared,
     * so the hand-off happens only once.
     */
    public ninja_Npc hoverMerchant = null;
    /**
     * Earliest ninja_Util.now() at which the quest hunt may push another monster prompt. Each
     * prompt moves it 750 ms ahead.
     */
    public long nextHintTime;
    /**
     * Time of the last sendToggle(true) hint, which repeats at most every 20000 ms.
     */
    private long lastHintTime;

    /**
     * handleItemKey runs after the try block, so it still runs when a frame throws. It is skipped
     * by the two early returns: the loading step without a connection, and leaving the map.
     */
    @Override
    public final void update() {
        // mark the session as away after 15 minutes without input
        if (System.currentTimeMillis() - ninja_Input.lastInputTime > 15 * 60 * 1000L && !ninja_Char.getPlayer().isDead()) {
            // redrawMode is only set on the frame the away flag flips, not on every idle frame.
            if (!ninja_Status.disabled) {
                closePopup().redrawMode = 2;
            }
            ninja_Status.disabled = true;
        } else {
            if (ninja_Status.disabled) {
                closePopup().redrawMode = 2;
            }
            ninja_Status.disabled = false;
        }
        // needsRefresh mirrors !isPlayable() here. It is consumed later in the same frame if the
        // try block reaches that point.
        if (isPlayable()) {
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
        // After 51 frames stuck in a map change, the flag is cleared and the player is stopped.
        // idleFrames returns to 0 on the next frame because the flag is then false.
        if (closePopup().isChangingMap) {
            idleFrames++;
            if (idleFrames > 50) {
                closePopup().isChangingMap = false;
                ninja_Char.getPlayer().stopMoving();
            }
        } else {
            idleFrames = 0;
        }
        if (alertButton != null) {
            if (frameCounter >= 200) {
                alertButton.setEnabled(true);
            } else {
                alertButton.setEnabled(false);
            }
        }

        // Printed by the error log in the catch block together with the drop list and the draw
        // list.
        byte step = 0;

        try {
            // two periodic requests every five minutes
            if (ninja_Util.now() / 1000L - lastAutoSaveSecs > 60 * 5) {
                // Stores the current second, so the pair is sent again only once more than 300
                // seconds pass. Stored at 1000, the next pair goes out at 1301.
                lastAutoSaveSecs = (int) (ninja_Util.now() / 1000L);
                (new ninja_Message((byte) -87)).sendOrRecycle();
                (new ninja_Message((byte) -97)).sendOrRecycle();
            }
            if (cooldown < 1000) {
                cooldown--;
                if (cooldown < 0) {
                    cooldown = 1000;
                }
            }
            // Runs before the loading step, so it runs even on frames that return early below.
            countNearbyMobs();
            if (chatTarget != null) {
                // While the loading bar exists, the screen is ticked every frame. Exceptions from
                // the bar itself are swallowed so they cannot end the frame.
                tickCurrentScreen();
                try {
                    chatTarget.startWorkers();
                    // The bar advances only on even counterH frames, at half rate, and stops being
                    // incremented once value reaches 90.
                    if (ninja_Canvas.getInstance().counterH % 2 == 0) {
                        if (chatTarget.value < 90) {
                            chatTarget.increment();
                        }
                    }
                } catch (Exception ex) {

                }
                if (!isConnected) {
                    return;
                }
            }

            // time limit for auto play on desktop
            if (ninja_Settings.getInstance().isFlagSet(18) && ninja_AutoPlay.getInstance().isEnabled() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // The run is timed from the first frame where flag 18, auto play and the desktop
                // platform all hold.
                if (autoBattleStartTime == 0L)
                    autoBattleStartTime = System.currentTimeMillis();

                if (ninja_Settings.getInstance().getValue(19) > 0) {
                    byte timerMode = ninja_Settings.getInstance().getValue(19);

                    long limitMs;

                    // Mode 1 means 30 minutes. Higher modes mean mode minus 1 hours, so 2 gives 1
                    // hour and 4 gives 3 hours.
                    if (timerMode == 1) {
                        limitMs = 30 * 60 * 1000L;
                    } else {
                        limitMs = (timerMode - 1) * 60 * 60 * 1000L;
                    }

                    if (System.currentTimeMillis() - autoBattleStartTime > limitMs) {
                        // Progress is saved before the app quits, so the run's state is stored
                        // first.
                        GameScr.saveProgress();
                        ninja_App.quit();
                    }
                } else {
                    // Resetting to 0 makes a later run start a new timer instead of reusing an old
                    // start time.
                    autoBattleStartTime = 0L;
                }

            } else {
                autoBattleStartTime = 0L;
            }
            if (idleTimer > 0) {
                idleTimer--;
                if (idleTimer == 0) {
                    tickCurrentScreen();
                }
            }
            // resetCounter is consumed at 2 and set back to 0. A queued move is only flagged when
            // an auto-play entry is selected.
            if (ninja_Canvas.resetCounter == 2) {
                ninja_Canvas.resetCounter = 0;
                if (ninja_AutoPlay.selectedIndex >= 0) {
                    isMoveQueued = true;
                }
            }
            // finishRecording is called on every frame in which pendingSince is positive and only
            // one popup is open.
            if (closePopup().pendingSince > 0L && popupStack.size() == 1) {
                ninja_Recorder.getInstance().finishRecording();
            }
            boolean checkpoint = true;
            gameEvents.removeAllElements();
            nearbyObjects.removeAllElements();
            backgroundObjects.removeAllElements();
            // The three tests are grouped so a target is kept only while it is still a valid kind
            // and still present in one of the four entity lists.
            if (currentTarget != null && (currentTarget instanceof ninja_Monster && !((ninja_Monster) currentTarget).isInteractable()
                    || currentTarget instanceof ninja_GroundItem && ((ninja_GroundItem) currentTarget).template.id == 224
                    || !bullets.contains(currentTarget) && !players.contains(currentTarget) && !effects.contains(currentTarget) && !bulletList.contains(currentTarget))) {
                setCurrentScreen((ninja_Entity) null);
            }

            checkpoint = true;
            if (!hasTutorial) {
                // Portals count as visible within a 60 px margin around the view, and are skipped
                // entirely while hasTutorial is set.
                for (int i = 0; i < closePopup().portals.size(); i++) {
                    ninja_Waypoint portal;
                    if ((portal = (ninja_Waypoint) closePopup().portals.elementAt(i)) != null && ninja_Util.intersects(portal.getLeft() - 60, portal.getTop() - 60,
                            portal.getRight() + 60, portal.getBottom() + 60, ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK,
                            ninja_Canvas.getInstance().counterL)) {
                        gameEvents.addElement(portal);
                    }
                }
            }

            boolean onTrap = false;
            hoveredKind = -1;
            if (renderLevel < 2) {
                for (int i = 0; i < closePopup().drops.size(); i++) {
                    ninja_MapObject mapObject;
                    if ((mapObject = (ninja_MapObject) closePopup().drops.elementAt(i)) != null) {
                        mapObject.update();
                        // Template 326 objects are kept when their top or bottom, or a point 100
                        // px above either, falls inside the view's vertical range, regardless of
                        // horizontal position. Other objects need a normal rectangle overlap.
                        if (mapObject.template != null && mapObject.template.id == 326 && (mapObject.getTop() >= ninja_Canvas.getInstance().counterJ
                                && mapObject.getTop() <= ninja_Canvas.getInstance().counterL
                                || mapObject.getBottom() >= ninja_Canvas.getInstance().counterJ && mapObject.getBottom() <= ninja_Canvas.getInstance().counterL
                                || mapObject.getTop() - 100 >= ninja_Canvas.getInstance().counterJ && mapObject.getTop() - 100 <= ninja_Canvas.getInstance().counterL
                                || mapObject.getBottom() - 100 >= ninja_Canvas.getInstance().counterJ && mapObject.getBottom() - 100 <= ninja_Canvas.getInstance().counterL)
                                || ninja_Util.intersects(mapObject.getLeft(), mapObject.getTop(), mapObject.getRight(), mapObject.getBottom(), ninja_Canvas.getInstance().counterI,
                                ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                            gameEvents.addElement(mapObject);
                            // The switch reads getData().kind, not the template id. Kind 5 records
                            // hoveredKind, and kind 325 raises onTrap when the player's box
                            // overlaps the object.
                            switch (mapObject.getData().kind) {
                                case 5:
                                    hoveredKind = mapObject.getData().kind;
                                    break;
                                case 325:
                                    if (ninja_Util.intersects(ninja_Char.getPlayer().getLeft(), ninja_Char.getPlayer().getTop(), ninja_Char.getPlayer().getRight(),
                                            ninja_Char.getPlayer().getBottom(), mapObject.getLeft(), mapObject.getTop(), mapObject.getRight(), mapObject.getBottom()) && !onTrap) {
                                        onTrap = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // Set every frame, so the warning turns off as soon as the player is no longer on
                // any kind 325 object.
                ninja_TrapWarning.getInstance().setActive(onTrap);
            }

            checkpoint = true;
            ninja_Char player = ninja_Char.getPlayer();
            if (isPlayable()) {
                clearTransition();
                // Within 30 of the merchant: stop, face each other, align posY and make the NPC
                // the target, all in one frame.
                if (hoverMerchant != null && ninja_Util.distance(hoverMerchant, player) < 30) {
                    currentTarget = hoverMerchant;
                    hoverMerchant = null;
                    player.stopMoving();
                    ((ninja_Npc) currentTarget).faceTowards(ninja_Char.getPlayer());
                    ninja_Char.getPlayer().setTarget(currentTarget);
                    ninja_Char.getPlayer().posY = currentTarget.posY;
                    setCurrentScreen((ninja_Npc) currentTarget);
                }
                // Labelled so the manual path-steering branch can leave with break pathStep and
                // still reach player.tick below.
                pathStep: {
                    if (interaction != null) {
                        ninja_Npc item;
                        // The goal is re-read from the NPC's live position each frame, so a moving
                        // NPC is followed. A missing NPC leaves the last coordinates in place.
                        if (interaction.npcId >= 0 && (item = findSpotById(interaction.npcId)) != null) {
                            interaction.mapId = mapId;
                            interaction.x = item.posX;
                            interaction.y = item.posY;
                            // Example: NPC at y 200 with frameDelay 33; a player at y 196 and x
                            // within 33 arrives, but one at y 201 does not, because the band is
                            // posY - 5 to posY.
                            if (ninja_Util.pointDistance(ninja_Char.getPlayer().posX, ninja_Char.getPlayer().posY, item.posX, item.posY) <= frameDelay
                                    && ninja_Char.getPlayer().posY >= item.posY - 5 && ninja_Char.getPlayer().posY <= item.posY) {
                                // A status 6 NPC only triggers requestItem when the current slot
                                // task is type 5 for this NPC's template and the player is within
                                // 100.
                                if (item.status == 6) {
                                    ninja_Task task;
                                    if ((task = closePopup().getCurrentSlotItem()) != null && task.type == 5 && task.targetId == item.templateId
                                            && ninja_Util.distance(item, ninja_Char.getPlayer()) < 100) {
                                        closePopup();
                                        requestItem(item.id, 0);
                                    }
                                } else {
                                    setCurrentScreen((ninja_Entity) item);
                                    ninja_Char.getPlayer().stopMoving();
                                    // Keeps 20 px between player and NPC. NPC at x 100 and player
                                    // at x 110 differ by 10, and the NPC is at the smaller x, so
                                    // the player is moved to 120.
                                    if (ninja_Util.absDiff(ninja_Char.getPlayer().posX, item.posX) < 20) {
                                        if (item.posX >= ninja_Char.getPlayer().posX) {
                                            ninja_Char.getPlayer().posX = (short) (item.posX - 20);
                                        } else {
                                            ninja_Char.getPlayer().posX = (short) (item.posX + 20);
                                        }
                                    }

                                    interactWithTarget();
                                }

                                // The goal is cleared on arrival whether or not an action ran, so
                                // it fires only once.
                                setPendingTarget((ninja_MoveTarget) null);
                            } else {
                                ninja_Canvas.getInstance();
                                if (!ninja_Canvas.isDragging()) {
                                    // Action codes used throughout: 3 toward smaller x, 2 toward
                                    // larger x, 1 toward smaller y, 0 toward larger y. Code 3 also
                                    // needs the NPC's right edge more than 100 px from the map's
                                    // right edge; otherwise 2 is chosen when that edge is past x
                                    // 100.
                                    if (ninja_Util.abs(ninja_Char.getPlayer().posY - item.posY) <= frameDelay) {
                                        if (item.getRight() <= ninja_Char.getPlayer().getCenterX() && closePopup().mapWidth - item.getRight() > 100) {
                                            setPendingAction((byte) 3);
                                        } else if (item.getRight() > 100) {
                                            setPendingAction((byte) 2);
                                        }
                                    } else if (item.getBottom() < ninja_Char.getPlayer().posY) {
                                        setPendingAction((byte) 1);
                                    } else {
                                        setPendingAction((byte) 0);
                                    }
                                }
                            }
                        }

                        if (interaction != null && mapId == interaction.mapId) {
                            checkpoint = true;
                            // A goal of (0, 0) means anywhere on this map; any other goal must be
                            // matched exactly by posX and posY.
                            if (interaction.x == 0 && interaction.y == 0
                                    || ninja_Char.getPlayer().posX == interaction.x && ninja_Char.getPlayer().posY == interaction.y) {
                                ninja_Task task = getCurrentSlotItem();
                                boolean found = false;
                                // Only a monster with the exact id and status 0 counts. Finding it
                                // sets found, which stops the type 2 follow-up below from picking
                                // another target.
                                if (interaction.monsterId >= 0) {
                                    for (int i = 0; i < bulletList.size(); i++) {
                                        ninja_Monster monster;
                                        if ((monster = (ninja_Monster) bulletList.get(i)).id == interaction.monsterId && monster.status == 0) {
                                            found = true;
                                            sendStartSprite(monster);
                                            // Template 151 uses specialMonsterPrompt and every
                                            // other template uses monsterPrompt. Both dialogs
                                            // carry the template's iconId and lower-cased name.
                                            if (monster.templateId == 151) {
                                                push(new ninja_ConfirmDialog(this, monster.getTemplate().iconId,
                                                        ninja_Text.specialMonsterPrompt + monster.getTemplate().name.toLowerCase(), 0));
                                                break;
                                            }
                                            push(new ninja_ConfirmDialog(this, monster.getTemplate().iconId,
                                                    ninja_Text.monsterPrompt + monster.getTemplate().name.toLowerCase(), 0));
                                            break;
                                        }
                                    }
                                } else if (task != null && (task.type == 3 || task.type == 12 || task.type == 30 || task.type == 10)) {
                                    ninja_Item questItem;
                                    if ((questItem = ninja_Char.getPlayer().findItem(task.getItemId())) != null) {
                                        sendEntityRequest(questItem);
                                    }
                                } else {
                                    ninja_Monster monster;
                                    if (interaction.monsterTypeId >= 0 && (monster = findEntityInRange(interaction.monsterTypeId)) != null) {
                                        lastTargetType = monster.templateId;
                                        setCurrentScreen((ninja_Entity) monster);
                                        // Templates of type 9 to 11 become the target but never
                                        // turn on auto attack. chaseId 0 or more also enables auto
                                        // chase.
                                        if (monster.getTemplate().type < 9 || monster.getTemplate().type > 11) {
                                            if (interaction.chaseId >= 0) {
                                                ninja_AutoPlay.getInstance().setAutoChase(true);
                                            }

                                            ninja_AutoPlay.getInstance().setAutoAttack(true);
                                        }
                                    }
                                }

                                checkpoint = true;
                                setPendingTarget((ninja_MoveTarget) null);
                                ninja_Monster nextMonster;
                                // For a type 2 task with no matched monster, the next status 0
                                // monster of the task's type is targeted. setPendingTarget
                                // receives a fresh goal at its position, its id is written into
                                // interaction, auto move is switched on and setPendingTarget(null)
                                // is called again.
                                if (!found && task != null && task.type == 2 && (nextMonster = findEntityInRange(task.monsterTypeId)) != null
                                        && nextMonster.status == 0) {
                                    setPendingTarget(new ninja_MoveTarget(mapId, nextMonster.posX, nextMonster.posY));
                                    interaction.monsterId = nextMonster.id;
                                    setCurrentScreen((ninja_Entity) nextMonster);
                                    setAutoMove(true);
                                    setPendingTarget((ninja_MoveTarget) null);
                                }
                            } else {
                                checkpoint = true;
                                if (interaction != null) {
                                    ninja_Canvas.getInstance();
                                    if (!ninja_Canvas.isDragging()) {
                                        checkpoint = true;
                                        // Same map but not at the goal: within 50 px vertically
                                        // the player walks sideways (3 or 2), otherwise up (1) or
                                        // down (0).
                                        if (ninja_Util.abs(interaction.y - ninja_Char.getPlayer().posY) < 50) {
                                            if (interaction.x < ninja_Char.getPlayer().posX) {
                                                setPendingAction((byte) 3);
                                            } else {
                                                setPendingAction((byte) 2);
                                            }
                                        } else if (interaction.y < ninja_Char.getPlayer().posY) {
                                            setPendingAction((byte) 1);
                                        } else {
                                            setPendingAction((byte) 0);
                                        }
                                    }
                                }
                            }
                        } else {
                            checkpoint = true;
                            // While isSpecialState holds, any cross-map goal is dropped instead of
                            // pathed.
                            if (isSpecialState()) {
                                setPendingTarget((ninja_MoveTarget) null);
                            } else {
                                if (interaction != null && interaction.path == null) {
                                    checkpoint = true;
                                    // The path is computed once per goal from the collision rows.
                                    // An empty result clears both the path and the goal.
                                    interaction.path = findPath(ninja_Canvas.getCollisionRows(), mapId, interaction.mapId, true);
                                    if (interaction.path.size() == 0) {
                                        checkpoint = true;
                                        interaction.path = null;
                                        setPendingTarget((ninja_MoveTarget) null);
                                    }
                                }

                                checkpoint = true;
                                if (interaction != null && interaction.path != null) {
                                    checkpoint = true;
                                    if (!ninja_Char.getPlayer().isManualMove()) {
                                        checkpoint = true;

                                        // Only the first waypoint on the current map is used.
                                        // Within 80 the screen is scrolled to it, otherwise the
                                        // player walks there.
                                        for (int i = 0; i < interaction.path.size(); i++) {
                                            ninja_Waypoint waypoint;
                                            if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId) {
                                                if (ninja_Util.distance(waypoint, player) < 80) {
                                                    scrollScreen(waypoint.posX, waypoint.posY);
                                                } else {
                                                    ninja_Char.getPlayer().walkTo(waypoint.posX, waypoint.posY);
                                                }
                                                break;
                                            }
                                        }

                                        checkpoint = true;
                                    } else {
                                        // Manual steering runs only when the player is idle and
                                        // neither the joystick nor a drag is active. Otherwise the
                                        // exact-position check below runs.
                                        if (!ninja_Char.getPlayer().isBusy() && !ninja_Joystick.isActive()) {
                                            ninja_Canvas.getInstance();
                                            if (!ninja_Canvas.isDragging()) {
                                                checkpoint = true;
                                                // steer toward every waypoint of the path that lies on this map
                                                for (int i = 0; i < interaction.path.size(); i++) {
                                                    ninja_Waypoint waypoint;
                                                    if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId) {
                                                        // An on-screen waypoint whose endY is in the upper
                                                        // half of the view (above counterJ + counterN / 2)
                                                        // uses its posX. If the waypoint is lower, steering
                                                        // applies only when the player's bottom is also in
                                                        // the lower half, and then uses endX with the 100 px
                                                        // map-edge margin.
                                                        if (ninja_Util.intersects(waypoint.getLeft(), waypoint.getTop(), waypoint.getRight(), waypoint.getBottom(),
                                                                ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK,
                                                                ninja_Canvas.getInstance().counterL)) {
                                                            if (waypoint.endY <= ninja_Canvas.getInstance().counterJ + ninja_Canvas.getInstance().counterN / 2) {
                                                                // The player is level with the waypoint when its top
                                                                // or bottom lies between the waypoint's posY and
                                                                // endY + 20. Only then is a sideways action chosen;
                                                                // otherwise the player moves up or down.
                                                                if (ninja_Char.getPlayer().getTop() >= waypoint.posY
                                                                        && ninja_Char.getPlayer().getTop() <= waypoint.endY + 20
                                                                        || ninja_Char.getPlayer().getBottom() >= waypoint.posY
                                                                        && ninja_Char.getPlayer().getBottom() <= waypoint.endY + 20) {
                                                                    if (waypoint.posX < ninja_Char.getPlayer().getCenterX()
                                                                            && (waypoint.posX < closePopup().mapWidth / 2 || facing == -1)) {
                                                                        setPendingAction((byte) 3);
                                                                    } else if (waypoint.posX > ninja_Char.getPlayer().getCenterX()
                                                                            && (waypoint.posX > closePopup().mapWidth / 2 || facing == -1)) {
                                                                        setPendingAction((byte) 2);
                                                                    }
                                                                } else if (waypoint.endY < ninja_Char.getPlayer().posY) {
                                                                    setPendingAction((byte) 1);
                                                                } else {
                                                                    setPendingAction((byte) 0);
                                                                }
                                                            } else if (ninja_Char.getPlayer().getBottom()
                                                                    > ninja_Canvas.getInstance().counterJ + ninja_Canvas.getInstance().counterN / 2) {
                                                                if (ninja_Char.getPlayer().getTop() >= waypoint.posY
                                                                        && ninja_Char.getPlayer().getTop() <= waypoint.endY + 20
                                                                        || ninja_Char.getPlayer().getBottom() >= waypoint.posY
                                                                        && ninja_Char.getPlayer().getBottom() <= waypoint.endY + 20) {
                                                                    if (waypoint.endX <= ninja_Char.getPlayer().getCenterX()
                                                                            && closePopup().mapWidth - waypoint.endX > 100) {
                                                                        setPendingAction((byte) 3);
                                                                    } else if (waypoint.endX > 100) {
                                                                        setPendingAction((byte) 2);
                                                                    }
                                                                } else if (waypoint.endY < ninja_Char.getPlayer().posY) {
                                                                    setPendingAction((byte) 1);
                                                                } else {
                                                                    setPendingAction((byte) 0);
                                                                }
                                                            }
                                                        } else if (waypoint.endY <= closePopup().mapHeight / 2) {
                                                            if (ninja_Char.getPlayer().getBottom() <= closePopup().mapHeight / 2) {
                                                                if (waypoint.endX <= ninja_Char.getPlayer().getCenterX()) {
                                                                    setPendingAction((byte) 3);
                                                                } else {
                                                                    setPendingAction((byte) 2);
                                                                }
                                                            } else {
                                                                setPendingAction((byte) 1);
                                                            }
                                                        } else if (ninja_Char.getPlayer().getBottom() <= closePopup().mapHeight / 2) {
                                                            setPendingAction((byte) 0);
                                                        } else if (ninja_Char.getPlayer().getTop() >= waypoint.posY
                                                                && ninja_Char.getPlayer().getTop() <= waypoint.endY + 20 || ninja_Char.getPlayer().getBottom()
                                                                >= waypoint.posY && ninja_Char.getPlayer().getBottom() <= waypoint.endY + 20) {
                                                            if (waypoint.endX <= ninja_Char.getPlayer().getCenterX() && closePopup().mapWidth - waypoint.endX > 100) {
                                                                setPendingAction((byte) 3);
                                                            } else if (waypoint.endX > 100) {
                                                                setPendingAction((byte) 2);
                                                            }
                                                        } else if (waypoint.endY < ninja_Char.getPlayer().posY) {
                                                            setPendingAction((byte) 1);
                                                        } else {
                                                            setPendingAction((byte) 0);
                                                        }
                                                    }
                                                }
                                                // The loop does not stop at the first match, so
                                                // every waypoint on this map calls setPendingAction
                                                // in path order within one frame.
                                                checkpoint = true;
                                                break pathStep;
                                            }
                                        }
                                        // When steering is blocked, the screen still scrolls to a
                                        // waypoint the player stands on exactly.
                                        for (int i = 0; i < interaction.path.size(); i++) {
                                            ninja_Waypoint waypoint;
                                            if ((waypoint = (ninja_Waypoint) interaction.path.elementAt(i)).mapId == mapId
                                                    && ninja_Char.getPlayer().posX == waypoint.posX && ninja_Char.getPlayer().posY == waypoint.posY) {
                                                scrollScreen(waypoint.posX, waypoint.posY);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                checkpoint = true;
                // The local player is ticked only while playable, but is added to the draw list
                // below in every case.
                player.tick();
            }

            gameEvents.addElement(player);
            checkpoint = true;
            int counter;
            // The player's followers are updated and drawn even when they are off screen.
            for (counter = 0; counter < player.followers.size(); counter++) {
                ninja_Follower follower;
                (follower = (ninja_Follower) player.followers.elementAt(counter)).update();
                gameEvents.addElement(follower);
            }

            checkpoint = true;
            counter = 0;
            int index;
            for (index = 0; index < players.size(); index++) {
                (player = (ninja_Char) players.elementAt(index)).tick();
                if (ninja_Util.intersects(player.getLeft(), player.getTop(), player.getRight(), player.getBottom(), ninja_Canvas.getInstance().counterI,
                        ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                    player.hidden = false;
                    // Only the first 30 visible characters are shown. With 35 on screen, the 31st
                    // to 35th are hidden unless one is currentTarget or the local player.
                    if (++counter > 30 && !player.equals(currentTarget) && !player.equals(ninja_Char.getPlayer())) {
                        player.hidden = true;
                    }

                    gameEvents.addElement(player);
                    nearbyObjects.add(player);
                }

                for (int j = 0; j < player.followers.size(); j++) {
                    ninja_Follower follower;
                    (follower = (ninja_Follower) player.followers.elementAt(j)).update();
                    gameEvents.addElement(follower);
                }
            }

            checkpoint = true;

            // Walked backwards so removeElementAt does not shift unvisited entries.
            for (index = buffs.size() - 1; index >= 0; index--) {
                player = (ninja_Char) buffs.elementAt(index);
                if (!players.contains(player)) {
                    buffs.removeElementAt(index);
                } else if (player.activeSkill == null && player.skillEffects.size() == 0) {
                    buffs.removeElementAt(index);
                    players.remove(player);
                }
            }

            checkpoint = true;
            moveCompleted = false;
            if (renderLevel < 2) {
                for (int i = 0; i < bulletList.size(); i++) {
                    ninja_Monster monster;
                    (monster = (ninja_Monster) bulletList.elementAt(i)).tick();
                    boolean escorting;
                    // keep close to an escorted monster owned by the player
                    escort: {
                        // Templates 293 and 294 are never escorted. Escort needs cityLevel 4 or
                        // 14, a monster whose ownerName equals the player's name, and a living
                        // player.
                        if (monster.templateId != 293 && monster.templateId != 294) {
                            if (closePopup().cityLevel != 4 && closePopup().cityLevel != 14
                                    || !monster.ownerName.equals(ninja_Char.getPlayer().name) || ninja_Char.getPlayer().isDead()) {
                                escorting = false;
                            } else {
                                // The player is placed 15 px behind the monster's direction of
                                // travel. Monster at x 300 with direction 3 puts the player at
                                // 315, any other direction at 285, and only when they are more
                                // than 15 apart.
                                if (monster.direction == 3) {
                                    if (ninja_Util.distance(ninja_Char.getPlayer(), monster) > 15) {
                                        ninja_Char.getPlayer().moveTo(monster.posX + 15, monster.posY, monster.direction);
                                        escorting = true;
                                        break escort;
                                    }
                                } else if (ninja_Util.distance(ninja_Char.getPlayer(), monster) > 15) {
                                    ninja_Char.getPlayer().moveTo(monster.posX - 15, monster.posY, monster.direction);
                                    escorting = true;
                                    break escort;
                                }

                                if (ninja_Util.distance(ninja_Char.getPlayer(), monster) > 15) {
                                    ninja_Char.getPlayer().moveTo(monster.posX, monster.posY, monster.direction);
                                }

                                escorting = true;
                            }
                        } else {
                            escorting = false;
                        }
                    }

                    if (escorting) {
                        moveCompleted = true;
                    }

                    visible: {
                        // Monsters are culled with getFootY as their lower edge, and shadows use
                        // prevX and prevY.
                        if (ninja_Util.intersects(monster.getLeft(), monster.getTop(), monster.getRight(), monster.getFootY(), ninja_Canvas.getInstance().counterI,
                                ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                            gameEvents.addElement(monster);
                            if (monster.status != 4 && monster.status != 6) {
                                gameEvents.addElement(new ninja_Shadow(monster.getShadowSize(), monster.prevX, monster.prevY, monster));
                            }

                            // For status 4, 5 or 6 the block is left early, so such monsters are
                            // drawn but kept out of nearbyObjects, and their followers are not
                            // updated on this frame.
                            if (monster.status == 4 || monster.status == 6 || monster.status == 5) {
                                break visible;
                            }

                            nearbyObjects.add(monster);
                        }

                        for (int j = 0; j < monster.followers.size(); j++) {
                            ninja_Follower follower;
                            (follower = (ninja_Follower) monster.followers.elementAt(j)).update();
                            gameEvents.addElement(follower);
                        }
                    }
                }

                for (counter = fadingEffects.size() - 1; counter >= 0; counter--) {
                    ninja_Monster fading;
                    (fading = (ninja_Monster) fadingEffects.elementAt(counter)).status = 2;
                    fading.tick();
                    fading.deathTimer--;
                    if (fading.deathTimer < 0) {
                        fadingEffects.removeElement(fading);
                    } else if (ninja_Util.intersects(fading.getLeft(), fading.getTop(), fading.getRight(), fading.getFootY(), ninja_Canvas.getInstance().counterI,
                            ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                        gameEvents.addElement(fading);
                    } else {
                        fadingEffects.removeElement(fading);
                    }
                }

                checkpoint = true;

                for (index = 0; index < effects.size(); index++) {
                    ninja_Npc item;
                    (item = (ninja_Npc) effects.elementAt(index)).animate();
                    // NPCs are culled with posY + height as their lower edge. Status 6 gets no
                    // shadow, and statuses 4, 5 and 6 are kept out of nearbyObjects.
                    if (ninja_Util.intersects(item.getLeft(), item.getTop(), item.getRight(), item.posY + item.height, ninja_Canvas.getInstance().counterI,
                            ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                        gameEvents.addElement(item);
                        if (item.status != 6) {
                            gameEvents.addElement(new ninja_Shadow(item.getShadowSize(), item.posX, item.posY, item));
                        }

                        if (item.status != 4 && item.status != 6 && item.status != 5) {
                            nearbyObjects.add(item);
                        }
                    }
                }

                checkpoint = true;

                for (counter = bullets.size() - 1; counter >= 0; counter--) {
                    ninja_GroundItem groundItem;
                    (groundItem = (ninja_GroundItem) bullets.elementAt(counter)).update();
                    if (ninja_Util.intersects(groundItem.getLeft(), groundItem.getTop(), groundItem.getRight(), groundItem.getBottom(), ninja_Canvas.getInstance().counterI,
                            ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                        gameEvents.addElement(groundItem);
                        // Template 224 items are drawn but never interactable, which matches the
                        // target check at the top of the frame.
                        if (groundItem.template.id != 224) {
                            nearbyObjects.add(groundItem);
                        }
                    }
                }
            }

            checkpoint = true;

            // This and the following passes walk backwards so removeElement during the loop does
            // not skip entries.
            for (int i = projectiles.size() - 1; i >= 0; i--) {
                ninja_Projectile projectile;
                (projectile = (ninja_Projectile) projectiles.elementAt(i)).update();
                if (projectile.isFinished()) {
                    projectiles.removeElement(projectile);
                } else if (ninja_Util.intersects(projectile.getLeft(), projectile.getTop(), projectile.getRight(), projectile.getBottom(), ninja_Canvas.getInstance().counterI,
                        ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                    gameEvents.addElement(projectile);
                }
            }

            checkpoint = true;

            for (counter = animations.size() - 1; counter >= 0; counter--) {
                ninja_Animation animation;
                if ((animation = (ninja_Animation) animations.elementAt(counter)) != null) {
                    animation.update();
                    if (animation.isFinished()) {
                        animations.removeElement(animation);
                    } else if (ninja_Util.intersects(animation.getLeft() - 50, animation.getTop() - 50, animation.getRight() + 50, animation.getBottom() + 50,
                            ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                        gameEvents.addElement(animation);
                    }
                }
            }

            checkpoint = true;

            for (index = effectList.size() - 1; index >= 0; index--) {
                ninja_Effect effect;
                (effect = (ninja_Effect) effectList.elementAt(index)).update();
                if (effect.isFinished()) {
                    effectList.removeElement(effect);
                } else if (effect.isAlwaysVisible() || ninja_Util.intersects(effect.getLeft() - 50, effect.getTop() - 50, effect.getRight() + 50, effect.getBottom() + 50,
                        ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                    gameEvents.addElement(effect);
                }
            }

            checkpoint = true;
            if (!cursorMarker.isFinished()) {
                gameEvents.addElement(cursorMarker);
            } else {
                cursorMarker.frame = 0;
            }

            // highlightColor is advanced every frame but, unlike cursorMarker, never added to the
            // draw list here.
            highlightColor.update();
            cursorMarker.update();
            if (attackCooldown > 0) {
                attackCooldown--;
            }

            if (bonusLevel > 0) {
                bonusLevel--;
            }

            if (bonusCount > 0) {
                bonusCount--;
            }

            if (coinCount > 0) {
                coinCount--;
            }

            // Auto combat, auto move, the hint toggle and auto target run in this order after all
            // entities have moved, so they see this frame's positions.
            attackNearbyMobs();
            updateAutoMove();
            // With flag 31 set, sendToggle(true) repeats at most every 20000 ms, and only while
            // the player is alive with actionState 0.
            if (ninja_Settings.getInstance().isFlagSet(31) && System.currentTimeMillis() - lastHintTime >= 20000L && ninja_Char.getPlayer().actionState == 0
                    && ninja_Char.getPlayer().isAlive()) {
                lastHintTime = System.currentTimeMillis();
                sendToggle(true);
            }

            updateAutoTarget();

            if (bonusObjects != null) {
                for (index = 0; index < bonusObjects.length; index++) {
                    if (bonusObjects[index] != null) {
                        // Each slot is re-read after startWorkers before its bounds are used.
                        bonusObjects[index].startWorkers();
                        if (bonusObjects[index] != null && ninja_Util.intersects(bonusObjects[index].getLeft() - 50, bonusObjects[index].getTop() - 50, bonusObjects[index].getRight() + 50,
                                bonusObjects[index].getBottom() + 50, ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                            gameEvents.add(bonusObjects[index]);
                        }
                    }
                }
            }

            if (enemies != null) {
                for (index = 0; index < enemies.length; index++) {
                    if (enemies[index] != null) {
                        enemies[index].startWorkers();
                        if (enemies[index] != null && ninja_Util.intersects(enemies[index].getLeft() - 50, enemies[index].getTop() - 50, enemies[index].getRight() + 50,
                                enemies[index].getBottom() + 50, ninja_Canvas.getInstance().counterI, ninja_Canvas.getInstance().counterJ, ninja_Canvas.getInstance().counterK, ninja_Canvas.getInstance().counterL)) {
                            gameEvents.add(enemies[index]);
                        }
                    }
                }
            }

            if (animationList.size() > 0) {
                for (index = animationList.size() - 1; index >= 0; index--) {
                    if (((ninja_ParticleGroup) animationList.get(index)).isDone()) {
                        animationList.removeElementAt(index);
                    } else {
                        ninja_Particle[] particles = ((ninja_ParticleGroup) animationList.get(index)).particles;
                        for (int j = 0; j < particles.length; j++) {
                            if (particles[j] != null) {
                                particles[j].startWorkers();
                                // Particle groups are culled horizontally around getMusicId, 1.5
                                // screen widths either way, and vertically against the view.
                                // Screen width 800 and getMusicId 1000 give x from -200 to 2200.
                                if (particles[j] != null && ninja_Util.intersects(particles[j].getLeft() - 50, particles[j].getTop() - 50,
                                        particles[j].getRight() + 50, particles[j].getBottom() + 50,
                                        ((ninja_ParticleGroup) animationList.get(index)).getMusicId() - 3 * ninja_Canvas.getInstance().screenWidth / 2, ninja_Canvas.getInstance().counterJ,
                                        ((ninja_ParticleGroup) animationList.get(index)).getMusicId() + 3 * ninja_Canvas.getInstance().screenWidth / 2, ninja_Canvas.getInstance().counterL)) {
                                    gameEvents.add(particles[j]);
                                }
                            }
                        }
                    }
                }
            }

            try {
                // If the sort throws, the error is logged and the frame goes on with the list in
                // whatever order it holds.
                Collections.sort(gameEvents, ninja_Drawable.ITEM_ORDER);
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }

            if (bottomButton != null) {
                bottomButton.update();
            }

            if (battleController != null) {
                battleController.update();
                // btnDefend is placed 27 scaled px from the right edge, at 50 below the controller
                // frame's posY when the controller is open and 23 when it is closed.
                if (btnDefend != null && isSpecialState()) {
                    if (battleController.isOpen()) {
                        btnDefend.setPosition(ninja_Canvas.getInstance().screenWidth - ninja_Util.scale(27), battleController.getFrame().posY + 50);
                    } else {
                        btnDefend.setPosition(ninja_Canvas.getInstance().screenWidth - ninja_Util.scale(27), battleController.getFrame().posY + 23);
                    }
                }
            }

            if (mainMenu != null) {
                mainMenu.update();
                if (!introPlayed && hud != null) {
                    introPlayed = true;
                    hud.checkState();
                    // The initial side comes from setting 13.
                    switchSide(ninja_Settings.getInstance().getValue(13));
                }

                // Button states change only while the menu is not animating, so they do not flip
                // mid-transition.
                if (!mainMenu.isAnimating() && cancelButton2 != null) {
                    cancelButton2.setEnabled(!mainMenu.isOpen());
                    cancelButton2.visible = bottomBarPhase < 2;
                    mainButton.visible = bottomBarPhase == 2;
                    if (cityLevel < 8) {
                        cancelButton2.setText(ninja_Text.cancelLabel);
                    } else {
                        cancelButton2.setText(ninja_Text.closeLabel);
                    }
                }

                // In phase 1, switchSide(0) runs once the player stands still with HP below 20
                // percent, HP 0, or an enabled equippedItem on closePopup().
                if (bottomBarPhase == 1 && ninja_Char.getPlayer().velocityX == 0 && ninja_Char.getPlayer().velocityY == 0
                        && (ninja_Char.getPlayer().getHpPercent() < 20 || ninja_Char.getPlayer().hp == 0 || closePopup().equippedItem != null && closePopup().equippedItem.enabled)) {
                    switchSide(0);
                }
            }

            if (bottomMenu != null) {
                bottomMenu.update();
            }

            if (rightButton != null) {
                rightButton.update();
            }

            checkpoint = true;
            ninja_Notice.update();
            // Each frame with pendingSkill2 positive re-applies queuedTarget; a value of 3
            // re-applies it for three frames.
            if (pendingSkill2 > 0) {
                pendingSkill2--;
                setCurrentScreen(queuedTarget);
            } else if (waitTicks < 0) {
                checkTargetValid();
            } else {
                ninja_Task task;
                // The quest hunt runs while the current task hunts template waitTicks, or while
                // the main screen id is 51. A target of another template is dropped; this cast
                // assumes currentTarget is a monster.
                if ((task = getCurrentSlotItem()) != null && (task.monsterTypeId == waitTicks || getMainScreen().screenId == 51)) {
                    if (currentTarget != null && ((ninja_Monster) currentTarget).templateId != waitTicks) {
                        currentTarget = null;
                    }
                    if (currentTarget == null) {
                        Vector vTarget = new Vector<>();

                        // Candidates are live monsters of the wanted template (status not 4 or 6).
                        // After sorting by SORT_ORDER the first one becomes the target, and auto
                        // move is turned on.
                        for (int i = 0; i < bulletList.size(); i++) {
                            ninja_Monster kr;
                            if ((kr = (ninja_Monster) bulletList.get(i)).status != 4 && kr.status != 6 && kr.templateId == waitTicks) {
                                vTarget.add(kr);
                            }
                        }
                        refreshVisibleCells();
                        Collections.sort(vTarget, ninja_Entity.SORT_ORDER);
                        if (vTarget.size() > 0) {
                            setAutoMove(true);
                            currentTarget = (ninja_Entity) vTarget.get(0);
                        }
                    }
                    if (currentTarget != null) {
                        // More than 30 away: auto attack off and teleportToTarget. Close enough:
                        // city level 8 attacks automatically, otherwise a prompt is pushed at most
                        // every 750 ms and not while a ninja_ConfirmDialog is on top.
                        if (ninja_Util.pointDistance(ninja_Char.getPlayer().posX, ninja_Char.getPlayer().posY, currentTarget.posX, currentTarget.posY) > 30) {
                            ninja_AutoPlay.getInstance().setAutoAttack(false);
                            teleportToTarget();
                        } else if (cityLevel == 8) {
                            ninja_AutoPlay.getInstance().setAutoAttack(true);
                        } else if (!(getCurrent() instanceof ninja_ConfirmDialog) && ninja_Util.now() > nextHintTime) {
                            ninja_Monster iready = (ninja_Monster) currentTarget;
                            nextHintTime = ninja_Util.now() + 750L;
                            sendStartSprite(iready);
                            push(new ninja_ConfirmDialog(this, iready.getTemplate().iconId, ninja_Text.monsterPrompt + iready.getTemplate().name.toLowerCase(), 0));
                        }
                    }
                } else {
                    // No matching task any more, so the hunt's target ids are reset.
                    resetTargetIds();
                }
            }

            hasActiveAlarm = false;
            // Stops at the first entry with isNew false.
            for (counter = 0; counter < alarms.size(); counter++) {
                if (!((ninja_Mail) alarms.elementAt(counter)).isNew) {
                    hasActiveAlarm = true;
                    break;
                }
            }

            if (chatMessage.length() > 0 && popupStack.size() == 1 && ninja_Canvas.getInstance().pendingRequest) {
                push(new ninja_MessageDialog(chatMessage, this));
            }

            // At or past either horizontal map edge during a map change, the player leaves and the
            // frame returns, so updateAutoAction and handleItemKey are skipped.
            if (isChangingMap && (ninja_Char.getPlayer().posX >= closePopup().mapWidth || ninja_Char.getPlayer().posX <= 0)) {
                ninja_Char.getPlayer().leaveMap();
                sendKeepAlive();
                return;
            }

            if (needsRefresh) {
                needsRefresh = false;
                ninja_TrapWarning.getInstance();
            }

            // Runs last in the try block, after the draw list, panels and targets are settled for
            // this frame.
            updateAutoAction();
        } catch (Exception ex) {
            // Any exception ends the rest of the frame's steps. The log line adds step, the drop
            // list and the current draw list.
            ninja_Util.logError(ex);
            ninja_Util.log("steeep: " + step + "," + closePopup().drops + "," + gameEvents);
        }
        // Runs on every frame that does not return early, including frames where the try block
        // threw.
        handleItemKey();
    }

}
