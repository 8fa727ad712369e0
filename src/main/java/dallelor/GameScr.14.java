/*
 * Handles incoming server packets for the in-game screen: each handler reads fields from
 * packet.reader in a fixed order and applies them to the buddy list, the inventory bag, character
 * HP/MP/stats, skill timers and monsters, then refreshes whichever panel is current. Fields must
 * be read in exactly the wire order, because skipping or adding a read shifts every later value.
 * Each handler catches and logs any exception, so a packet that fails partway leaves the values
 * already written in place. The buddy handlers all finish through refreshAlert, which recomputes
 * dirty; the static HP/MP readers take an optional player and read its id from the packet only
 * when none is given.
 */
package dallelor;
import java.util.Vector;

public final class GameScr extends ninja_Screen {
    public Vector items = new Vector();
    public Vector monsters = new Vector();
    public Vector cells = new Vector();
    public Vector effects2 = new Vector();
    public Vector messages = new Vector();
    /**
     * Holds ninja_Friend entries; refreshAlert scans this list by index, and the buddy handlers
     * add to and remove from the list reached through closePopup().
     */
    public Vector buddies;
    public Vector auctionItems;

    public int hpValue;
    public int layoutStep;

    public ninja_Camera camera;

    public ninja_Button[] buttons = new ninja_Button[3];
    public ninja_Button attackButton;
    public ninja_Button btnDecline;
    public ninja_Button btnPrev;
    public ninja_Button btnNext;
    public ninja_Button btnClose;
    public ninja_Button btnAttack;
    public ninja_Button btnDefend;
    public ninja_Button btnInfo;
    public ninja_Button btnCancel;

    public ninja_TextField chatInput;
    public ninja_Viewport camera2;

    public ninja_Arrow arrowTarget;
    public ninja_Hud hud;

    public boolean hasActiveAlarm;
    /**
     * Set true by handleSelection just before moveOrInteract when a skill, or no skill, is to be
     * applied to currentTarget; reset to false on every selection that is not cancelled.
     */
    public boolean dialogOpen;
    /**
     * Recomputed by refreshAlert after every buddy change; true only while at least one buddy has
     * sortMode 2.
     */
    public boolean dirty;

    public ninja_GameObject currentTarget;
    /**
     * Its row, column, page and dirty fields are overwritten by readSettings from the packet.
     */
    public ninja_InventoryState inventory = new ninja_InventoryState();

