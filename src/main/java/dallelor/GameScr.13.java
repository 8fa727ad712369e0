/*
 * Client-side handlers that each decode one server message from a ninja_Message reader and apply
 * it to the local character, the shared lists on the GameScr instance returned by closePopup(),
 * and whichever window is open. Every handler reads its fields in a fixed order, so the read
 * sequence is the wire format and must match what the server writes. Most handlers store the data
 * first and only then update the open window (current) or the first matching window in stack, so
 * the data changes even when no window is open. Exceptions are swallowed or logged, so a short or
 * malformed message leaves earlier writes in place and skips the rest.
 */
package dallelor;
import java.util.Vector;

public final class GameScr extends ninja_Screen{    

	public Vector items = new Vector();

	public Vector monsters = new Vector();

	public Vector cells = new Vector();

	public Vector effects2 = new Vector();

	public Vector messages = new Vector();

	public Vector drops = new Vector();

	public Vector drops2 = new Vector();
    
    public ninja_Npc[] npcs;
    
    public ninja_MapObject[] mapObjects;
    
    public ninja_TileMap tileMap;
    
    public Vector dialogs;  
    
    public long startTime;

	public short moveSpeed = 4;
    
	public Vector buffs = new Vector();
    
	public Vector players = new Vector();
    
	public Vector bulletList = new Vector();
    
	public Vector effects = new Vector();
    
	public Vector bullets = new Vector();
    
	public Vector attackTargets;
    
	public Vector beams;
    
	public Vector chests;
    
	public Vector portals;
    
	public long lastTickTime;
    
	public Vector gameEvents;
    
	public Vector pendingEvents;
    
	public Vector nearbyObjects;
    
	public Vector activeSpriteList;
    
	public ninja_Button bottomMenu;
    
	public ninja_Button rightButton;
    
	public ninja_Button okButton;
    
	public ninja_Button cancelButton;
    
	public ninja_Button mainMenu;
    
	public ninja_Button bottomButton;
    
	public ninja_Button battleController;
    
	public ninja_ChatBox chatTarget;
    
	public int layoutState;
    
	public ninja_Hud hud;
	
