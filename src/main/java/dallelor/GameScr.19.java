/*
 * GameScr is the in-game scene. It keeps the world's collections: players, monsters held in
 * bulletList, nearby objects, effects and lists received from the server. It decodes server
 * packets into those collections or into whichever sub-scene or dialog is current, and sends small
 * command packets back. Each packet reader consumes fields from packet.reader in a fixed order and
 * swallows exceptions, so a short packet keeps whatever was assigned before the failure. Target
 * selection uses either a square around anchorX/anchorY sized by skill range plus extra range, or
 * a screen-sized rectangle around the local player. The nested AnimationPetAttack plays a frame
 * range while toggling its master's hide flags.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScr extends HudScene {
	
	/**
	 * In maps of type 20, readVisibleObjects appends other players missing from the latest visible
	 * list here; nothing in this file removes them.
	 */
	public Vector items = new Vector();
	/**
	 * Cleared and refilled by every readVisibleObjects call, and it holds Player objects whose
	 * flag byte in that packet was 0.
	 */
	public Vector monsters = new Vector();
	/**
	 * Replaced by readItemList with the raw TextEntry rows in packet order, each keeping its own
	 * width value.
	 */
	public Vector cells = new Vector();
	/**
	 * Replaced by readItemList with one TextEntry per distinct text, whose width counts how often
	 * that text occurred.
	 */
	public Vector effects2 = new Vector();

	public Vector messages = new Vector();
	public Vector drops2 = new Vector();

	public MapObject[] mapObjects;

	public TileMap tileMap;
	public Vector effects3 = new Vector();
	
	public Vector buffList = new Vector();

	public long lastTime;
	public long endTime;
	public short currentZone;
	/**
	 * Searched by readVisibleObjects and scanned for attackable players by getNearbyAllTargets.
	 */
	public Vector players = new Vector();

	/**
	 * Read as Monster objects by findMonsterByType and getNearbyAllTargets, so anything else
	 * stored here is skipped or throws there.
	 */
	public Vector bulletList = new Vector();

	public Vector bullets = new Vector();

	public Vector attackTargets;

	public Vector beams;

	public Vector chests;

	private Vector pendingEvents;

	/**
	 * Candidate pool for getNearbyTargets in both modes and for the screen mode of
	 * getNearbyAllTargets.
	 */
	public Vector nearbyObjects;

	private Vector blockedIds;

	public WidgetGroup bottomMenu;

	public WidgetGroup mainMenu;

	public WidgetGroup battleController;

	public TitleButton camera;

	public IconButton[] buttons = new IconButton[3];

	private IconButton mainButton;

	public ChatInputBox chatInput;

	public TargetArrow arrowTarget;

	/**
	 * Static, so it is shared across instances; sendSelectedIndex sets it before requesting a zone
	 * change.
	 */
	public static boolean busy;

	public boolean dialogOpen;
	
	public boolean attacking;
	
	public boolean busy2;

	public boolean locked;

	/**
	 * Together with anchorY this is the centre of the attack-range square used when CombatConfig
	 * enables useAttackRange.
	 */
	private int anchorX;

	private int anchorY;

	public ActionQueue actionQueue = new ActionQueue();
	public int cityLevel;

	public int tradeId;

	public int tradeCount;

	public String chatMessage = "";

	public boolean isChangingMap;

	public boolean isVisible = true;

	public boolean isPausedForUi;

	public byte edgeDirection;

	public static GameFont smallFont;

	public static GameFont largeFont;
	protected long lastTapTime = 0L;

	public byte viewMode;

	public byte subMode;
	
	/**
	 * Falls back to a fixed 18 when no target arrow exists, otherwise uses the arrow's height plus
	 * a 2 pixel gap.
	 */
	public final int getHeadOffset()
	{
		if (arrowTarget != null)
			return arrowTarget.height + 2;
		return 18;
	}
	
	/**
	 * Returns the free width between the camera button's right edge plus a 10 pixel margin and the
	 * chat button. For example, chat x 300 with camera x 40 and width 60 gives 300 - 110 = 190.
	 * Any exception, such as a null button, yields 0.
	 */
	public final int getBottomOffset()
	{
		try{
		 if (!(GameCanvas.getInstance().currentScreen instanceof GameScr))
			return 0;
		 return this.chatButton.x - (closePopup().camera.x + closePopup().camera.width + 10);
		}catch (Exception e) {
			return 0;
		}
	}
	
	private void rebuildTitleButton() {
		// Each child is detached from the scene before the vector is emptied, so old buttons do
		// not stay attached after the rebuild.
		for (int i = 0; i < bottomMenu.children.size(); i++)
			detach((UiElement) bottomMenu.children.elementAt(i));
		bottomMenu.children.removeAllElements();
		
		// The horizontal position grows with half the visible frame count; for example, a count of
		// 10 gives Utils.scale(40).
		int n = Utils.scale(35+GameApp.getInstance().getVisibleFrameCount()/2);
		short bottom = height;
		CombatConfig.load();
		
		// The camera button sits 77 scaled units above the scene's bottom edge.
		camera = createButton(n, bottom-Utils.scale(77), "", this, 1011, 20, 19);
		camera.centerAndReset();
		bottomMenu.insertChild(camera);
		
		// Focus moves to whatever element startWorkers returns for the rebuilt menu.
		focus(bottomMenu.startWorkers());
	}
	
	private IconButton chatButton;

	public String serverMessage = "";

	public int serverMessageCode;
	private IconButton cancelButton2;

	// When set, targets are collected without a distance check
	public boolean isAttacking;

	public MapPoint[] mapCells;
	
	/**
	 * A signed count byte comes first, then that many ItemEntry records. A negative count throws
	 * and is swallowed. The array is kept only when the current scene is an EquipmentScene;
	 * otherwise it is read and dropped.
	 */
	public final void readEquipmentSlots(Packet packet) {
	    try {
	      final ItemEntry[] items = new ItemEntry[packet.reader.readByte()];
	      for (int i = 0; i < items.length; ++i) {
	        items[i] = new ItemEntry();
	        items[i].read(packet);
	      }
	      final Scene screen = this.current;
	      if (screen instanceof EquipmentScene) {
	        final EquipmentScene equipmentScene = (EquipmentScene)screen;
	        equipmentScene.savedItems = items;
	      }
	    }
	    catch (final Exception ex) {}
	  }
	
	/**
	 * Builds two views of the same rows: cells keeps every entry, and effects2 aggregates by text.
	 * For example, the texts a, b, a give a with width 2 and b with width 1. The aggregated order
	 * follows Hashtable iteration, not packet order.
	 */
	public final void readItemList(Packet packet) {
	    try {
	      final Hashtable items = new Hashtable();
	      final Vector items2 = new Vector();
	      for (int count = packet.reader.readByte(), i = 0; i < count; ++i) {
	        final TextEntry item = new TextEntry();
	        item.text = packet.reader.readUTF();
	        item.width = packet.reader.readShort();
	        items2.add(item);
	        TextEntry entry = (TextEntry)items.get(item.text);
	        if (entry == null) {
	          entry = new TextEntry();
	          entry.text = item.text;
	        }
	        // The aggregate starts at width 0 and counts occurrences; the width read from the
	        // packet is not carried into it.
	        ++entry.width;
	        items.put(entry.text, entry);
	      }
	      // Both fields are assigned only after the whole loop succeeds, so a truncated packet
	      // leaves the previous lists in place.
	      final Vector vectorPublic = new Vector(items.values());
	      this.effects2 = vectorPublic;
	      this.cells = items2;
	      if (RankingPanel.instance != null) {
	        RankingPanel.instance.refresh();
	      }
	    }
	    catch (final Exception ex) {}
	  }

	public final void readServerMessage(Packet packet) {
	    try {
	      // The message is stored before the code is read, so a failed code read keeps the new
	      // text with the old code.
	      this.serverMessage = packet.reader.readUTF();
	      this.serverMessageCode = packet.reader.readShort();
	    }
	    catch (final Exception ex) {}
	  }

	  /**
	   * Sends packet type -3 carrying only the item's id as a short; failures are logged.
	   */
	  public static void sendHeroState(final ItemEntry itemEntry) {
	    try {
	      final Packet packet = new Packet((byte)(-3));
	      packet.writeShort(itemEntry.id);
	      packet.sendOrRecycle();
	    }
	    catch (final Exception ex) {
	      Utils.logError(ex);
	    }
	  }

	/**
	 * Collects living monsters in bulletList whose monsterId equals n, sorts them with
	 * GameObject.SORT_ORDER and returns the first, or null when none match. mapCells is recomputed
	 * from the local player's position only when there is at least one match, before the sort.
	 */
	public final Monster findMonsterByType(final int n) {
	    final Vector vectorPublic = new Vector();
	    for (int i = 0; i < this.bulletList.size(); ++i) {
	      final Monster monster = (Monster)this.bulletList.get(i);
	      if (!monster.isDead() && monster.monsterId == n) {
	        vectorPublic.add(monster);
	      }
	    }
	    if (vectorPublic.size() > 0) {
	      this.refreshVisibleCells();
	      Collections.sort(vectorPublic, GameObject.SORT_ORDER);
	      return (Monster)vectorPublic.get(0);
	    }
	    return null;
	  }

    /**
     * Sends nothing when n already equals currentZone. busy is set before the send, so it stays
     * true even if sending throws.
     */
    private void sendSelectedIndex(final int n) {
	    try {
	      if (n != this.currentZone) {
	        GameScr.busy = true;
	        final Packet packet = new Packet((byte)(-7));
	        packet.writeByte(n);
	        packet.sendOrRecycle();
	      }
	    }
	    catch (final Exception ex) {
	      Utils.logError(ex);
	    }
	  }
    
    /**
     * Fills one QueuedAction from actionQueue with four shorts in the order height, sprite, cost,
     * value.
     */
    public final void readChatWindowRect(final Packet packet) {
        try {
                if (actionQueue == null) {
                        return;
                }
                final QueuedAction item = actionQueue.obtain();
                item.height = packet.reader.readShort();
                item.sprite = packet.reader.readShort();
                item.cost = packet.reader.readShort();
                item.value = packet.reader.readShort();
        } catch (final Exception ex) {
        }
	}
    
    /**
     * Sends packet type -15 with one byte; any failure is silently ignored.
     */
    private static void sendCommandIndex(final int n) {
        try {
                final Packet packet = new Packet((byte) (-15));
                packet.writeByte(n);
                packet.sendOrRecycle();
        } catch (final Exception ex) {
        }
}
  /**
   * On desktop, the first call parks a visible chat input at -200,-200, hides it and returns. The
   * next call no longer matches because the input is hidden, and it shows the exit prompt with a
   * 20000 duration.
   */
  @Override
  public final void update2()
  {
	  
    if (Gdx.app.getType() == Application.ApplicationType.Desktop && !chatInput.hidden && chatInput.x != -200 && chatInput.y != -200) {
    	chatInput.setPosition(-200, -200);
    	chatInput.setHidden(true);
    	return; 
    }   

	  showMessage(Texts.exitPrompt, 20000, this);

  }
              
	/**
	 * True only for an active MenuDialog, and never while cityLevel is 10.
	 */
	public final boolean isMenuOpen() {
	    return this.activeDialog != null && this.activeDialog instanceof MenuDialog && this.cityLevel != 10;
	  }
	
	 /**
	  * Setting flag 14 and reading it back opens mainMenu only when the flag is false. Both
	  * buttons are shown only when the flag is false. The first worker's rotation marks the state:
	  * 0 when expanded, 180 when collapsed.
	  */
	 private void applyAutoAttack(boolean flag) {
		      GameSettings.getInstance().setFlag(14, flag);
		      mainMenu.setOpen(!GameSettings.getInstance().isFlagSet(14));
		      mainButton.visible = (cancelButton2.visible = !flag);
		      if (flag) {
		        mainMenu.expand();
		        IconButton gt = (IconButton) mainMenu.startWorkers();
		        gt.rotation = 0;
		      } else {
		        mainMenu.collapse();
		        IconButton gt = (IconButton) mainMenu.startWorkers();
		        gt.rotation = 180;
		      }
		    }
	 
	  /**
	   * Flag 23 is stored, and battleController is open only while it is false. The controller is
	   * moved to its first worker's position, with the last argument equal to flag. Its rotation
	   * is 180 when the flag is true and 0 when it is false.
	   */
	  private void applyTutorialMode(boolean flag) {
		      GameSettings.getInstance().setFlag(23, flag);
		      battleController.setOpen(!GameSettings.getInstance().isFlagSet(23));
		      if (!flag) {
		        battleController.startMove(battleController.startWorkers().x, battleController.startWorkers().y, false);
		        battleController.collapse();
		        IconButton gt = (IconButton) battleController.startWorkers();
		        gt.rotation = 0;
		      } else {
		        battleController.startMove(battleController.startWorkers().x, battleController.startWorkers().y, true);
		        IconButton gt = (IconButton) battleController.startWorkers();
		        gt.rotation = 180;
		      }
		    }

    public static void sendCompressedText(final Packet packet) {
        try {
                // The string's bytes come from String.getBytes, so they use the platform default
                // charset. The raw byte block read next is appended after them.
                final byte[] bytes = packet.reader.readUTF().getBytes();
                final byte[] bytes2 = packet.reader.readBytes();
                byte[] array = new byte[bytes.length + bytes2.length];
                System.arraycopy(bytes, 0, array, 0, bytes.length);
                System.arraycopy(bytes2, 0, array, bytes.length, bytes2.length);
                // The joined bytes pass through appListener.encode, and the result goes out in a
                // packet of the same type as the incoming one. Any exception drops the reply.
                array = GameApp.getInstance().appListener.encode(array);
                final Packet packet2 = Packet.createPacket123(packet.type);
                packet2.writeBytes(array);
                packet2.sendOrRecycle();
        } catch (final Exception ex) {
        }
	}
    
	  /**
	   * Returns candidates from nearbyObjects. In range mode, objects must lie in a square of
	   * half-side n around the anchor unless isAttacking is set, and must be targetable monsters
	   * or attackable players. In screen mode, any object inside the view rectangle qualifies,
	   * with no type filter. Entries that throw are skipped one at a time.
	   */
	  private Vector getNearbyTargets() {
	    final Vector result = new Vector();
	    if (CombatConfig.getInstance().useAttackRange) {
	      // For example, skill range 100 and extra range 20 give n = 120; with anchor 500,300 the
	      // box spans x 380 to 620 and y 180 to 420.
	      final int n = Player.getLocal().skill.range + CombatConfig.getInstance().getExtraRange();
	      for (int i = 0; i < this.nearbyObjects.size(); ++i) {
	        try {
	          final GameObject gu = (GameObject)this.nearbyObjects.get(i);
	          if ((this.isAttacking || Utils.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && ((gu instanceof Monster && ((Monster)gu).isTargetable()) || (gu instanceof Player && this.canAttack((Player)gu)))) {
	            result.add(gu);
	          }
	        }
	        catch (final Exception ex) {}
	      }
	    }
	    else {
	      // The rectangle is screen-sized, centred on the player and raised by half the player's
	      // height. For example, a player at 400,600 with height 40 on an 800x480 screen gives x 0
	      // to 800 and y 340 to 820.
	      final int n2 = Player.getLocal().x - GameCanvas.getInstance().screenWidth / 2;
	      final int n3 = Player.getLocal().y - GameCanvas.getInstance().screenHeight / 2 - Player.getLocal().height / 2;
	      final int n4 = Player.getLocal().x + GameCanvas.getInstance().screenWidth / 2;
	      final int n5 = Player.getLocal().y + GameCanvas.getInstance().screenHeight / 2 - Player.getLocal().height / 2;
	      for (int j = 0; j < this.nearbyObjects.size(); ++j) {
	        try {
	          final GameObject gu2 = (GameObject)this.nearbyObjects.get(j);
	          if (Utils.containsPoint(n2, n3, n4, n5, gu2.x, gu2.y)) {
	            result.add(gu2);
	          }
	        }
	        catch (final Exception ex2) {}
	      }
	    }
	    return result;
	  }
	  
	  /**
	   * Like getNearbyTargets, except range mode scans bulletList for targetable monsters and
	   * players for attackable players. Screen mode still scans nearbyObjects but applies the same
	   * monster and player filter.
	   */
	  private Vector getNearbyAllTargets() {
		    final Vector result = new Vector();
		    if (CombatConfig.getInstance().useAttackRange) {
		      final int n = Player.getLocal().skill.range + CombatConfig.getInstance().getExtraRange();
		      
		      for (int i = 0; i < this.bulletList.size(); ++i) {
			        try {
			        	final GameObject gu = (GameObject)this.bulletList.get(i);
			          if ((this.isAttacking || Utils.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && (gu instanceof Monster && ((Monster)gu).isTargetable())) {
			            result.add(gu);
			          }
			        }
			        catch (final Exception ex) {}
			      }
		      
		      for (int i = 0; i < this.players.size(); ++i) {
			        try {
			        	final GameObject gu = (GameObject)this.players.get(i);
			          if ((this.isAttacking || Utils.containsPoint(-n + this.anchorX, -n + this.anchorY, n + this.anchorX, n + this.anchorY, gu.x, gu.y)) && (gu instanceof Player && this.canAttack((Player)gu))) {
			            result.add(gu);
			          }
			        }
			        catch (final Exception ex) {}
			      }
		     
		    }
		    else {
		      final int n2 = Player.getLocal().x - GameCanvas.getInstance().screenWidth / 2;
		      final int n3 = Player.getLocal().y - GameCanvas.getInstance().screenHeight / 2 - Player.getLocal().height / 2;
		      final int n4 = Player.getLocal().x + GameCanvas.getInstance().screenWidth / 2;
		      final int n5 = Player.getLocal().y + GameCanvas.getInstance().screenHeight / 2 - Player.getLocal().height / 2;
		      for (int j = 0; j < this.nearbyObjects.size(); ++j) {
		        try {
		          final GameObject gu2 = (GameObject)this.nearbyObjects.get(j);
		          if (Utils.containsPoint(n2, n3, n4, n5, gu2.x, gu2.y)&& ((gu2 instanceof Monster && ((Monster)gu2).isTargetable()) || (gu2 instanceof Player && this.canAttack((Player)gu2)))) {
		            result.add(gu2);
		          }
		        }
		        catch (final Exception ex2) {}
		      }
		    }
		    return result;
		  }
	  
	  /**
	   * A non-negative byte is stored in SideState.selected before switchSide(1). A negative byte
	   * calls switchSide(0) and leaves selected untouched.
	   */
	  public final void readSwitchState(final Packet packet) {
	    try {
	      final byte value = packet.reader.readByte();
	      if (value >= 0) {
		        SideState.selected = value;
		        this.switchSide(1);
		        return;
		      }
	      this.switchSide(0);
	    }
	    catch (final Exception ex) {}
	  }

    /**
     * Rebuilds monsters from scratch for each packet. For every id, a known player is added to the
     * visible list and one flag byte is read, where 0 also adds it to monsters. An unknown id
     * makes this send packet -17 with that id. Errors are logged.
     */
    public final void readVisibleObjects(final Packet packet) {
        try {
                this.monsters.clear();
                final Vector vectorPublic = new Vector();
                for (int count = (byte) packet.reader.readByte(), i = 0; i < count; ++i) {
                        final int playerId = packet.reader.readInt();
                        final Player found = this.getPlayerById(playerId);
                        if (found != null) {
                                vectorPublic.add(found);
                                if (packet.reader.readByte() == 0) {
                                        this.monsters.add(found);
                                }
                        } else {
                                final Packet packet2 = Packet.createPacket123((byte) (-17));
                                packet2.writeInt(playerId);
                                packet2.sendOrRecycle();
                        }
                }
                // Only on maps of type 20, every other player absent from this packet's visible
                // list is added once to items.
                if (closePopup().getCurrentLevel().mapType == 20) {
                        for (int j = 0; j < this.players.size(); ++j) {
                                final Player player = (Player) this.players.get(j);
                                if (player.id != Player.getLocal().id && !vectorPublic.contains(player)
                                                && !this.items.contains(player)) {
                                        this.items.add(player);
                                }
                        }
                }
        } catch (final Exception ex2) {
                Utils.logError(ex2);
        }
}
	
    /**
     * Reuses the current EventScene or builds a new one, then reads mode, records the local start
     * time and reads timeLimit. Mode 2 or below, or a map of type 21, selects the entry format;
     * other modes select the rank-row format.
     */
    public final void readChatOptions(final Packet packet) {
	    try {
	      EventScene eventScene;
	      if (this.current instanceof EventScene) {
	        eventScene = (EventScene)this.current;
	      }
	      else {
	        eventScene = new EventScene(this);
	      }
	      eventScene.mode = packet.reader.readByte();
	      eventScene.startTime = Utils.currentTime();
	      eventScene.timeLimit = packet.reader.readInt();
	      if (eventScene.mode <= 2 || closePopup().getCurrentLevel().mapType == 21) {
	        final EventEntry[] entries = new EventEntry[packet.reader.readUnsignedByte()];
	        for (int i = 0; i < entries.length; ++i) {
	          entries[i] = new EventEntry();
	          entries[i].name = packet.reader.readUTF();
	          entries[i].type = packet.reader.readByte();
	          entries[i].value = packet.reader.readShort();
	          entries[i].info = packet.reader.readUTF();
	        }
	        eventScene.entries = entries;
	        // The list cursor's item count follows the number of entries just read.
	        eventScene.listCursor = new ListCursor((byte)1, 4, eventScene.header.getHeight() + 30, eventScene.width - 8, 126, 18, eventScene.entries.length);
	      }
	      else {
	        // Rows are cleared before reading, so the list holds only this packet's rows.
	        eventScene.rows.clear();
	        for (byte count = packet.reader.readByte(), j = 0; j < count; ++j) {
	          final RankRow item = new RankRow();
	          item.sender = packet.reader.readUTF();
	          item.timeout = packet.reader.readShort();
	          item.text = packet.reader.readUTF();
	          item.kind = packet.reader.readShort();
	          item.color = packet.reader.readByte();
	          eventScene.rows.add(item);
	        }
	        eventScene.listCursor = new ListCursor((byte)1, 4, eventScene.header.getHeight() + 30, eventScene.width - 8, 126, 18, eventScene.rows.size());
	      }
	    }
	    catch (final Exception ex) {}
	  }

	/**
	 * Looks first for a living monster of the target type and falls back to an NPC only when no
	 * monster matches. The object's y serves as its bottom edge in the overlap test. The result is
	 * false whenever the current scene is not a GameScr.
	 */
	public final boolean isTargetOnScreen() {
		boolean onScreen = false;
		Monster monster;
		if ((monster = findMonsterByType(getTargetType())) != null) {
			if (Utils.rectsOverlap(monster.getLeft(), monster.getTop(), monster.getRight(), monster.y, GameCanvas.getInstance().viewLeft,
					GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight, GameCanvas.getInstance().viewBottom)) {
				onScreen = true;
			}
		} else {
			NpcObject npc;
			if ((npc = findNpcByType(getTargetType())) != null && Utils.rectsOverlap(npc.getLeft(), npc.getTop(), npc.getRight(), npc.y,
					GameCanvas.getInstance().viewLeft, GameCanvas.getInstance().viewTop, GameCanvas.getInstance().viewRight,
					GameCanvas.getInstance().viewBottom)) {
				onScreen = true;
			}
		}
		return onScreen && current instanceof GameScr;
	}

	/**
	 * Uses the first SlotScene in openScenes. The index byte is read only when such a scene
	 * exists. Only IOException is caught, so an out-of-range index throws out of this method.
	 */
	public final void readUpgradeSlot(final Packet packet) {
		try {
			SlotScene slotScene = null;
			for (int i = 0; i < openScenes.size(); i++) {
				if (openScenes.get(i) instanceof SlotScene) {
					slotScene = (SlotScene) openScenes.get(i);
					break;
				}
			}
			if (slotScene != null) {
				byte index = packet.reader.readByte();
				boolean updated = true;
				updated = false;
				// The chosen slot in slots[0][3] gets icon 9, highlighting and the shared slot
				// label.
				slotScene.slots[0][3][index].iconIndex = 9;
				slotScene.slots[0][3][index].setHighlighted(true);
				IconButton slot = slotScene.slots[0][3][index];
				slot.label = Texts.slotLabel;
			}
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Stores the name in a static field shared by every ItemInfoDialog.
     */
    public static void readPlayerName(final Packet packet) {
        try {
                ItemInfoDialog.playerName = packet.reader.readUTF();
        } catch (final Exception ex) {
        }
	}

	public static void openUrlFromServer(final Packet packet) {
	    try {
	      String uri = packet.reader.readUTF();
	      if (uri != null && uri.length() > 0) {
	        if (Gdx.app.getType() == Application.ApplicationType.Android) {
	            GameApp.getInstance();
	            uri = null;
	        }
	        else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
	            GameApp.getInstance();
	        }
	        try {
	          Gdx.net.openURI(uri);
	        }
	        catch (final Exception ex) {
	          Utils.logError(ex);
	        }
	      }
	      // The -2 reply is sent whether the URI was empty or failed to open; only a failed read
	      // of the string skips it.
	      Packet.createPacket123((byte)(-2)).sendOrRecycle();
	    }
	    catch (final Exception ex2) {
	      Utils.logError(ex2);
	    }
	  }

	private void refreshVisibleCells() {
        closePopup();
        // mapCells is recomputed from the local player's current coordinates.
        this.mapCells = TileMap.findPathAtColumn(Player.getLocal().x, Player.getLocal().y);
	}

	  /**
	   * A type byte comes first. Type 10 carries exactly 200 id and name pairs, where each short
	   * id indexes monsterTemplates directly. Any other type carries an unsigned count of strings
	   * that are applied as item descriptions to the current scene or dialog. The strings are
	   * consumed even when nothing matches, and are then dropped.
	   */
	  public final void readCommandStrings(final Packet packet) {
		    try {
		      final byte b = packet.reader.readByte();
		      if (b == 10) {
		        for (int i = 0; i < 200; ++i) {
		          final short short1 = packet.reader.readShort();
		          final String utf = packet.reader.readUTF();
		          GameCanvas.getInstance().monsterTemplates[short1].name = utf;
		        }
		      }
		      else {
		        final String[] params = new String[packet.reader.readUnsignedByte()];
		        for (int j = 0; j < params.length; ++j) {
		          params[j] = packet.reader.readUTF();
		        }
		        final Scene current = this.current;
		        // Type 0 and 12 target a SkillScene, 2 to 9 an item info or detail dialog, and 11
		        // a ShopScene. Every other type does nothing.
		        switch (b) {
		          case 0: {
		            if (current instanceof SkillScene) {
		              final SkillScene skillScene = (SkillScene)current;
		              applyTextToSlots(skillScene.skills[skillScene.selectedIndex].getSlots(), params);
		              skillScene.toActualIndex(skillScene.selectedIndex);
		              break;
		            }
		            break;
		          }
		          case 2:
		          case 3:
		          case 4:
		          case 5:
		          case 6:
		          case 7: 
		          case 8:
		          case 9: {
		            if (current.activeDialog instanceof ItemInfoDialog) {
		              final ItemInfoDialog infoDialog = (ItemInfoDialog)current.activeDialog;
		              applyTextToSlots(infoDialog.item.getSlots(), params);
		              infoDialog.refresh();
		              break;
		            }
		            if (current.activeDialog instanceof ItemDetailDialog) {
		              final ItemDetailDialog detailDialog = (ItemDetailDialog)current.activeDialog;
		              applyTextToSlots(detailDialog.owner.item.getSlots(), params);
		              detailDialog.owner.refresh();
		              break;
		            }
		            break;
		          }
		          case 11: {
		            if (current instanceof ShopScene) {
		              final ShopScene shopScene = (ShopScene)current;
		              applyTextToSlots(shopScene.selectedEntry.getSlots(), params);
		              shopScene.toActualIndex(shopScene.selectedIndex);
		              break;
		            }
		            break;
		          }
		          case 12: {
		            if (current instanceof SkillScene) {
		              final SkillScene skillScene2 = (SkillScene)current;
		              applyTextToSlots(((ItemSet)skillScene2.player.itemSets.elementAt(skillScene2.selectedSlot)).getSlots(), params);
		              break;
		            }
		            break;
		          }
		        }
		      }
		    }
		    catch (final Exception ex) {}
		  }
	  
	  /**
	   * Writes the strings in order into the slots' item definitions only when both arrays have
	   * the same length; three slots with two strings change nothing.
	   */
	  private static void applyTextToSlots(final ItemSlot[] array, final String[] array2) {
		    if (array.length == array2.length) {
		      for (int i = 0; i < array.length; ++i) {
		        array[i].getItemDef().description = array2[i];
		      }
		    }
		  }


	  /**
	   * Plays effect frames frameStart to frameEnd beside a target point, advancing one frame
	   * every tickSpeed paints. It hides the master for the animation's duration according to
	   * isHiddenMaster.
	   */
	  public static class AnimationPetAttack {
			public int frameStart = 0;
			public int frameEnd = 0;
			public int tickSpeed = 2;
			public float size;
			public int dx;
			public int dy;
			public boolean isHiddenMaster;

			public MapPoint target = null;
			public int countTick = 0;

			public Player master = null;

			/**
			 * master must be non-null because its isHide flag is set here. tickSpeed must not be
			 * zero because paint divides by it.
			 */
			public AnimationPetAttack(MapPoint target, Player master, int start, int end, int tickSpeed, float size, int dx, int dy, boolean hidemaster) {
				this.target = target;
				this.master = master;
				this.frameStart = start;
				this.frameEnd = end;
				this.tickSpeed = tickSpeed;
				this.size = size;
				this.dx = dx;
				this.dy = dy;
				this.master.isHide = this.isHiddenMaster = hidemaster;
			}

			/**
			 * countTick rises before the frame is computed. For example, start 5, end 8 and speed
			 * 2 show frames 5, 6, 6, 7, 7, 8, 8; on the eighth call the frame is 9, the master's
			 * flags are restored and false marks the end.
			 */
			public boolean paint(Painter g) {
				countTick++;
				if (target != null && master != null) {
					int curFrame = frameStart + countTick / tickSpeed;
					if (curFrame > frameEnd) {
						master.isHide = false;
						master.isHidePet = false;
						return false;
					}
					// The flags are reapplied on every frame, so the master and its pet stay in
					// these states until the animation ends.
					master.isHide = this.isHiddenMaster;
					master.isHidePet = true;
					// Effect ids are 10000 plus the frame. When the master is left of the target,
					// the effect is drawn with -360 and the dx offset is added; otherwise it uses
					// 0 and subtracts the offset. Both offsets scale by size.
					if (master.x < target.x)
						EffectRenderer.drawScaled(g, 10000 + curFrame, -360, (int) (target.x + dx * size), (int) (target.y - dy * size), 3, size);
					else
						EffectRenderer.drawScaled(g, 10000 + curFrame, 0, (int) (target.x - dx * size), (int) (target.y - dy * size), 3, size);
					return true;
				} else {
					if (master != null)
						master.isHide = false;
					return false;
				}
			}

		}

	
}
