/*
 * Holds the state of the current map in many Vectors, rebuilds it from server packets, turns the
 * joystick angle into character movement, and answers lookups and menus for other players.
 * loadScene reads one packet in a fixed order: zone, map, spawn point, entities, objects, regions
 * and spots, then the trailing mode and event fields, so its reads must keep that order. Portals
 * come from rows of the canvas statTable rather than from the packet, and each one gets a type-48
 * spot placed beside it. Player lookups all scan the shared players list.
 */
package dallelor;

import java.io.IOException;
import java.util.Vector;

public final class GameScr extends ninja_Screen {
  public Vector activeSprites = new Vector();
  public Vector platforms = new Vector();
  public Vector items = new Vector();
  public Vector monsters = new Vector();
  public Vector cells = new Vector();
  public Vector effects2 = new Vector();
  public Vector messages = new Vector();
  public ninja_TileMap tileMap;
  public Vector portals2 = new Vector();
  public Vector auctionItems;
  public ninja_MapLayer[] mapLayers;
  public int battleTurn;
  public short mapId;
  public short mapHeight;
  public short currentZone;
  public Vector buffs = new Vector();
  public Vector players = new Vector();
  public Vector bulletList = new Vector();
  public Vector effects = new Vector();
  public Vector bullets = new Vector();
  public Vector portals;
  public Vector sceneObjects;
  public Vector activeSpriteList;
  public ninja_Camera camera;
  public boolean hasActiveAlarm;
  /**
   * Static, so it is shared by every instance; resetState clears it once a scene has finished
   * loading.
   */
  public static boolean busy;
  public boolean autoMove;
  public ninja_Actor currentTarget;
  public ninja_ActionQueue actionQueue = new ninja_ActionQueue();
  public long eventTimeStart;
  public int difficulty;
  public int pageIndex;
  public boolean hasTutorial;
  public boolean isChangingMap;
  /**
   * When nonzero, loadScene turns the character this way; when zero, it uses direction 2.
   */
  public byte edgeDirection;

