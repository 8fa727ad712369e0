/*
 * Applies server messages to the local player's item containers (bag, stash, equipment,
 * auxEquipment, bagSlots) and to shared screen state. Each handler reads fields from the message
 * reader in a fixed order, changes the arrays on ninja_Player.me(), and then updates whichever
 * screen is current, found by instanceof checks. Reads must follow the exact order in which each
 * message encodes its fields. Every handler catches its own exceptions, so a malformed message
 * stops that update partway and leaves any changes already made in place. The bullets vector is
 * shared: addEffect2 adds to it, and finishEffect and removeEffect find entries by bullet id.
 */
package dallelor;
import java.util.Vector;

public final class GameScr extends ninja_BaseScreen {

   public Vector items = new Vector();
   public Vector monsters = new Vector();
   public Vector cells = new Vector();
   public Vector effects2 = new Vector();
   public Vector messages = new Vector();
   public ninja_Actor[] players;
   public ninja_TileMap tileMap;
   public Vector effects3 = new Vector();
   public Vector buffList = new Vector();
   public Vector monsterList = new Vector();
   public Vector portals2 = new Vector();
   public Vector dialogs;
   public Vector buddies;
   public Vector auctionItems;
   public ninja_Skill[] mapLayers;

   public long startTime;

   public long lastTime;

   public long endTime;

   public int goldAmount;

   public int frameCounter;

   public int levelValue;

   public int battleTurn;

   public int hpValue;

   public int mpValue;

   public short mapId;

   public short mapWidth;

   public short mapHeight;

   public short currentZone;

   public Vector bulletList = new Vector();

   /**
    * Holds the ninja_Bullet objects made by addEffect2. finishEffect and removeEffect search it
    * linearly for a matching id.
    */
   public Vector bullets = new Vector();

   public static boolean busy;

   /**
    * Starts at 1, and applyItemUpdate sets it back to 1.
    */
   private int pendingState = 1;

    /**
     * Reads four currency ints, then a short count of item records. Each record replaces the bag
     * slot named by its own index field, so the message sends only the slots that changed.
     */
    public final void syncState(ninja_Message paramMessage)
   {
      try
      {
         ninja_Player.me().money = paramMessage.reader.readInt();
         ninja_Player.me().coins = paramMessage.reader.readInt();
         ninja_Player.me().bonusCoins = paramMessage.reader.readInt();
         ninja_Player.me().premiumCoins = paramMessage.reader.readInt();
         int num = paramMessage.reader.readShort();
         for (int index = 0; index < num; ++index)
         {
            ninja_Item itemNJ = new ninja_Item();
            itemNJ.read(paramMessage);
            // pre ends up as the change in quantity. For example, a record with quantity 15 over
            // an old stack of 10 gives showChange(5). Into an empty slot it gives showChange(15).
            int pre = itemNJ.getQuantity();
            if (ninja_Player.me().bag[itemNJ.index] != null)
            {
               pre -= ninja_Player.me().bag[itemNJ.index].getQuantity();
            }
            ninja_Player.me().bag[itemNJ.index] = itemNJ;
            // A record with serial 0 is a removal: the slot is cleared and no change is shown.
            if (itemNJ.serial == 0)
            {
               ninja_Player.me().bag[itemNJ.index] = null;
            }
            else
            if ((itemNJ.templateId != 160) && (itemNJ.templateId != 790) || (num < 2))
            {
               itemNJ.showChange(pre);
            }
         }
         // The inventory screen redraws in its current view mode, and a store screen also reloads.
         // A tab menu refreshes only when it has a panel.
         if (current instanceof ninja_InventoryScreen)
         {
            refreshView(current.viewMode);
            if (current instanceof ninja_StoreScreen)
            {
               ((ninja_StoreScreen)current).reload();
            }
         }
         else if (current instanceof ninja_TabMenu)
         {
            ninja_TabMenu tabMenu = (ninja_TabMenu)current;
            if (tabMenu.panel != null)
            {
               tabMenu.panel.refresh(true);
               return;
            }

         }
         return;
      }
      catch(Exception localException)
      {
         return;
      }
   }

