/*
 * Runs a relations dialog with three outer tabs, chosen by tabs.flags. Tab 0 holds an inner tab
 * bar (tabBar3) over three lists: party entries from GameScr's actionQueue, the teamList groups,
 * and the player plus nearby players. Tabs 1 and 2 show the friendList and enemyList, filtered and
 * sorted, with a check box on each row. A row click (hit kind 1003) opens a popup whose codes come
 * back through postEventFrom, which sends a ninja_Message or calls GameScr with that row's name.
 * The constructor must build every list and row array before selectTab, getHitAreas, paint2 or
 * startWorkers read them.
 */
package dallelor;

import java.util.Collections;
import java.util.Vector;

public final class FriendScreen extends ninja_ChatDialog {

	public ninja_Button actionButton;
	public ninja_CheckBox pvpButton;
	public ninja_CheckBox autoButton;
	public ninja_Button secondaryButton;
	/**
	 * Indexed [outer tab][sub panel]. Row 0 holds three scrollers (party, team, nearby), picked by
	 * tabBar3.model.index. Rows 1 and 2 hold one scroller each, for the friend and enemy lists.
	 */
	private ninja_scroller[][] listPanels;
	/**
	 * Indexed by outer tab minus one: [0] holds the friend rows and [1] the enemy rows. Both
	 * refresh methods rebuild these arrays, so their lengths always match the list sizes.
	 */
	private ninja_CheckBox[][] rowButtons;
	/**
	 * Per-row hit scrollers linked to the list scroller. getHitAreas rewrites their x and y every
	 * time it runs, so the region lines up with the drawn check box.
	 */
	private ninja_scroller[][] rowPanels;
	public Vector friendList = new Vector();
	public Vector enemyList = new Vector();
	/**
	 * Holds ninja_GroupEntry elements. rebuildTeamPanel sizes its scroller from this list,
	 * drawTeamEntries draws the first member of each group, and getRowData resolves team rows
	 * through it.
	 */
	public Vector teamList = new Vector();
	/**
	 * The player's own ninja_Char at index 0, then GameScr's players. Tab 0 menu codes 2002 to
	 * 2004 index this list directly.
	 */
	public Vector memberList = new Vector();
	/**
	 * Segment height passed to every list scroller. Tabs 1 and 2 show 7 rows, giving a view 154
	 * pixels high. Tab 0 shows 6 rows, giving 132 pixels.
	 */
	private int rowHeight = 22;
	/**
	 * When true, paint2 draws through super.paint2 and getHitAreas keeps the base's first area.
	 * When false, paint2 draws a bare dialog frame and getHitAreas drops area 0. Chat and
	 * party-chat actions set it to true before switching tabs.
	 */
	private boolean refreshPending = true;
	/**
	 * Set by the refresh button (103). refreshAllTabs shows the no-parties toast once when
	 * teamList is then empty, and clears the flag after showing it.
	 */
	private boolean waitingForEmpty;
	/**
	 * Points at friendList on outer tab 1 and enemyList on tab 2; selectTab sets it. getNameAt,
	 * paint2 and the tab 2 menu read rows through it, so it must be set before any of them run on
	 * those tabs.
	 */
	private Vector currentList;
	private ninja_TabBar tabBar3;
	private final ninja_CheckBox enemyFilter;
	private final ninja_CheckBox friendFilter;
	/**
	 * Last chosen inner tab of tabBar3. It is static, so reopening the dialog restores it through
	 * selectTab(0).
	 */
	private static int selectedIndex;
	/** The party auto-accept choice; static so it outlives the dialog. */
	private static boolean autoAccept;
	private String[] tabTitles = ninja_Text.partyTabTitles;

	/**
	 * Construction order matters. tabBar3 must exist before widgets are added to its tabs.
	 * listPanels must be allocated before the rebuild calls fill it. The filter check states must
	 * be restored from storage before refreshFriendList and refreshEnemyList read them.
	 * selectTab(0) runs only after all lists exist.
	 */
	public FriendScreen(BaseScreen parent) {
		super(parent, 5, ninja_Text.relationTabs);
		handler = parent;
		hasHeader = false;
		setSize(300, 220);
		GameScr.getInstance();
		// Option id 1001 is the hit kind handleAction uses to switch the inner tab.
		tabBar3 = new ninja_TabBar(new ninja_CustomOption(1001, tabTitles), 4, getHeaderHeight(), width - 8, 23, 66, this);
		// Ids 101, 102 and 103 on these buttons, and 104 and 105 on the check boxes, are the kinds
		// that handleAction and postEventFrom switch on.
		actionButton = createButton(width - 8 - 48, height - 27, ninja_Text.groupLabels[2], this, 101, 15);
		actionButton.setSize(54, 22);
		secondaryButton = createButton(width - 8 - 107, height - 27, ninja_Text.leaveParty, this, 102, 15);
		secondaryButton.setSize(54, 22);
		pvpButton = addCheckBox(6, height - 26, ninja_Text.pvpLabel, this, 104);
		autoButton = addCheckBox(79, height - 26, ninja_Text.autoLabel, this, 105);
		// Restores the static auto-accept choice saved by postEventFrom case 105.
		autoButton.checked = autoAccept;
		ninja_Button refreshBtn;
		(refreshBtn = createButton(width - 8 - 48, height - 27, ninja_Text.refreshLabel, this, 103, 15)).setSize(54, 22);
		tabBar3.addToTab(actionButton, 0);
		tabBar3.addToTab(secondaryButton, 0);
		tabBar3.addToTab(pvpButton, 0);
		tabBar3.addToTab(autoButton, 0);
		tabBar3.addToTab(refreshBtn, 1);
		// Placeholder rows, replaced on the next three lines by arrays sized to each tab's
		// scroller count.
		listPanels = new ninja_scroller[3][0];
		listPanels[0] = new ninja_scroller[3];
		listPanels[1] = new ninja_scroller[1];
		listPanels[2] = new ninja_scroller[1];
		// The inner arrays stay null until refreshFriendList and refreshEnemyList run below.
		rowButtons = new ninja_CheckBox[2][];
		rowPanels = new ninja_scroller[2][];
		ninja_Button acceptButton;
		(acceptButton = createButton(width - 8 - 48, getHeaderHeight() + getContentTop() - 23, ninja_Text.deleteSelectedLabel, this, 1004, 7)).setSize(54, 22);
		addItem(acceptButton, 1);
		addItem(acceptButton, 2);
		(acceptButton = createButton(width - 8 - 102, getHeaderHeight() + getContentTop() - 23, ninja_Text.declineAllLabel, this, 1005, 7)).setSize(54, 22);
		addItem(acceptButton, 1);
		// Both filters share event id 100, and each sits at the same spot on its own tab.
		// postEventFrom case 100 rebuilds both lists whichever one was toggled.
		friendFilter = addCheckBox(6, getHeaderHeight() + getContentTop() - 25, ninja_Text.onlineOnlyLabel, 100);
		// The storage key is suffixed with the character id, so each character keeps its own
		// filter setting.
		friendFilter.checked = ninja_Storage.getBoolean("friend" + ninja_Char.getMyChar().id);
		addItem(friendFilter, 1);
		enemyFilter = addCheckBox(6, getHeaderHeight() + getContentTop() - 25, ninja_Text.onlineOnlyLabel, 100);
		enemyFilter.checked = ninja_Storage.getBoolean("enermy" + ninja_Char.getMyChar().id);
		addItem(enemyFilter, 2);
		(acceptButton = createButton(width - 8 - 156, getHeaderHeight() + getContentTop() - 23, ninja_Text.addFriendLabel, this, 1002, 7)).setSize(54, 22);
		addItem(acceptButton, 1);
		rebuildPartyPanel();
		rebuildTeamPanel();
		rebuildNearbyPanel();
		// Copies every widget from every inner tab into outer tab 0, so the dialog knows them as
		// tab 0 items too.
		for (int i = 0; i < tabBar3.tabItems.length; i++) {
			for (int j = 0; j < tabBar3.tabItems[i].size(); j++) {
				addItem((Component) tabBar3.tabItems[i].elementAt(j), 0);
			}
		}
		refreshFriendList();
		refreshEnemyList();
		selectTab(0);
		refreshAllTabs();
		// Message 43 is sent with no payload each time the dialog opens.
		new ninja_Message((byte) 43).sendOrRecycle();
	}

