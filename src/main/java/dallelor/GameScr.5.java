/*
 * Drives the in-map game screen: it keeps the world object lists, moves a tutorial pointer onto
 * the element the current step expects, picks, validates and approaches the selected target, and
 * tallies inventory items with optional automatic use. Target handling centres on currentTarget:
 * autoTargetNext and checkTargetValid choose or clear it, and moveOrInteract either acts on it
 * when close enough or falls back to teleportToTarget. Route finding runs findPath over a list of
 * link records and calls the recursive searchPath, which reports the index of the first link it
 * used through the static viewOffsetX. findPath reads that value right after each successful
 * search, so the two calls must stay paired.
 */
package dallelor;

import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

public final class GameScr extends Screen {
	public Vector items = new Vector();
	public Vector monsters = new Vector();
	public Vector cells = new Vector();
	public Vector effects2 = new Vector();
	public Vector messages = new Vector();
	public Vector drops2 = new Vector();
	public BarrierSegment[] mapObjects;
	public PathGrid tileMap;
	public Vector effects3 = new Vector();
	public Vector monsterList = new Vector();
	public Vector portals2 = new Vector();
	public Vector buddies;
	public Vector auctionItems;
	public ItemEntry[] mapLayers;
	public long startTime;
	public long lastTime;
	public int levelValue;
	public int battleTurn;
	public short mapId;
	public short moveSpeed = 4;

	private Vector blockedIds;

	public Panel battleController;
	public Widget chatTarget;
	public Joystick camera;

	public Button[] buttons = new Button[3];
	public Button attackButton;
	public Button btnDecline;
	public Button btnPrev;
	public Button btnNext;
	public Button btnClose;
	/**
	 * While true, sendKeepAlive sends nothing; within this class it is only set, just before a
	 * keep-alive packet goes out, and never cleared.
	 */
	public static boolean busy;
	public boolean autoMove;
	public boolean dialogOpen;
	public boolean attacking;
	/**
	 * Reach within which moveOrInteract acts on a monster, NPC or player target; frameBudget is
	 * the wider reach used for pickups.
	 */
	public int frameDelay = 33;
	public int frameBudget = 40;
	/**
	 * Player position stored by saveLastPosition, with the y value snapped to a nearby tile when
	 * one is found.
	 */
	private int anchorX;
	private int anchorY;
	public GameObject currentTarget;
	public int cityLevel;
	public int currentSlot;
	public int currentCounter;
	/**
	 * Written by searchPath with the index, in the list passed at the top level, of the first link
	 * on the route it found; findPath removes that link next.
	 */
	public static int viewOffsetX;
	/**
	 * Like cursorX, cursorY, hoverIndex, dragStartX, dragStartY and maxPages, this is zeroed and
	 * refilled with item counts on every countNearbyMobs pass.
	 */
	public int scrollOffset;
	public int cursorX;
	public int cursorY;
	public int hoverIndex;
	public int dragStartX;
	public int dragStartY;
	public int maxPages;
	/**
	 * Item type whose counts countNearbyMobs sums into maxPages and whose inventory entry
	 * getCurrentLevel2 reads the level from.
	 */
	public int lastItemId = Integer.MIN_VALUE;
	public boolean hasSpecialMob;
	private Button boosterButton;
	/**
	 * Time of the last automatic item use; countNearbyMobs allows another only after more than
	 * 1000 ms.
	 */
	private long lastAutoUse;
	public int pendingTypeId = -1;
	public int pendingIndex = -1;
	/**
	 * Set by setPendingAction and put back to -1 when setPendingTarget receives null.
	 */
	public byte facing = -1;
	private Button ballButton;
	public Npc hoverMerchant = null;
	public static long lastSendTime;
	/**
	 * In auto mode, autoTargetNext only accepts targets whose column route starts at mapCells[0].
	 */
	public Point[] mapCells;

	public final void resetTargetIds() {
		pendingIndex = -1;
		pendingTypeId = -1;
	}

	private void setPendingAction(byte action) {
		facing = action;
	}