    /**
     * The order is coins, then money, then the bag slot to clear. This is the reverse of the
     * money/coins order in applyItemUpdate.
     */
    public static void removeItem(ninja_Message paramMessage)
   {
      try
      {
        ninja_Player.me().setCoins(paramMessage.reader.readInt() ,false, true);
        ninja_Player.me().setMoney(paramMessage.reader.readInt() ,false, true);
        ninja_Player.me().bag[paramMessage.reader.readShort()] = null;
        
      }
      catch (Exception localException)
      {
         ninja_Logger.log(localException);
      }
   }

  /**
   * The source slot gets its new quantity first. Then the destination slot gets a copy of the
   * source with its own quantity. For example, a stack of 10 split into 6 and 4 leaves slot A at 6
   * and a new item in slot B at 4.
   */
  public static void splitItem(ninja_Message paramMessage)
   {
      try
      {
         short paramShort1 = paramMessage.reader.readShort();
          int paramInt1 = paramMessage.reader.readInt();
         ninja_Player.me().bag[paramShort1].setQuantity(paramInt1);
         // Each item's index field is kept equal to its array position. Other handlers rely on
         // this, for example when items offered on the trade screen are put back by their index.
         ninja_Player.me().bag[paramShort1].index = paramShort1;
         short paramShort2 = paramMessage.reader.readShort();
         int paramInt2 = paramMessage.reader.readInt();
         ninja_Player.me().bag[paramShort2] = ninja_Player.me().bag[paramShort1].copy();
         ninja_Player.me().bag[paramShort2].setQuantity(paramInt2);
         ninja_Player.me().bag[paramShort2].index = paramShort2;
      }
      catch (Exception localException)
      {
      }
   }

    /**
     * A byte of 0 sorts the bag and 1 sorts the stash. Any other value is ignored.
     */
    public final void resetSlots(ninja_Message paramMessage)
   {
      try
      {
         byte paramByte;
         if ((paramByte = paramMessage.reader.readByte()) != 0)
         {
            if (paramByte == 1)
            {
               sortItems(ninja_Player.me().stash);
               return;
            }
         }
         else
         {
            sortItems(ninja_Player.me().bag);
            return;
         }
      }
      catch (Exception localException)
      {
      }
   }

  
   /**
    * Takes a bag item by slot and sets its bound flag from the message. It then either wears it,
    * adds it as a bag extension, or puts it back with a new quantity.
    */
   public final void unequipItem(ninja_Message paramMessage)
   {
      try
      {

         short paramShort1;
         ninja_Item itemNJ = ninja_Player.me().bag[paramShort1 = paramMessage.reader.readShort()];
         itemNJ.bound = paramMessage.reader.readBoolean();
         ninja_Player.me().bag[paramShort1] = null;
         // For a wearable item, the item already in the template's slotType is swapped into the
         // bag slot just emptied and takes that bag index. The new item's index becomes the
         // slotType.
         if (itemNJ.isWearable())
         {
            ninja_Item itemNJ2;
            if ((itemNJ2 = 
            ninja_Player.me().equipment[itemNJ.getTemplate().slotType]) != null)
            {
               itemNJ2.index = itemNJ.index;
               ninja_Player.me().bag[paramShort1] = itemNJ2;
            }
            itemNJ.index = itemNJ.getTemplate().slotType;
            ninja_Player.me().equipment[itemNJ.index] = itemNJ;
            // Computed after the new item is placed, so the flag is 50 exactly when equipment slot
            // 10 is now filled, and -1 otherwise.
            ninja_Player.me().specialSlotFlag = 
            (byte)(ninja_Player.me().equipment[10] != null ? 50 : -1);
            if (itemNJ.getTemplate().slotType == 10)
            {
               ninja_Player.me().specialSlotCache = null;
            }
         }
         else if (itemNJ.getTemplate().slotType == 28)
         {
            // the bag grows to the size sent by the server
            ninja_Item[] arrItemNJ = new ninja_Item[
            paramMessage.reader.readShort()];
            // The copy runs over the old bag length, so the new length sent must be at least that
            // large.
            for (int i = 0; i < ninja_Player.me().bag.length; i++)
            {
                arrItemNJ[i] = (ninja_Player.me().bag[i]);
            }
            ninja_Player.me().bag = arrItemNJ;
            // The item goes into the first empty bagSlots entry, and its index is set to that
            // position.
            for (int i = 0; i < ninja_Player.me().bagSlots.length; i++)
            {
               if (ninja_Player.me().bagSlots[i] == null)
               {
                  itemNJ.index = i;
                  ninja_Player.me().bagSlots[i] = itemNJ;
                  break;
               }
            }
         }
         else
         {
            itemNJ.setQuantity(paramMessage.reader.readInt());
            ninja_Player.me().bag[paramShort1] = itemNJ;
         }

         // Clearing changed before refreshSkills(0) makes the skill screen rebuild from the
         // updated equipment.
         if (current instanceof ninja_SkillScreen)
         {
            ((ninja_SkillScreen)current).changed = false;
            ((ninja_SkillScreen)current).refreshSkills(0);
         }
      }
      catch (Exception localException)
      {
         ninja_Logger.log(localException);
      }

   }

 
   /**
    * Same swap as unequipItem, but against auxEquipment. The bound flag is set true without
    * reading it from the message, and the skill screen refreshes tab 1.
    */
   public final void unequipSlot(ninja_Message paramMessage)
   {
      try
      {
         short paramShort1;
         ninja_Item itemNJ = ninja_Player.me().bag[paramShort1 = paramMessage.reader.readShort()];
         itemNJ.bound = true;
         ninja_Player.me().bag[paramShort1] = null;
         if (itemNJ.isWearable())
         {
            ninja_Item itemNJ2;
            if ((itemNJ2 = 
            ninja_Player.me().auxEquipment[itemNJ.getTemplate().slotType]) != null)
            {
               itemNJ2.index = itemNJ.index;
               ninja_Player.me().bag[paramShort1] = itemNJ2;
            }
            itemNJ.index = itemNJ.getTemplate().slotType;
            ninja_Player.me().auxEquipment[itemNJ.index] = itemNJ;
         }


         if (current instanceof ninja_SkillScreen)
         {
            ((ninja_SkillScreen)current).refreshSkills(1);
            
         }
      }
      catch (Exception localException)
      {
         ninja_Logger.log(localException);
      }

   }