	/**
	 * Clears and refills friendList from GameScr.buddies. When the filter is checked, it keeps
	 * only entries whose descending flag is set; that same flag picks icon 302 in paint2. It saves
	 * the filter state, sorts with ninja_SortOption.sorter, then rebuilds the scroller and one
	 * check box plus linked scroller per row. For example, with three entries and a segment size
	 * of 22, the check boxes sit at y 2, 24 and 46.
	 */
	public final void refreshFriendList() {
		friendList.clear();
		if (friendFilter.checked) {
			for (int i = 0; i < GameScr.getInstance().buddies.size(); i++) {
				ninja_SortOption entry;
				if ((entry = (ninja_SortOption) GameScr.getInstance().buddies.elementAt(i)).descending) {
					friendList.add(entry);
				}
			}
		} else {
			friendList.addAll(GameScr.getInstance().buddies);
		}
		ninja_Storage.putBoolean("friend" + ninja_Char.getMyChar().id, friendFilter.checked);
		Collections.sort(friendList, ninja_SortOption.sorter);
		listPanels[1][0] = new ninja_scroller((byte) 1, 8, getHeaderHeight() + 8, width - 8 - 10, rowHeight * 7, rowHeight, friendList.size());
		rowButtons[0] = new ninja_CheckBox[friendList.size()];
		rowPanels[0] = new ninja_scroller[friendList.size()];
		for (int i = 0; i < friendList.size(); i++) {
			// The check box's own id is 0. Clicks reach it as hit kind 8000 + i through rowPanels
			// instead.
			rowButtons[0][i] = new ninja_CheckBox(2, 2 + i * listPanels[1][0].segmentSize, "", this, 0);
			rowPanels[0][i] = new ninja_linkedScroller((byte) 1, 0, 0, rowButtons[0][i].width, rowButtons[0][i].height, rowButtons[0][i].height, 1, listPanels[1][0]);
		}
	}

	/**
	 * Mirrors refreshFriendList for the enemy tab. The source is GameScr.auctionItems, the filter
	 * keeps entries whose flagged field is set, the order is ninja_ListEntry.ORDER, and the
	 * storage key prefix is "enermy". Results go into listPanels[2][0], rowButtons[1] and
	 * rowPanels[1].
	 */
	public final void refreshEnemyList() {
		enemyList.clear();
		if (enemyFilter.checked) {
			for (int i = 0; i < GameScr.getInstance().auctionItems.size(); i++) {
				ninja_ListEntry enemy;
				if ((enemy = (ninja_ListEntry) GameScr.getInstance().auctionItems.elementAt(i)).flagged) {
					enemyList.add(enemy);
				}
			}
		} else {
			enemyList.addAll(GameScr.getInstance().auctionItems);
		}
		ninja_Storage.putBoolean("enermy" + ninja_Char.getMyChar().id, enemyFilter.checked);
		Collections.sort(enemyList, ninja_ListEntry.ORDER);
		listPanels[2][0] = new ninja_scroller((byte) 1, 8, getHeaderHeight() + 8, width - 8 - 10, rowHeight * 7, rowHeight, enemyList.size());
		rowButtons[1] = new ninja_CheckBox[enemyList.size()];
		rowPanels[1] = new ninja_scroller[enemyList.size()];
		for (int i = 0; i < enemyList.size(); i++) {
			rowButtons[1][i] = new ninja_CheckBox(2, 2 + i * listPanels[2][0].segmentSize, "", this, 0);
			rowPanels[1][i] = new ninja_linkedScroller((byte) 1, 0, 0, rowButtons[1][i].width, rowButtons[1][i].height, rowButtons[1][i].height, 1, listPanels[2][0]);
		}
	}

	private void rebuildPartyPanel() {
		// The row count follows actionQueue.entries. paint2 case 0 and getRowData index those same
		// entries by row.
		listPanels[0][0] = new ninja_scroller((byte) 1, 8, getHeaderHeight() + 26, width - 18, rowHeight * 6, rowHeight, GameScr.getInstance().actionQueue.entries.size());
		// The pvp check box mirrors the queue's locked flag each time the panel is rebuilt.
		pvpButton.checked = GameScr.getInstance().actionQueue.locked;
	}

	private void rebuildTeamPanel() {
		listPanels[0][1] = new ninja_scroller((byte) 1, 8, getHeaderHeight() + 26, width - 18, rowHeight * 6, rowHeight, teamList.size());
	}