	// Places the tutorial pointer on whatever the current tutorial step expects the player to touch.
	private void updateAutoAction() {
		// The pointer is only placed when neither a ProgressScreen nor a Dialog is on top of the
		// screen stack and no chat target is set; otherwise, and for high-level players, control
		// reaches the final line that hides it.
		if (!(stack.lastElement() instanceof ProgressScreen) && chatTarget == null && !(stack.lastElement() instanceof Dialog)) {
			Game.getInstance();
			if (!Game.isHighLevel()) {
				// A positive id means the step wants a specific monster, or failing that a spot
				// with that id, to be touched; the pointer moves only if that object overlaps the
				// rectangle held in counterI to counterL.
				if (getAutoTargetId() > 0) {
					Monster m;
					if ((m = findMonsterByType(getAutoTargetId())) != null) {
						if (Util.rectsOverlap(m.getLeft(), m.getTop(), m.getRight(), m.y, Game.getInstance().counterI, Game.getInstance().counterJ, Game.getInstance().counterK, Game.getInstance().counterL)) {
							int px = m.homeX;
							// Points at the monster's home position, raised by half its height.
							int py = m.homeY - m.height / 2;
							Game.getInstance().screenManager.moveTo(px, py);
							Game.getInstance().screenManager.visible = true;
							return;
						}
					} else {
						Npc spot;
						if ((spot = findSpotById(getAutoTargetId())) != null && Util.rectsOverlap(spot.getLeft(), spot.getTop(), spot.getRight(), spot.y, Game.getInstance().counterI, Game.getInstance().counterJ, Game.getInstance().counterK, Game.getInstance().counterL)) {
							Game.getInstance().screenManager.moveTo(spot.getCenterX() - 5, spot.getCenterY() - spot.height / 3);
							Game.getInstance().screenManager.visible = true;
						}
					}
					// Returns whether or not the object was found on screen, so an off-screen
					// target leaves the pointer's visibility as it was.
					return;
				}

				// When the current slot expects a kind 2 action on the selected monster and the
				// counter differs from the slot's counterId, the pointer goes 30 px in from the
				// bottom-right corner, but only once the player is within 40 px horizontally of
				// that monster.
				if (getCurrentSlotItem() != null && getCurrentSlotItem().kind == 2 && (currentTarget != null && currentTarget instanceof Monster) && current.equals(this) && getCurrentSlotItem().counterId != currentCounter) {
					if (currentTarget instanceof Monster && ((Monster)currentTarget).monsterId == getCurrentSlotItem().monsterId && Util.horizontalDistance(Player.getLocal().x, currentTarget.x) < 40) {
						int px = width - 30;
						Game.getInstance().screenManager.moveTo(px, height - 30);
						Game.getInstance().screenManager.visible = true;
					}
					return;
				}

				// These steps point 8 px right of the canvas clip width and 8 px from the top.
				if ((cityLevel == 4 && currentSlot == 0) || (cityLevel == 8 && (currentSlot == 1 || currentSlot == 2))) {
					Game.getInstance().screenManager.moveTo(MainCanvas.getInstance().getClipWidth()+8, 8);
					Game.getInstance().screenManager.visible = true;
					return;
				}

				// Steps 2 and 3 of this level never get here, because getAutoTargetId returns 49
				// for them and the branch above returns.
				if (cityLevel == 10 && current.equals(this)) {
					switch (currentSlot) {
					case 0:
					{
						int px = ballButton.x + 10;
						int py = ballButton.y + 10;
						Game.getInstance().screenManager.moveTo(px, py);
						Game.getInstance().screenManager.visible = true;
						return;
					}
					case 1:
					{
						if (popup == null) {
							// With no popup, an open battle controller gets the pointer 165 px
							// left of the screen's right edge at the ball button's height; a
							// closed one switches tutorial mode on instead.
							if (battleController.isOpen())
							{
								int px = Game.getInstance().screenWidth + 10 - 175 ;
								int py = ballButton.y + 10;
								Game.getInstance().screenManager.moveTo(px, py);
								Game.getInstance().screenManager.visible = true;
							}
							else
								applyTutorialMode(true);
							return;
						}
						// With a popup open, the step ends at the return after the switch without
						// touching the pointer.
						break;	
					}
					case 4:
					{
						int px = btnNext.x + 20;
						int py = btnNext.y + 20;
						Game.getInstance().screenManager.moveTo(px, py);
						Game.getInstance().screenManager.visible = true;
						break;
					}
					}
					return;
				}

				if (cityLevel == 6 && currentSlot >= 0) {
					SlotTarget slot;
					// The pointer jumps to the top-right spot only when the player stands exactly
					// on the slot's coordinates; otherwise visibility is left unchanged.
					if ((slot = getCurrentSlotItem()) != null && Player.getLocal().x == slot.x && Player.getLocal().y == slot.y) {
						Game.getInstance().screenManager.moveTo(MainCanvas.getInstance().getClipWidth()+8, 8);
						Game.getInstance().screenManager.visible = true;
					}
					return;
				}

				if (cityLevel == 0 && current.equals(this) && currentSlot == 0) { 
					// Aims 35 px right of and 10 px below the booster button's origin.
					int px = boosterButton.x + 10 + 25;
					int py = boosterButton.y + 10;
					Game.getInstance().screenManager.moveTo(px, py);
					Game.getInstance().screenManager.visible = true;
				}
				// A low-level player whose step matches none of these cases keeps the pointer's
				// current visibility; only the cases above and the guard at the top change it.
				return;
			}
		}

		Game.getInstance().screenManager.visible = false;
	}