  // Command 1011 moves the player according to the joystick angle in degrees.
  @Override
  public final void handleCommand(int command, Object data) {
    // Input is ignored entirely unless the screen is idle.
    if (isIdle()) {
      switch (command) {
        default:
          break;
        case 1011:
          ninja_Input.update();
          // In horizontal-only mode the knob picks a side: angles below 90 or from 270 up go
          // right, so 300 moves right and 180 moves left. Nothing happens while key 4 or 6 is
          // held.
          if (ninja_Character.getMe().isHorizontalOnly()) {
            if (!KeyState.pressed[4] && !KeyState.pressed[6]) {
              if ((this.camera.knob.x < 90) | (this.camera.knob.x >= 270))
                ninja_Character.getMe().moveRight();
              else
                ninja_Character.getMe().moveLeft();
            }
          } else if (!ninja_Character.getMe().canMoveDiagonally()) {
            // Four-way mode splits the circle unevenly: 35–144 is up, 145–259 is left, 260–279 is
            // down, and everything else is right, for example 10 or 300. The down sector is only
            // 20 degrees wide.
            if (this.camera.knob.x >= 35 && this.camera.knob.x < 145)
              ninja_Character.getMe().moveUp();
            else if (this.camera.knob.x >= 145 && this.camera.knob.x < 260)
              ninja_Character.getMe().moveLeft();
            else if (this.camera.knob.x >= 260 && this.camera.knob.x < 280)
              ninja_Character.getMe().moveDown();
            else
              ninja_Character.getMe().moveRight();
          } else if (this.camera.knob.x >= 15 && this.camera.knob.x <= 345) {
            // Eight-way mode covers only 15–345 degrees. Angles outside that range fall through to
            // the final straight-right move.
            ninja_Character me;
            // Narrow bands around 90, 180 and 270 give straight moves, and the wider bands between
            // them give diagonals. In every branch a refused move clears the key state.
            if (this.camera.knob.x > 75 && this.camera.knob.x < 115) {
              if (!ninja_Character.getMe().moveUp())
                KeyState.clear();
            } else if (this.camera.knob.x > 165 && this.camera.knob.x < 195) {
              if (!ninja_Character.getMe().moveLeft())
                KeyState.clear();
            } else if (this.camera.knob.x > 255 && this.camera.knob.x < 285) {
              if (!ninja_Character.getMe().moveDown())
                KeyState.clear();
            } else if (this.camera.knob.x >= 15 && this.camera.knob.x <= 75) {
              // 15–75 is up-right, using one speed step on each axis with direction code 2; with
              // speed 4 at (100,100) the target is (104,96). A successful upward diagonal resets
              // the action tick and sets state 2.
              if (!(me = ninja_Character.getMe()).moveTo(me.x + me.speed, me.y - me.speed, (byte) 2))
                KeyState.clear();
              else {
                ninja_PaintCanvas.getInstance();
                ninja_Character.getMe().action.tick = 0;
                ninja_Character.getMe().state = 2;
              }
            } else if (this.camera.knob.x >= 115 && this.camera.knob.x <= 165) {
              // 115–165 is up-left, with direction code 3.
              if (!(me = ninja_Character.getMe()).moveTo(me.x - me.speed, me.y - me.speed, (byte) 3))
                KeyState.clear();
              else {
                ninja_PaintCanvas.getInstance();
                ninja_Character.getMe().action.tick = 0;
                ninja_Character.getMe().state = 2;
              }
            } else if (this.camera.knob.x >= 195 && this.camera.knob.x <= 255) {
              // 195–255 is down-left and 285–345 is down-right. Unlike the upward diagonals, a
              // successful move here does not reset the tick or state.
              if (!(me = ninja_Character.getMe()).moveTo(me.x - me.speed, me.y + me.speed, (byte) 3))
                KeyState.clear();
            } else if (this.camera.knob.x >= 285 && this.camera.knob.x <= 345 && !(me = ninja_Character.getMe()).moveTo(me.x + me.speed, me.y + me.speed, (byte) 2))
              KeyState.clear();
          } else if (!ninja_Character.getMe().moveRight()) {
            // Reached for angles below 15 or above 345, which move straight right.
            KeyState.clear();
          }
          break;
      }
    }
  }

  @Override
  public final void updateCamera() {
    this.camera.centerAndReset();
  }

  /**
   * Reads a short count, then for each entity an int delay, a short template, short x and y, and
   * its owner info. bullets is replaced only after every entity has been read, so a failed read
   * leaves the old list untouched.
   */
  public final void setupLoadingRegions(ninja_Message packet) throws IOException {
    Vector loaded = new Vector();
    short count = packet.reader.readShort();

    for (int i = 0; i < count; i++) {
      ninja_Entity entity = new ninja_Entity();
      entity.delay = packet.reader.readInt();
      entity.templateId = packet.reader.readShort();
      entity.x = entity.targetX = packet.reader.readShort();
      entity.y = entity.targetY = packet.reader.readShort();
      entity.owner = new ninja_EntityInfo();
      entity.owner.read(packet);
      loaded.addElement(entity);
    }

    bullets.clear();
    bullets.addAll(loaded);
  }