  /**
   * Reads an equipment slot byte, then a bag slot short. The item moves to that bag slot and its
   * index is set to match.
   */
  public final void moveEquipToBag(ninja_Message paramMessage)
   {
      try
      {
         ninja_Screen localScr = current;
         byte paramByte = paramMessage.reader.readByte();
         short paramShort = paramMessage.reader.readShort();
         ninja_Item itemNJ = ninja_Player.me().equipment[paramByte];
         ninja_Player.me().equipment[paramByte] = null;
         ninja_Player.me().bag[paramShort] = itemNJ;
         ninja_Player.me().bag[paramShort].index = paramShort;
         ninja_Player.me();
         if (localScr instanceof ninja_SkillScreen)
         {
            ninja_SkillScreen skillScr = (ninja_SkillScreen)localScr;
            skillScr.changed = false;
            // Redraws whichever tab is selected, not a fixed tab.
            skillScr.refreshSkills(skillScr.tabBar.selected.index);

         }
      }
      catch (Exception localException)
      {
      }

   }

  /**
   * Mirror of moveEquipToBag for auxEquipment. It does not clear the skill screen's changed flag
   * before the refresh.
   */
  public final void moveAuxToBag(ninja_Message paramMessage)
   {
      try
      {
        byte paramByte = paramMessage.reader.readByte();
         short paramShort = paramMessage.reader.readShort();
         ninja_Item itemNJ = ninja_Player.me().auxEquipment[paramByte];
         ninja_Player.me().auxEquipment[paramByte] = null;
         ninja_Player.me().bag[paramShort] = itemNJ;
         ninja_Player.me().bag[paramShort].index = paramShort;
         ninja_Player.me();

         if (current instanceof ninja_SkillScreen)
         {
            ninja_SkillScreen skillScr = (ninja_SkillScreen)current;
            skillScr.refreshSkills(skillScr.tabBar.selected.index);
            
         }
      }
      catch (Exception localException)
      {
         ninja_Logger.log(localException);
      }

   }