	/**
	 * Example: cityLevel 10 with currentSlot 3 gives 49; any pair not listed gives -1, which
	 * updateAutoAction treats as no auto target.
	 */
	private int getAutoTargetId() {
		if (cityLevel == 1 && currentSlot == 0) {
			return 151;
		} else if (cityLevel == 10 && (currentSlot == 2 || currentSlot == 3)) {
			return 49;
		}
		return -1;
	}

	/**
	 * Forwards mapId to the tracker unless a DisplayScreen is current. On maps 65 and 66 it then
	 * shows the tracker once the player's x reaches 310 or 280 respectively, and hides it before
	 * that.
	 */
	private void handleItemKey() {
		if (!(Game.getInstance().currentScreen instanceof DisplayScreen))
			Tracker.getInstance().onKey(mapId);
		
		switch(mapId) {
		case 65:
			if(Player.getLocal().x >= 310)
				Tracker.getInstance().show();
			else
				Tracker.getInstance().hide();
			break;
		case 66:
			if(Player.getLocal().x >= 280)
				Tracker.getInstance().show();
			else
				Tracker.getInstance().hide();
			break;
		}
	} 

	// Sends a keep-alive at most every 500 ms until the pending one is answered.
	private static void sendKeepAlive() {
		try {
			// Example: a call 300 ms after the last send returns without sending; busy also blocks
			// sends regardless of time.
			long now = Util.now();
			if(busy || now - lastSendTime < 500)
				return;
			busy = true;
			lastSendTime = now;
			Packet m = new Packet((byte) 127);
			m.sendOrRecycle();
		} catch(Exception e) {}
	}

	/**
	 * Tries to shorten a route by walking back from its third-to-last step and searching afresh
	 * from each step's source. Example: with six steps, i starts at 3; if a two-step route from
	 * there beats the three-step tail, steps 3 to 5 are replaced, the path becomes five long and i
	 * is reset to 3, so the loop continues at 2.
	 */
	private void optimizePath(Vector path, Vector walkable, int toId) {
		Vector walkableCopy = new Vector();
		for (int i = path.size() - 3; i >= 0; --i) {
			PathStep start = (PathStep)path.elementAt(i);
			// A fresh copy is needed each time because findPath removes links from the list it is
			// given.
			walkableCopy.clear();
			walkableCopy.addAll(walkable);
			Vector newPath;
			if ((newPath = findPath(walkableCopy, start.sourceId, toId, false)).size() > 0 && newPath.size() < path.size() - i) {
				for(int j=path.size()-1;j>=i;j--)
					path.removeElementAt(j);
				path.addAll(newPath);
				i = path.size() - 2;
			}
		}
	}