	private void rebuildNearbyPanel() {
		memberList.clear();
		// The player always comes first, so row 0 of the nearby list is never another player.
		// handleAction skips the menu for that row.
		memberList.add(ninja_Char.getMyChar());
		memberList.addAll(GameScr.getInstance().players);
		listPanels[0][2] = new ninja_scroller((byte) 1, 8, getHeaderHeight() + 26, width - 8 - 10, rowHeight * 6, rowHeight, memberList.size());
	}

	/**
	 * Rebuilds all three tab 0 panels, then relabels the buttons from the party state. With no
	 * party, secondaryButton is disabled and actionButton offers creating one. Otherwise
	 * secondaryButton reads disband when the queue holds exactly one entry, and leave for two or
	 * more.
	 */
	public final void refreshAllTabs() {
		rebuildPartyPanel();
		rebuildTeamPanel();
		rebuildNearbyPanel();
		if (GameScr.getInstance().actionQueue == null || GameScr.getInstance().actionQueue.isEmpty()) {
			secondaryButton.setDisabled(true);
			actionButton.label = ninja_Text.createPartyLabel;
		} else {
			secondaryButton.label = GameScr.getInstance().actionQueue.entries.size() == 1 ? ninja_Text.disbandParty : ninja_Text.leaveParty;
			secondaryButton.setDisabled(false);
			actionButton.label = ninja_Text.partyChatLabel;
		}
		if (waitingForEmpty && teamList.size() == 0) {
			handler.showAlertToast(ninja_Text.noPartiesText, -1);
			waitingForEmpty = false;
		}
	}

	@Override
	public final void close() {
		super.close();
	}