    /**
     * Searched by itemId in updateSkillTimer; only the first matching skill gets the new end time.
     */
    public Vector skills = new Vector();
    /**
     * Remembers the skill that handleSelection chose for currentTarget; it is null when the
     * selection carried no skill.
     */
    public ninja_Skill pendingSkill;
    /**
     * Reads name, status byte and flag in that order and appends a new entry without checking for
     * an existing one, so a repeated name gives two entries, and updateBuddy and removeBuddy then
     * touch only the first.
     */
    public final void addBuddy(ninja_Message packet) {
        try {
            ninja_Friend entry = new ninja_Friend();
            entry.sortKey = packet.reader.readUTF();
            entry.sortMode = packet.reader.readByte();
            entry.descending = packet.reader.readBoolean();
            closePopup().buddies.add(entry);
            // Runs before the panel refresh so any alert state the panel reads is already current.
            refreshAlert();

            // A friend panel reloads its own list and then refreshes its owner; a friend screen
            // only rebuilds its list; any other panel is left untouched.
            ninja_Panel screen = current;
            if (screen instanceof ninja_FriendPanel) {
                ninja_FriendPanel panel = (ninja_FriendPanel) screen;
                panel.reload();
                panel.owner.refresh();
            } else if (screen instanceof ninja_FriendScreen) {
                ((ninja_FriendScreen) screen).refreshFriendList();
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * The status byte and flag follow the name in the packet but are read only once a matching
     * entry is found; for an unknown name they stay unread, which is harmless because nothing else
     * is read afterwards.
     */
    public final void updateBuddy(ninja_Message packet) {
        try {
            String name = packet.reader.readUTF();

            for (int i = 0; i < closePopup().buddies.size(); i++) {
                ninja_Friend entry = (ninja_Friend) closePopup().buddies.get(i);
                if (entry.sortKey.equals(name)) {
                    entry.sortMode = packet.reader.readByte();
                    entry.descending = packet.reader.readBoolean();
                    break;
                }
            }

            ninja_Panel screen = current;
            if (screen instanceof ninja_FriendPanel) {
                ninja_FriendPanel panel = (ninja_FriendPanel) screen;
                panel.reload();
                panel.owner.refresh();
            } else if (screen instanceof ninja_FriendScreen) {
                ((ninja_FriendScreen) screen).refreshFriendList();
            }
            // Runs after the panel refresh, unlike addBuddy, and still runs when no entry matched.
            refreshAlert();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    // Sets the flag when any buddy has status 2.
    public final void refreshAlert() {
        // Cleared first so that an empty list, or one without a status-2 entry, ends with the flag
        // false; the loop returns at the first match.
        dirty = false;

        for (int i = 0; i < buddies.size(); i++) {
            if (((ninja_Friend) buddies.get(i)).sortMode == 2) {
                dirty = true;
                return;
            }
        }
    }

    /**
     * Unlike addBuddy the packet carries no flag byte, so descending keeps its default; the toast
     * shows the new name followed by the suffix text in colour 0xFFFFF600.
     */
    public final void addBuddyNotify(ninja_Message packet) {
        try {
            ninja_Friend entry = new ninja_Friend();
            entry.sortKey = packet.reader.readUTF();
            entry.sortMode = packet.reader.readByte();
            closePopup().buddies.add(entry);
            refreshAlert();

            ninja_Game.getInstance().currentScreen.showAlertToast(entry.sortKey + ninja_Text.friendAddedSuffix, 0xFFFFF600);

            // Only a friend screen is rebuilt here; an open friend panel is not reloaded.
            ninja_Panel screen = closePopup().current;
            if (screen instanceof ninja_FriendScreen) {
                ((ninja_FriendScreen) screen).refreshFriendList();
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Removes only the first entry whose name matches; the break stops the index loop right after
     * removal, so it never continues over the shifted list.
     */
    public final void removeBuddy(ninja_Message packet) {
        try {
            String name = packet.reader.readUTF();

            for (int i = 0; i < closePopup().buddies.size(); i++) {
                ninja_Friend entry = (ninja_Friend) closePopup().buddies.get(i);
                if (entry.sortKey.equals(name)) {
                    closePopup().buddies.remove(entry);
                    break;
                }
            }

            ninja_Panel screen = closePopup().current;
            if (screen instanceof ninja_FriendScreen) {
                ((ninja_FriendScreen) screen).refreshFriendList();
            }
            // Called even when no entry matched, so the flag is always recomputed.
            refreshAlert();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Packet order is row, column, page and dirty flag, then a short count followed by that many
     * items, each of which reads its own fields through item.read.
     */
    public final void readSettings(ninja_Message packet) {
        try {
            inventory.row = packet.reader.readByte();
            inventory.column = packet.reader.readByte();
            inventory.page = packet.reader.readByte();
            inventory.dirty = packet.reader.readBoolean();
            short count = packet.reader.readShort();

            // Each item names its own bag slot, so slots not mentioned keep their old contents; a
            // count of zero yields no changes.
            for (int i = 0; i < count; i++) {
                ninja_Item item = new ninja_Item();
                item.read(packet);
                // An empty item clears its bag slot.
                if (item.count == 0) {
                    ninja_Char.getMyChar().bag[item.slot] = null;
                } else {
                    ninja_Char.getMyChar().bag[item.slot] = item;
                }
            }

            ninja_Panel screen = closePopup().current;
            if (screen instanceof ninja_InventoryScreen) {
                ninja_InventoryScreen panel = (ninja_InventoryScreen) screen;
                // Only an open inventory screen is told the new column; any other panel ignores
                // the settings until it reads them itself.
                panel.toActualIndex(inventory.column);
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Picks what a selection does: the pending target is always cleared, and if the character is
     * busy the running action is cancelled and nothing else happens.
     */
    private void handleSelection(ninja_Skill item, boolean flag) {
        setPendingTarget((ninja_Selectable) null);

        if (ninja_Char.getMyChar().isBusy()) {
            ninja_Char.getMyChar().cancelAction();
        } else {
            dialogOpen = false;

            // With no skill but a current target, the character walks to or interacts with the
            // target without a skill.
            if (item == null) {
                if (currentTarget != null) {
                    dialogOpen = true;
                    pendingSkill = item;
                    moveOrInteract(true);
                }
            } else if (item.isSingleUse()) {
                ninja_Char.getMyChar().pendingAction = null;
                ninja_Char.getMyChar().useSkill(item, (ninja_GameObject) null);
            } else if (item.getItemDef().type == 6) {
                showAlertToast(ninja_Text.skillNotUsable, -1);
            } else if (currentTarget != null) {
                dialogOpen = true;
                pendingSkill = item;
                // Skill 11 additionally discards the pending action before the move starts.
                if (item.itemId == 11) {
                    ninja_Char.getMyChar().pendingAction = null;
                }
                moveOrInteract(true);
            } else {
                // With a usable skill but no target, the search for the next target is started
                // instead.
                findNextTarget(false);
            }
        }
    }

    /**
     * When no player is passed, the packet starts with the player id; then max HP and current HP
     * follow, in that order.
     */
    public static void readHp(ninja_Message packet, ninja_Char player) {
        try {
            if (player == null) {
                player = closePopup().getPlayerById(packet.reader.readInt());
            }

            player.maxHp = packet.reader.readInt();
            player.hp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Colour type 3 is used for a passed-in player and 0 for one looked up by id; an unknown id
     * leaves the rest of the packet unread.
     */
    public static void readDamage(ninja_Message packet, ninja_Char player) {
        try {
            byte colorType = 3;

            if (player == null) {
                player = closePopup().findPlayerById(packet.reader.readInt());
                colorType = 0;
            }

            if (player != null) {
                int newHp;
                // Only losses make a popup: with hp 120 and a new value of 90 the text "30"
                // appears 28 pixels above the player's height; healing shows nothing.
                if ((newHp = packet.reader.readInt()) < player.hp) {
                    ninja_FlyText.addPopup(player.hp - newHp + "",
                            player, player.height + 28, colorType);
                }
                player.hp = newHp;

                // Death coordinates and the death text are present only when the new HP is zero or
                // below, so they are read only in that case.
                if (player.hp <= 0) {
                    player.deathX = packet.reader.readShort();
                    player.deathY = packet.reader.readShort();
                    player.onDeath(packet.reader.readUTF());
                }
            }

        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Same lookup rule as readHp, then max MP and current MP.
     */
    public static void readMaxMp(ninja_Message packet, ninja_Char player) {
        try {
            if (player == null) {
                player = closePopup().getPlayerById(packet.reader.readInt());
            }
            player.maxMp = packet.reader.readInt();
            player.mp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Uses findPlayerById and checks for null, so an unknown id drops the MP value silently.
     */
    public static void readMp(ninja_Message packet, ninja_Char target) {
        try {
            if (target == null) {
                target = closePopup().findPlayerById(packet.reader.readInt());
            }

            if (target != null) {
                target.mp = packet.reader.readInt();
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Returns before reading anything unless the character stats screen is open, so the packet is
     * ignored on any other panel.
     */
    public static void readCharStats(ninja_Message packet) {
        try {
            ninja_Panel screen = closePopup().current;
            if (!(screen instanceof ninja_CharStatsScreen)) {
                return;
            }
            ninja_CharStatsScreen panel = (ninja_CharStatsScreen) screen;

            try {
                panel.player.exp = packet.reader.readInt();
                panel.player.maxExp = packet.reader.readInt();
                panel.player.expPercent = packet.reader.readByte();
                panel.statPoints = packet.reader.readShort();
                // Both the skill point total and the points left start from the same value.
                panel.skillPoints = panel.skillPointsLeft = packet.reader.readShort();
                panel.autoCheck.checked = packet.reader.readBoolean();
                panel.typeSelector.select(packet.reader.readByte());
                panel.strength = packet.reader.readShort();
                panel.agility = packet.reader.readShort();
                panel.vitality = packet.reader.readShort();
                panel.energy = packet.reader.readShort();

                // The first two primary stats are ints, the rest shorts.
                panel.primaryStats[0] = packet.reader.readInt();
                panel.primaryStats[1] = packet.reader.readInt();
                // Indexes 2 to 16 give 15 shorts, making 17 primary stats in all.
                for (int i = 2; i <= 16; i++) {
                    panel.primaryStats[i] = packet.reader.readShort();
                }

                for (int i = 0; i <= 6; i++) {
                    panel.secondaryStats[i] = packet.reader.readShort();
                }
                // Speed is derived once index 6 is filled, using integer division: 350 becomes 3.
                panel.player.speed = (short) (panel.secondaryStats[6] / 100);
                for (int i = 7; i <= 16; i++) {
                    panel.secondaryStats[i] = packet.reader.readShort();
                }

                // Each of the four base stats is copied to its field both as text and as the
                // numeric value.
                panel.statFields[0].setText("" + panel.strength);
                panel.statFields[1].setText("" + panel.agility);
                panel.statFields[2].setText("" + panel.vitality);
                panel.statFields[3].setText("" + panel.energy);
                panel.statFields[0].value = panel.strength;
                panel.statFields[1].value = panel.agility;
                panel.statFields[2].value = panel.vitality;
                panel.statFields[3].value = panel.energy;
                // The loaded flag is set before showTab, so the tab is redrawn with the new
                // values.
                panel.statsLoaded = true;
                panel.showTab(panel.selectedTab);
            } catch (Exception ex) {
                ninja_Util.logException(ex);
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Acts only while the character stats screen is open; the eleven extra values have mixed
     * widths, short, int or long, and are widened into one long array.
     */
    public static void readCharInfo(ninja_Message packet) {
        try {
            ninja_Panel screen = closePopup().current;
            if (screen instanceof ninja_CharStatsScreen) {
                ninja_CharStatsScreen panel = (ninja_CharStatsScreen) screen;
                long[] ints = new long[11];

                // If reading fails partway, the remaining array entries stay 0 and the text is
                // still built from whatever was read.
                try {
                    panel.player.maxHp = packet.reader.readInt();
                    panel.player.hp = packet.reader.readInt();
                    panel.player.maxMp = packet.reader.readInt();
                    panel.player.mp = packet.reader.readInt();
                    panel.player.progress = packet.reader.readByte();
                    ints[0] = packet.reader.readShort();
                    ints[1] = packet.reader.readInt();
                    ints[2] = packet.reader.readShort();
                    ints[3] = packet.reader.readShort();
                    ints[4] = packet.reader.readLong();
                    ints[5] = packet.reader.readInt();
                    ints[6] = packet.reader.readInt();
                    ints[7] = packet.reader.readInt();
                    ints[8] = packet.reader.readLong();
                    ints[9] = packet.reader.readInt();
                    ints[10] = packet.reader.readByte();
                } catch (final Exception ex) {
                }

                String info = "";
                info = info + ninja_Text.infoTitles[3] + " " + panel.player.charName + "\n";
                info = info + ninja_Text.levelLabel + panel.player.getLevel() + ninja_Text.progressLabel
                        + panel.player.progress + "\n";
                // The sub-class name is added in parentheses only when subClassId is above 0.
                info = info
                        + ninja_Text.classLabel
                        + ": "
                        + ninja_Game.getInstance().classTemplates[panel.player.classId].name
                        + (panel.player.subClassId > 0 ? " ("
                                + ninja_Game.getInstance().subClassTemplates[panel.player.subClassId].name
                                + ")" : "") + "\n";

                info = info + ninja_Text.hpLabel + panel.player.hp + "/"
                        + panel.player.maxHp + "\n";
                info = info + ninja_Text.mpLabel + panel.player.mp + "/"
                        + panel.player.maxMp + "\n";
                // Clan roles 5, 4 and 3 have their own names; any other role uses the default
                // name.
                if (panel.player.clan != null) {
                    info = info + ninja_Text.clanLabel + panel.player.clan.name + "\n";
                    String trokchi = ninja_Text.defaultRoleName;
                    if (panel.player.clan.role == 5) {
                        trokchi = ninja_Text.roleName5;
                    } else if (panel.player.clan.role == 4) {
                        trokchi = ninja_Text.roleName4;
                    } else if (panel.player.clan.role == 3) {
                        trokchi = ninja_Text.roleName3;
                    }
                    info = info + ninja_Text.roleLabel + trokchi + "\n";
                } else {
                    info = info + ninja_Text.noClanText + "\n";
                }

                // Entries 4, 5, 8 and 9 are not listed.
                for (int i = 0; i < ninja_Text.statLabels.length; i++) {
                    if (i != 4 && i != 5 && i != 8 && i != 9) {
                        if (i == 0) {
                            info = info + ninja_Text.statLabels[i] + ": +"
                                    + ninja_Util.formatNumber(ints[i]) + "%\n";
                        } else if (i >= ninja_Text.statLabels.length - 1) {
                            info = info + ninja_Text.statLabels[i] + ": "
                                    + ninja_Util.formatNumber(ints[i]) + "/15\n";
                        } else {
                            info = info + ninja_Text.statLabels[i] + ": "
                                    + ninja_Util.formatNumber(ints[i]) + "\n";
                        }
                    }
                }

                ninja_Game.getInstance();
                // Each line of the built text becomes one row, and list view [4][0] is sized to
                // that row count.
                panel.statDescriptions = info.split("\n");
                panel.listViews[4][0].setItemCount(panel.statDescriptions.length);
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Packet order is the new MP of the own character, the skill id, then a long duration that is
     * added to ninja_Util.now() to give the end time.
     */
    public final void updateSkillTimer(ninja_Message packet) {
        try {
            ninja_Char.getMyChar().mp = packet.reader.readInt();

            short itemId = packet.reader.readShort();
            long duration = packet.reader.readLong();

            for (int i = 0; i < skills.size(); i++) {
                ninja_Skill skill = (ninja_Skill) skills.elementAt(i);
                if (skill != null && skill.itemId == itemId) {
                    // A duration of zero or below sets the end time to now, so no cooldown
                    // remains.
                    if (duration <= 0) {
                        skill.endTime = ninja_Util.now();
                       return;
                    }
                    skill.endTime = ninja_Util.now() + duration;
                   return;
                }
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Reads caster id, caster MP, an index into skillUpgrades and a monster id; an unknown caster
     * leaves the rest of the packet unread.
     */
    public final void equipItem(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                player.mp = packet.reader.readInt();

                short itemIndex = packet.reader.readShort();
                ninja_Skill skill = ninja_Game.getInstance().skillUpgrades[(itemIndex)].createSkill();

                // Skill 11 resets the caster's skill state before the monster is linked.
                if (skill.itemId == 11) {
                    player.resetSkillState();
                }

                ninja_Monster hero = findRegionById(packet.reader.readShort());
                if (hero != null) {
                    // Links the hit monster to the caster, whose facing direction applyHpChange
                    // later reads for the knockback.
                    hero.currentTile = player;
                }

                // The own character is skipped here; for others the character snaps to the last
                // queued waypoint, or stays on the last one, before playing the skill.
                if (player.charId != ninja_Char.getMyChar().charId) {
                    if (player.pathQueue.size() > 0) {
                        player.currentWaypoint = player.lastWaypoint = (ninja_Waypoint) player.pathQueue
                                .lastElement();
                        player.pathQueue.clear();
                    } else {
                        player.currentWaypoint = player.lastWaypoint;
                    }
                    player.useSkillOnMonster(skill, hero);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Like equipItem but the target is another player; the target id is always read, and the own
     * character is never animated.
     */
    public final void moveItem(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                player.mp = packet.reader.readInt();
                short itemIndex = packet.reader.readShort();
                ninja_Skill skill = ninja_Game.getInstance().skillUpgrades[(itemIndex)].createSkill();
                ninja_Char targetPlayer = getPlayerById(packet.reader.readInt());
                if (player.charId != ninja_Char.getMyChar().charId) {
                    player.useSkillOnChar(skill, targetPlayer);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Sets the monster's HP with no popup; the id is expected to match a loaded monster.
     */
    public final void setUnitValue(ninja_Message packet) {
        try {
            short id = packet.reader.readShort();
            ninja_Monster monster = findRegionById(id);
            monster.hp = packet.reader.readInt();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    public final void applyHpChange(ninja_Message packet) {
        try {
            int value;
            short monsterId = packet.reader.readShort();
            ninja_Monster monster = findRegionById(monsterId);
            value = packet.reader.readInt();
            boolean isCritical = false;

            // The critical flag is optional; if the packet ends before it, the error is logged and
            // the flag stays false.
            try {
                isCritical = packet.reader.readBoolean();
            } catch(Exception ex){
                ninja_Util.logException(ex);
            }

            if (monster != null) {
                // Unchanged HP shows an empty popup in colour 2 unless the template type is 8; a
                // critical hit shows the raw difference in colour 1; otherwise the formatted
                // difference appears in colour 0, so 500 to 420 shows "80".
                if (value == monster.hp) {
                    if (monster.getTemplate().type != 8) {
                        ninja_FlyText.addPopup("", monster, monster.height + 10, 2);
                    }
                } else if (isCritical) {
                    ninja_FlyText.addPopup((monster.hp - value) + "", monster,
                            monster.height + 10, 1);
                } else {
                    ninja_FlyText.addPopup(ninja_Util.formatInt(monster.hp - value) + "", monster,
                            monster.height + 10, 0);
                }
                monster.hp = value;

                // Only an HP of exactly 0 starts the death animation: motion is reset, mode
                // becomes 5 and startX records where the fall begins.
                if (monster.hp == 0) {
                    ninja_Monster mo = monster;
                    ninja_Char dest = monster.currentTile;
                       mo.phase = 0;
                       mo.velY = 0;
                       mo.velX = 0;
                       mo.mode = 5;
                       mo.startX = mo.x;

                       // Push the monster away from the attacker's facing direction.
                       byte nextState;
                       // With no linked attacker the state becomes 3; otherwise the target point
                       // moves range pixels along the attacker's direction, so a monster at y 100
                       // with range 20 hit by direction 0 gets targetY 120, velY -4 and state 1.
                       if (dest == null) {
                          nextState = 3;
                       } else {
                            switch (dest.direction) {
                            case 0:
                              mo.targetX = mo.x;
                              mo.targetY = (short)(mo.y + mo.range);
                              mo.facingLeft = mo.x < dest.x;
                              mo.velY = -4;
                              nextState = 1;
                              break;
                            case 1:
                              mo.targetX = mo.x;
                              mo.targetY = (short)(mo.y - mo.range);
                              mo.facingLeft = mo.x < dest.x;
                              mo.velY = -4;
                              nextState = 0;
                              break;
                            case 2:
                              mo.targetX = (short)(mo.x + mo.range);
                              mo.targetY = mo.y;
                              nextState = 3;
                              break;
                            case 3:
                              mo.targetX = (short)(mo.x - mo.range);
                              mo.targetY = mo.y;
                              nextState = 2;
                              break;
                            // An unknown direction leaves the target point unchanged and keeps the
                            // current state.
                            default:
                              nextState = mo.state;
                            }
                       }
                       
                       mo.state = nextState;
                    // The death sound plays only if the monster's bounds overlap the visible area.
                    if (ninja_Util.intersects(monster.getLeft(), monster.getTop(),
                            monster.getRight(), monster.y, ninja_Game.getInstance().viewLeft,
                            ninja_Game.getInstance().viewTop, ninja_Game.getInstance().viewRight,
                            ninja_Game.getInstance().viewBottom)) {
                        ninja_SoundPlayer.getInstance().play(27);
                    }
                    // A boss also leaves map effect 190 at its position and has its phase set to
                    // 30.
                    if (monster.isBoss()) {
                        closePopup().chests.add(new ninja_MapEffect(190, monster.x,
                                monster.y, 1));
                        monster.phase = 30;
                    }
                    // Done last, after the attacker has already been used for the knockback
                    // direction.
                    monster.unlinkFromTile(dest);
                }
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Builds an item drop on the given monster: it starts at and aims for the same point, and the
     * item itself is read from the rest of the packet.
     */
    public final void addEffect(ninja_Message packet) {
        try {
            short id = packet.reader.readShort();
            ninja_Monster monster = findRegionById(id);
            ninja_DropItem effect = new ninja_DropItem();

            effect.delay = packet.reader.readInt();
            effect.zOrder = packet.reader.readShort();
            effect.x = effect.targetX = packet.reader.readShort();
            effect.y = effect.targetY = packet.reader.readShort();
            effect.owner = new ninja_Item();
            effect.owner.read(packet);

            monster.effects.addElement(effect);
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * The monster is unlocked, its statuses cleared and it is moved back to its home point before
     * its new level, kind, HP, experience and modes are read.
     */
    public final void resetUnit(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            monster.lockedPosition = false;
            monster.statuses.clear();
            monster.setPosition2(monster.homeX, monster.homeY);
            monster.needsReset = true;
            monster.level = packet.reader.readShort();
            monster.kind7 = packet.reader.readByte();
            monster.hp = packet.reader.readInt();
            monster.maxHp = packet.reader.readInt();
            monster.exp = packet.reader.readInt();
            monster.mode3 = packet.reader.readByte();
            monster.mode = packet.reader.readByte();

            // Mode 0 adds a 14-tick stun and floor effect 143 at the monster's effect height.
            if (monster.mode == 0) {
                monster.stunTimer = 14;
                closePopup().beams.addElement(new ninja_FloorEffect(143, monster.x, monster.getEffectY()));
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Reads the same HP, experience and mode fields as resetUnit but keeps position and statuses.
     */
    public final void updateUnitState(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            monster.hp = packet.reader.readInt();
            monster.maxHp = packet.reader.readInt();
            monster.exp = packet.reader.readInt();
            monster.mode3 = packet.reader.readByte();
            monster.mode = packet.reader.readByte();
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * Both ids are read before the player check, so the packet is always fully consumed; an
     * unknown player starts no attack.
     */
    public final void attachTarget(ninja_Message packet) {
        try {
            ninja_Monster monster = findRegionById(packet.reader.readShort());
            ninja_Char player = getPlayerById(packet.reader.readInt());

            if (player != null) {
                monster.startAttack(player);
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

    /**
     * The monster id is read only when the player is found; every active effect that has a
     * sub-creature is given that monster, possibly null, as its target.
     */
    public final void notifyTargets(ninja_Message packet) {
        try {
            ninja_Char player = getPlayerById(packet.reader.readInt());
            if (player != null) {
                ninja_Monster monster = findRegionById(packet.reader.readShort());
                for (int i = 0; i < player.activeEffects.size(); i++) {
                    ninja_CharEffect effect = (ninja_CharEffect) player.activeEffects.get(i);
                    if (effect.subCreature != null) {
                        effect.subCreature.setTarget(monster);
                    }
                }
            }
        } catch (Exception ex) {
            ninja_Util.logException(ex);
        }
    }

}