	/**
	 * Collects alternative routes by searching, recording each route found and deleting its first
	 * link so that the next search must differ, until no route remains. It then returns the
	 * shortest one, optimized first when fullPath is set. The list passed in loses those links,
	 * which is why optimizePath hands over a copy; walkable keeps the full set for optimizePath.
	 * When no route exists, an empty vector comes back.
	 */
	private Vector findPath(Vector currentPath, int fromId, int toId, boolean fullPath) {
		Vector walkable = new Vector();
		walkable.addAll(currentPath);
		Vector pathSegments = new Vector();
		while (true) {
			Vector path = new Vector();
			if (!searchPath(fromId, toId, currentPath, path)) {
				currentPath = new Vector();

				// fromId is reused as the loop index over the collected routes.
				for (fromId=0;fromId<pathSegments.size();fromId++) {
					path = (Vector)pathSegments.elementAt(fromId);
					if (fullPath)
						optimizePath(path, walkable, toId);

					// Ties keep the earlier route.
					if (currentPath.size() == 0 || path.size() < currentPath.size())
						currentPath = path;
				}

				return currentPath;
			}

			// viewOffsetX still holds the index set by the outermost searchPath frame, which is
			// the position of this route's first link in currentPath.
			pathSegments.add(path);
			// drop the first link of the path just found so the next search looks for another route
			currentPath.remove(viewOffsetX);
		}
	}

	/**
	 * Any exception from the lookup is logged and gives -1.
	 */
	public final int getCurrentLevel2() {
		try {
			return Player.getLocal().getItemAt(lastItemId).level;
		} catch(Exception e) {
			Util.logError(e);
			return -1;
		}
	}

	/**
	 * Recounts the inventory on each call, zeroing every counter first so the values reflect only
	 * the current contents. Type 796 always adds to cursorX. On map 45, type 659 is the only other
	 * counted type; elsewhere, entry tiers 22, 23 and 24 and types 720, 160 and 790 each feed
	 * their own counter. All exceptions are swallowed, which can leave partial counts.
	 */
	private void countNearbyMobs() {
		dragStartY = 0;
		hoverIndex = 0;
		cursorY = 0;
		maxPages = 0;
		dragStartX = 0;
		cursorX = 0;
		scrollOffset = 0;
		hasSpecialMob = false;
		try {
			boolean canAutoUse = System.currentTimeMillis() - lastAutoUse > 1000;
			for(int i=0;i<Player.getLocal().inventory.length;i++) {
				Item item;
				if((item = Player.getLocal().inventory[i]) != null) {
					if (item.typeId == 601)
						hasSpecialMob = true;
					if (item.typeId == 796)
						cursorX += item.getCount();
					else if (mapId == 45) {
						if(item.typeId == 659) 
							cursorX += item.getCount();
					} else {
						if(item.getEntry().tier == 22)
							cursorX += item.getCount();
						else if(item.getEntry().tier == 23)
							dragStartX += item.getCount();
						else if(item.getEntry().tier == 24)
							dragStartY += item.getCount();
						else if (item.typeId == 720)
							scrollOffset += item.getCount();
						else if (item.typeId == 160)
							cursorY += item.getCount();
						else if (item.typeId == 790)
							hoverIndex += item.getCount();
					}
					if (item.typeId == lastItemId)
						maxPages += item.getCount();
					// Automatic use needs the config switch on, the item active with state and
					// status 0, and more than a second since the last automatic use.
					if(canAutoUse && Config.getInstance().isAutoUse() && item.isActive() && item.state == 0 && item.getStatus() == 0) {
						int maxSlots = 0;
						ItemSlot[] slots;
						if((slots = item.getSlots()) != null)
							maxSlots = slots.length;
						byte maxUses;
						// A setting of zero or less means no slot limit. Example: with a limit of
						// 3, an item with 2 slots is used and one with 4 is skipped.
						if((maxUses = Config.getInstance().settings[16]) <= 0 || maxSlots <= maxUses) {
							sendItemUse(item, true);
							lastAutoUse = System.currentTimeMillis();
						}
					}
				}
			}
		} catch(Exception e) {}
	}