  public final void loadScene(ninja_Message packet) throws IOException {
    // Clears actions and drops any partner before the new map's data arrives.
    ninja_Character.getMe().clearActions();
    ninja_Character.getMe().partnerId = -1;
    this.currentZone = packet.reader.readShort();
    this.mapId = packet.reader.readShort();
    // The spawn point is also recorded in ninja_Position.lastX and lastY.
    ninja_Character.getMe().x = ninja_Position.lastX = packet.reader.readShort();
    ninja_Character.getMe().y = ninja_Position.lastY = packet.reader.readShort();
    // Every map-scoped list is emptied first, so afterwards each one holds only the new map's
    // contents.
    bullets.clear();
    players.clear();
    bulletList.clear();
    effects.clear();
    portals.clear();
    activeSpriteList.clear();
    short count = packet.reader.readShort();

    for (int i = 0; i < count; i++) {
      ninja_Entity entity = new ninja_Entity();
      entity.delay = packet.reader.readInt();
      entity.templateId = packet.reader.readShort();
      entity.x = entity.targetX = packet.reader.readShort();
      entity.y = entity.targetY = packet.reader.readShort();
      entity.owner = new ninja_EntityInfo();
      entity.owner.read(packet);
      bullets.addElement(entity);
    }

    // The object count is an unsigned byte, so it ranges from 0 to 255, while the other counts are
    // shorts.
    count = (short) packet.reader.readUnsignedByte();

    for (int i = 0; i < count; i++) {
      this.addObject(packet);
    }

    count = packet.reader.readShort();

    // Regions are stored in bulletList, which findRegionById searches.
    for (short index = 0; index < count; index++) {
      ninja_Region monster = new ninja_Region();
      monster.read(packet);
      bulletList.addElement(monster);
    }

    count = packet.reader.readShort();

    for (short index = 0; index < count; index++) {
      // Each spot is built from a byte and three shorts. Its index is its position in the packet,
      // and interact sends that index back to the server.
      ninja_Spot effect = new ninja_Spot(packet.reader.readByte(), packet.reader.readShort(), packet.reader.readShort(), packet.reader.readShort());
      effect.index = index;
      effects.addElement(effect);
    }

    // Each statTable row links two maps, with their ids in columns 0 and 5. If the current map is
    // in column 0, the portal uses columns 1–4 and 10–11; if it is in column 5, it uses 6–9 and
    // 12–13, with the other map's id passed second. A row that matches both columns only takes the
    // first branch.
    for (int i = 0; i < ninja_PaintCanvas.getInstance().statTable.length; i++) {
      if (ninja_PaintCanvas.getInstance().statTable[i][0] == mapId) {
        ninja_Portal portal = new ninja_Portal(0, 0);
        portal.setup(ninja_PaintCanvas.getInstance().statTable[i][0], ninja_PaintCanvas.getInstance().statTable[i][5], ninja_PaintCanvas.getInstance().statTable[i][1], ninja_PaintCanvas.getInstance().statTable[i][2], ninja_PaintCanvas.getInstance().statTable[i][3], ninja_PaintCanvas.getInstance().statTable[i][4], ninja_PaintCanvas.getInstance().statTable[i][10], ninja_PaintCanvas.getInstance().statTable[i][11]);
        portals.addElement(portal);
      } else if (ninja_PaintCanvas.getInstance().statTable[i][5] == mapId) {
        ninja_Portal portal = new ninja_Portal(0, 0);
        portal.setup(ninja_PaintCanvas.getInstance().statTable[i][5], ninja_PaintCanvas.getInstance().statTable[i][0], ninja_PaintCanvas.getInstance().statTable[i][6], ninja_PaintCanvas.getInstance().statTable[i][7], ninja_PaintCanvas.getInstance().statTable[i][8], ninja_PaintCanvas.getInstance().statTable[i][9], ninja_PaintCanvas.getInstance().statTable[i][12], ninja_PaintCanvas.getInstance().statTable[i][13]);
        portals.addElement(portal);
      }
    }

    // Unless the screen is in the special state, a type-48 spot is placed 60 pixels inward from
    // each portal. A portal at x 50 gets a spot at 110, and one at x 700 gets a spot at 640. The
    // index carries on from effects.size() so that indexes stay unique.
    for (int i = 0; i < portals.size(); i++) {
      ninja_Portal portal = (ninja_Portal) portals.get(i);
      if (!isSpecialState()) {
        if (portal.x < 120) {
          ninja_Spot effect = new ninja_Spot((byte) 0, 48, portal.x + 60, portal.y);
          effect.index = effects.size();
          effects.addElement(effect);
        } else {
          ninja_Spot effect = new ninja_Spot((byte) 0, 48, portal.x - 60, portal.y);
          effect.index = effects.size();
          effects.addElement(effect);
        }
      }
    }

    // The level is built before the trailing fields are read, but those fields must still be read
    // afterwards, in this order.
    this.loadLevel();
    this.refreshStageMarkers();
    this.resetState();
    ninja_Character.getMe().mode = packet.reader.readByte();
    this.eventTimeStart = packet.reader.readLong();
    this.pageIndex = packet.reader.readInt();
    this.difficulty = packet.reader.readUnsignedByte();
    this.hasTutorial = packet.reader.readBoolean();
    if (this.edgeDirection != 0) {
      ninja_Character.getMe().faceDirection = ninja_Character.getMe().direction = this.edgeDirection;
    } else {
      ninja_Character me = ninja_Character.getMe();
      ninja_Character.getMe().direction = 2;
      me.faceDirection = 2;
    }
  }