   /**
    * Two item lists follow each other in the message: equipment first, then auxEquipment. Swapping
    * the calls would load each list into the wrong array.
    */
   public final void readEquipLists(ninja_Message paramMessage)
   {
      try
      {
         ninja_Player.me();
         ninja_Player.readItems(paramMessage, ninja_Player.me().equipment);
         ninja_Player.me();
         ninja_Player.readItems(paramMessage, ninja_Player.me().auxEquipment);
         
         if (current instanceof ninja_SkillScreen)
         {
            ninja_SkillScreen skillScr = (ninja_SkillScreen)current;
            skillScr.changed = false;
            skillScr.refreshSkills(skillScr.tabBar.selected.index);
           
         }
         // The notice is added to chat after the screen refresh, with color -1.
         ninja_Game.instance().chat.addMessage(ninja_Text.equipListsLoaded, -1);
      }
      catch (Exception localException)
      {
         ninja_Logger.log(localException);
      }

   }

   /**
    * Reads the bagSlots index of the bag being removed and the new, smaller bag length.
    */
   public final void resizeBag(ninja_Message paramMessage)
   {
      try
      {
        byte paramByte = paramMessage.reader.readByte();
         short paramShort = paramMessage.reader.readShort();
        
         ninja_Item[] arrayOfItemNJ = new ninja_Item[paramShort];
         ninja_Item itemNJ = ninja_Player.me().bagSlots[paramByte];
         ninja_Player.me().bagSlots[paramByte] = null;
         // Sorting comes first because the copy below stops at the first empty slot, so any item
         // after a gap would not be carried over.
         sortItems(ninja_Player.me().bag);

         // copy items up to the first free slot, which takes the removed bag
         for (int i = 0; i < arrayOfItemNJ.length; i++)
         {
            if (ninja_Player.me().bag[i] == null)
            {
               itemNJ.index = i;
               arrayOfItemNJ[i] = itemNJ;
               break;
            }
            // For example, with a new length of 20 and items in slots 0 to 11, those twelve are
            // copied and the removed bag item lands in slot 12 with index 12.
            arrayOfItemNJ[i] = ninja_Player.me().bag[i];
         }
         ninja_Player.me().bag = arrayOfItemNJ;
      }
      catch (Exception localException)
      {
      }
   }

  
   /**
    * Reads the source bag slot, then the target stash slot.
    */
   public static void moveToStash(ninja_Message paramMessage)
   {
      try
      {
        short paramShort1 = paramMessage.reader.readShort();
         short paramShort2 = paramMessage.reader.readShort();
         ninja_Item itemNJ = ninja_Player.me().bag[paramShort1];
         ninja_Player.me().bag[paramShort1] = null;
         // An empty stash slot takes the item object and its index. An occupied slot only has its
         // quantity raised, for example 5 + 3 = 8, and the moved object is dropped.
         if (ninja_Player.me().stash[paramShort2] == null)
         {
            ninja_Player.me().stash[paramShort2] = itemNJ;
            ninja_Player.me().stash[paramShort2].index = paramShort2;
         }
         else
         {
            ninja_Player.me().stash[paramShort2].setQuantity(
            ninja_Player.me().stash[paramShort2].getQuantity() + itemNJ.getQuantity());
         }
      }
      catch (Exception localException)
      {
      }
   }

 
   /**
    * Mirror of moveToStash from the stash into the bag, with the same merge rule for an occupied
    * slot.
    */
   public static void moveFromStash(ninja_Message paramMessage)
   {
      try
      {
         short paramShort1 = paramMessage.reader.readShort();
         short paramShort2 = paramMessage.reader.readShort();
         ninja_Item itemNJ = ninja_Player.me().stash[paramShort1];
         ninja_Player.me().stash[paramShort1] = null;
         if (ninja_Player.me().bag[paramShort2] == null)
         {
            ninja_Player.me().bag[paramShort2] = itemNJ;
            ninja_Player.me().bag[paramShort2].index = paramShort2;
         }
         else
         {
            ninja_Player.me().bag[paramShort2].setQuantity(
            ninja_Player.me().bag[paramShort2].getQuantity() + itemNJ.getQuantity());
         }
      }
      catch (Exception localException)
      {
      }

   }