	/**
	 * Depth-first search over link records: each short[] joins the ids at index 0 and 5, with
	 * indexes 1 to 4 and 6 to 9 passed as the step bounds for each direction. A link matching
	 * either end can be followed, and the recursive call gets a copy without it, so no link is
	 * used twice on one route. Steps are inserted at the front as the recursion unwinds, building
	 * the route from start to destination. A start equal to the destination succeeds with no
	 * steps.
	 */
	private boolean searchPath(int start, int destination, Vector pathList, Vector path) {
		if(start == destination)
			return true;
		PathStep step;
		short[] info;
		for(int i=0;i<pathList.size();i++) {
			if((info = (short[])pathList.elementAt(i))[0] == start) {
				Vector remaining = new Vector();
				remaining.addAll(pathList);
				remaining.remove(i);
				if(searchPath(info[5], destination, remaining, path)) {
					// Every frame on the successful route sets this as it unwinds, so the
					// outermost call's index is the one left for findPath.
					viewOffsetX = i;
					(step = new PathStep(0, 0)).setBounds(info[0], info[5], info[1], info[2], info[3], info[4]);
					path.insertElementAt(step, 0);
					return true;
				}
			} else if(info[5] == start) {
				Vector remaining = new Vector();
				remaining.addAll(pathList);
				remaining.remove(i);
				if(searchPath(info[0], destination, remaining, path)) {
					viewOffsetX = i;
					(step = new PathStep(0, 0)).setBounds(info[5], info[0], info[6], info[7], info[8], info[9]);
					path.insertElementAt(step, 0);
					return true;
				}
			}
		}
		return false;
	}

	public final void setAutoMove(boolean auto) {
		autoMove = auto;
	}

	/**
	 * Returns at once when isTargetSelected is true. Otherwise it sorts the nearby targets and
	 * steps cyclically from the one after the current target. It skips monsters that aren't
	 * interactable and, in auto mode, objects whose column route starts anywhere but mapCells[0].
	 * If none qualifies, the target stays unchanged; an empty list clears it.
	 */
	public final void autoTargetNext() {
		if(isTargetSelected())
			return;
		Vector targets = getNearbyTargets();
		GameObject obj;
		autoMove = true;
		Collections.sort(targets, GameObject.SORT_ORDER);
		if(targets.size() > 0) {
			int oldIndex = -1;
			int cyc = targets.size();
			if(currentTarget != null)
				oldIndex = targets.indexOf(currentTarget);
			for(int i=0;i<cyc;i++) {
				if(++oldIndex >= targets.size())
					oldIndex = 0;
				if(!((obj = (GameObject)targets.elementAt(oldIndex)) instanceof Monster) || ((Monster)obj).isInteractable()) {
					if(Config.getInstance().autoMode) {
						closePopup();
						if(!PathGrid.findPathAtColumn(obj.x, obj.y)[0].equals(mapCells[0]))
							continue;
					}
					setTarget(obj);
					return;
				}
			}
		} else
			setTarget((GameObject)null); 
	}

