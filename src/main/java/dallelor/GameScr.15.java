/*
 * Applies server packets to the game screen. Each handler reads fields from the packet's reader in
 * a fixed order, finds the affected player or monster, and updates its hp, skill table, effects,
 * slots or open dialogs; it logs any exception rather than letting it escape. A second group of
 * helpers scans the current player's slots, sorts candidates with Summon.BY_LEVEL and picks one
 * whose required level fits the player. That choice is sent through sendEntityRequest. The timers
 * attackCooldown, bonusCount and coinCount gate those automatic sends: a send is allowed only
 * while its timer is zero or below, the send sets it to 50, and handleItemAdd resets some of them
 * to 0.
 */
package dallelor;

import java.util.Collections;
import java.util.Vector;

public final class GameScr extends GameCanvas {

	public Vector entities = new Vector();
	public Vector cells = new Vector();
	public Vector effects = new Vector();
	public Vector drops = new Vector();
	public Npc[] npcs;
	public Obstacle[] obstacles;
	public Vector itemList;
	public long lastTick;
	public int mpValue;
	public short mapId;
	public short mapWidth;
	public short mapHeight;
	public static boolean busy;
	public boolean loading;
	public boolean attacking;
	public boolean locked;
	public boolean dirty;
	public boolean autoMode;
	public boolean hidden;
	public int attackRange = 33;
	public int heightScale = 40;
	public int coordX;
	public int coordY;
	public long lastActionTime;
	public Popup pendingPopup;
	public Hotkey[] hotkeys;
	public Hotkey[] altHotkeys;
	/**
	 * Set to 50 when autoUseItem796 sends an item; that method sends again only once this is zero
	 * or below, and handleItemAdd zeroes it when an item of template type 6 arrives.
	 */
	public int attackCooldown;
	public int bonusLevel;
	/**
	 * Gate for autoUseType24Item, set to 50 on each send and zeroed by handleItemAdd when an item
	 * of template type 0 arrives.
	 */
	public int bonusCount;
	/**
	 * Gate for autoUseType265Item, set to 50 on each send.
	 */
	public int coinCount;
	/**
	 * Restored to 1000 by handleActionReset.
	 */
	public int actionTimer = 1000;