  /**
   * Ends the map-change phase by clearing both the static busy flag and isChangingMap.
   */
  private void resetState() {
    resetScreen();
    busy = false;
    this.isChangingMap = false;
  }

  /**
   * Only the first player with a matching id is handled, and an unknown id does nothing. A player
   * still running an action or holding pending effects stays in players and is also queued in
   * buffs; otherwise the player is removed at once.
   */
  public final void handlePlayerLeave(ninja_Message packet) throws IOException {
    int playerId = packet.reader.readInt();

    for (int i = 0; i < players.size(); i++) {
      ninja_Character player = (ninja_Character) players.elementAt(i);
      if (player.id == playerId) {
        if (player.action == null && player.pendingEffects.size() <= 0) {
          players.removeElementAt(i);
        } else {
          buffs.addElement(player);
        }

        return;
      }
    }
  }

  /**
   * Builds a closed outline: the corners go (x1,y1), (x2,y1), (x2,y2), (x1,y2), and a fifth point
   * repeats the first.
   */
  private static ninja_Polygon makeRect(int x1, int y1, int x2, int y2) {
    ninja_Polygon rect = new ninja_Polygon();
    rect.points = new ninja_Point[5];
    rect.points[0] = ninja_Point.of(x1, y1);
    rect.points[1] = ninja_Point.of(x2, y1);
    rect.points[2] = ninja_Point.of(x2, y2);
    rect.points[3] = ninja_Point.of(x1, y2);
    rect.points[4] = ninja_Point.of(x1, y1);
    return rect;
  }

  /**
   * Linear scan that returns the first match, or null.
   */
  private ninja_Region findRegionById(int id) {
    for (int i = 0; i < bulletList.size(); i++) {
      ninja_Region region = (ninja_Region) bulletList.elementAt(i);
      if (region.id == id) {
        return region;
      }
    }

    return null;
  }

  /**
   * True only when the target is a character who is the current partner and is still present in
   * players.
   */
  private boolean isTargetSelected() {
    if (currentTarget != null && currentTarget instanceof ninja_Character) {
      ninja_Character target = (ninja_Character) currentTarget;
      return target.id == ninja_Character.getMe().partnerId && findPlayerById(target.id) != null;
    } else {
      return false;
    }
  }

  private ninja_Character findPlayerById(int id) {
    for (int i = 0; i < players.size(); i++) {
      ninja_Character player = (ninja_Character) players.elementAt(i);
      if (player.id == id) {
        return player;
      }
    }

    return null;
  }

  /**
   * Matches on typeId rather than index, so it returns the first spot of that type.
   */
  public final ninja_Spot findSpotById(int id) {
    for (int i = 0; i < effects.size(); i++) {
      ninja_Spot spot = (ninja_Spot) effects.elementAt(i);
      if (spot.typeId == id) {
        return spot;
      }
    }

    return null;
  }

  /**
   * Checks the own character's id first, then falls back to scanning players.
   */
  public final ninja_Character getPlayerById(int id) {
    return id == ninja_Character.getMe().id ? ninja_Character.getMe() : this.findPlayerById(id);
  }

