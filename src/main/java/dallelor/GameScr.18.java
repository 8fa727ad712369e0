/*
 * Applies decoded server messages to the client's game state and screens. Each handler reads
 * fields from a ninja_Message in a fixed order, then writes to the player's bags, the character
 * list or whichever screen is current, and any exception is caught inside the handler. Instance
 * handlers look at `current` and `stack` from the screen stack. Static ones reach the shared
 * screen through peekInstance(). Because the message is read in sequence, a handler that skips a
 * branch can leave later fields unread, and every read must match the order in which the sender
 * wrote the fields.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

/**
 * Screen-stack root for the map view. It holds the map, the entity lists and battle state, and
 * most of its methods are message callbacks that refresh the pushed sub-screens.
 */
public final class GameScr
extends ninja_StackScreen
{
	/**
	 * Character lists kept separately from the monster lists below; getPlayerById resolves ids for
	 * the status, popup and parts handlers.
	 */
	public Vector players1 = new Vector<>();
	public Vector players2 = new Vector<>();
	public Vector monsters = new Vector<>();
	public Vector monsterList = new Vector<>();
	public ninja_MapObject[] mapObjects;
	/**
	 * findCollision reads its barriers array, so tileMap must be set before that method runs.
	 */
	public ninja_TileMap           tileMap;
	public Vector buffList = new Vector<>();
	/**
	 * Overwritten by resetBattle with the value the server sends.
	 */
	public int battleTurn;
	public Vector skillPaints = new Vector<>();
	public Vector effectPuss = new Vector<>();
	public Vector skillPaint2 = new Vector<>();
	public Vector npcChats = new Vector<>();
	public ninja_BattleController battleController;
	public static boolean loginScreen;
	/**
	 * Written only by setAutoMode from a boolean in a message.
	 */
	public boolean autoMode;
	public long lastTickTime;
	public long lastChatTime;
	public long lastAttackTime;
	public long lastMoveTime;
	public int xMenuID;
	public int xmenuBackY;
	public int xmenuBackH;
	public int xboss;
	public int yboss;
	public int indexquetest;
	public int tX;
	public int tY;
	public int mapJump;
	public int npcFocus = Integer.MIN_VALUE;
	public boolean stop;
	public boolean autoPK;
	public boolean autoDau;
	public boolean takeMoney;
	public long lastBossOutTime;
	public short lastX, lastY;
	public int countTask;
	public int showBugHP;

	/**
	 * Reads a character id and then a status byte. Only the character found by getPlayerById is
	 * changed, and any read or lookup exception ends up in logError.
	 */
	public final void setPlayerStatus(ninja_Message ms) {
		try {
			final int charId = ms.reader.readInt();
			final ninja_Char member = this.getPlayerById( charId );
			member.status = ms.reader.readByte();
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}

	/**
	 * Walks the stack from the top down, so a removal never shifts an index that is still to be
	 * visited. Overlay screens are tested first, so they are always refreshed and never removed.
	 * Any other entry that is not a ninja_StackScreen is dropped. For example, the stack [A stack,
	 * B plain, C overlay] gives j=2 refresh C, j=1 remove B, j=0 keep A.
	 */
	public final void updateEffects() {
		try {
			for ( int j = this.stack.size() - 1; j >= 0; j-- ) {
				if ( this.stack.get( j ) instanceof ninja_OverlayScreen ) {
					( ( ninja_OverlayScreen ) this.stack.get( j ) ).refresh();
				}
				else if ( !( this.stack.get( j ) instanceof ninja_StackScreen ) ) {
					this.stack.remove( j );
				}
			}
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}
	/**
	 * Only a current screen that implements ninja_TickScreen is ticked; other screen types are
	 * left alone.
	 */
	public final void tickCurrentScreen() {
	    try {
	        ninja_Screen ms = this.current;
	        if (ms instanceof ninja_TickScreen) {
	            ((ninja_TickScreen)ms).tick();
	        }
	    }
	    catch (Exception ex) {
	        ninja_Util.logError(ex);
	    }
	}

	/**
	 * The popup is anchored to the character and gets an empty text; when the id is unknown the
	 * message is read but nothing is shown.
	 */
	public final void showItemInfo(ninja_Message ms) {
		try {
			final int charId = ms.reader.readInt();
			final ninja_Char member = this.getPlayerById( charId );
			if ( member != null ) {
				ninja_Popup.addPopup( "", member, 40, 14 );
			}
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}

    /**
     * Reads one item and, when the forge screen is current, puts it in slotA and lists its
     * non-null options whose template type is at most 2. Example: 7 options, 2 of them null and 1
     * of type 3, give 4 kept entries. The 4 texts come from getText in the same order, and 4 rows
     * are shown. On any other screen the item is read and then discarded.
     */
    public final void showSkillList(ninja_Message ms) {
	        try {
	            ninja_Item newItem = new ninja_Item();
	            newItem.read(ms);


	            ninja_Screen mss = this.current;
                if (mss instanceof ninja_ForgeScreen) {
                    ninja_ForgeScreen sm = (ninja_ForgeScreen)mss;

                    sm.slotA = newItem;
                    ninja_ItemOption[] isLi = sm.slotA.getOptions();
                    Vector vItem = new Vector<>();
                    for (int i = 0; i < isLi.length; ++i) {
						if (isLi[i] != null ) {
                            if (isLi[i].getTemplate().type <= 2) {
                                vItem.add(isLi[i]);
                            }
                        }
                    }
                    String[] item = new String[vItem.size()];

                    for (int j = 0; j < vItem.size(); ++j) {
                        item[j] = ((ninja_ItemOption)vItem.get(j)).getText();
                    }
                    final ninja_TextList itemUI = new ninja_TextList(2000, item);
                    // at most five rows are shown
                    sm.optionList.setItems(itemUI, vItem.size() > 5 ? 5 : vItem.size());
                }
	        }
	        catch (Exception ex) {
	            ninja_Util.logError(ex);
	        }
	    }

	/**
	 * The message holds the item, then its bag type, then a short slot in bagItems to clear. This
	 * order of reads must match that layout. For bag types 2 and 3 the item's index is replaced by
	 * its template slot before it is stored.
	 */
	public final void applyForgeResult(ninja_Message ms) {
		try {
			ninja_Item item = new ninja_Item();
			item.read(ms);
			item.bagType = ms.reader.readByte();
			if (item.bagType == 2 || item.bagType == 3) {
				item.index = item.getTemplate().slot;
			}
			// The item is stored before the source slot is cleared. If the short points at the
			// same array and index as the stored item, the new item is erased.
			ninja_Char.getMyChar().getItemArray(item.bagType)[item.index] = item;
			ninja_Char.getMyChar().bagItems[ms.reader.readShort()] = null;
			ninja_Screen mss = this.current;
			if (mss instanceof ninja_ForgeScreen) {
				ninja_ForgeScreen sm = (ninja_ForgeScreen)mss;
				// All forge slots are emptied, and the result alone is shown in slot 1.
				sm.refreshed = true;
				for (int i = 0; i < sm.slots.length; ++i) {
					sm.slots[i] = null;
				}
				sm.slots[1] = item;
			}
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}

	/**
	 * The bag slot is read first, so the item there is captured before any later state change. The
	 * UTF text is read only in the two branches, so on other screens it stays in the stream.
	 */
	public final void applySwapResult(ninja_Message ms) {
	    try {
             short index = ms.reader.readShort();
             ninja_Item item = ninja_Char.getMyChar().bagItems[index];//get item before swap

	        ninja_Screen mss = this.current;
	        if (mss instanceof ninja_ReforgeScreen) {
	            ninja_ReforgeScreen reforge = (ninja_ReforgeScreen)mss;
	            reforge.showResult(item, ms.reader.readUTF());
	        }
	        else if (mss instanceof GameScr) {
	            // The text holds several lines joined by ';', and the dialog shows one line per
	            // part.
	            String[] arr = ninja_Util.split(ms.reader.readUTF(), ";");
	            this.push(new ninja_InfoDialog(this, "", arr, 30000));
	        }
	    }
	    catch (Exception ex) {}
	}

	/**
	 * Construction is handed the whole message, so the new screen reads its own fields before it
	 * is pushed.
	 */
	public final void openSyntheticForm2(final ninja_Message ms) {
		try {
			final ninja_SyntheticScreen fb = new ninja_SyntheticScreen(this,ms);
			this.push(fb);

		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}

	/**
	 * The layout is gold, coins, an item count, then that many items. An item with uid 0 clears
	 * its slot instead of being stored, so the server can empty slots in the same list.
	 */
	public final void syncItemList(ninja_Message ms) {
		try {
			ninja_Char.getMyChar().gold = ms.reader.readInt();
			ninja_Char.getMyChar().coins = ms.reader.readInt();
			short count = ms.reader.readShort();
			for (int i = 0; i < count;++i) {
				ninja_Item item = new ninja_Item();
				item.read(ms);
				if (item.uid == 0) {
					ninja_Char.getMyChar().bagItems[item.index] = null;
				} else {
					ninja_Char.getMyChar().bagItems[item.index] = item;
				}
			}
			ninja_Screen mss;
			// Only the first reward screen found from the bottom of the stack is refreshed; the
			// loop stops there.
			for (int j = 0; j < this.stack.size(); ++j) {
				mss = (ninja_Screen)this.stack.get(j);
				if (mss instanceof ninja_RewardScreen) {
					ninja_RewardScreen xd = (ninja_RewardScreen)mss;
					xd.refreshRewards();
					break;
				}
			}
		}
		catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}
	
	/**
	 * Same item loop as syncItemList, but without the gold and coins fields and without refreshing
	 * any reward screen.
	 */
	public static void syncItemSlots(ninja_Message ms) {
	    try {
	        short count = ms.reader.readShort();
	        for (int i = 0; i < count;++i) {
	            ninja_Item item = new ninja_Item();
	            item.read(ms);
	            if (item.uid == 0) {
	                ninja_Char.getMyChar().bagItems[item.index] = null;
	            } else {
	                ninja_Char.getMyChar().bagItems[item.index] = item;
	            }
	        }
	    }
	    catch (Exception ex) {
	        ninja_Util.logError(ex);
	    }
	}

	/**
	 * Barriers are tried in array order, and the first non-null intersection wins. It returns null
	 * when no barrier overlaps or the array is empty.
	 */
	public final ninja_Range findCollision(ninja_Range range1, ninja_Range range2) {
	    for (int i = 0; i < this.tileMap.barriers.length; ++i) {
	        ninja_Range range3 = this.tileMap.barriers[i].intersect(range1, range2);
	        if (range3 != null) {
	            return range3;
	        }
	    }
	    return null;
	}

	// true on the special map types listed below
	public final boolean isSpecialState() {
		try {
			// getCurrentMap() is called again for each test. If it throws, the catch below turns
			// that into false.
			if ( this.getCurrentMap().state == 4 || this.getCurrentMap().state == 14 || this.getCurrentMap().state == 15
					|| this.getCurrentMap().state == 5 || this.getCurrentMap().state == 7 || this.getCurrentMap().state == 8
					|| this.getCurrentMap().state == 6 || this.getCurrentMap().state == 9 || this.getCurrentMap().state == 10
					|| this.getCurrentMap().state == 12 || this.getCurrentMap().state == 13 || this.getCurrentMap().state == 16
					|| this.getCurrentMap().state == 17 || this.getCurrentMap().state == 19 || this.getCurrentMap().state == 20
					|| this.getCurrentMap().state == 18 || this.getCurrentMap().state == 21 ) {
				return true;
			}
		}
		catch ( Exception ex ) {
		}
		return false;
	}

	/**
	 * Parts count is remembered before readParts so the pet screen is refreshed only when the
	 * number of parts changes, not on every update. The rank byte is stored one higher: 0 becomes
	 * rank 1.
	 */
	public final void updateItemLevel(final ninja_Message ms) {
		try {
			final int xNum = ms.reader.readInt();
			final ninja_Char member = this.getPlayerById( xNum );
			if ( member != null ) {
				int lengthB = 0;
				if ( member.isMyChar() && this.current instanceof ninja_PetScreen ) {
					lengthB = member.parts.length;
				}
				member.readParts( ms );
				member.rank = ( byte ) ( ms.reader.readByte() + 1 );
				if ( member.isMyChar() && this.current instanceof ninja_PetScreen && lengthB != member.parts.length ) {
					( ( ninja_PetScreen ) this.current ).refreshParts();
				}
			}
		}
		catch ( Exception ex ) {
		}
	}

	public final void resetBattle(ninja_Message ms) {
		try {
			battleTurn = ms.reader.readInt();
			ninja_Char.getMyChar().battleTeam = ms.reader.readByte();
			// The running action is stopped before the reference is cleared; clearing it alone
			// would leave the action running.
			battleController.activeAction.stop();
			battleController.activeAction = null;
			ninja_Dialog.setCurrent((ninja_Dialog) null);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * The short id is read only while a grid screen is current. The three nested loops stop at the
	 * first cell with that id, mark its state as 2, and refresh unlocks once. When no cell
	 * matches, nothing changes.
	 */
	public static void markGridCell(ninja_Message ms) {
	    try {
	        ninja_Screen mss = peekInstance().current;
	        if (mss instanceof ninja_GridScreen) {
	            short index = ms.reader.readShort();
	            ninja_GridScreen grid = (ninja_GridScreen)mss;
	            for (int j = 0; j < grid.items.length; ++j) {
	                for (int k = 0; k < grid.items[j].length; ++k) {
	                    for (int l = 0; l < grid.items[j][k].length; ++l) {
	                        if (grid.items[j][k][l].id == index) {
	                            grid.items[j][k][l].state = 2;
	                            grid.refreshUnlocks();
	                            return;
	                        }
	                    }
	                }
	            }
	        }
	    }
	    catch (Exception ex) {
	        ninja_Util.logError(ex);
	    }
	}
	/**
	 * The grid screen parses the rest of the message itself, and nothing is read when another
	 * screen is current.
	 */
	public static void applyGridUpdate(final ninja_Message ms) {
		try {
			final ninja_Screen ms2 = peekInstance().current;
			if ( ms2 instanceof ninja_GridScreen ) {
				final ninja_GridScreen grid = ( ninja_GridScreen ) ms2;
				grid.loadState(ms);
			}
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}

	public static void applyGridState(final ninja_Message ms) {
	    try {
	        final ninja_Screen ms2 = peekInstance().current;
	        if (ms2 instanceof ninja_GridScreen) {
	            final ninja_GridScreen grid = (ninja_GridScreen)ms2;
	            // The inner catch lets refreshUnlocks run even if the message ends early. Fields
	            // read before the failure keep their new values, and the rest keep their old ones.
	            try {
	                grid.currentLevel = ms.reader.readByte();
	                grid.targetSector = ms.reader.readByte();
	                grid.pendingReward = ms.reader.readInt();
	            }
	            catch ( Exception ex2 ) {
	            }
	            grid.refreshUnlocks();
	        }
	    }
	    catch (Exception ex) {
	        ninja_Util.logError(ex);
	    }
	}

	public final void setAutoMode(final ninja_Message ms) {
		try {
			this.autoMode = ms.reader.readBoolean();
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}

	 /**
	  * Mobile builds, or any build whose session is ready, send message -115 and return. Only a
	  * desktop build without a ready session opens the login page in the system browser.
	  */
	 public static void openLoginPage() {
           try {
                   if (Gdx.app.getType() != Application.ApplicationType.Desktop || ninja_Session.isReady()) {
                           ninja_Message ms = ninja_Message.createMessage((byte) -115);
                           ms.sendOrRecycle();
                       return;
               }
                   Gdx.net.openURI("https://game.example/login");
               }
           catch (Exception e) {
                   ninja_Util.logError(e);
               }
       }

	/**
	 * Reads an item id and then a quantity. Only the first portals2 entry with a matching itemId
	 * is updated, and if none matches the values are dropped.
	 */
	public static void setItemCount(final ninja_Message ms) {
		try {
			final int i = ms.reader.readInt();
			final int n = ms.reader.readInt();
			for (int j = 0; j < peekInstance().portals2.size(); ++j) {
				final ninja_Item uiDSSub = (ninja_Item)peekInstance().portals2.get(j);
				if (uiDSSub.itemId == i) {
					uiDSSub.quantity = n;
					break;
				}
			}
		}
		catch (Exception ex) {}
	}
    /**
     * The first entry carries a full item that is placed into its bag. Every later entry carries
     * only a bag type and a short slot to clear: type 2 clears secondBag, type 3 clears thirdBag,
     * and any other type clears bagItems. For example, a count of 3 stores one item and clears two
     * slots.
     */
    public final void applyItemBatch(final ninja_Message ms) {
        try {
            final byte j = ms.reader.readByte();
            ninja_Item uiDSSub = null;
            for (int i = 0; i < j; ++i) {
                final byte type = ms.reader.readByte();
                if (i != 0) {
                    if (type == 2) {
                        ninja_Char.getMyChar().secondBag[ms.reader.readShort()] = null;
                    } else if (type == 3) {
                        ninja_Char.getMyChar().thirdBag[ms.reader.readShort()] = null;
                    } else {
                        ninja_Char.getMyChar().bagItems[ms.reader.readShort()] = null;
                    }
                } else {
                    uiDSSub = new ninja_Item();
                    uiDSSub.read(ms);
                    uiDSSub.bagType = type;
                    if (type == 2 || type == 3) {
                        uiDSSub.index = uiDSSub.getTemplate().slot;
                    }
                    ninja_Char.getMyChar().getItemArray(uiDSSub.bagType)[uiDSSub.index] = uiDSSub;
                }
            }
            // The decompose screen is reset to show only the new item as input and selection. If
            // the count byte was 0, uiDSSub is still null and that null is what goes into the
            // slot.
            final ninja_Screen mss = this.current;
            if (mss instanceof ninja_DecomposeScreen) {
                final ninja_DecomposeScreen pt = (ninja_DecomposeScreen)mss;
                pt.pendingRefresh =true;
                pt.pendingEffect = new ninja_Effect(114, 0, 0);
                for (int i = 0; i < pt.outputItems.length; ++i) {
                    pt.outputItems[i] = null;
                }
                for (int i = 0; i < pt.inputItems.length; ++i) {
                    pt.inputItems[i] = null;
                }
                pt.inputItems[0] = uiDSSub;
                pt.selectedItem = uiDSSub;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * The slot to clear comes before the replacement item in the message. The new item is not
     * written into any bag here; it only goes into input slot 0 of the exchange screen.
     */
    public final void applyItemReplace(final ninja_Message ms) {
        try {
            final byte type = ms.reader.readByte();
            if (type == 2) {
                ninja_Char.getMyChar().secondBag[ms.reader.readShort()] = null;
            }
            else if (type == 3) {
                ninja_Char.getMyChar().thirdBag[ms.reader.readShort()] = null;
            }
            else {
                ninja_Char.getMyChar().bagItems[ms.reader.readShort()] = null;
            }
            final ninja_Item uiDSSub = new ninja_Item();
            uiDSSub.read(ms);
            final ninja_Screen mss = this.current;
            if (mss instanceof ninja_ExchangeScreen) {
               final ninja_ExchangeScreen pt = (ninja_ExchangeScreen)mss;
               pt.pendingRefresh = true;
                pt.pendingEffect = new ninja_Effect(114, 0, 0);
                for (int j = 0; j < pt.outputItems.length; ++j) {
                    pt.outputItems[j] = null;
                }
                for (int j = 0; j < pt.inputItems.length; ++j) {
                    pt.inputItems[j] = null;
                }
                // savedItems is cleared along with both slot arrays, so the screen rebuilds from
                // the single new input.
                pt.savedItems = null;
                pt.inputItems[0] = uiDSSub;
            }
        }
        catch (Exception ex) {
        }
    }

	/**
	 * The tier byte is read only while a tier screen is current.
	 */
	public static void setTargetRank(ninja_Message ms) {
        try {
            ninja_Screen mss = peekInstance().current;
            if (mss instanceof ninja_TierScreen) {
                ninja_TierScreen mm = (ninja_TierScreen)mss;
                mm.tier = ms.reader.readByte();
            }
        }
        catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

    // picks the level-appropriate npc with the shortest non-empty path
    public static void chooseTarget(ninja_Target npc) {
        Vector indexx = null;
        for (int i = 0; i < ninja_Game.getInstance().npcTemplates.length; ++i) {
            if (ninja_Game.getInstance().npcTemplates[i].isActive()) {
				if ((ninja_Game.getInstance().npcTemplates[i].id == 102 && ninja_Char.getMyChar().getLevel() >= 60) || 
					(ninja_Game.getInstance().npcTemplates[i].id == 68 && ninja_Char.getMyChar().getLevel() >= 50) || 
					(ninja_Game.getInstance().npcTemplates[i].id == 59 && ninja_Char.getMyChar().getLevel() >= 40) || 
					(ninja_Game.getInstance().npcTemplates[i].id == 85 && ninja_Char.getMyChar().getLevel() >= 30) || 
					(ninja_Game.getInstance().npcTemplates[i].id == 69 && ninja_Char.getMyChar().getLevel() >= 20) || (ninja_Game.getInstance().npcTemplates[i].id == 86 && ninja_Char.getMyChar().getLevel() >= 10)) {
						Vector path = peekInstance().findPath(ninja_Game.getCollisionRows(), peekInstance().mapId, ninja_Game.getInstance().npcTemplates[i].id, true);
						if (indexx == null || (path.size() > 0 && path.size() < indexx.size())) {
							npc.npcId = ninja_Game.getInstance().npcTemplates[i].id;
							indexx = path;
						}
                    }
            }
        }
    }

	/**
	 * Every field comes through reader.stream in a fixed order: exp, the frame and speed values,
	 * the pet item, the skills, then the offsets and size. The inner catch keeps the values
	 * already read when a later read fails.
	 */
	public void readPet(ninja_Message ms) {
		try {
			ninja_Screen mss = this.current;
			if ( mss instanceof ninja_PetScreen ) {
				final ninja_PetScreen sm2 = ( ninja_PetScreen ) mss;
				final ninja_Message m = ms;
				try {
					sm2.exp = m.reader.stream.readInt();
					sm2.expMax = m.reader.stream.readInt();
					sm2.frameStart = m.reader.stream.readInt();
					sm2.frameEnd = m.reader.stream.readInt();
					sm2.tickSpeed = m.reader.stream.readInt();
					ninja_Char.readItemPet( m, sm2.player.itemPet );
					final int smax = m.reader.stream.readByte();
					// Four skill slots are allocated each time. Slots at or above the count byte
					// stay null, and each id is resolved through the player's own skills.
					sm2.skillPet = new ninja_Skill[4];
					for (int i = 0; i < smax; i++) {
						sm2.skillPet[i] = ninja_Char.getMyChar().getSkillWithId(m.reader.stream.readShort());
					}
					sm2.dxPet = m.reader.stream.readInt();
					sm2.dyPet = m.reader.stream.readInt();
					sm2.sizePet = m.reader.stream.readFloat();
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * All entries are parsed before the screen is checked, so the message is used up even when
	 * none of the three rank screens is current. The count is an unsigned byte, from 0 to 255.
	 */
	public final void updateRankList(ninja_Message ms) {
        try {
            boolean isOnline = ms.reader.readBoolean();
            ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = new ninja_RankEntry();
                items[i].rank = ms.reader.readByte();
                items[i].name = ms.reader.readUTF();
                items[i].level = ms.reader.readShort();
                items[i].score = ms.reader.readLong();
                items[i].type = ms.reader.readByte();
                items[i].info = ms.reader.readUTF();
            }
            ninja_Screen mss;
            mss = current;
            if (mss instanceof ninja_RankListScreen) {
                ninja_RankListScreen sm = (ninja_RankListScreen)mss;
                // Only the list screen takes the online flag; the grid and filter screens get the
                // entries alone.
                sm.enabled2 = isOnline;
                sm.entries = items;
                sm.createList();
            } else if(mss instanceof ninja_RankGridScreen) {
				ninja_RankGridScreen ek = (ninja_RankGridScreen) mss;
                ek.items = items;
                ek.createGrid();
            } else if(mss instanceof ninja_RankScreen) {
				ninja_RankScreen rank = (ninja_RankScreen) mss;
                rank.allItems = items;
                rank.refreshFilter();
            }
        } catch (Exception ex) {
			ninja_Util.logError(ex);
		}
    }

	/**
	 * The leading boolean is read only to keep the stream aligned. The entry layout is the same as
	 * in updateRankList.
	 */
	public final void openRankScreen(ninja_Message ms) {
		try {
			ms.reader.readBoolean();
			ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = new ninja_RankEntry();
				items[i].rank = ms.reader.readByte();
				items[i].name = ms.reader.readUTF();
				items[i].level = ms.reader.readShort();
				items[i].score = ms.reader.readLong();
				items[i].type = ms.reader.readByte();
				items[i].info = ms.reader.readUTF();
			}
			ninja_RankScreen rank = new ninja_RankScreen(this);
			rank.allItems = items;
			rank.refreshFilter();
			push(rank);
		} catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

	/**
	 * Same layout as openRankScreen, but the entries fill a member screen's defaults, and
	 * rebuildSlots runs before it is pushed.
	 */
	public final void openTopScreen(ninja_Message ms) {
		try {
			ms.reader.readBoolean();
			ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = new ninja_RankEntry();
				items[i].rank = ms.reader.readByte();
				items[i].name = ms.reader.readUTF();
				items[i].level = ms.reader.readShort();
				items[i].score = ms.reader.readLong();
				items[i].type = ms.reader.readByte();
				items[i].info = ms.reader.readUTF();
			}
			ninja_MemberScreen rank = new ninja_MemberScreen(this);
			rank.defaultMembers = items;
			rank.rebuildSlots();
			push(rank);
		} catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

	/**
	 * This layout differs from the other rank messages. The rank is not sent but comes from
	 * position (i+1), level, score and type are ints, and an extra int becomes percent text, for
	 * example 75 gives "75%". When neither screen is current, nothing is read.
	 */
	public final void updateTopList(ninja_Message ms) {
        try {
            ninja_Screen mss = current;
            if (mss instanceof ninja_RankListScreen) {
                ninja_RankListScreen sm = (ninja_RankListScreen)mss;
                sm.enabled2 = ms.reader.readBoolean();
                ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
                for (int i = 0; i < items.length; ++i) {
                    items[i] = new ninja_RankEntry();
                    items[i].rank = i + 1;
                    items[i].name = ms.reader.readUTF();
                    items[i].level = ms.reader.readInt();
                    items[i].percentText = (ms.reader.readInt() + "%");
                    items[i].score = ms.reader.readInt();
                    items[i].type = ms.reader.readInt();
                    items[i].info = ms.reader.readUTF();
                }
                sm.entries = items;
                sm.createList();
            } else if (mss instanceof ninja_TopGridScreen) {
                ninja_TopGridScreen rank = (ninja_TopGridScreen)mss;
                // The grid variant reads and drops the flag that the list variant stores.
                ms.reader.readBoolean();
                ninja_RankEntry[] items = new ninja_RankEntry[ms.reader.readUnsignedByte()];
                for (int i = 0; i < items.length; ++i) {
                    items[i] = new ninja_RankEntry();
                    items[i].rank = i + 1;
                    items[i].name = ms.reader.readUTF();
                    items[i].level = ms.reader.readInt();
                    items[i].percentText = (ms.reader.readInt() + "%");
                    items[i].score = ms.reader.readInt();
                    items[i].type = ms.reader.readInt();
                    items[i].info = ms.reader.readUTF();
                }
                rank.items = items;
                rank.refreshGrid();
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

	/**
	 * The new coin total always replaces the old one. Feedback appears only on a gain: an old
	 * total of 100 and a new one of 250 show "+150" in a notification, a chat message and a popup.
	 * A drop is applied silently.
	 */
	public static void updateExpGain(ninja_Message ms) {
        try {
            int xuCu = ninja_Char.getMyChar().coins;
            ninja_Char.getMyChar().coins = ms.reader.readInt();
            if (xuCu < ninja_Char.getMyChar().coins) {
                String xu = ninja_Strings.youReceived + " " + ninja_Util.formatNumber((ninja_Char.getMyChar().coins - xuCu)) + " " + ninja_Strings.coinName;
                ninja_Notification.add(7, ninja_Strings.infoTitle, xu);
                ninja_Game.getInstance().currentScreen.addMessage(xu, -1);
                ninja_Popup.addPopup("+" + ninja_Util.formatNumber((ninja_Char.getMyChar().coins - xuCu)), ninja_Char.getMyChar(), ninja_Char.getMyChar().popupY , 12);
            }
        } catch (Exception ex) {
            ninja_Util.logError(ex);
        }
    }

	/**
	 * Builds message 53 with the short index followed by the byte xNum, and sends it at once.
	 * Nothing is read back here.
	 */
	public static void sendItemAction(final int index, final int xNum) {
		try {
			final ninja_Message m = new ninja_Message( ( byte ) 53 );
			m.writeShort( index );
			m.writeByte( xNum );
			m.sendOrRecycle();
		}
		catch ( Exception ex ) {
			ninja_Util.logError( ex );
		}
	}
}