	/**
	 * Reads an item, then a location byte, and stores the item in that container of the local
	 * character. For locations 2 and 3 the slot is the template's type, replacing the index read
	 * with the item; other locations keep that index. If an upgrade window is open, its materials
	 * and slots are cleared and the new item goes into slot 1 with effect 114.
	 */
	public final void updateSlotItem(ninja_Message msg) {
		ninja_Item item;
		try {
			item = new ninja_Item();
			item.read(msg);
			item.location = msg.reader.readByte();
			if (item.location == 2 || item.location == 3) {
				item.index = item.getTemplate().type;
			}
			ninja_Char.getMyChar().getItems(item.location)[item.index] = item;
			
			if(current instanceof ninja_UpgradeWindow) {
				ninja_UpgradeWindow shopScr = (ninja_UpgradeWindow)current;
				shopScr.finished = true;
				shopScr.effect = new ninja_Effect(114, 0 , 0);
				for(int i = 0; i < shopScr.materials.length; i++) shopScr.materials[i] = null;
				for(int i = 0; i < shopScr.slots.length; i++) shopScr.slots[i] = null;
				shopScr.slots[1] = item;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Same read order and storage rule as updateSlotItem; only the window it refreshes differs, a
	 * refine window here.
	 */
	public final void updateSlotItemAlt(ninja_Message msg) {
		ninja_Item item;
		try {
			item = new ninja_Item();
			item.read(msg);
			item.location = msg.reader.readByte();
			if (item.location == 2 || item.location == 3) {
				item.index = item.getTemplate().type;
			}
			ninja_Char.getMyChar().getItems(item.location)[item.index] = item;
			
			if(current instanceof ninja_RefineWindow) {
				ninja_RefineWindow cShopScr = (ninja_RefineWindow)current;
				cShopScr.finished = true;
				cShopScr.effect = new ninja_Effect(114, 0 , 0);
				for(int i = 0; i < cShopScr.materials.length; i++) cShopScr.materials[i] = null;
				for(int i = 0; i < cShopScr.slots.length; i++) cShopScr.slots[i] = null;
				cShopScr.slots[1] = item;
			}
		}catch(Exception e){}
	}
   
	
	/**
	 * The message holds two item-plus-location records followed by one bag index, read in that
	 * order; each item is stored by the same location rule as updateSlotItem, and the bag slot at
	 * the trailing index is emptied.
	 */
	public final void updatePairSlots(ninja_Message msg) {
			ninja_Item item0 = null;
			ninja_Item item1 = null;
			try {
				item0 = new ninja_Item();
				item0.read(msg);
				item0.location = msg.reader.readByte();
				if (item0.location == 2 || item0.location == 3) {
					item0.index = item0.getTemplate().type;
				}
				ninja_Char.getMyChar().getItems(item0.location)[item0.index] = item0;
				item1 = new ninja_Item();
				item1.read(msg);
				item1.location = msg.reader.readByte();
				if (item1.location == 2 || item1.location == 3) {
					item1.index = item1.getTemplate().type;
				}
				ninja_Char.getMyChar().getItems(item1.location)[item1.index] = item1;
				ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;
				
				// The convert window shows the pair in the order it was read: the first item in
				// slot 0 and the second in slot 1, with every other slot cleared.
				if(current instanceof ninja_ConvertWindow) {
					ninja_ConvertWindow shop2Scr = (ninja_ConvertWindow)current;
					shop2Scr.finished = true;
					shop2Scr.effect = new ninja_Effect(114, 0, 0);
					for (int i = 0; i < shop2Scr.slots.length; i++) shop2Scr.slots[i] = null;
					shop2Scr.slots[0] = item0;
					shop2Scr.slots[1] = item1;
				}
			}catch(Exception e){}
	}
	
	/**
	 * After the item record comes a count byte and that many bag indices to empty. All of them
	 * must be read even when no split window is open, because they are part of the message.
	 */
	public final void updateSlotsClear(ninja_Message msg) {
		ninja_Item item;
		try {
			item = new ninja_Item();
			item.read(msg);
			item.location = msg.reader.readByte();
			if (item.location == 2 || item.location == 3) {
				item.index = item.getTemplate().type;
			}
			ninja_Char.getMyChar().getItems(item.location)[item.index] = item;
			byte num = msg.reader.readByte();
			for (int i = 0; i < num; i++) {
				ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;
			}
			// The split window takes the result into slot 0 and clears the same container entry
			// that was just filled, so while this window is open the item is held in its slot
			// rather than in the character's container.
			if(current instanceof ninja_SplitWindow) {
				ninja_SplitWindow dShopScr = (ninja_SplitWindow)current;
				dShopScr.timer = 100;
				dShopScr.effect = new ninja_Effect(114, 0 , 0);
				for(int i = 0; i < dShopScr.materials.length; i++) dShopScr.materials[i] = null;
				dShopScr.slots[0] = item;
				ninja_Char.getMyChar().getItems(item.location)[item.index] = null;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Reads the item record and the list of bag indices to empty exactly as updateSlotsClear does,
	 * then updates whichever of four crafting windows is current. Each branch does the same thing:
	 * effect 114, timer 200, finished set, materials cleared, slot 0 emptied and the result placed
	 * in slot 1.
	 */
	public final void updateTradeSlots(ninja_Message msg) {
			ninja_Item item;
			try {
				item = new ninja_Item();
				item.read(msg);
				item.location = msg.reader.readByte();
				if (item.location == 2 || item.location == 3) {
					item.index = item.getTemplate().type;
				}
				ninja_Char.getMyChar().getItems(item.location)[item.index] = item;
				byte num = msg.reader.readByte();
				for (int i = 0; i < num; i++) {
					ninja_Char.getMyChar().bag[msg.reader.readShort()] = null;
				}

				 if(current instanceof ninja_FuseWindow) {
					 ninja_FuseWindow tradeScr = (ninja_FuseWindow)current;
					 tradeScr.effect = new ninja_Effect(114, 0, 0);
					 tradeScr.timer = 200;
					 tradeScr.finished = true;
					 for(int i = 0; i < tradeScr.materials.length; i++) tradeScr.materials[i] = null;
					 tradeScr.slots[0] = null;
					 tradeScr.slots[1] = item;
				 }
				 else if(current instanceof ninja_MergeWindow) {
					 ninja_MergeWindow gTradeScr = (ninja_MergeWindow)current;
					 gTradeScr.effect = new ninja_Effect(114, 0, 0);
					 gTradeScr.timer = 200;
					 gTradeScr.finished = true;
					 for(int i = 0; i < gTradeScr.materials.length; i++) gTradeScr.materials[i] = null;
					 gTradeScr.slots[0] = null;
					 gTradeScr.slots[1] = item;
				 }
				 else if(current instanceof ninja_CombineWindow) {
					ninja_CombineWindow rTradeScr = (ninja_CombineWindow)current;
					rTradeScr.effect = new ninja_Effect(114, 0, 0);
					rTradeScr.timer = 200;
					rTradeScr.finished = true;
					for(int i = 0; i < rTradeScr.materials.length; i++) rTradeScr.materials[i] = null;
					rTradeScr.slots[0] = null;
					rTradeScr.slots[1] = item;
				 }
				 else if(current instanceof ninja_ImbueWindow) {
					 ninja_ImbueWindow xTradeScr = (ninja_ImbueWindow)current;
					 xTradeScr.effect = new ninja_Effect(114, 0, 0);
					 xTradeScr.timer = 200;
					 xTradeScr.finished = true;
					 for(int i = 0; i < xTradeScr.materials.length; i++) xTradeScr.materials[i] = null;
					 xTradeScr.slots[0] = null;
					 xTradeScr.slots[1] = item;
				 }
			}catch(Exception e){}
	}
	
	
	/**
	 * slen2 keeps the old number of listing entries before the array is replaced, and slen3 is a
	 * selection value sent ahead of the count. Each entry is read as long id, UTF seller name, int
	 * price, int time left, then the item record.
	 */
	public final void updateDetailList(ninja_Message msg) {
			int slen2;
			short slen3;
			try {
				 slen2 = closePopup().itemSlots.length;
				 slen3 = msg.reader.readShort();
					closePopup().itemSlots = new ninja_MarketEntry[msg.reader.readShort()];
					
					for (int i = 0; i < closePopup().itemSlots.length; i++) {
						closePopup().itemSlots[i] = new ninja_MarketEntry();
						closePopup().itemSlots[i].id = msg.reader.readLong();
						closePopup().itemSlots[i].sellerName = msg.reader.readUTF();
						closePopup().itemSlots[i].price = msg.reader.readInt();
						closePopup().itemSlots[i].timeLeft = msg.reader.readInt();
						closePopup().itemSlots[i].item = new ninja_Item();
						closePopup().itemSlots[i].item.read(msg);
						
					}
				 for (int i = 0; i < stack.size(); i++) {
					 if (stack.get(i) instanceof ninja_MarketWindow) {
						 ninja_MarketWindow invSCr = (ninja_MarketWindow)stack.get(i);
						 // Selection moves to slen3 whenever the new list has entries; an empty
						 // list moves it only if the size changed. For example, going from 5
						 // entries to 0 applies slen3, while going from 0 to 0 leaves the
						 // selection alone.
						 if (closePopup().itemSlots.length > 0) invSCr.selected = slen3;
						 else {
							 if (slen2 != closePopup().itemSlots.length) invSCr.selected = slen3;
						 }
						 invSCr.updateList();
						 return;
					 }
				 }
			}catch(Exception e){}
	}
	
	/**
	 * Entries here are the character's own listings, so no seller name is sent and the local
	 * character's name is filled in; otherwise the per-entry read order matches updateDetailList.
	 * Only the first market window in the stack is refreshed.
	 */
	public final void updateSummaryList(ninja_Message msg) {
			try {
				closePopup().skillSlots = new ninja_MarketEntry[msg.reader.readShort()];
				for (int i = 0; i < closePopup().skillSlots.length; i++) {
					closePopup().skillSlots[i] = new ninja_MarketEntry();
					closePopup().skillSlots[i].id = msg.reader.readLong();
					closePopup().skillSlots[i].sellerName = ninja_Char.getMyChar().name;
					closePopup().skillSlots[i].price = msg.reader.readInt();
					closePopup().skillSlots[i].timeLeft = msg.reader.readInt();
					closePopup().skillSlots[i].item = new ninja_Item();
					closePopup().skillSlots[i].item.read(msg);
				}
			 for (int i = 0; i < stack.size(); i++) {
				 if (stack.get(i) instanceof ninja_MarketWindow) {
					((ninja_MarketWindow)stack.get(i)).updateOwnList();
					return;
				 }
			 }
			}catch(Exception e){}
	}
   
	/**
	 * Sets the coin total from one int, then clears the market window's static selection and
	 * refreshes the first market window in the stack.
	 */
	public final void refreshPanel(ninja_Message msg) {
		try {
			ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i) instanceof ninja_MarketWindow) {
					ninja_MarketWindow invScr = (ninja_MarketWindow)stack.get(i);
					ninja_MarketWindow.clearSelection();
					invScr.refresh();
					return;
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Replaces the shared sale-slot list with a count-prefixed sequence of ninja_SaleSlot records;
	 * clearing first ensures stale slots never survive a refresh.
	 */
	public final void updateEntries(ninja_Message msg) {
			ninja_SaleSlot dialog;
			try {
			   closePopup().dialogs.clear();
			   short num = msg.reader.readShort();
			   for (int i = 0; i < num; i++) {
				  dialog = new ninja_SaleSlot();
				  dialog.read(msg);
				  closePopup().dialogs.add(dialog);
			   }
			   if(current instanceof ninja_SaleWindow) {
				    ninja_SaleWindow getItemScr = (ninja_SaleWindow)current;
					getItemScr.refresh();
			   }
			} catch (Exception e) {}
	}
	
	/**
	 * Reads three totals in order: locked coins, coins and gold. Both boolean flags are false for
	 * every call except the coin update, which gets true as its third argument.
	 */
	public static void applyFlagsCab(ninja_Message msg) {
		try {
			ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), false, false);
			ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
			ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, false);
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
    
	/**
	 * Same three reads as applyFlagsCab, but here gold, not coins, gets true as its third
	 * argument.
	 */
	public static void applyFlagsCba(ninja_Message msg) {
		try {
			ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), false, false);
			ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, false);
			ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, true);
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
	
	/**
	 * Reads an int amount followed by a boolean, which is passed straight through as the second
	 * argument of updateCoins.
	 */
	public static void applyBoolA(ninja_Message msg) {
		try {
		  ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), msg.reader.readBoolean(), true);
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
	
	/**
	 * Same layout as applyBoolA, applied to gold.
	 */
	public static void applyBoolB(ninja_Message msg) {
		try {
		  ninja_Char.getMyChar().updateGold(msg.reader.readInt(), msg.reader.readBoolean(), true);
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
	
	/**
	 * Same layout as applyBoolA, applied to locked coins.
	 */
	public static void applyBoolC(ninja_Message msg) {
		try {
		  ninja_Char.getMyChar().updateLockedCoins(msg.reader.readInt(), msg.reader.readBoolean(), true);
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
	
	/**
	 * The int is a new total of extraCoins, and the change is worked out against the stored value.
	 * For example, with 100 stored, 150 shows "+50", 80 shows "-20", and 100 shows nothing; in
	 * every case the stored value becomes the new total.
	 */
	public static void applyCurrencyDelta(ninja_Message msg) {
		try {
			ninja_Char.getMyChar();
			int xp = 0;
			xp = msg.reader.readInt();
			boolean isSendNoti = msg.reader.readBoolean();
			if (xp-ninja_Char.getMyChar().extraCoins > 0) {
				// The gain and loss branches differ only in wording and sign: the loss text
				// formats the negated difference, while the fly text shows the raw negative
				// number, which already carries its minus sign.
				String text1 = ninja_Text.gainedText + " " + ninja_Util.formatNumber(xp-ninja_Char.getMyChar().extraCoins) + " " + ninja_Text.currencyUnits[1];
				if(ninja_Char.isLogEnabled()) ninja_InfoLog.add(7,ninja_Text.noticeTitle,text1);
				if(isSendNoti) ninja_Canvas.getInstance().currentScreen.showAlertToast(text1, -1);
				ninja_FlyText.add("+" + (xp-ninja_Char.getMyChar().extraCoins), ninja_Char.getMyChar(), ninja_Char.getMyChar().headOffset, 10);
			}
			else if(xp-ninja_Char.getMyChar().extraCoins < 0) {
				String text1 = ninja_Text.lostText + " " + ninja_Util.formatNumber(-(xp-ninja_Char.getMyChar().extraCoins)) + " " + ninja_Text.currencyUnits[1];
				if(ninja_Char.isLogEnabled()) ninja_InfoLog.add(7,ninja_Text.noticeTitle,text1);
				if(isSendNoti) ninja_Canvas.getInstance().currentScreen.showAlertToast(text1, -1);
				ninja_FlyText.add("" + (xp-ninja_Char.getMyChar().extraCoins), ninja_Char.getMyChar(), ninja_Char.getMyChar().headOffset,10);
			 }
			ninja_Char.getMyChar().extraCoins = xp;
		}catch(Exception e){
			ninja_Util.log(e);
		}
	}
	
	/**
	 * Shows the received int as a "+" fly text over the local character, with style 6; no stored
	 * value changes.
	 */
	public static void showGainText(ninja_Message msg) {
		try {
			int power = 0;
			power = msg.reader.readInt();
			ninja_Char m = ninja_Char.getMyChar();
			ninja_FlyText.add("+" + power, m, m.headOffset, 6);
		}catch(Exception e){}
	}
	
	/**
	 * Reads a new experience total and then, optionally, a player id. If that read or the lookup
	 * throws, the message is treated as being about the local character.
	 */
	public final void updateTimestamp(ninja_Message msg) {
		try {
			long power = msg.reader.readLong();
			ninja_Char m = ninja_Char.getMyChar();
			try { 
				m = this.getPlayerById(msg.reader.readInt()); 
			}catch(Exception e) {}
            
            // The level is taken before experience is overwritten so that a change can be detected
            // afterwards. If getPlayerById returned null, this dereference throws and the outer
            // catch drops the whole update.
            int lastPointType = m.getLevel();
			if(m.isVisible()) {
				// Gains are logged only when larger than 1000000, while any loss is logged; fly
				// text is shown for both, and only for a visible character.
				if(power-m.experience > 0) {
					if(ninja_Char.isLogEnabled() && (power-m.experience) > 1000000) ninja_InfoLog.add(7, ninja_Text.noticeTitle, ninja_Text.gainedText + " " + ninja_Util.formatLong((power-m.experience)) +" "+ ninja_Text.expLabel);
					ninja_FlyText.add("+" + (power-m.experience), m, m.headOffset, 6);
				}
				else if((power-m.experience) < 0){
					if(ninja_Char.isLogEnabled()) ninja_InfoLog.add(7, ninja_Text.noticeTitle, ninja_Text.lostText + " " + ninja_Util.formatLong((power-m.experience)) +" "+ ninja_Text.expLabel);
					ninja_FlyText.add("" + (power-m.experience), m, m.headOffset, 6);
				}
			}
			m.experience = power;
            // level changed: show the level-up effect and play its sound
            if(m.getLevel() != lastPointType && m.isVisible()) {
            	m.effects.addElement(new ninja_Effect(84, m.posX, m.posY));
            	ninja_Sound.getInstance().play(23);
 				try {
 					if(ninja_Tracker.getInstance().session != null) {
 						ninja_Tracker.getInstance();
 						new StringBuilder().append(ninja_Canvas.getInstance().accountName);
 						ninja_Canvas.getInstance();
 						new StringBuilder().append(ninja_Canvas.getInstance().serverName);
 						new StringBuilder().append(m.getLevel());
 					}
 				}catch(Exception e) {}
            }
			// The HUD is rebuilt after every experience update, whether or not the level changed.
			this.hud.rebuildItems();
		}catch(Exception e){
		}
	}
	
	/**
	 * Finds the sale slot whose id matches the short and resets its item, quantity, price, state,
	 * progress and end time. If no slot matches, the dereference throws and the catch skips both
	 * the reset and the popup close.
	 */
	public static void resetSlotEntry(ninja_Message msg) {
		try {
			ninja_SaleSlot dialog = null;
			GameScr gameScr = closePopup();
			short rid = msg.reader.readShort();
			for (int i = 0; i < gameScr.dialogs.size(); i++) {
				ninja_SaleSlot entry = (ninja_SaleSlot)gameScr.dialogs.get(i);
				if(entry.id == rid) {
					dialog = entry;
					break;
				}
			}
			dialog.item = null;	
			dialog.quantity = 0;
			dialog.price = 0;
			dialog.state = 0;
			dialog.progress = 0;
			dialog.endTime = 0;
			// Closes any popup captured by the current window so that it does not keep showing
			// data for the slot that was just reset.
			if(closePopup().current.capturedWidget != null && closePopup().current.capturedWidget instanceof ninja_Popup) {
				((ninja_Popup)closePopup().current.capturedWidget).close();
			}
		}catch(Exception e){}
	}
    
	/**
	 * Packs a container in place. It gathers non-null items and nulls every slot, merges stackable
	 * items with the same template, lock flag and expiry into the earliest one, then writes them
	 * back from slot 0 and renumbers their index fields.
	 */
	private static void compactItems(ninja_Item[] containerItems) {
		try {
			Vector items = new Vector();
			for (int i = 0; i < containerItems.length; i++) {
				if (containerItems[i] != null) {
					items.add(containerItems[i]);
				}
				containerItems[i] = null;
			}
			for (int i = 0; i < items.size(); i++) {
				ninja_Item item = (ninja_Item)items.get(i);
				if (item.getTemplate().stackable) {
					// Scanning j downward from the end means removing entry j never shifts an
					// entry not yet checked. For example, [A×3, B, A×2] becomes [A×5, B], stored
					// at slots 0 and 1.
					for (int j = items.size() - 1; j > i; j--) {
						ninja_Item tmp = (ninja_Item)items.get(j);
						if (tmp.templateId == item.templateId && tmp.isLock == item.isLock && tmp.expires == item.expires) {
							item.setQuantity(item.getQuantity() + tmp.getQuantity());
							items.remove(j);
						}
					}
				}
			}
			short slot = 0;
			while (slot < items.size()) {
				containerItems[slot] = (ninja_Item)items.get(slot);
				containerItems[slot].index = slot++;
			}
		}catch(Exception e){}
	}
	
	/**
	 * Reads coins, gold and a bag index in that order; a negative index means no bag slot is
	 * emptied.
	 */
	public final void clearInputHistory(ninja_Message msg) {
		try {
			ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, false);
			ninja_Char.getMyChar().updateGold(msg.reader.readInt(), false, true);
			short index = msg.reader.readShort();
			if (index >= 0) ninja_Char.getMyChar().bag[index] = null;
			if(current instanceof ninja_MailWindow) {
		    	ninja_MailWindow mScr = (ninja_MailWindow)current;
		    	ninja_MailWindow indexAdr = mScr;
		    	try {
		            // The recipient name moves to the front of the recent-names list without
		            // creating a duplicate. The loop then removes every index above 10, so at most
		            // 11 names remain.
		            String v = indexAdr.recipientField.getText().trim();
		            if (v.length() > 0) {
		            	indexAdr.recentNames.remove(v);
		            	indexAdr.recentNames.insertElementAt(v, 0);
		            	for (int i = indexAdr.recentNames.size() - 1; i > 10; i--) indexAdr.recentNames.removeElementAt(i);
		            } 
		           }catch(Exception e){
		        	   ninja_Util.log(e);
		           }
		          // The recent-names button is disabled when the list is empty, and the compose
		          // fields and attachment are cleared once the list has been updated.
		          indexAdr.recentButton.setDisabled(indexAdr.recentNames.size() == 0);
		          indexAdr.refreshRecent();
		          mScr.recipientField.setText("");
		          mScr.titleField.setText("");
		          mScr.contentField.setText("");
		          mScr.coinsField.setText("");
		          mScr.attachedItem = null;
			  }
			ninja_Canvas.getInstance().currentScreen.showAlertToast(ninja_Text.mailSentText, -2560);
		}catch(Exception e){}
	}
	
	/**
	 * Resets the lucky window first if it is open, sets coins, then empties every bag slot before
	 * placing the count-prefixed items at their own index fields. Clearing first means any slot
	 * not in the message ends up empty.
	 */
	public final void replaceInventory(ninja_Message msg) {
		try {
			ninja_Item item = null;
			if(current instanceof ninja_LuckyWindow) {
				ninja_LuckyWindow getPetScr = (ninja_LuckyWindow)current;
				getPetScr.reset();
			}
	        ninja_Char.getMyChar().updateCoins(msg.reader.readInt(), false, true);
			short num = msg.reader.readShort();
			for (int i = 0; i < ninja_Char.getMyChar().bag.length; i++) ninja_Char.getMyChar().bag[i] = null;
			int i = 0;
			while (i < num) {
			  item = new ninja_Item();
			  item.read(msg);
			  ninja_Char.getMyChar().bag[item.index] = item;
              i++;
			}
			ninja_Canvas.getInstance().currentScreen.showAlertToast(ninja_Text.bagUpdatedText, -2560);
		}catch(Exception e){}
	}
	
	/**
	 * The amount and reward items are read only while a lucky window is current; otherwise the
	 * message is left unread. Rewards fill the window's rewards array from index 0, and the count
	 * byte must not exceed the array's length.
	 */
	public final void setBlockEntries(ninja_Message msg) {
		try {
			ninja_LuckyWindow p = null;
			if(current instanceof ninja_LuckyWindow) {
				p = (ninja_LuckyWindow)current;
			    p.state = 1;
				p.amount = msg.reader.readInt();				
				byte num = msg.reader.readByte();
				for (int i = 0; i < num; i++) {
					p.rewards[i] = new ninja_Item();
					p.rewards[i].read(msg);
				}
				// When the window's target state is already 1, its close time is set 5999 ahead of
				// ninja_Util.currentTime().
				if(p.targetState == p.state) p.closeTime = ninja_Util.currentTime() + 5999;
			}
		}catch(Exception e){}
	}
    
	/**
	 * Appends a name plus online-flag entry to the shared auctionItems list without checking for
	 * duplicates, then refreshes the enemy window if it is current.
	 */
	public final void addListEntry(ninja_Message msg) {
			ninja_Enemy e;
			try {
			  e = new ninja_Enemy();
			  e.name = msg.reader.readUTF();
			  e.online = msg.reader.readBoolean();
              closePopup().auctionItems.add(e);
              if(current instanceof ninja_EnemyWindow) {
            	  ((ninja_EnemyWindow)current).refreshEnemyList();
              }
			}catch(Exception e2){
				ninja_Util.log(e2);
			}
	}
   
	/**
	 * Removes only the first entry whose name matches, and leaves the list unchanged if no name
	 * matches.
	 */
	public final void removeListEntry(ninja_Message msg) {
			try {
			   String name = msg.reader.readUTF();
			   ninja_Enemy e;
			   for (int i = 0; i < closePopup().auctionItems.size(); i++) {
			     if ((e = (ninja_Enemy)closePopup().auctionItems.elementAt(i)).name.equals(name)) {
			    	 closePopup().auctionItems.remove(e);
			         break;
			     }
			   }
			   if(current instanceof ninja_EnemyWindow) {
				   ((ninja_EnemyWindow)current).refreshEnemyList();
			   }
			} catch (Exception e) {
				ninja_Util.log(e);
			}
	}
	
	/**
	 * The online flag is read only when a matching name is found, so for an unknown name the
	 * boolean stays unread. The window is refreshed either way.
	 */
	public final void updateListEntryFlag(ninja_Message msg) {
			try {
			  String nm = msg.reader.readUTF();
			  for (int i = 0; i < closePopup().auctionItems.size(); i++) {
			 	 ninja_Enemy targetE = (ninja_Enemy)closePopup().auctionItems.elementAt(i);
			 	 if (targetE.name.equals(nm)) {
			 		targetE.online = msg.reader.readBoolean();
			 		break;
				  }
			  }
				if(current instanceof ninja_EnemyWindow) {
					ninja_EnemyWindow sc = (ninja_EnemyWindow)current;
					sc.refreshEnemyList();
				}
			}catch(Exception e){
				ninja_Util.log(e);
			}
	}
	
}