	/**
	 * Reads two player ids in order, then points every linkEffect in the first player's skill
	 * table at the second player; nothing changes if either id is unknown.
	 */
	public final void handleLinkTrigger(Packet p) {
		try {
			Player r = getPlayerById(p.reader.readInt());
			Player r2 = getPlayerById(p.reader.readInt());
			if (r != null && r2 != null) {
				for (int i = 0; i < r.skillTable.size(); i++) {
					InventoryItem item = (InventoryItem) r.skillTable.get(i);
					if (item.linkEffect != null) {
						item.linkEffect.setTarget(r2);
					}
				}
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Reads two monster ids and links the first to the second; any failure in lookup or linking is
	 * only logged.
	 */
	public final void handleNodeLink(Packet p) {
		try {
			Monster monster = getMonster(p.reader.readShort());
			Monster monster2 = getMonster(p.reader.readShort());
			monster.linkTo(monster2);
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Packet layout is player id, two ints, a boolean, then two shorts and a string that are read
	 * only when the new hp ends at zero or below.
	 */
	public final void handleHpUpdate(Packet p) {
		try {
			Player r = getPlayerById(p.reader.readInt());
			if (r == null) {
				return;
			}
			int newHp = p.reader.readInt();
			int newMaxHp = p.reader.readInt();
			boolean isCrit = p.reader.readBoolean();
			// Compares the second int with the current hp. For example, with hp 500 and a value of
			// 420, the popup shows "80" in style 4 when isCrit is set and in style 3 otherwise;
			// equal values show an empty popup in style 5.
			if (newMaxHp <= r.hp) {
				if (newMaxHp == r.hp) {
					PopupText.show("", r, r.positionX + 10, 5);
				} else if (isCrit) {
					PopupText.show("" + (r.hp - newMaxHp), r, r.positionX + 10, 4);
				} else {
					PopupText.show("" + (r.hp - newMaxHp), r, r.positionX + 10, 3);
				}
			}
			// Shows the first int as a difference from maxHp in style 13 only when it is at least
			// 1000 below it, after clamping negatives to 0. For example, maxHp 3000 and a value of
			// 1500 shows "-1500".
			if (newHp <= r.maxHp - 1000) {
				if (newHp < 0) {
					newHp = 0;
				}
				PopupText.show("" + (newHp - r.maxHp), r, r.positionX + 10, 13);
			}
			// The second int goes into hp and the first into maxHp, so the death branch below
			// depends on the second int.
			r.hp = newMaxHp;
			r.maxHp = newHp;
			if (r.hp > 0) {
				r.refreshStatus();
			} else {
				// Clamps a negative hp to 0 before reading the tile position and title that follow
				// in the packet.
				r.hp = 0;
				r.tileX = p.reader.readShort();
				r.tileY = p.reader.readShort();
				r.setTitle(p.reader.readUTF());
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	public final void openNpcDialog(Packet p) {
		try {
			// Closes an OptionDialog already on top so that only the new NPC dialog stays open.
			Dialog parent = instance().currentDialog;
			if (parent instanceof OptionDialog) {
				((OptionDialog) parent).close();
			}
			String npcText = p.reader.readUTF();
			String npcData = p.reader.readUTF();
			String[] options = new String[0];
			// An empty option string leaves a zero-length options array instead of splitting, so
			// the dialog opens with the text only.
			if (npcData.length() > 0) {
				options = Util.split(npcData, ";");
			}
			this.showPopup(new OptionDialog(this, npcText, options, -4));
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Works like openNpcDialog but always splits the options and opens the dialog with kind -2.
	 */
	public final void openSelectDialog(Packet p) {
		try {
			Dialog parent = instance().currentDialog;
			if (parent instanceof OptionDialog) {
				((OptionDialog) parent).close();
			}
			String question = p.reader.readUTF();
			String optionsData = p.reader.readUTF();
			String[] options = Util.split(optionsData, ";");
			this.showPopup(new OptionDialog(this, question, options, -2));
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Sends packet type 116 carrying only the item's slotIndex; every automatic item use in this
	 * class goes through here.
	 */
	public static void sendEntityRequest(Summon item) {
		try {
			Packet p = new Packet((byte) 116);
			p.writeInt(item.slotIndex);
			p.flush();
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Sums getPower over slots of type 0xb0 and over unequipped slots of type 0xa0. It returns 1
	 * when the first total is at least 2, plus 2 when the player level is at least 5 and the
	 * second total is positive, so the result is between 0 and 3. For example, two type-0xb0 slots
	 * with power 1 at level 3 give 1.
	 */
	public static int countItemBonuses() {
		int count = 0;
		int bonusType17Total = 0;
		int bonusType21Total = 0;
		for (int i1 = 0; i1 < Player.current().slots.length; i1++) {
			if (Player.current().slots[i1] != null) {
				if (Player.current().slots[i1].type == 0xb0) {
					bonusType17Total += Player.current().slots[i1].getPower();
				}
				if (Player.current().slots[i1].type == 0xa0 && !Player.current().slots[i1].equipped) {
					bonusType21Total += Player.current().slots[i1].getPower();
				}
			}
		}
		count = 0;
		if (bonusType17Total >= 2) {
			count++;
		}
		if (Player.current().level >= 5 && bonusType21Total > 0) {
			count += 2;
		}
		return count;
	}

	/**
	 * Collects category-22 slots and sorts them with BY_LEVEL, starting from the first element's
	 * template id. The backward loop overwrites that id with every item the player's level allows,
	 * so the item that fits at the lowest index wins. Returns -1 when there are no candidates or
	 * when anything throws, since the exception is dropped.
	 */
	public static int getBestType22ItemId() {
		short bestId = -1;
		try {
			Vector items = new Vector();
			for (int i = 0; i < Player.current().slots.length; i++) {
				if (Player.current().slots[i] != null
						&& Player.current().slots[i].getTemplate().category == 22) {
					items.add(Player.current().slots[i]);
				}
			}
			Collections.sort(items, Summon.BY_LEVEL);
			if (items.size() > 0) {
				bestId = ((Summon) items.firstElement()).getTemplate().id;
			}
			for (int i = items.size() - 1; i >= 0; i--) {
				Summon item = (Summon) items.elementAt(i);
				if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()) {
					bestId = item.getTemplate().id;
				}
			}
		} catch (Exception e) {
		}
		return bestId;
	}

	/**
	 * With b false, required levels are also capped by Config.get().getValue(): 0 gives 60, 1
	 * gives 55, and so on down to 10 for 6. With b true there is no cap, but a status message is
	 * sent when category-23 items exist and none fits. In both modes the backward walk keeps the
	 * fitting item at the lowest index, or null.
	 */
	private Summon findUsableType23Item(boolean b) {
		Summon bestItem = null;
		try {
			Vector items = new Vector();
			for (int i = 0; i < Player.current().slots.length; i++) {
				if (Player.current().slots[i] != null
						&& Player.current().slots[i].getTemplate().category == 23) {
					items.add(Player.current().slots[i]);
				}
			}
			Collections.sort(items, Summon.BY_LEVEL);
			if (!b) {
				byte maxLevel = 60;
				// Values outside 0 to 6 keep the cap at 60. For example, with value 3 and player
				// level 45, an item requiring 42 is rejected because it is above 40.
				if (Config.get().getValue() >= 0) {
					switch (Config.get().getValue()) {
						case 0:
							maxLevel = 60;
							break;
						case 1:
							maxLevel = 55;
							break;
						case 2:
							maxLevel = 50;
							break;
						case 3:
							maxLevel = 40;
							break;
						case 4:
							maxLevel = 30;
							break;
						case 5:
							maxLevel = 20;
							break;
						case 6:
							maxLevel = 10;
							break;
					}
				}
				for (int i = items.size() - 1; i >= 0; i--) {
					Summon item = (Summon) items.elementAt(i);
					if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()
							&& item.getTemplate().requiredLevel <= maxLevel) {
						bestItem = item;
					}
				}
			} else {
				boolean noneUsable = true;
				for (int i2 = items.size() - 1; i2 >= 0; i2--) {
					Summon item = (Summon) items.elementAt(i2);
					if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()) {
						bestItem = item;
						noneUsable = false;
					}
				}
				if (items.size() > 0 && noneUsable) {
					sendStatusMessage(Strings.noUsableItem, -1);
				}
			}
		} catch (Exception ee) {
		}
		return bestItem;
	}

	/**
	 * Same selection as getBestType22ItemId, applied to category 23.
	 */
	public static int getBestType23Id() {
		short bestId = -1;
		try {
			Vector items = new Vector();
			for (int i = 0; i < Player.current().slots.length; i++) {
				if (Player.current().slots[i] != null
						&& Player.current().slots[i].getTemplate().category == 23) {
					items.add(Player.current().slots[i]);
				}
			}
			Collections.sort(items, Summon.BY_LEVEL);
			if (items.size() > 0) {
				bestId = ((Summon) items.firstElement()).getTemplate().id;
			}
			for (int i = items.size() - 1; i >= 0; i--) {
				Summon item = (Summon) items.elementAt(i);
				if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()) {
					bestId = item.getTemplate().id;
				}
			}
		} catch (Exception e) {
		}
		return bestId;
	}

	/**
	 * During battle this only resets the attack, and only when force is set. Outside battle, with
	 * attackCooldown at zero or below and Player.isReady true, it sends the first matching slot
	 * and starts the 50 cooldown.
	 */
	public final void autoUseItem796(boolean force) {
		if (Player.current().isInBattle()) {
			if (force) {
				Player.current().resetAttack();
			}
		} else if (attackCooldown <= 0 && !Player.current().isInBattle()) {
			Player.current();
			if (Player.isReady()) {
				Summon item = findFirstItemOfType(796);
				if (item != null) {
					attackCooldown = 50;
					sendEntityRequest(item);
					if (Player.current().hp < Player.current().maxMp) {
						Haptics.get().vibrate(2);
					}
				}
			}
		}
	}

	/**
	 * Scans from index 0 and returns the first non-null slot whose type is 796; returns null when
	 * there is none or on an exception.
	 */
	private static Summon findFirstItemOfType(int type) {
		try {
			Vector candidates = new Vector();
			for (int i = 0; i < Player.current().slots.length; i++) {
				if (Player.current().slots[i] != null && Player.current().slots[i].type == 796) {
					return Player.current().slots[i];
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Outside battle and once bonusCount is zero or below, sends the first category-24 item in
	 * BY_LEVEL order whose required level is within the player's level and strictly above a floor.
	 * The floor comes from buff 0's level.
	 */
	private void autoUseType24Item(boolean force) {
		if (bonusCount <= 0 && !Player.current().isInBattle()) {
			Vector candidates = new Vector();
			for (int i = 0; i < Player.current().slots.length; i++) {
				if (Player.current().slots[i] != null
						&& Player.current().slots[i].getTemplate().category == 24) {
					candidates.add(Player.current().slots[i]);
				}
			}
			Collections.sort(candidates, Summon.BY_LEVEL);
			byte minLevel = 0;
			// With no buff 0, or a buff level not listed, the floor stays 0. For example, buff
			// level 3 sets the floor to 20, so an item requiring 20 is skipped and one requiring
			// 25 is sent if the player is at least level 25.
			if (Player.current().hasBuff(0)) {
				switch (Player.current().getBuffLevel(0)) {
					case 0:
						minLevel = 1;
						break;
					case 1:
						minLevel = 10;
						break;
					case 2:
						minLevel = 15;
						break;
					case 3:
						minLevel = 20;
						break;
					case 4:
						minLevel = 25;
						break;
					case 5:
						minLevel = 30;
						break;
					case 6:
						minLevel = 35;
						break;
					case 7:
						minLevel = 40;
						break;
					case 43:
						minLevel = 45;
						break;
					case 44:
						minLevel = 50;
						break;
					case 45:
						minLevel = 55;
						break;
					case 50:
						minLevel = 60;
						break;
				}
			}
			for (int i = 0; i < candidates.size(); i++) {
				Summon item = (Summon) candidates.elementAt(i);
				if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()
						&& item.getTemplate().requiredLevel > minLevel) {
					bonusCount = 50;
					sendEntityRequest(item);
					return;
				}
			}
			candidates.size();
		}
	}

	private void autoUseType265Item(boolean force) {
		if (coinCount <= 0 && !Player.current().isInBattle()) {
			Player player = Player.current();
			// Look for an active effect with id 47
			boolean hasEffect = false;
			for (int i = 0; i < player.skillTable.size(); i++) {
				if (((InventoryItem) player.skillTable.elementAt(i)).id == 47) {
					hasEffect = true;
					break;
				}
			}
			// Does nothing while that effect is present or while Config slotValues[6] is -1.
			if (!hasEffect && Config.get().slotValues[6] != -1) {
				Vector candidates = new Vector();
				for (int i = 0; i < Player.current().slots.length; i++) {
					Summon slot;
					if (Player.current().slots[i] != null
							&& ((slot = Player.current().slots[i]).type == 265
							|| slot.type == 285)) {
						candidates.add(Player.current().slots[i]);
					}
				}
				Collections.sort(candidates, Summon.BY_LEVEL);
				// Sends only the first candidate the player's level allows and returns at once, so
				// at most one request goes out per call.
				for (int i = 0; i < candidates.size(); i++) {
					Summon item = (Summon) candidates.elementAt(i);
					if (item.getTemplate().requiredLevel <= Player.current().getLevelValue()) {
						coinCount = 50;
						sendEntityRequest(item);
						return;
					}
				}
			}
		}
	}

	/**
	 * Replaces the player's skill-table entry that shares the new template's type. Only the first
	 * match is removed. The new InventoryItem takes the class id, then an int, a long and an int,
	 * read in argument order.
	 */
	public final void handleItemAdd(Packet p) {
		try {
			Player r = getPlayerById(p.reader.readInt());
			if (r != null) {
				short classId = p.reader.readShort();
				// A class id outside shopTable throws and is logged, and the skill table is left
				// unchanged.
				ItemTemplate classData = GameData.getInstance().shopTable[classId];
				for (int i = 0; i < r.skillTable.size(); i++) {
					InventoryItem item = (InventoryItem) r.skillTable.elementAt(i);
					if (item.getTemplate().type == classData.type) {
						r.skillTable.remove(i);
						// Rebuilds the shortcut menu and clears pendingRequest when the main
						// player loses an equipped entry; the same happens below when an equipped
						// one is added.
						if (r.isMainPlayer() && item.isEquipped()) {
							instance().buildShortcutMenu();
							GameData.getInstance().pendingRequest = false;
						}
						break;
					}
				}
				InventoryItem newItem = new InventoryItem(classId, p.reader.readInt(), p.reader.readLong(), p.reader.readInt(), r);
				r.addSkill(newItem);
				// A new item of type 6, 7 or 0 clears attackCooldown, bonusLevel or bonusCount,
				// which lets the matching automatic use fire again.
				if (newItem.getTemplate().type == 6) {
					this.attackCooldown = 0;
				}
				if (newItem.getTemplate().type == 7) {
					this.bonusLevel = 0;
				}
				if (newItem.getTemplate().type == 0) {
					this.bonusCount = 0;
				}
				if (r.isMainPlayer() && newItem.isEquipped()) {
					instance().buildShortcutMenu();
					GameData.getInstance().pendingRequest = false;
				}
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Removes the first skill-table entry whose id matches the short that was read, updating
	 * shortcuts as handleItemAdd does.
	 */
	public final void handleItemRemove(Packet p) {
		try {
			Player r = getPlayerById(p.reader.readInt());
			if (r != null) {
				short i1 = p.reader.readShort();
				for (int i = 0; i < r.skillTable.size(); i++) {
					InventoryItem item = (InventoryItem) r.skillTable.elementAt(i);
					if (item.id == i1) {
						r.skillTable.remove(i);
						if (r.isMainPlayer() && item.isEquipped()) {
							instance().buildShortcutMenu();
							GameData.getInstance().pendingRequest = false;
						}
						break;
					}
				}
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Replaces by template type in the monster's effects, the same way handleItemAdd does, without
	 * any shortcut handling.
	 */
	public final void handleLinkedItemAdd(Packet p) {
		try {
			Monster monster = getMonster(p.reader.readShort());
			short classId = p.reader.readShort();
			ItemTemplate classData = GameData.getInstance().shopTable[classId];
			for (int i = 0; i < monster.effects.size(); i++) {
				if (((InventoryItem) monster.effects.elementAt(i)).getTemplate().type == classData.type) {
					monster.effects.remove(i);
					break;
				}
			}
			InventoryItem newItem = new InventoryItem(classId, p.reader.readInt(), p.reader.readLong(), p.reader.readInt(), monster);
			monster.effects.add(newItem);
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	public final void handleFormationUpdate(Packet p) {
		try {
			Monster monster = getMonster(p.reader.readShort());
			// One short is read for each entry of stats.values only while a SlotScreenStats is
			// active; otherwise the rest of the packet stays unread.
			if (instance().activeScreen != null && instance().activeScreen instanceof SlotScreenStats) {
				SlotScreenStats stats = (SlotScreenStats) instance().activeScreen;
				for (int i = 0; i < stats.values.length; i++) {
					stats.values[i] = p.reader.readShort();
				}
				stats.setMonster(monster);
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	public final void markNodeActive(Packet p) {
		try {
			// Marks the monster with state 4; an unknown id ends in the logged exception.
			getMonster(p.reader.readShort()).state = 4;
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	// Builds dialog lines; a line may be prefixed with "speaker@", and placeholders are replaced with player-specific text.
	private static Vector buildDialogLines(String[] lines) {
		Vector result = new Vector();
		// Selects the underscore replacement. It changes only when a "%" speaker line is met, and
		// the current line's text is built before that, so the change applies to later lines. The
		// first line uses 0.
		byte wordIndex = 0;
		for (int i = 0; i < lines.length; i++) {
			String[] parts;
			// A line without "@" is spoken by the player with style 1. Otherwise parts[0] names
			// the speaker and parts[1] is the text; anything after a second "@" is dropped.
			if ((parts = lines[i].split("@")).length == 1) {
				String text = lines[i].replaceAll("#", Player.current().name)
						.replaceAll("\\$", GameData.getInstance().classes[Player.current().classId].name)
						.replaceAll("\\*", Strings.starReplacements[Player.current().gender]).replaceAll("\\&", Strings.ampReplacements[Player.current().gender])
						.replaceAll("\\^", Strings.caretReplacements[Player.current().gender]).replaceAll("\\%", Strings.percentReplacements[Player.current().gender])
						.replaceAll("\\~", Strings.tildeReplacements[Player.current().gender]).replaceAll("\\_", Strings.underscoreReplacements[wordIndex]);
				result.addElement(new DialogLine(Player.current().avatar, text, (byte) 1, Player.current().name));
			} else {
				String text = parts[1].replaceAll("#", Player.current().name)
						.replaceAll("\\$", GameData.getInstance().classes[Player.current().classId].name)
						.replaceAll("\\*", Strings.starReplacements[Player.current().gender]).replaceAll("\\&", Strings.ampReplacements[Player.current().gender])
						.replaceAll("\\^", Strings.caretReplacements[Player.current().gender]).replaceAll("\\%", Strings.percentReplacements[Player.current().gender])
						.replaceAll("\\~", Strings.tildeReplacements[Player.current().gender]).replaceAll("\\_", Strings.underscoreReplacements[wordIndex]);
				int speakerId = -1;
				// "%" maps the player's class 1 to 5 to a fixed speaker id; other classes leave
				// -1.
				if (parts[0].equals("%")) {
					switch (Player.current().classId) {
						case 1:
							speakerId = 4;
							wordIndex = 1;
							break;
						case 2:
							speakerId = 7;
							wordIndex = 1;
							break;
						case 3:
							speakerId = 6;
							wordIndex = 0;
							break;
						case 4:
							speakerId = 8;
							wordIndex = 1;
							break;
						case 5:
							speakerId = 5;
							wordIndex = 1;
							break;
					}
				} else {
					// A prefix that is not a number throws NumberFormatException, which aborts the
					// whole dialog.
					speakerId = Integer.parseInt(parts[0]);
				}
				// A temporary NpcEntity is built only to read its template's first avatar and its
				// name.
				NpcEntity speaker = new NpcEntity((byte) 0, speakerId, 0, 0);
				result.addElement(new DialogLine(speaker.getTemplate().avatars[0], text, (byte) 0, speaker.getTemplate().name));
			}
		}
		return result;
	}

	public final void handleTextDialog(Packet p) {
		try {
			String text = p.reader.readUTF();
			// Opens the dialog with kind -10; unlike the other handlers, exceptions here are
			// discarded without logging.
			showPopup(new TextDialog(this, buildDialogLines(Util.split(text, "\\n")), -10));
		} catch (Exception e) {
		}
	}

	public final void handleQuestDialog(Packet p) {
		try {
			// An index of -1 shows the quest description, -2 the completion text, and any other
			// value that step's text; the index also becomes the dialog kind.
			byte index = p.reader.readByte();
			Quest quest = getCurrentQuest();
			String[] lines = null;
			if (index == -1) {
				lines = Util.split(quest.description, "\\n");
			} else if (index == -2) {
				// With empty completion text, sends a bodyless packet 10 and returns without a
				// dialog. If that send throws, lines stays null and the dialog build fails into
				// the logged catch.
				if (quest.completeText.equals("")) {
					try {
						new Packet((byte) 10).flush();
						return;
					} catch (Exception e) {
					}
				} else {
					lines = Util.split(quest.completeText, "\\n");
				}
			} else {
				lines = Util.split(((QuestStep) quest.steps.elementAt(index)).text, "\\n");
			}
			showPopup(new TextDialog(this, buildDialogLines(lines), index));
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	public static void handleItemsRemoved(Packet p) {
		try {
			// Closes an open item or store dialog before any slot is cleared.
			Dialog dialog = instance().currentDialog;
			if (dialog instanceof ItemDialog) {
				((ItemDialog) dialog).close();
			} else if (dialog instanceof StoreDialog) {
				((StoreDialog) dialog).close();
			}
			// A count byte is followed by that many slot indexes; each listed slot is set to null,
			// and a negative count reads nothing.
			byte count = p.reader.readByte();
			for (int i = 0; i < count; i++) {
				Player.current().slots[p.reader.readShort()] = null;
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Sets actionState to -1 and actionTimer to 1000. For the main player it also unwinds the menu
	 * dialogs and resets the game state.
	 */
	public final void handleActionReset(Packet p) {
		try {
			Player player = getPlayerById(p.reader.readInt());
			if (player != null) {
				player.actionState = -1;
				actionTimer = 1000;
				if (player.isMainPlayer()) {
					// Walks the dialog stack from the top and closes every MenuDialog. A kind-4
					// menu holding a ListPanel has its panel reset and shown again as a popup.
					for (int i = instance().dialogStack.size() - 1; i >= 0; i--) {
						Dialog dialog = (Dialog) instance().dialogStack.get(i);
						if (dialog instanceof MenuDialog) {
							MenuDialog menu = (MenuDialog) dialog;
							menu.closing = true;
							menu.close();
							if (menu.kind == 4 && menu.content instanceof ListPanel) {
								ListPanel panel = (ListPanel) menu.content;
								GameData.getInstance().pendingRequest = false;
								panel.reset();
								showPopup(menu.content);
							}
						}
					}
					instance().refreshScreen();
					// After the dialogs, it refreshes the screen, deactivates Config and clears
					// pendingRequest.
					Config.get().setActive(false);
					GameData.getInstance().pendingRequest = false;
				}
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}

	/**
	 * Removes only the first effect whose id matches and then returns; an unmatched id changes
	 * nothing.
	 */
	public final void handleLinkedItemRemove(Packet p) {
		try {
			Monster monster = getMonster(p.reader.readShort());
			short effectId = p.reader.readShort();
			for (int i = 0; i < monster.effects.size(); i++) {
				if (((InventoryItem) monster.effects.elementAt(i)).id == effectId) {
					monster.effects.remove(i);
					return;
				}
			}
		} catch (Exception ex) {
			Util.logError(ex);
		}
	}
}