	/**
	 * Approaches the target. A path request goes out unless the target is a monster or pickup,
	 * setting 42 is zero, and a tile for it is found that differs from the player's own; in that
	 * case the player is moved directly into attack range. Nothing happens while a request is
	 * pending, or when the level state is 20 and the target is a player in mode 0. An NPC target
	 * is first remembered in hoverMerchant.
	 */
	private void teleportToTarget() {
		Point tile;
		int xTo,yTo;
		boolean teleport;
		if(currentTarget instanceof Npc)
			hoverMerchant = (Npc)currentTarget;
		if((closePopup().getCurrentLevel().state != 20 || !(currentTarget instanceof Player) || ((Player)currentTarget).mode != 0) && !PathFinder.hasPending()) {
			tile = Player.findTile(currentTarget.x, currentTarget.y);
			if((!(currentTarget instanceof Monster) && !(currentTarget instanceof Pickup)) || Config.getInstance().settings[42] != 0 || tile == null || tile == Player.findTile(Player.getLocal().x, Player.getLocal().y)) {
				PathFinder.requestPath(mapId, currentTarget.x, currentTarget.y);
			} else {
				xTo = currentTarget.x;
				yTo = tile.y;
				teleport = false;
				// If the target's own tile height is outside attack range, a grid from -200 to 188
				// px around the target in 12 px steps is scanned for a tile, other than the
				// player's, that lies within range. If none is found, no move is made.
				if(Util.abs(xTo - currentTarget.x) > Player.getLocal().attackRange.rangeX || Util.abs(yTo - currentTarget.y) > Player.getLocal().attackRange.rangeY) {
					// look around the target for a tile within attack range of it
					for(int i=-200;i<200;i+=12) {
						for(int j=-200;j<200;j+=12) {
							tile = Player.findTile(currentTarget.x+i, currentTarget.y+j);
							if(tile != null && tile != Player.findTile(Player.getLocal().x, Player.getLocal().y)) {
								xTo = currentTarget.x+i;
								yTo = tile.y;
								if(Util.abs(xTo - currentTarget.x) <= Player.getLocal().attackRange.rangeX && Util.abs(yTo - currentTarget.y) <= Player.getLocal().attackRange.rangeY) {
									teleport = true;
									break;
								}
							}
						}
						if(teleport)
							break;
					}
				} else
					teleport = true;
				if(teleport)
					try {
						// The local position changes before the packet is built, so the player
						// moves at once; a failing send is ignored and the local move stays.
						Player.getLocal().x = (short)xTo;
						Player.getLocal().y = (short)yTo;
						Player.getLocal().stopMoving();
						Packet p = new Packet((byte) 102);
						p.writer.writeShort(xTo);
						p.writer.writeShort(yTo);
						p.sendOrRecycle();
					} catch(Exception e) {}
			}
		}
	}