  /**
   * Uses an exact, case-sensitive String.equals comparison.
   */
  public final ninja_Character findPlayerByName(String name) {
    for (int i = 0; i < players.size(); i++) {
      ninja_Character player = (ninja_Character) players.elementAt(i);
      if (player.name.equals(name)) {
        return player;
      }
    }

    return null;
  }

  private void showPlayerMenu(ninja_Character player) {
    Vector menuItems = new Vector();
    // With no queue or an empty one, the entry is a party invite. An active queue that does not
    // yet hold the player's name gives an add entry under the same id, 50.
    if (actionQueue == null || actionQueue.isEmpty()) {
      menuItems.addElement(new ninja_MenuItem(50, ninja_Text.inviteToParty));
    } else if (actionQueue.isActive() && !actionQueue.contains(player.name)) {
      menuItems.addElement(new ninja_MenuItem(50, ninja_Text.addToParty));
    }

    if (!this.isPlayerNameKnown(player.name)) {
      menuItems.addElement(new ninja_MenuItem(51, ninja_Text.addFriend));
    }

    menuItems.addElement(new ninja_MenuItem(54, ninja_Text.viewInfo));
    menuItems.addElement(new ninja_MenuItem(53, ninja_Text.sendMessage));
    menuItems.addElement(new ninja_MenuItem(55, ninja_Text.trade));
    menuItems.addElement(new ninja_MenuItem(59, ninja_Text.viewEquipment));
    // A duel needs both characters in mode 0, no current partner, and the other player not locked.
    if (ninja_Character.getMe().mode == 0 && player.mode == 0 && ninja_Character.getMe().partnerId == -1 && !player.locked) {
      menuItems.addElement(new ninja_MenuItem(52, ninja_Text.duel));
    }

    if (ninja_Character.getMe().mode != 1 && ninja_Character.getMe().partnerId == -1 && !player.locked) {
      menuItems.addElement(new ninja_MenuItem(58, ninja_Text.challenge));
    }

    // Joining or inviting depends on which side has a group, and that group must be at least level
    // 3.
    if (ninja_Character.getMe().group == null && player.group != null && player.group.level >= 3) {
      menuItems.addElement(new ninja_MenuItem(60, ninja_Text.requestJoin));
    }

    if (ninja_Character.getMe().group != null && ninja_Character.getMe().group.level >= 3 && player.group == null) {
      menuItems.addElement(new ninja_MenuItem(61, ninja_Text.invite));
    }

    // The parallel arrays keep each label aligned with its action id by position.
    String[] itemStrings = new String[menuItems.size()];
    int[] itemIds = new int[menuItems.size()];

    for (int i = 0; i < menuItems.size(); i++) {
      ninja_MenuItem item = (ninja_MenuItem) menuItems.elementAt(i);
      itemStrings[i] = item.text;
      itemIds[i] = item.id;
    }

    openMenu(new ninja_Menu(this, player.name + ninja_Text.menuSuffix, itemStrings, itemIds, player));
  }

  /**
   * Stops the character first. Type-48 spots, the ones placed beside portals, send request -11;
   * any other spot sends message 54 carrying its index.
   */
  public final void interact(ninja_Spot spot) {
    try {
      ninja_Character.getMe().stopMoving();
      if (spot.typeId == 48) {
        sendRequest();
      } else {
        ninja_Message packet = new ninja_Message((byte) 54);
        packet.writeShort(spot.index);
        packet.sendOrRecycle();
      }
    } catch (Exception ex) {
      ninja_Log.error(ex);
    }
  }

  private static void sendRequest() {
    try {
      ninja_Message packet = ninja_Message.createPacket((byte) -11);
      packet.sendOrRecycle();
    } catch (Exception ex) {
      ninja_Log.error(ex);
    }
  }

  /**
   * The id list skips 9, so from the tenth entry onward the id no longer equals the position; the
   * tenth entry, for example, has id 10.
   */
  public final void showMenu() {
    String title = ninja_Text.mainMenuTitle;
    String[] items = ninja_Text.mainMenuItems;
    openMenu(new ninja_Menu(this, title, items, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 904}));
  }

}