   /**
    * Same single-record logic as one pass of syncState: a serial of 0 clears the slot, and
    * otherwise the quantity difference is shown.
    */
   public static void addItem(ninja_Message paramMessage)
   {
      try
      {

         ninja_Item itemNJ = new ninja_Item();
         itemNJ.read(paramMessage);
         int preAmount = itemNJ.getQuantity();
         if (ninja_Player.me().bag[itemNJ.index] != null)
         {
            preAmount -= ninja_Player.me().bag[itemNJ.index].getQuantity();
         }

         ninja_Player.me().bag[itemNJ.index] = itemNJ;
         if (itemNJ.serial != 0)
         {
            // Templates 269 to 273 stay in the bag but show no change.
            if ((itemNJ.templateId >= 269) && (itemNJ.templateId <= 273)) {
                return;
            }
            
            itemNJ.showChange(preAmount);
        }
         else
         {
            ninja_Player.me().bag[itemNJ.index] = null;
         }
      }
      catch (Exception localException)
      {
      }
   }

   /**
    * Makes the companion of the player with the given id cast a skill. It returns early, before
    * reading more, if there is no companion or the class is not 1 to 5.
    */
   public final void startMove(ninja_Message paramMessage, boolean paramBoolean)
   {
      try
      {
         ninja_Player player = getPlayerById(paramMessage.reader.readInt());
         if (player.companion == null)
         {
            return;
         }
         int paramByte;
         // skill template depends on the class and on the level
         switch (player.classId)
         {
            case 1:
               if (player.getLevel() > 40)
               {
                  paramByte = 51;
                  break;
               }
               paramByte = 3;
               break;
            case 2:
               if (player.getLevel() > 40)
               {
                  paramByte = 112;
                  break;
               }
               paramByte = 64;
               break;
            case 3:
               if (player.getLevel() > 40)
               {
                  paramByte = 173;
                  break;
               }
               paramByte = 125;
               break;
            case 4:
               if (player.getLevel() > 40)
               {
                  paramByte = 233;
                  break;
               }
               paramByte = 186;
               break;
            case 5:
               if (player.getLevel() > 40)
               {
                  paramByte = 287;
                  break;
               }
               paramByte = 246;
               break;
            default:
               return;
         }
         // From here on, player refers to the companion, so the cast and the id check below are
         // about the companion.
         player = player.companion;
         ninja_Skill skillInfo = ninja_Game.instance().skillTemplates[paramByte].getSkill();
         if (skillInfo == null)
         {
            return;
         }
         // paramBoolean chooses the rest of the message: false carries a region id to cast at,
         // true carries a target player id.
         if (!paramBoolean)
         {
            ninja_Region pos = findRegionById(paramMessage.reader.readShort());
            if (pos != null)
            {
               // The region owner is set for every companion, including the local one. The cast
               // itself is played only for others.
               pos.owner = player;
            }
            if (player.id != ninja_Player.me().id)
            {
               // A remote companion first snaps to the last queued waypoint and drops its queue,
               // so the cast starts from where it was heading rather than mid-walk.
               if (player.moveQueue.size() > 0)
               {
                  player.position = (ninja_Waypoint)player.moveQueue.lastElement();
                  player.destination = player.position;
                  
                  player.moveQueue.clear();
                  
               }
               else
               {
                  player.destination = player.position;
                 
               }
               player.castSkillAt(skillInfo, pos);
            }

         }
         else
         {
            ninja_Player assistPlayer = getPlayerById(paramMessage.reader.readInt());
          
            if (player.id != ninja_Player.me().id)
            {
               player.castSkillOn(skillInfo, assistPlayer);
               
            }
         }
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   public final void addEffect2(ninja_Message paramMessage)
   {
      try
      {
         // Creates a bullet with a value and id. Its path joins the two message coordinates and
         // the sender's position.
         ninja_Player me = getPlayerById(paramMessage.reader.readInt());
         ninja_Bullet bullet = new ninja_Bullet();
         bullet.value = paramMessage.reader.readInt();
         bullet.id = paramMessage.reader.readShort();
         bullet.setPath(paramMessage.reader.readShort(), paramMessage.reader.readShort(), me.getX(),
             me.getY());
         bullet.item = new ninja_Item();
         // The item record follows the coordinates in the message and is carried by the bullet.
         bullet.item.read(paramMessage);
         bullets.addElement(bullet);
         ninja_Sound.getInstance().play(21);
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   /**
    * Marks the bullet with the given id as finished. The owning player then gets an item update
    * only if it is the local player.
    */
   public final void finishEffect(ninja_Message paramMessage)
   {
      try
      {
         short paramShort = paramMessage.reader.readShort();
         ninja_Bullet localObject = null;
         for (int i = 0; i < bullets.size(); i++)
         {
            ninja_Bullet bullet = (ninja_Bullet) bullets.elementAt(i);
            if (bullet.id == paramShort)
            {
               localObject = bullet;
               break;
            }
         }
         localObject.finished = true;
         ninja_Player me = getPlayerById(paramMessage.reader.readInt());
         if (me != null)
         {
            if (me.id == ninja_Player.me().id)
            {
               ninja_Item itemNJ = new ninja_Item();
               itemNJ.read(paramMessage);

               int preAmount = itemNJ.getQuantity();
               if (me.bag[itemNJ.index] != null)
               {
                  preAmount -= me.bag[itemNJ.index].getQuantity();
               }
               me.bag[itemNJ.index] = itemNJ;
               itemNJ.showChange(preAmount);
               ninja_Sound.getInstance().play(22);
            }
            localObject.timer = 20;
            // Compared with addEffect2, the argument pairs are swapped: the player's position
            // comes first and the bullet's current x and y second.
            localObject.setPath(me.getX(), me.getY(), localObject.x, localObject.y);
            
         }
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   /**
    * Removes only the first bullet with the given id. If none matches, the vector is left
    * unchanged.
    */
   public final void removeEffect(ninja_Message paramMessage)
   {
      try
      {
         short paramShort = paramMessage.reader.readShort();
         for (int i = 0; i < bullets.size(); i++)
         {
            ninja_Bullet bullet = (ninja_Bullet)bullets.elementAt(i);
            if (bullet.id != paramShort)
            {
               continue;
            }
            bullets.remove(i);
            break;
         }
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   public final void loadInventory(ninja_Message paramMessage)
   {
      try
      {
         // Every slot is cleared first, so any slot absent from the message ends up empty.
         for (int i = 0; i < ninja_Player.me().bag.length; i++)
         {
            ninja_Player.me().bag[i] = null;
         }
         ninja_Player.me().money = paramMessage.reader.readInt();
         int num = paramMessage.reader.readShort();
         for (int i = 0; i < num; i++)
         {
            ninja_Item itemNJ = new ninja_Item();
            itemNJ.read(paramMessage);
            ninja_Player.me().bag[itemNJ.index] = itemNJ;
         }
         // Three bag fields come after the item records. They must be read last to match the
         // message layout.
         ninja_Player.me().bagType = paramMessage.reader.readByte();
         ninja_Player.me().bagExtra = paramMessage.reader.readByte();
         ninja_Player.me().bagValue = paramMessage.reader.readInt();
         // The skill screen drops its hovered item, which belonged to the bag just replaced.
         if (current instanceof ninja_SkillScreen)
         {
            ((ninja_SkillScreen)current).hoverItem = null;
         }
         
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   public final void setItemSlot(ninja_Message paramMessage)
   {
      try
      {
         // Reads a count of (container type, slot) pairs to clear, then one item record with its
         // container byte.
         byte num = paramMessage.reader.readByte();
         for (int i = 0; i < num; i++)
         {
            int type = paramMessage.reader.readByte();
            // The inner try lets one failed clear be skipped without aborting the item placement
            // that follows.
            try
            {
              
               ninja_Player.me().getItemArray((byte)type)[paramMessage.reader.readShort()] = null;
              
            }
            catch (Exception e)
            {
            }
         }
         ninja_Item item = new ninja_Item();
         item.read(paramMessage);
         item.container = paramMessage.reader.readByte();
         // Containers 2 and 3 are indexed by the template's slotType, which overrides the index in
         // the record.
         if ((item.container == 2) || (item.container == 3))
         {
            item.index = item.getTemplate().slotType;
         }

         
         ninja_Player.me().getItemArray(item.container)[item.index] = item;
         // On the equip screen, the materials are cleared and the new item is shown as the result.
         if ((current instanceof ninja_EquipScreen))
         {
            ninja_EquipScreen localEquipScr = (ninja_EquipScreen)current;
            localEquipScr.effect = new ninja_Effect(114, 0, 0, 1);
            for (int i = 0; i < localEquipScr.materials.length; i++)
            {
               localEquipScr.materials[i] = null;
            }
            localEquipScr.result = item;
         }
        
      }
      catch (Exception localException)
      {
      }
   }

   public final void applyItemUpdate(ninja_Message paramMessage)
   {
      try
      {
         // Money is read before coins here, the reverse of removeItem.
         ninja_Player.me().setMoney(paramMessage.reader.readInt() ,false, false);
         ninja_Player.me().setCoins(paramMessage.reader.readInt() ,false, false);
         byte num = paramMessage.reader.readByte();
         for (int i = 0; i < num; i++)
         {
            ninja_Player.me().bag[paramMessage.reader.readShort()] = null;
         }
         ninja_Item itemNJ = new ninja_Item();
         itemNJ.read(paramMessage);
         ninja_Player.me().bag[itemNJ.index] = itemNJ;
         ninja_Screen localScr = current;
         pendingState = 1;
         // Outside the upgrade screen, the result is announced in chat with color -2560. On the
         // upgrade screen, the materials are cleared and the item becomes the result.
         if (!(localScr instanceof ninja_UpgradeScreen))
         {
           
            ninja_Game.instance().chat.addMessage(ninja_Text.itemUpgraded + " " + itemNJ.getName(),
               -2560);
      }
         else
         {
            ninja_UpgradeScreen localUpdateScr = (ninja_UpgradeScreen)localScr;

            localUpdateScr.popup = new ninja_Effect(114, 0, 0, 1);
            for (int j = 0; j < localUpdateScr.materials.length; j++)
            {
               localUpdateScr.materials[j] = null;
            }
            localUpdateScr.result = itemNJ;
         }
      }
      catch (Exception ex)
      {
        
      }
   }

   public final void applyTradeUpdate(ninja_Message paramMessage)
   {
      try
      {
         // b picks the trade screen's messageState (1 when true, 2 when false). b2 picks how the
         // listed slots are handled.
         boolean b = paramMessage.reader.readBoolean();
         boolean b2 = paramMessage.reader.readBoolean();
         ninja_Player.me().setMoney(paramMessage.reader.readInt(), false, false);
         ninja_Player.me().setCoins(paramMessage.reader.readInt(), false, false);
         byte num1 = paramMessage.reader.readByte();
         int index;
         // When b2 is false, the listed bag slots are cleared.
         if (!b2)
         {
            for (index = 0; index < num1; ++index)
            {
               ninja_Player.me().bag
               [paramMessage.reader.readShort()] = null;
            }
         }
         else
         {
            // When b2 is true, the slot numbers are still read to keep the reader aligned but are
            // ignored. Instead, items offered on the trade screen return to the bag at their own
            // index.
            for (index = 0; index < num1; ++index)
            {
               paramMessage.reader.readShort();
            }
           
            // offered items go back into the bag
            if ((current instanceof ninja_TradeScreen))
            {
               ninja_TradeScreen tradeScr = (ninja_TradeScreen)current;
               for (index = 0; index < tradeScr.offered.length; ++index)
               {
                  if (tradeScr.offered[index] != null)
                  {
                     int num2 = tradeScr.offered[index].index;
                     ninja_Player.me().bag[num2] = tradeScr.offered[index];
                     tradeScr.offered[index] = null;
                  }
               }
            }
         }

         short slot;
         // A negative slot means there is no extra bag slot to clear.
         if ((slot = paramMessage.reader.readShort()) >= 0)
         {
            ninja_Player.me().bag[slot] = null;
         }
         ninja_Item item = new ninja_Item();
         item.read(paramMessage);
         item.container = paramMessage.reader.readByte();
         if ((item.container == 2) || (item.container == 3))
         {
            item.index = item.getTemplate().slotType;
         }
         // The item is placed in its container first. On the trade screen it is then taken out
         // again and shown only in received[0].
         ninja_Player.me().getItemArray(item.container)[item.index] = item;
         if ((current instanceof ninja_TradeScreen))
         {
            ninja_TradeScreen tradeScr = (ninja_TradeScreen)current;
            tradeScr.blinkTimer = 100;
            tradeScr.effect = new ninja_Effect(114, 0, 0);
            if (b)
            {
               tradeScr.messageState = 1;
            }
            else
            {
               tradeScr.messageState = 2;
            }
            for (index = 0; index < tradeScr.offered.length; index++)
            {
               tradeScr.offered[index] = null;
            }
            for (index = 0; index < tradeScr.received.length; index++)
            {
               tradeScr.received[index] = null;
            }
            tradeScr.received[0] = item;
            ninja_Player.me().getItemArray(item.container)[item.index] = null;
        }
      }
      catch (Exception localException)
      {
         
      }
   }

   /**
    * Like applyTradeUpdate without the money fields or the b flags. It clears the listed bag slots
    * and places one item by container.
    */
   public final void applyTradeStart(ninja_Message paramMessage)
   {
      try
      {
         byte num = paramMessage.reader.readByte();
         for (int i = 0; i < num; i++)
         {
            ninja_Player.me().bag[paramMessage.reader.readShort()] = null;
         }
         ninja_Item item = new ninja_Item();
         item.read(paramMessage);
         item.container = paramMessage.reader.readByte();
         if ((item.container == 2) || (item.container == 3))
         {
            item.index = item.getTemplate().slotType;
         }
         ninja_Player.me().getItemArray(item.container)[item.index] = item;
         if ((current instanceof ninja_ExchangeScreen))
         {
            ninja_ExchangeScreen yourTradeScr = (ninja_ExchangeScreen)current;
            yourTradeScr.blinkTimer = 100;
            yourTradeScr.effect = new ninja_Effect(114, 0, 0);
            for (int i = 0; i < yourTradeScr.offered.length; i++)
            {
               yourTradeScr.offered[i] = null;
            }
            for (int i = 0; i < yourTradeScr.received.length; i++)
            {
               yourTradeScr.received[i] = null;
            }
            yourTradeScr.received[0] = item;
            // As in the trade handler, the item leaves its container and stays only in the
            // exchange screen's received[0].
            ninja_Player.me().getItemArray(item.container)[item.index] = null;
           
        }
         
      }
      catch (Exception ex)
      {
         ninja_Logger.log(ex);
      }
   }

   /**
    * Places one item by container. Unlike the trade handlers, the item stays in the container
    * while the preview screen also shows it in items[1].
    */
   public final void applyPreview(ninja_Message paramMessage)
   {
      try
      {
         ninja_Item item = new ninja_Item();
         item.read(paramMessage);
         item.container = paramMessage.reader.readByte();
         if ((item.container == 2) || (item.container == 3))
         {
            item.index = item.getTemplate().slotType;
         }
         ninja_Player.me().getItemArray(item.container)[item.index] = item;
        
         if ((current instanceof ninja_PreviewScreen))
         {
            ninja_PreviewScreen otherViewScr = (ninja_PreviewScreen)current;
            // The preview screen is marked busy, and its slots and items are cleared before the
            // item is shown.
            otherViewScr.busy = true;
            otherViewScr.popup = new ninja_Effect(114, 0, 0);
            for (int i = 0; i < otherViewScr.slots.length; i++)
            {
               otherViewScr.slots[i] = null;
            }
            for (int i = 0; i < otherViewScr.items.length; i++)
            {
               otherViewScr.items[i] = null;
            }
            otherViewScr.items[1] = item;
            
         }
      }
      catch (Exception ex)
      {
      }
   }
}