	/**
	 * Returns true when it used a skill, interacted with an NPC, requested a pickup, or handled a
	 * close type 9 or type 10 monster with no pending skill. Other branches return false, even
	 * after acting or starting an approach through teleportToTarget.
	 */
	public final boolean moveOrInteract(boolean allowTeleport) {
		if(currentTarget == null)
			return false;
		int dis = Util.distance(Player.getLocal().x, Player.getLocal().y, currentTarget.x, currentTarget.y);
		if(currentTarget instanceof Monster) {
			Monster boss = (Monster)currentTarget;
			if(closePopup().pendingSkill != null) {
				// With a pending skill, a targetable monster within the skill's x and y ranges,
				// inclusive, gets the skill at once.
				if(boss.isTargetable() && Util.abs(Player.getLocal().x - currentTarget.x) <= closePopup().pendingSkill.rangeX && Util.abs(Player.getLocal().y - currentTarget.y) <= closePopup().pendingSkill.rangeY) {
					dialogOpen = false;
					Player.getLocal().stopMoving();
					Player.getLocal().useSkill(closePopup().pendingSkill, currentTarget);
					return true;
				}
				// A non-targetable monster within 40 px is handled by template type: type 10 opens
				// a ProgressScreen, with the learn prefix for monster 151 and the talk prefix
				// otherwise. Type 9 moves the player 20 px beside it on its row before the stop
				// message. Anything else in this branch calls teleportToTarget even when
				// allowTeleport is false.
				if(!boss.isTargetable() && dis <= 40) {
					dialogOpen = false;
					Player.getLocal().clearAction();
					Player.getLocal().stopMoving();
					if(boss.getTemplate().type == 10) {
						if(!(current instanceof ProgressScreen)) {
							sendStartSprite(boss);
							if(boss.monsterId == 151)
								setCurrentScreen(new ProgressScreen(this, boss.getTemplate().id, Strings.learnPrefix + boss.getTemplate().name.toLowerCase(), 0));
							else
								setCurrentScreen(new ProgressScreen(this, boss.getTemplate().id, Strings.talkPrefix + boss.getTemplate().name.toLowerCase(), 0));
						}
					} else if(boss.getTemplate().type == 9) {
						// Example: with the monster at x 100 and the player at 90, the player is
						// put at 80.
						if(Util.horizontalDistance(Player.getLocal().x, boss.x) < 20) {
							if(boss.x >= Player.getLocal().x)
								Player.getLocal().x = (short)(boss.x - 20);
							else
								Player.getLocal().x = (short)(boss.x + 20);
						}
						Player.getLocal().y = boss.y;
						sendStopSprite(boss);
					}
				} else
					teleportToTarget();
			} else if(dis <= frameDelay) {
				dialogOpen = false;
				closePopup().pendingSkill = null;
				Player.getLocal().clearAction();
				if(boss.getTemplate().type == 9) {
					sendStopSprite(boss);
					return true;
				}
				// Type 10 only opens its screen in mode 0 and when no ProgressScreen is current;
				// otherwise the call returns false.
				if(boss.getTemplate().type == 10 && boss.mode == 0 && !(current instanceof ProgressScreen)) {
					Player.getLocal().stopMoving();
					sendStartSprite(boss);
					if(boss.monsterId == 151)
						setCurrentScreen(new ProgressScreen(this, boss.getTemplate().id, Strings.learnPrefix + boss.getTemplate().name.toLowerCase(), 0));
					else
						setCurrentScreen(new ProgressScreen(this, boss.getTemplate().id, Strings.talkPrefix + boss.getTemplate().name.toLowerCase(), 0));
					return true;
				}
			} else if(allowTeleport)
				teleportToTarget();
		} else {
			if(currentTarget instanceof Player) {
				Player p = (Player)currentTarget;
				if(canAttack(p) && closePopup().pendingSkill != null) {
					// Unlike the monster case, the player range checks are strict, so a target
					// exactly at the skill range is out of reach.
					if(Util.abs(Player.getLocal().x - currentTarget.x) < closePopup().pendingSkill.rangeX && Util.abs(Player.getLocal().y - currentTarget.y) < closePopup().pendingSkill.rangeY) {
						dialogOpen = false;
						Player.getLocal().stopMoving();
						Player.getLocal().useSkill(closePopup().pendingSkill, currentTarget);
						return true;
					}
					if(allowTeleport)
						teleportToTarget();
					return false;
				}
			}
			// Pickups use the wider frameBudget reach, so with the defaults a pickup is taken from
			// up to 40 px and an NPC is spoken to from up to 33 px.
			int disBound = frameDelay;
			if(currentTarget instanceof Pickup)
				disBound = frameBudget;
			// The player's y may also exceed the target's by at most 1.
			if(dis <= disBound && Player.getLocal().y <= currentTarget.y+1) {
				dialogOpen = false;
				closePopup().pendingSkill = null;
				Player.getLocal().stopMoving();
				if(currentTarget instanceof Npc) {
					// In auto mode, NPCs and pickups are not acted on here and the call returns
					// false.
					if(!Config.getInstance().autoMode) {
						dataHelper.reset();
						Npc merchant2;
						(merchant2 = (Npc)currentTarget).interact(Player.getLocal());
						Player.getLocal().attack(currentTarget);
						Player.getLocal().y = currentTarget.y;
						interact(merchant2);
						return true;
					}
				} else if(currentTarget instanceof Pickup) {
					if(!Config.getInstance().autoMode) {
						try {
							Player.getLocal().stopMoving();
							Pickup pickup = (Pickup)currentTarget;
							Packet packet;
							(packet = new Packet((byte) 59)).writeShort(pickup.dropId);
							packet.sendOrRecycle();
							return true;
						}
						catch(IOException e) {
							return false;
						}
					}
				} else if(currentTarget instanceof Player && !Config.getInstance().autoMode)
					showPlayerMenu((Player)currentTarget);
			} else if(allowTeleport)
				teleportToTarget();
		}
		return false;
	}

	public final void moveToTarget() {
		moveOrInteract(true);
	}