	@Override
	public final void postEventFrom(int i, Object obj, UiElement popup) {
		super.postEventFrom(i, obj, popup);
		if (tabs.flags == 0) {
			ninja_CustomOption data;
			ninja_Char user;
			ninja_Message msg;
			switch (i) {
			// Codes 51 to 57 and 2009 come from the party and team sub-tab menu, so their rows are
			// resolved through getRowData.
			case 53:
				chatRow((ninja_CustomOption) obj);
				break;

			case 51:
				data = (ninja_CustomOption) obj;
				try {
					ninja_ItemInfo member = getRowData(data.id);
					GameScr.sendRequestString(member.name);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 52:
				viewInfoRow((ninja_CustomOption) obj);
				break;

			case 54:
				tradeRow((ninja_CustomOption) obj);
				break;

			// The kick option from the party menu. It sends message 46 carrying the member's name;
			// case 57, promote, sends message 47 the same way.
			case 56:
				data = (ninja_CustomOption) obj;
				try {
					ninja_ItemInfo member = getRowData(data.id);
					(msg = new ninja_Message((byte) 46)).writeString(member.name);
					msg.sendOrRecycle();
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 57:
				data = (ninja_CustomOption) obj;
				try {
					ninja_ItemInfo member = getRowData(data.id);
					(msg = new ninja_Message((byte) 47)).writeString(member.name);
					msg.sendOrRecycle();
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 55:
				data = (ninja_CustomOption) obj;
				try {
					ninja_ItemInfo member = getRowData(data.id);
					GameScr.getInstance().requestJoinParty(member.name);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 2002:
				// On tab 0, codes 2002 to 2004 only come from the nearby sub-tab menu, so the row
				// indexes memberList directly.
				user = (ninja_Char) memberList.get(((ninja_CustomOption) obj).id);
				try {
					GameScr.getInstance().viewPlayerInfo(user.name);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 2003:
				user = (ninja_Char) memberList.get(((ninja_CustomOption) obj).id);
				try {
					// Same view switch as actionButton. refreshPending is set and the panel reset
					// before moving to the last tab, and only then does the chat start.
					refreshPending = true;
					resetPanel();
					selectTab(getLastTabIndex());
					GameScr.getInstance().startChat(user.name, this);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 2004:
				user = (ninja_Char) memberList.get(((ninja_CustomOption) obj).id);
				try {
					GameScr.sendGroupText(user.name);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 2005:
				inviteRow((ninja_CustomOption) obj);
				break;

			case 2006:
				addFriendRow((ninja_CustomOption) obj);
				break;

			case 2007:
				ignoreRow((ninja_CustomOption) obj);
				break;

			// Both 2008 and 2009 locate the player. 2009 is the code used by the party and team
			// menus, and resolves the row through getRowData.
			case 2008:
				locateRow((ninja_CustomOption) obj);
				break;

			case 2009:
				data = (ninja_CustomOption) obj;
				try {
					ninja_ItemInfo member = getRowData(data.id);
					GameScr.getInstance().locatePlayer(member.name);
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			// The pvp check box. Toggling it sends message 42 with no payload; the box's shown
			// state is reset from actionQueue.locked on the next rebuild.
			case 104:
				try {
					new ninja_Message((byte) 42).sendOrRecycle();
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			case 105:
				autoButton.checked = autoButton.checked;
				// Copied into the static field so the next dialog opens with the same choice.
				autoAccept = autoButton.checked;
				break;

			case 106:
				rebuildPartyPanel();
				rebuildTeamPanel();
				rebuildNearbyPanel();
				break;
			}
		} else {
			switch (i) {
			// Both filters report id 100, so both lists are rebuilt. Each rebuild also writes its
			// filter state back to storage.
			case 100:
				refreshFriendList();
				refreshEnemyList();
				break;

			case 106:
				break;

			case 2000: {
				ninja_CustomOption data = (ninja_CustomOption) obj;
				try {
					// Accept is only offered on tab 1, for pending rows. It sends message 79
					// carrying the friend's sortKey.
					if (tabs.flags == 1) {
						ninja_SortOption friend = (ninja_SortOption) friendList.elementAt(data.id);
						ninja_Message msg;
						(msg = new ninja_Message((byte) 79)).writeString(friend.sortKey);
						msg.sendOrRecycle();
					} else if (tabs.flags == 2) {
						ninja_Char user = (ninja_Char) memberList.elementAt(data.id);
						ninja_Message msg;
						(msg = new ninja_Message((byte) 79)).writeString(user.name);
						msg.sendOrRecycle();
					}
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;
			}

			// Decline and remove share this code. It sends message 76 on tab 1 or -18 on tab 2,
			// the same messages removeAt sends.
			case 2001: {
				ninja_CustomOption data = (ninja_CustomOption) obj;
				try {
					if (tabs.flags == 1) {
						ninja_Message msg;
						(msg = new ninja_Message((byte) 76)).writeString(getNameAt(data.id));
						msg.sendOrRecycle();
					} else if (tabs.flags == 2) {
						ninja_Message msg;
						(msg = new ninja_Message((byte) -18)).writeString(getNameAt(data.id));
						msg.sendOrRecycle();
					}
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;
			}

			case 2002:
				viewInfoRow((ninja_CustomOption) obj);
				break;

			case 2003:
				chatRow((ninja_CustomOption) obj);
				break;

			case 2004:
				tradeRow((ninja_CustomOption) obj);
				break;

			case 2005:
				inviteRow((ninja_CustomOption) obj);
				break;

			case 2006:
				addFriendRow((ninja_CustomOption) obj);
				break;

			case 2007:
				ignoreRow((ninja_CustomOption) obj);
				break;

			case 2008:
				locateRow((ninja_CustomOption) obj);
				break;
			}
		}
	}

	/**
	 * On tab 0 the row indexes memberList, since only the nearby menu offers 2008 there. On other
	 * tabs the name comes from currentList through getNameAt.
	 */
	private void locateRow(ninja_CustomOption data) {
		if (tabs.flags == 0) {
			ninja_Char user = (ninja_Char) memberList.elementAt(data.id);
			GameScr.getInstance().locatePlayer(user.name);
		} else {
			GameScr.getInstance().locatePlayer(getNameAt(data.id));
		}
	}

	private void ignoreRow(ninja_CustomOption data) {
		if (tabs.flags == 0) {
			ninja_Char user = (ninja_Char) memberList.elementAt(data.id);
			GameScr.getInstance().ignorePlayer(user.name);
		} else {
			GameScr.getInstance().ignorePlayer(getNameAt(data.id));
		}
	}

	/**
	 * Sends the row's name through GameScr.sendRequestString. Tab 0 reads it from memberList,
	 * other tabs through getNameAt. Errors are logged rather than thrown.
	 */
	private void addFriendRow(ninja_CustomOption data) {
		try {
			if (tabs.flags == 0) {
				ninja_Char user = (ninja_Char) memberList.elementAt(data.id);
				GameScr.sendRequestString(user.name);
			} else {
				GameScr.sendRequestString(getNameAt(data.id));
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	private void inviteRow(ninja_CustomOption data) {
		try {
			if (tabs.flags == 0) {
				ninja_Char user = (ninja_Char) memberList.elementAt(data.id);
				GameScr.getInstance().inviteToParty(user.name);
			} else {
				GameScr.getInstance().inviteToParty(getNameAt(data.id));
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	@Override
	public final void postEvent(int i, Object obj) {}

	/**
	 * Resets the panel and moves to the last tab, like the party chat button. On tab 0 the row is
	 * resolved through getRowData, which reads the team group or the party queue depending on the
	 * inner tab.
	 */
	private void chatRow(ninja_CustomOption data) {
		try {
			refreshPending = true;
			resetPanel();
			if (tabs.flags == 0) {
				ninja_ItemInfo member = getRowData(data.id);
				GameScr.getInstance().startChat(member.name, this);
			} else {
				GameScr.getInstance().startChat(getNameAt(data.id), this);
			}
			selectTab(getLastTabIndex());
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	private void viewInfoRow(ninja_CustomOption data) {
		try {
			if (tabs.flags == 0) {
				ninja_ItemInfo member = getRowData(data.id);
				GameScr.getInstance().viewPlayerInfo(member.name);
			} else {
				GameScr.getInstance().viewPlayerInfo(getNameAt(data.id));
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	@Override
	public final void handleAction(ninja_Hitbox act, int x, int y) {
		super.handleAction(act, x, y);
		if (tabs.flags == 0) {
			switch (act.kind) {
			// With a non-empty party, the button opens the party chat view: last tab, tab bar
			// index 5, item panel 3. Without a party it sends message 41, matching the create
			// label set in refreshAllTabs.
			case 101:
				if (GameScr.getInstance().actionQueue != null && !GameScr.getInstance().actionQueue.isEmpty()) {
					refreshPending = true;
					resetPanel();
					selectTab(getLastTabIndex());
					tabBar.setSelectedIndex(5);
					itemPanel.select(3);
					reloadSelection();
				} else {
					try {
						new ninja_Message((byte) 41).sendOrRecycle();
					} catch (Exception e) {
						ninja_Util.logError(e);
					}
				}
				break;

			case 102:
				try {
					new ninja_Message((byte) 44).sendOrRecycle();
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;

			// Sets waitingForEmpty before sending message 45, so refreshAllTabs can report an
			// empty team list afterwards.
			case 103:
				waitingForEmpty = true;
				sendStartPacket();
				break;

			case 1001:
				if (act.owner.hoverIndex >= 0) {
					// Saved in the static field so selectTab and later dialogs return to this
					// inner tab. refreshSelection then sends message 45 if the team tab was
					// chosen.
					selectedIndex = act.owner.hoverIndex;
					tabBar3.select(act.owner.hoverIndex);
					refreshSelection();
					break;
				}
				break;

			case 1003:
				if (act.owner.hoverIndex >= 0) {
					int mx = x;
					int my = y;
					int index = act.owner.hoverIndex;
					Vector options = new Vector();
					// On the nearby sub-tab, invite appears as the party title when there is no
					// party. It appears as inviteOption when the party is active and lacks this
					// player, and otherwise not at all.
					if (tabBar3.model.index == 2) {
						ninja_Char user;
						if (!(user = (ninja_Char) memberList.elementAt(index)).equals(ninja_Char.getMyChar())) {
							if (GameScr.getInstance().actionQueue == null || GameScr.getInstance().actionQueue.isEmpty()) {
								options.addElement(new MenuEntry(2005, ninja_Text.partyTitle));
							} else if (GameScr.getInstance().actionQueue.isActive() && !GameScr.getInstance().actionQueue.contains(user.name)) {
								options.addElement(new MenuEntry(2005, ninja_Text.inviteOption));
							}
							options.addElement(new MenuEntry(2006, ninja_Text.addFriendOption));
							options.addElement(new MenuEntry(2002, ninja_Text.infoOption));
							options.addElement(new MenuEntry(2003, ninja_Text.chatOption));
							options.addElement(new MenuEntry(2004, ninja_Text.tradeOption));
							options.addElement(new MenuEntry(2008, ninja_Text.locateOption));
						}
					} else {
						ninja_ItemInfo member;
						// Rows showing the player's own name get no menu, since options stays
						// empty.
						if (!(member = getRowData(index)).name.equals(ninja_Char.getMyChar().name)) {
							// Kick and promote are offered only on the party sub-tab, and only
							// when the queue reports active.
							if (tabBar3.model.index == 0 && GameScr.getInstance().actionQueue != null && GameScr.getInstance().actionQueue.isActive()) {
								options.addElement(new MenuEntry(56, ninja_Text.kickOption));
								options.addElement(new MenuEntry(57, ninja_Text.promoteOption));
							}
							if (!GameScr.getInstance().isPlayerNameKnown(member.name)) {
								options.addElement(new MenuEntry(51, ninja_Text.befriendOption));
							}
							options.addElement(new MenuEntry(52, ninja_Text.infoOption));
							options.addElement(new MenuEntry(53, ninja_Text.chatOption));
							options.addElement(new MenuEntry(54, ninja_Text.tradeOption));
							options.addElement(new MenuEntry(2009, ninja_Text.locateOption));
							// Join is offered only on the team sub-tab, when the player has no
							// party and the group is neither full nor locked.
							if (tabBar3.model.index == 1 && (GameScr.getInstance().actionQueue == null || GameScr.getInstance().actionQueue.isEmpty())) {
								ninja_GroupEntry pair;
								if (!(pair = (ninja_GroupEntry) teamList.elementAt(index)).isFull() && !pair.locked) {
									options.addElement(new MenuEntry(55, ninja_Text.joinPartyOption));
								}
							}
						}
					}
					// Builds parallel label and code arrays. The row index rides in the
					// ninja_CustomOption id, which is how postEventFrom learns the row.
					if (options.size() > 0) {
						String[] labels = new String[options.size()];
						short[] codes = new short[options.size()];
						for (int i = 0; i < options.size(); i++) {
							MenuEntry option;
							labels[i] = (option = (MenuEntry) options.elementAt(i)).label;
							codes[i] = (short) option.id;
						}
						capturedWidget = createWindow(this, mx + 25, my, new ninja_CustomOption(index, codes, labels));
					}
				}
				break;
			}
			return;
		}
		// ids from 8000 on belong to the check boxes of the list rows
		if (act.kind >= 8000 && act.kind < 9000) {
			// For example, hit kind 8003 toggles row 3 of the current tab's check boxes. Those
			// checked states are what acceptAllFriends reads.
			int toggle = act.kind - 8000;
			rowButtons[tabs.flags - 1][toggle].checked = !rowButtons[tabs.flags - 1][toggle].checked;
			return;
		}
		switch (act.kind) {
		case 1002:
			handler.push(new NameInputDialog(handler, handler));
			break;

		case 1001:
			if (act.owner.hoverIndex >= 0) {
				tabBar3.select(act.owner.hoverIndex);
				refreshSelection();
				break;
			}
			break;

		case 1003:
			if (act.owner.hoverIndex >= 0) {
				showRowMenu(act.owner.hoverIndex, x, y);
				break;
			}
			break;

		case 1004:
			acceptAllFriends();
			break;

		case 1005:
			acceptAllEnemies();
			break;
		}
	}

	/**
	 * Counts friendList entries with sortMode 2, the same mode that paint2 marks with
	 * pendingSuffix, and calls removeAt for each one. Then it shows the count in a toast. Only
	 * messages are sent; the local list is rebuilt elsewhere.
	 */
	private void acceptAllEnemies() {
		int count = 0;
		for (int i = 0; i < friendList.size(); i++) {
			if (((ninja_SortOption) friendList.get(i)).sortMode == 2) {
				removeAt(i);
				count++;
			}
		}
		ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Util.format(ninja_Text.declinedCountFormat, String.valueOf(count)), -1);
	}

	/**
	 * Sends removeAt for every checked row of the current tab and counts them. When nothing is
	 * checked it shows the nothing-selected toast instead; the list itself is not changed here.
	 */
	private void acceptAllFriends() {
		int count = 0;
		for (int i = 0; i < rowButtons[tabs.flags - 1].length; i++) {
			if (rowButtons[tabs.flags - 1][i].checked) {
				removeAt(i);
				count++;
			}
		}
		if (count == 0) {
			ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.nothingSelectedText, -65536);
		}
	}

	/**
	 * Sends message 76 on tab 1 or -18 on tab 2 with the row's name. On any other tab it sends
	 * nothing.
	 */
	private void removeAt(int i) {
		try {
			if (tabs.flags == 1) {
				ninja_Message msg;
				(msg = new ninja_Message((byte) 76)).writeString(getNameAt(i));
				msg.sendOrRecycle();
			} else if (tabs.flags == 2) {
				ninja_Message msg;
				(msg = new ninja_Message((byte) -18)).writeString(getNameAt(i));
				msg.sendOrRecycle();
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	/**
	 * Reads the row name through currentList: sortKey on tab 1, name on tab 2. It returns "" on
	 * other tabs, or after logging an out-of-range or cast error.
	 */
	private String getNameAt(int i) {
		try {
			if (tabs.flags == 1) {
				return ((ninja_SortOption) currentList.elementAt(i)).sortKey;
			}
			if (tabs.flags == 2) {
				return ((ninja_ListEntry) currentList.elementAt(i)).name;
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
		return "";
	}

	@Override
	public final void selectTab(int i) {
		super.selectTab(i);
		// tabBar3 is null until the constructor assigns it, so earlier calls only do the base tab
		// switch.
		if (tabBar3 != null) {
			if (tabs.flags == 0) {
				tabBar3.select(selectedIndex);
				refreshSelection();
			}
			if (tabs.flags == 1) {
				currentList = friendList;
			}
			if (tabs.flags == 2) {
				currentList = enemyList;
			} else if (tabs.flags == getLastTabIndex()) {
				itemPanel.select(3);
				reloadSelection();
			}
		}
	}

	/**
	 * Only the team sub-tab triggers a request: message 45, the same one the refresh button sends.
	 */
	private void refreshSelection() {
		if (tabBar3 != null) {
			switch (tabBar3.model.index) {
			case 1:
				sendStartPacket();
				break;
			}
		}
	}

	@Override
	public final Vector getHitAreas() {
		Vector areas = super.getHitAreas();
		if (!refreshPending) {
			areas.removeElementAt(0);
		}
		if (tabs.flags == 0) {
			areas.addElement(tabBar3.getHitArea());
			areas.addElement(listPanels[tabs.flags][tabBar3.model.index].createRegion(1003, this));
		} else if (tabs.flags < 3) {
			for (int i = 0; i < rowPanels[tabs.flags - 1].length; i++) {
				// The row's on-screen spot is the list origin plus the check box offset, minus the
				// scroll position. For example, a list at x 8 with a check box at x 2 gives x 10;
				// with position 0, row 0 lands at the list's y + 2.
				int x = listPanels[tabs.flags][0].x + rowButtons[tabs.flags - 1][i].x;
				int y = listPanels[tabs.flags][0].y + rowButtons[tabs.flags - 1][i].y - listPanels[tabs.flags][0].position;
				// only rows that lie fully inside the visible list get a hit area
				if (ninja_Util.containsPoint(listPanels[tabs.flags][0].x, listPanels[tabs.flags][0].y, listPanels[tabs.flags][0].x + listPanels[tabs.flags][0].width,
					listPanels[tabs.flags][0].y + listPanels[tabs.flags][0].height, x, y) && ninja_Util.containsPoint(listPanels[tabs.flags][0].x, listPanels[tabs.flags][0].y, listPanels[tabs.flags][0].x + listPanels[tabs.flags][0].width,
				listPanels[tabs.flags][0].y + listPanels[tabs.flags][0].height, x + rowButtons[tabs.flags - 1][i].width, y + rowButtons[tabs.flags - 1][i].height)) {
					rowPanels[tabs.flags - 1][i].x = (short) x;
					rowPanels[tabs.flags - 1][i].y = (short) y;
					areas.addElement(rowPanels[tabs.flags - 1][i].createRegion(8000 + i, this));
				}
			}
			areas.addElement(listPanels[tabs.flags][0].createRegion(1003, this));
		}
		return areas;
	}

	@Override
	public final void paint2(GameGraphics g) {
		int tx = g.offsetX;
		int ty = g.offsetY;
		if (refreshPending) {
			super.paint2(g);
		} else {
			drawDialog(g, x, y, width, height, ninja_Text.partyTitle, (byte) 2, hasHeader);
			translateTo(g, x, y);
			translateTo(g, tx, ty);
		}
		if (tabs.flags == 0) {
			tabBar3.paint(g);
			translateTo(g, x + 4, y + getHeaderHeight() + 22);
			ninja_scroller panel;
			drawSprite(g, panel = listPanels[tabs.flags][tabBar3.model.index]);
			switch (tabBar3.model.index) {
			case 0:
				// ty is reused as the row counter here; the saved offset is not needed again on
				// this path.
				ty = 0;
				while (ty < listPanels[tabs.flags][tabBar3.model.index].segmentCount) {
					if (listPanels[tabs.flags][tabBar3.model.index].isIndexVisible(ty)) {
						try {
							if (ty == listPanels[tabs.flags][tabBar3.model.index].hoverIndex) {
								g.setColorArgb(ninja_Colors.getHighlightColor());
								g.fillRect(0, ty * listPanels[tabs.flags][tabBar3.model.index].segmentSize, listPanels[tabs.flags][tabBar3.model.index].width,
									listPanels[tabs.flags][tabBar3.model.index].segmentSize - 2);
								g.resetTint();
							}
							ninja_ItemInfo member;
							(member = (ninja_ItemInfo) GameScr.getInstance().actionQueue.entries.elementAt(ty)).draw(g, 2, ty * listPanels[tabs.flags][tabBar3.model.index].segmentSize);
							int color = ty == listPanels[tabs.flags][tabBar3.model.index].hoverIndex ? -2560 : -1;
							int rowX = 25;
							int rowY = ty * listPanels[tabs.flags][tabBar3.model.index].segmentSize + 9;
							// A pressed row is drawn one pixel down and right, except the player's
							// own row. The same rule is used for the team and nearby lists.
							if (ty == listPanels[tabs.flags][tabBar3.model.index].hoverIndexPending && !member.name.equals(ninja_Char.getMyChar().name)) {
								rowX++;
								rowY++;
							}
							ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.groupLabels[3] + " " + member.name + ", " + ninja_Text.groupLabels[5] + " " + member.width + ", " + ninja_Text.groupLabels[4] + " " + ninja_Text.classFilter[member.type], rowX, rowY, 0, color);
							// Row 0 of the party queue gets the leader tag.
							if (ty == 0) {
								ninja_Font.drawString(ninja_Font.defaultFont, g, '(' + ninja_Text.leaderTag + ')', width - 8 - 18, ty *
											listPanels[tabs.flags][tabBar3.model.index].segmentSize + 10, 1, -7812062);
							}
						} catch (Exception ex) {}
					}
					ty++;
				}
				break;

			case 1:
				drawTeamEntries(g);
				break;

			case 2:
				drawMemberEntries(g);
				break;
			}
			paintBounded(g);
			translateTo(g, x + 4, y + getHeaderHeight());
			panel.drawAt(g, -11, -40);
			if (tabBar3.model.index == 2) {
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.nearbyCountPrefix + memberList.size(), 10, getContentTop() - 10, 0, -1);
				return;
			}

		} else if (tabs.flags <= 2) {
			translateTo(g, x + 4, y + getHeaderHeight());
			ninja_SortOption friend;
			drawSprite(g, listPanels[tabs.flags][0]);
			for (int i = 0; i < listPanels[tabs.flags][0].segmentCount; i++) {
				if (listPanels[tabs.flags][0].isIndexVisible(i)) {
					if (i == listPanels[tabs.flags][0].hoverIndex) {
						g.setColorArgb(ninja_Colors.getHighlightColor());
						g.fillRect(0, i * listPanels[tabs.flags][0].segmentSize, listPanels[tabs.flags][0].width, listPanels[tabs.flags][0].segmentSize - 1);
						g.resetTint();
					}
					switch (tabs.flags) {
					case 1:
						friend = (ninja_SortOption) currentList.elementAt(i);
						try {
							// The icon is chosen by state: descending gives 302, sortMode 1 gives
							// 304, anything else 303. Text for sortMode 2 rows gets pendingSuffix
							// appended.
							if (friend.descending) {
								ninja_ImageDrawer.drawImage(g, 302, 0, 22, 6 + i * listPanels[tabs.flags][0].segmentSize, 20);
							} else if (friend.sortMode == 1) {
								ninja_ImageDrawer.drawImage(g, 304, 0, 22, 6 + i * listPanels[tabs.flags][0].segmentSize, 20);
							} else {
								ninja_ImageDrawer.drawImage(g, 303, 0, 22, 6 + i * listPanels[tabs.flags][0].segmentSize, 20);
							}
							// A pressed row's text moves one pixel right and one pixel up, from
							// (34, 11) to (35, 10).
							if (i == listPanels[tabs.flags][0].hoverIndexPending) {
								ninja_Font.drawString(ninja_Font.defaultFont, g, friend.sortKey + (friend.sortMode != 2 ? "" : ninja_Text.pendingSuffix), 35, 10 + i * listPanels[tabs.flags][0].segmentSize, 0, -3089954, -16777216);
							} else {
								ninja_Font.drawString(ninja_Font.defaultFont, g, friend.sortKey + (friend.sortMode != 2 ? "" : ninja_Text.pendingSuffix), 34, 11 + i * listPanels[tabs.flags][0].segmentSize, 0, -3089954, -16777216);
							}
							tx = g.offsetX;
							ty = g.offsetY;
							// Translates to the check box's own offset for painting, then restores
							// the offset saved just before.
							translateTo(g, tx + rowButtons[0][i].x, ty + rowButtons[0][i].y);
							rowButtons[0][i].paint2(g);
							translateTo(g, tx, ty);
						} catch (Exception ex) {
							ninja_Util.logError(ex);
						}
						break;

					case 2:
						ninja_ListEntry enemy;
						if ((enemy = (ninja_ListEntry) currentList.elementAt(i)).flagged) {
							ninja_ImageDrawer.drawImage(g, 302, 0, 22, 6 + i * listPanels[tabs.flags][0].segmentSize, 20);
						} else {
							ninja_ImageDrawer.drawImage(g, 304, 0, 22, 6 + i * listPanels[tabs.flags][0].segmentSize, 20);
						}
						if (i == listPanels[tabs.flags][0].hoverIndexPending) {
							ninja_Font.drawString(ninja_Font.defaultFont, g, enemy.name, 35, 10 + i * listPanels[tabs.flags][0].segmentSize, 0, -1, -16777216);
						} else {
							ninja_Font.drawString(ninja_Font.defaultFont, g, enemy.name, 34, 11 + i * listPanels[tabs.flags][0].segmentSize, 0, -1, -16777216);
						}
						tx = g.offsetX;
						ty = g.offsetY;
						translateTo(g, tx + rowButtons[1][i].x, ty + rowButtons[1][i].y);
						rowButtons[1][i].paint2(g);
						translateTo(g, tx, ty);
						break;
					}
				}
			}

			paintBounded(g);
			translateTo(g, x + 4, y + getHeaderHeight());
			switch (tabs.flags) {
			case 1:
				ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.listCountPrefix + currentList.size(), 22, getContentTop() - 3, 0, -1);
				listPanels[tabs.flags][0].drawAt(g, -17, -40);
				break;

			case 2:
				ninja_Font.drawString(ninja_Font.smallFont, g, ninja_Text.listCountPrefix + currentList.size(), 22, getContentTop() - 3, 0, -1);
				listPanels[tabs.flags][0].drawAt(g, -17, -40);
				break;
			}
		}
	}

	/**
	 * Draws each visible group using its first member's entry, plus a right-hand column reading
	 * full or the member count. rowX is moved to that column, for example 274 for a width of 300,
	 * then reduced by the suffix width, and the lock icon 44 is drawn left of that. Each row has
	 * its own try, so one bad row skips only itself.
	 */
	private void drawTeamEntries(GameGraphics g) {
		for (int i = 0; i < listPanels[tabs.flags][tabBar3.model.index].segmentCount; i++) {
			if (listPanels[tabs.flags][tabBar3.model.index].isIndexVisible(i)) {
				try {
					ninja_GroupEntry pair;
					ninja_ItemInfo member = (ninja_ItemInfo) (pair = (ninja_GroupEntry) teamList.elementAt(i)).members.firstElement();
					if (i == listPanels[tabs.flags][tabBar3.model.index].hoverIndex) {
						g.setColorArgb(ninja_Colors.getHighlightColor());
						g.fillRect(0, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize, listPanels[tabs.flags][tabBar3.model.index].width, listPanels[tabs.flags][tabBar3.model.index].segmentSize - 2);
						g.resetTint();
					}
					member.draw(g, 2, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize);
					int color = i == listPanels[tabs.flags][tabBar3.model.index].hoverIndex ? -2560 : -1;
					int rowX = 25;
					int rowY = i * listPanels[tabs.flags][tabBar3.model.index].segmentSize + 9;
					if (i == listPanels[tabs.flags][tabBar3.model.index].hoverIndexPending && !member.name.equals(ninja_Char.getMyChar().name)) {
						rowX++;
						rowY++;
					}
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.groupLabels[3] + " " + member.name + ", " + ninja_Text.groupLabels[5] + " " + member.width + ", " + ninja_Text.groupLabels[4] + " " + ninja_Text.classFilter[member.type], rowX, rowY, 0, color);
					if (pair.isFull()) {
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.fullText, rowX = width - 8 - 18, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize + 10, 1, -65536);
						rowX -= ninja_Font.stringWidth(ninja_Font.defaultFont, ninja_Text.fullText);
					} else {
						ninja_Font.drawString(ninja_Font.defaultFont, g, "(" + pair.memberCount + ninja_Text.membersSuffix, rowX = width - 8 - 18, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize + 10, 1, -1);
						rowX -= ninja_Font.stringWidth(ninja_Font.defaultFont, ninja_Text.membersSuffix);
					}
					if (pair.locked) {
						ninja_ImageDrawer.drawImage(g, 44, 0, rowX - 18, rowY - 4, 0);
					}
				} catch (Exception ex) {}
			}
		}

	}

	/**
	 * Draws each visible player with the head image at mapTiles[headId], their name, getLevel()
	 * and class label. One try wraps the whole loop, so a failing row stops the rows after it.
	 */
	private void drawMemberEntries(GameGraphics g) {
		try {
			for (int i = 0; i < listPanels[tabs.flags][tabBar3.model.index].segmentCount; i++) {
				if (listPanels[tabs.flags][tabBar3.model.index].isIndexVisible(i)) {
					ninja_Char user = (ninja_Char) memberList.get(i);
					if (i == listPanels[tabs.flags][tabBar3.model.index].hoverIndex) {
						g.setColorArgb(ninja_Colors.getHighlightColor());
						g.fillRect(0, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize, listPanels[tabs.flags][tabBar3.model.index].width, listPanels[tabs.flags][tabBar3.model.index].segmentSize - 2);
						g.resetTint();
					}
					ninja_Game.getInstance().mapTiles[user.headId].draw(g, 2, i * listPanels[tabs.flags][tabBar3.model.index].segmentSize);
					int color = i == listPanels[tabs.flags][tabBar3.model.index].hoverIndex ? -2560 : -1;
					int rowX = 25;
					int rowY = i * listPanels[tabs.flags][tabBar3.model.index].segmentSize + 9;
					if (i == listPanels[tabs.flags][tabBar3.model.index].hoverIndexPending && !user.name.equals(ninja_Char.getMyChar().name)) {
						rowX++;
						rowY++;
					}
					ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.groupLabels[3] + " " + user.name + ", " + ninja_Text.groupLabels[5] + " " + user.getLevel() + ", " + ninja_Text.groupLabels[4] + " " + ninja_Text.classFilter[user.classId], rowX, rowY, 0, color);
				}

			}

		} catch (Exception ex) {}
	}

	@Override
	public final void startWorkers() {
		super.startWorkers();
		if (tabs.flags == 0) {
			tabBar3.update();
			pvpButton.setDisabled(true);
			autoButton.setDisabled(true);
			if (GameScr.getInstance().actionQueue != null && !GameScr.getInstance().actionQueue.isEmpty() && GameScr.getInstance().actionQueue.isActive()) {
				pvpButton.setDisabled(false);
				autoButton.setDisabled(false);
			}
		}
		for (int j = 0; j < listPanels.length; j++) {
			for (int i = 0; i < listPanels[j].length; i++) {
				listPanels[j][i].startWorkers();
			}
		}
	}

	/**
	 * On the team sub-tab it returns the first member of that group; on the other sub-tabs it
	 * returns the party queue entry. A negative row returns null, and callers wrapped in try
	 * blocks then log the failure.
	 */
	private ninja_ItemInfo getRowData(int row) {
		ninja_ItemInfo member = null;
		if (row >= 0) {
			if (tabBar3.model.index == 1) {
				member = (ninja_ItemInfo) ((ninja_GroupEntry) teamList.elementAt(row)).members.firstElement();
			} else {
				member = (ninja_ItemInfo) GameScr.getInstance().actionQueue.entries.elementAt(row);
			}
		}
		return member;
	}

	/**
	 * On tab 1, pending rows (sortMode 2) get accept and decline, and rows with sortMode below 2
	 * get remove. Both decline and remove use code 2001. Tab 2 always offers remove. Invite
	 * follows the same party rules as the nearby menu, and the popup carries the row index as its
	 * id.
	 */
	private void showRowMenu(int index, int x, int y) {
		Vector options = new Vector();
		if (tabs.flags == 1) {
			ninja_SortOption friend;
			if ((friend = (ninja_SortOption) friendList.elementAt(index)).sortMode == 2) {
				options.addElement(new MenuEntry(2000, ninja_Text.acceptOption));
				options.addElement(new MenuEntry(2001, ninja_Text.declineOption));
			}
			if (friend.sortMode < 2) {
				options.addElement(new MenuEntry(2001, ninja_Text.removeFriendOption));
			}
			if (GameScr.getInstance().actionQueue == null || GameScr.getInstance().actionQueue.isEmpty()) {
				options.addElement(new MenuEntry(2005, ninja_Text.inviteFriendOption));
			} else if (GameScr.getInstance().actionQueue.isActive() && !GameScr.getInstance().actionQueue.contains(friend.sortKey)) {
				options.addElement(new MenuEntry(2005, ninja_Text.inviteOption));
			}
			options.addElement(new MenuEntry(2002, ninja_Text.viewInfoOption));
			options.addElement(new MenuEntry(2003, ninja_Text.chatOption));
			options.addElement(new MenuEntry(2004, ninja_Text.requestTradeOption));
			options.addElement(new MenuEntry(2008, ninja_Text.locateOption));
		} else if (tabs.flags == 2) {
			ninja_ListEntry enemy = (ninja_ListEntry) currentList.elementAt(index);
			options.addElement(new MenuEntry(2001, ninja_Text.removeEnemyOption));
			if (GameScr.getInstance().actionQueue == null || GameScr.getInstance().actionQueue.isEmpty()) {
				options.addElement(new MenuEntry(2005, ninja_Text.partyTitle));
			} else if (GameScr.getInstance().actionQueue.isActive() && !GameScr.getInstance().actionQueue.contains(enemy.name)) {
				options.addElement(new MenuEntry(2005, ninja_Text.inviteOption));
			}
			options.addElement(new MenuEntry(2002, ninja_Text.viewInfoOption));
			options.addElement(new MenuEntry(2003, ninja_Text.chatOption));
			options.addElement(new MenuEntry(2004, ninja_Text.requestTradeOption));
			options.addElement(new MenuEntry(2008, ninja_Text.locateOption));
		}
		if (options.size() > 0) {
			String[] labels = new String[options.size()];
			short[] codes = new short[options.size()];
			for (int i = 0; i < options.size(); i++) {
				MenuEntry option = (MenuEntry) options.elementAt(i);
				labels[i] = option.label;
				codes[i] = (short) option.id;
			}
			capturedWidget = createWindow(this, x + 25, y, new ninja_CustomOption(index, codes, labels));
		}
	}

	/**
	 * Sends message 45 with no payload and logs any send failure. Both the refresh button and
	 * refreshSelection use it.
	 */
	private static void sendStartPacket() {
		try {
			new ninja_Message((byte) 45).sendOrRecycle();
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	/**
	 * On tab 0 the row resolves through getRowData; on other tabs through getNameAt. The name is
	 * passed to GameScr.sendGroupText.
	 */
	private void tradeRow(ninja_CustomOption data) {
		try {
			if (tabs.flags == 0) {
				ninja_ItemInfo member = getRowData(data.id);
				GameScr.sendGroupText(member.name);
			} else {
				GameScr.sendGroupText(getNameAt(data.id));
			}
		} catch (Exception ex) {
			ninja_Util.logError(ex);
		}
	}

}