	/**
	 * Sends the same pickup request as moveOrInteract, with IO failures ignored.
	 */
	private static void sendPickup(Pickup pickup) {
		try {
			Player.getLocal().stopMoving();
			Packet packet;
			(packet = new Packet((byte) 59)).writeShort(pickup.dropId);
			packet.sendOrRecycle();
		}
		catch(IOException e) { }
	}

	/**
	 * With no target, it asks findNextTarget for one. Otherwise it clears pickups whose owner is
	 * type 224 and, in auto mode, NPCs and monster 30. Players are dropped when dead, when the
	 * level id is 45 and they aren't in mode 2, or in level states 5, 6 and 10 when they are
	 * invisible or carry an effect with skill 46.
	 */
	private void checkTargetValid() {
		if (currentTarget == null)
			findNextTarget(false);
		else {
			if ((currentTarget instanceof Pickup && ((Pickup) currentTarget).owner.typeId == 224) || (Config.getInstance().autoMode && (currentTarget instanceof Npc || (currentTarget instanceof Monster && ((Monster) currentTarget).monsterId == 30)))) {
				setTarget((GameObject) null);
				return;
			}
			Vector targets = getNearbyTargets();
			if (currentTarget instanceof Player) {
				Player p = (Player) currentTarget;
				if (p.dead) {
					setTarget((GameObject) null);
					return;
				}
				if (closePopup().getCurrentLevel().id == 45 && p.mode != 2) {
					setTarget((GameObject) null);
					return;
				}
				if(closePopup().getCurrentLevel().state == 6 || closePopup().getCurrentLevel().state == 5 || closePopup().getCurrentLevel().state == 10) {
					if(p.isInvisible()) {
						setTarget((GameObject)null);
						return;
					}
					for(int i=0;i<p.effectList.size();i++)
						if(((Effect)p.effectList.elementAt(i)).skillId == 46) {
							setTarget((GameObject)null);
							return;
						}
				}
			} else {
				// Other targets stay only while they are in the nearby list or autoMove is set,
				// and are not invisible monsters. Even then they are dropped beyond the screen
				// width, or beyond the configured maximum when that is larger in auto mode.
				if ((targets.indexOf(currentTarget) >= 0 || autoMove) && (!(currentTarget instanceof Monster) || !currentTarget.isInvisible())) {
					int dis = Util.distance(Player.getLocal().x, Player.getLocal().y, currentTarget.x, currentTarget.y);
					int screenWidth = Game.getInstance().screenWidth;
					if (Config.getInstance().autoMode && Config.getInstance().getMaxCount() > screenWidth)
						screenWidth = Config.getInstance().getMaxCount();

					if (dis > screenWidth)
						setTarget((GameObject) null);
					return;
				}
				setTarget((GameObject)null); 
			}
		}
	}

	public final void saveLastPosition() {
		Point tile;
		anchorX = Player.getLocal().x;
		anchorY = Player.getLocal().y;
		if((tile = Player.findTileNear(anchorX, anchorY)) != null)
			anchorY = tile.y;
	}

	/**
	 * Builds an order for the id and looks in closePopup().effects for an NPC of that type. A
	 * match fills in that map id; otherwise chooseTarget is called with the order. The order is
	 * stored as pending in every case.
	 */
	public final void setTargetById(int targetId) {
		TargetOrder order;
		if((order = new TargetOrder(targetId, -1, -1, -1, 0, 0)).id >= 0) {
			for(int i=0;i<closePopup().effects.size();i++)
				if(((Npc)closePopup().effects.elementAt(i)).typeId == order.id) {
					order.mapId = closePopup().mapId;
					break;
				}
			if(order.mapId < 0) {
				closePopup();
				chooseTarget(order);
			}
		}
		setPendingTarget(order);
	}

	/**
	 * A null order also resets facing to -1; the order is stored as the interaction in all cases.
	 */
	public final void setPendingTarget(TargetOrder order) {
		if (order == null) {
			byte value = -1;
			facing = value;
		}
		closePopup().interaction = order;
	}

	/**
	 * The int is boxed to an Integer, so the list must hold Integer values for a match.
	 */
	private boolean isBlocked(int typeId) {
		return blockedIds.contains(typeId);
	}
}
