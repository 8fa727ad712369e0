/*
 * Shows a clan management dialog with inner tabs 0 to 4 (info, member roster, tasks, building
 * slots and activity log), all filled from one server message that loadData parses. loadData fills
 * the roster, log, task and built-building vectors and rebuilds the scrollers that each tab draws
 * and scrolls. getHitAreas, paint2 and startWorkers then branch on the selected inner tab. Taps
 * reach handleAction by hit-area kind, and menu or checkbox choices reach postEventFrom by event
 * id. Actions that need consent call showMessage with ids 2001 to 2004, which come back into
 * handleAction before any request is sent, and all of this work runs only while the dialog's own
 * tab flags are 0.
 */
package dallelor;

import java.util.Vector;

public final class ClanWindow extends ninja_ChatDialog {
    /**
     * Build button that startWorkers shows only on inner tab 3. Its action id 1005 asks for a
     * build confirmation in handleAction.
     */
    private final ninja_Button buildButton;
    private ninja_TabBar tabBar;
    /**
     * One scroller per inner tab, indexed by tab. Slots 0, 1, 3 and 4 are assigned in this class;
     * tab 2 uses taskGrid, so slot 2 stays null, and that is why startWorkers checks each entry
     * for null.
     */
    private ninja_scroller[] tabLists;
    /**
     * Fourteen fixed-size touch cells that sit over the building slots. Their hit kinds are 1200 +
     * index.
     */
    private ninja_scroller[] slotAreas;
    /**
     * Task grid with 9 columns of 32-pixel cells and at least 40 cells (5 rows), so a short task
     * list still shows empty slots.
     */
    private ninja_gridScroller taskGrid;
    /**
     * Scratch row height that each scroller builder sets just before it uses it: 29 for building
     * slots, 15 for the info, log and detail lists, 25 for the member rows.
     */
    private int cellSize;

    // 사슬관리 정보
    private String sClan = ninja_Text.defaultClanName;
    private String sLeader = "";
    /**
     * Clan level. It scales the contribution limit (getUseLimit) and the member cap shown on the
     * info tab, and it is compared against each building's required level.
     */
    private int iLevel;
    private int iExp;
    private int iMaxExp;
    private int nClanFund;
    private int nClanUse;
    private long foundedAt;
    /**
     * Clan notice, already wrapped to the content width. It is drawn in rows 8 and up of the info
     * tab.
     */
    private String[] b_line = new String[0];
    private int nClanRank;
    /**
     * Viewer's own clan role, taken from the roster row whose name matches the player. 5 is
     * leader, 4 vice leader, 3 elder, and lower values are plain members. If no row matches, the
     * value from the last load (or 0) stays.
     */
    public int myRole;
    /**
     * Full roster in server order. The info tab counts it, and getMember uses it when the member
     * tab is not the one shown.
     */
    public Vector vmbtemp = new Vector();
    /**
     * Roster as shown on the member tab: either all of vmbtemp or only its online members, rebuilt
     * by updateCheckBoxListInfo.
     */
    public Vector vmb = new Vector();
    /**
     * Activity log entries, each prefixed with a dash and wrapped into display lines, so one entry
     * can take several rows.
     */
    private Vector logLines = new Vector();
    /**
     * ClanTask objects in grid order. A grid cell index maps straight into this list.
     */
    public Vector vTask = new Vector();
    /**
     * Ids of buildings the clan already has, boxed as Integer. toActualIndex and startWorkers test
     * membership here to decide whether a building counts as built.
     */
    public Vector vInfo = new Vector();

    private ninja_CheckBox cbOnlineOnly;
    private ninja_CheckBox cbSetting;
    private int titleColor;
    private int titleWidth;
    /**
     * Bonus member slots reported by the server. They are shown next to the member count.
     */
    private int extraSlots;
    private String sCurTitleName;
    /**
     * Top of the tab content area, set in loadData. The roster list, detail lists and slot grid
     * are placed from it.
     */
    private int contentTop;
    private final ninja_Button roleButton;
    /**
     * Wrapped detail text for the selected building, or null when the selected slot has no
     * building. Null hides the detail list, its hit area and the build button.
     */
    private String[] detailLines;
    /**
     * Index of the selected building slot (0 to 13). The constructor also uses it briefly as the
     * fill counter for slotPositions.
     */
    public int nCurIndex = 0;
    /**
     * Offsets of the 14 building slots relative to the slot area origin, built once in the
     * constructor.
     */
    private Position[] slotPositions;
    public ClanBuilding cClanInThisMode;
    /**
     * Name of the member waiting for a kick or leadership-transfer confirmation. It is set before
     * showMessage and read when id 2001 or 2004 comes back.
     */
    public String targetName;

    /**
     * Contribution cap for the current level: 500 plus 100 per level. At level 3 the cap is 500 +
     * 300 = 800.
     */
    private int getUseLimit() {
        return 500 + this.iLevel * 100;
    }

    public ClanWindow(BaseScreen host, ninja_Message msg) {
        super(host, 4, new String[] { ninja_Text.clanTitle });
        this.handler = host;
        this.hasHeader = false;
        this.setSize(300, 230);
        ninja_CustomOption tabs;
        (tabs = new ninja_CustomOption(1001)).texts = ninja_Text.clanTabs;
        this.tabBar = new ninja_TabBar(tabs, this.width, 1, this.getHeaderHeight() - 3, 87, this.getContentTop() + 6, 33, this);
        // Event id 100 sends toggles of this box to postEventFrom, which refilters the roster.
        this.cbOnlineOnly = this.addCheckBox(this.tabBar.getContentX() + 7, this.getHeaderHeight() + this.getContentTop() - 25, ninja_Text.onlineOnly, 100);
        // Restores the online-only filter saved per character under the key "clan" plus the
        // character id. updateCheckBoxListInfo writes the same key back.
        this.cbOnlineOnly.checked = ninja_Storage.getBoolean("clan" + ninja_Char.getMyChar().id);

        // Both checkboxes belong to inner tab 1, the member roster.
        this.tabBar.addToTab(this.cbOnlineOnly, 1);
        this.addItem(this.cbOnlineOnly, 0);

        // Event id 102 is handled in postEventFrom, which copies the checked state into config
        // flag 27.
        this.cbSetting = this.addCheckBox(this.tabBar.getContentX() + 87, this.getHeaderHeight() + this.getContentTop() - 25, ninja_Text.clanOptionLabel, 102);
        this.cbSetting.checked = ninja_Config.getInstance().isFlagSet(27);

        this.tabBar.addToTab(this.cbSetting, 1);
        this.addItem(this.cbSetting, 0);

        // sCurTitleName is still null at this point. loadData sets the button label once the
        // viewer's role is known. Action id 1004 opens the role menu.
        this.roleButton = this.createButton(4 + (this.width - 8) - 65, this.getHeaderHeight() + 28, this.sCurTitleName, this, 1004, 7);
        this.roleButton.setSize(50, 22);
        this.addItem(this.roleButton, 0);
        this.buildButton = new ninja_Button(this.width - 56, this.height - 24, 0, 0, ninja_Text.build, this, 1005, 7);
        this.buildButton.setSize(50, 20);
        this.addItem(this.buildButton, 0);
        this.tabBar.addToTab(this.buildButton, 3);

        // Moves both checkboxes to the right edge, one 87 pixels to the left of the other,
        // replacing the positions given at creation.
        this.cbOnlineOnly.setPosition(this.tabBar.getContentX() + (this.width - 8) - 85, this.getHeaderHeight() + this.getContentTop() - 15);
        this.cbSetting.setPosition(this.tabBar.getContentX() + (this.width - 8) - 85 - 87, this.getHeaderHeight() + this.getContentTop() - 15);
        // Must be allocated before loadData, which fills slots 0, 1 and 4 of this array.
        this.tabLists = new ninja_scroller[tabs.texts.length];
        this.cellSize = 29;
        this.nCurIndex = 0;

        // 첫 열은 세로 5칸, 나머지 열은 맨 위 한 칸씩
        this.slotPositions = new Position[14];
        int column;
        for (column = 0; column < 10; ++column) {
            if (column == 0) {
                for (int row = 4; row >= 0; --row) {
                    this.slotPositions[this.nCurIndex] = Position.of(column * this.cellSize, row * this.cellSize);
                    ++this.nCurIndex;
                }
            } else {
                this.slotPositions[this.nCurIndex] = Position.of(column * this.cellSize, 0);
                ++this.nCurIndex;
            }
        }

        // One touch cell per slot position, each 29 pixels square, offset from the tab content
        // origin.
        this.slotAreas = new ninja_scroller[14];
        int slotX = this.tabBar.getContentX() + 3;
        int slotY = this.tabBar.y + 7 + 27;

        for (int i = 0; i < this.slotAreas.length; ++i) {
            this.slotAreas[i] = new ninja_scroller((byte) 0, slotX + this.slotPositions[i].x, slotY + this.slotPositions[i].y, this.cellSize, this.cellSize, this.cellSize, 1);
        }

        // Needs cbOnlineOnly, roleButton and tabLists to exist already, because loadData reads or
        // rebuilds each of them.
        this.loadData(msg);
        // Restores the inner tab and the dialog tab that GameScr kept from the last time this
        // window was open.
        this.tabBar.select(GameScr.getInstance().clanListIndex);
        this.selectTab(GameScr.getInstance().tabIndex);
        // Resets the selection after the slot loop left nCurIndex at 14. toActualIndex(0) then
        // builds the detail text for the first building.
        this.nCurIndex = 0;
        this.toActualIndex(this.nCurIndex);
    }

    /**
     * Replaces all clan state with the contents of one server message, read strictly in wire
     * order: header fields, notice, rank, members, log lines, tasks, built-building ids, an
     * ignored long and the extra slot count. The scrollers are rebuilt afterwards, so their row
     * counts match the new data.
     */
    public final void loadData(ninja_Message msg) {
        // If any read fails, parsing stops silently. Everything read before the failure stays, and
        // the scrollers below are still built from it.
        try {
            this.vmbtemp.clear();
            this.logLines.clear();
            this.vTask.clear();
            this.vInfo.clear();
            this.sClan = msg.reader.readUTF();
            this.sLeader = msg.reader.readUTF();
            this.foundedAt = msg.reader.readLong();
            this.iLevel = msg.reader.readShort();
            this.iExp = msg.reader.readInt();
            this.iMaxExp = msg.reader.readInt();
            this.nClanUse = msg.reader.readInt();
            this.nClanFund = msg.reader.readInt();
            // Wrap width for the notice and log text. With a 300-pixel dialog this is 300 - 8 - 18
            // = 274.
            int wrapWidth = this.width - 8 - 18;
            this.b_line = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, msg.reader.readUTF(), wrapWidth).toArray(new String[0]);
            this.nClanRank = msg.reader.readByte();
            int count = msg.reader.readShort();

            int i;
            for (i = 0; i < count; ++i) {
                ClanMember member;
                (member = new ClanMember()).role = msg.reader.readByte();
                member.classId = msg.reader.readByte();
                member.look = msg.reader.readByte();
                member.level = msg.reader.readShort();
                member.name = msg.reader.readUTF();
                member.totalPoints = msg.reader.readInt();
                member.points = msg.reader.readInt();
                member.online = msg.reader.readBoolean();
                member.marked = msg.reader.readBoolean();
                this.vmbtemp.addElement(member);
                // Case-insensitive match on the player's own name picks out which roster row gives
                // myRole.
                if (member.name.toLowerCase().equals(ninja_Char.getMyChar().name.toLowerCase())) {
                    this.myRole = member.role;
                }
            }

            count = msg.reader.readShort();
            for (i = 0; i < count; ++i) {
                String line = "- " + msg.reader.readUTF();
                this.logLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, line, wrapWidth));
            }

            count = msg.reader.readShort();
            for (i = 0; i < count; ++i) {
                ClanTask task;
                (task = new ClanTask()).read(msg);
                this.vTask.add(task);
            }

            // The built-building count is one unsigned byte, so at most 255 ids are read.
            count = msg.reader.readUnsignedByte();
            for (i = 0; i < count; ++i) {
                this.vInfo.add(Integer.valueOf(msg.reader.readByte()));
            }
            // This long is read only to keep the stream aligned; its value is dropped.
            msg.reader.readLong();
            this.extraSlots = msg.reader.readShort();
        } catch (Exception ex) {
        }

        this.contentTop = this.tabBar.y + 7 + 22;
        this.cellSize = 15;
        // Info tab list with 15-pixel rows. It reserves nine rows plus one per notice line, and
        // paint2 draws the stats in rows 0 to 7 and the notice from row 8 on.
        this.tabLists[0] = new ninja_scroller((byte) 1, this.tabBar.getContentX() + 7, this.contentTop + 6, this.width - 8 - 8, this.cellSize * 10, this.cellSize, 9 + this.b_line.length);

        // Rebuilds the roster view. This call changes cellSize to 25, which is why the next line
        // sets it back to 15.
        this.updateCheckBoxListInfo();

        this.cellSize = 15;
        this.tabLists[4] = new ninja_scroller((byte) 1, this.tabBar.getContentX() + 7, this.contentTop + 11, this.width - 8 - 8, this.cellSize * 9, this.cellSize, this.logLines.size());

        int gridX = this.tabBar.getContentX() + 6;
        // Row count is the task count rounded up to whole rows of 9, with a floor of 40 cells. For
        // example, 40 tasks give 5 rows, and 50 tasks give ceil(50 / 9) = 6.
        this.taskGrid = new ninja_gridScroller((byte) 1, gridX, this.contentTop + 7, 288, 192, 32, ninja_Util.ceilDiv(this.vTask.size() < 40 ? 40 : this.vTask.size(), 9), 9);
        // Picks the viewer's title text and color from myRole. Any role other than 3, 4 or 5 keeps
        // the plain member title.
        this.sCurTitleName = ninja_Text.roleMember;
        this.titleColor = -7812062;
        if (this.myRole == 5) {
            this.sCurTitleName = ninja_Text.roleLeader;
            this.titleColor = -2560;
        } else if (this.myRole == 4) {
            this.sCurTitleName = ninja_Text.roleViceLeader;
            this.titleColor = -3407617;
        } else if (this.myRole == 3) {
            this.sCurTitleName = ninja_Text.roleElder;
            this.titleColor = -48128;
        }
        // Title width is cached for drawing and recomputed on each load because the title can
        // change.
        this.titleWidth = ninja_Font.stringWidth(ninja_Font.defaultFont, this.sCurTitleName);
        this.roleButton.label = this.sCurTitleName;
    }

    /**
     * Rebuilds vmb from vmbtemp according to the online-only box, saves the box state, and
     * replaces the member tab scroller so its row count matches the filtered roster. It runs on
     * every load and every toggle of the box.
     */
    private void updateCheckBoxListInfo() {
        this.vmb.clear();
        if (this.cbOnlineOnly.checked) {
            for (int i = 0; i < this.vmbtemp.size(); ++i) {
                ClanMember member;
                if ((member = (ClanMember) this.vmbtemp.elementAt(i)).online) {
                    this.vmb.add(member);
                }
            }
        } else {
            this.vmb.addAll(this.vmbtemp);
        }
        ninja_Storage.putBoolean("clan" + ninja_Char.getMyChar().id, this.cbOnlineOnly.checked);
        int listWidth = this.width - 8 - 14;
        int listTop = this.contentTop - 2;
        this.cellSize = 25;
        // Member rows are 25 pixels high, and six are visible at a time.
        this.tabLists[1] = new ninja_scroller((byte) 1, this.tabBar.getContentX() + 7 + 2, listTop + 6, listWidth, this.cellSize * 6, this.cellSize, this.vmb.size());
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
        super.handleAction(area, touchX, touchY);
        if (this.tabs.flags == 0) {
            // Slot cells carry kind 1200 + slot index. Picking a slot index beyond the known
            // building list clears the detail text, so the build button and detail list disappear.
            if (area.kind >= 1200 && area.kind < 1300) {
                if (area.owner.hoverIndex >= 0) {
                    this.nCurIndex = area.kind - 1200;
                    if (this.nCurIndex < ninja_Game.getInstance().clanBuildings.length) {
                        this.toActualIndex(this.nCurIndex);
                        return;
                    }
                    this.detailLines = null;
                    return;
                }
            } else {
                switch (area.kind) {
                    case 1001:
                        if (area.owner.hoverIndex >= 0) {
                            GameScr.getInstance().clanListIndex = (byte) area.owner.hoverIndex;
                            this.tabBar.select(area.owner.hoverIndex);
                            return;
                        }
                        break;
                    // Builds the role menu for the viewer: the leader gets notice, fund and
                    // donate; the vice leader gets notice, donate and leave; everyone else gets
                    // donate and leave. The chosen id comes back through postEventFrom.
                    case 1004: {
                        Vector entries = new Vector();
                        if (this.myRole == 5) {
                            entries.addElement(new MenuEntry(60, ninja_Text.menuNotice));
                            entries.addElement(new MenuEntry(61, ninja_Text.menuFund));
                            entries.addElement(new MenuEntry(62, ninja_Text.menuDonate));
                        } else if (this.myRole == 4) {
                            entries.addElement(new MenuEntry(60, ninja_Text.menuNotice));
                            entries.addElement(new MenuEntry(62, ninja_Text.menuDonate));
                            entries.addElement(new MenuEntry(63, ninja_Text.menuLeave));
                        } else {
                            entries.addElement(new MenuEntry(62, ninja_Text.menuDonate));
                            entries.addElement(new MenuEntry(63, ninja_Text.menuLeave));
                        }

                        if (entries.size() > 0) {
                            String[] labels = new String[entries.size()];
                            short[] ids = new short[entries.size()];

                            for (int i = 0; i < entries.size(); ++i) {
                                MenuEntry entry = (MenuEntry) entries.elementAt(i);
                                labels[i] = entry.label;
                                ids[i] = (short) entry.id;
                            }

                            // The popup opens centered horizontally under the role button.
                            this.capturedWidget = createWindow(this, this.roleButton.x - this.roleButton.width / 2, this.roleButton.y + 25, new ninja_CustomOption(0, ids, labels));
                        }
                        return;
                    }
                    case 1005:
                        try {
                            // Only the leader can start a build. Funds are checked before the
                            // required level, and only when both pass does a confirmation with id
                            // 2003 appear, which sends the build request.
                            if (this.myRole == 5) {
                                ClanBuilding building = ninja_Game.getInstance().clanBuildings[this.nCurIndex];

                                // 레벨과 자금 체크
                                if (this.nClanFund < building.cost) {
                                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.notEnoughFunds, -65536);
                                    break;
                                }
                                if (this.iLevel < building.requiredLevel) {
                                    ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.levelTooLow, -65536);
                                    break;
                                }
                                ninja_Game.getInstance().currentScreen.showMessage(ninja_Util.format(ninja_Text.confirmBuild, ninja_Util.formatNumber(building.cost)), 2003, this);
                            }
                            break;
                        } catch (Exception ex) {
                            return;
                        }
                    case 1010:
                        if (area.owner.hoverIndex >= 0) {
                            this.showMemberMenu(area.owner.hoverIndex, touchX, touchY);
                            return;
                        }
                        break;
                    case 1011:
                        return;
                    case 2001:
                        try {
                            // Answer to the kick confirmation: sends the kick request for the
                            // member stored in targetName.
                            if (this.targetName != null) {
                                ninja_Message request;
                                (request = new ninja_Message((byte) -97)).writeString(this.targetName);
                                request.sendOrRecycle();
                            }
                            break;
                        } catch (Exception ex) {
                            return;
                        }
                    case 2002:
                        // Answer to the leave confirmation: sends the leave request directly.
                        this.sendLeaveRequest(false);
                        return;
                    case 2003:
                        try {
                            // Builds whichever building is selected at the moment the confirmation
                            // is answered.
                            ClanBuilding building = ninja_Game.getInstance().clanBuildings[this.nCurIndex];
                            ninja_Message request;
                            (request = new ninja_Message((byte) -68)).writeByte(building.id);
                            request.sendOrRecycle();
                            break;
                        } catch (Exception ex) {
                            return;
                        }
                    case 2004:
                        try {
                            ninja_Message request;
                            (request = new ninja_Message((byte) -99)).writeString(this.targetName);
                            request.writeByte(5);
                            request.sendOrRecycle();
                            break;
                        } catch (Exception ex) {
                            return;
                        }
                    case 5001: {
                        // 그리드 선택을 지운 뒤 누른 칸의 선택을 되살린다
                        int selected = area.owner.hoverIndex;
                        ninja_scroller list = area.owner;
                        this.taskGrid.hoverIndex = -1;
                        list.hoverIndex = selected;
                        if (area.owner.hoverIndex >= 0 && area.owner.hoverIndex < this.vTask.size()) {
                            this.capturedWidget = createGridItem(area, this, ((ClanTask) this.vTask.get(area.owner.hoverIndex)).item);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement source) {
        super.postEventFrom(id, data, source);
        if (this.tabs.flags == 0) {
            ninja_CustomOption options;
            switch (id) {
                case 51:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        GameScr.sendRequestString(member.name);
                        break;
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                        return;
                    }
                case 52:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        GameScr.getInstance().inviteToParty(member.name);
                        break;
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                        return;
                    }
                case 53:
                    options = (ninja_CustomOption) data;
                    try {
                        // Resets the panel and switches to the last dialog tab before the chat
                        // with the member starts.
                        this.resetPanel();
                        this.selectTab(this.getLastTabIndex());
                        ClanMember member = this.getMember(options.id);
                        GameScr.getInstance().startChat(member.name, this);
                        break;
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                        return;
                    }
                case 54:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        GameScr.getInstance().viewPlayerInfo(member.name);
                        break;
                    } catch (Exception ex) {
                        ninja_Util.logError(ex);
                        return;
                    }
                case 55:
                    // Demote sets the member's role to 0, make-vice sets 4 and make-elder sets 3.
                    this.sendMemberAction((ninja_CustomOption) data, 0);
                    return;
                case 56:
                    this.sendMemberAction((ninja_CustomOption) data, 4);
                    return;
                case 57:
                    this.sendMemberAction((ninja_CustomOption) data, 3);
                    return;
                case 58:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        this.targetName = member.name;
                        // Kick needs confirmation; the request goes out only when id 2001 comes
                        // back to handleAction.
                        ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmKickPrefix + this.targetName + ninja_Text.confirmKickSuffix, 2001, this);
                        break;
                    } catch (Exception ex) {
                        return;
                    }
                case 59:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        this.handler.push(new ninja_TransferAmountDialog(this.handler, member.name));
                        break;
                    } catch (Exception ex) {
                        return;
                    }
                case 60:
                    this.handler.push(new ninja_InputDialog(this.handler, ninja_Text.menuNotice, 0, 100));
                    return;
                case 61:
                    // The percent dialog is given the current clan fund.
                    this.handler.push(new ninja_PercentDialog(this.handler, this.nClanFund));
                    return;
                case 62:
                    this.handler.push(new ninja_MoneyInputDialog(this.handler));
                    return;
                case 63:
                    // Leaving from the menu asks for confirmation first. The confirmation's id
                    // 2002 sends the request without asking again.
                    this.sendLeaveRequest(true);
                    return;
                case 64:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        ninja_Message request;
                        (request = new ninja_Message((byte) -91)).writeString(member.name);
                        request.sendOrRecycle();
                        break;
                    } catch (Exception ex) {
                        return;
                    }
                case 65:
                    options = (ninja_CustomOption) data;
                    try {
                        ClanMember member = this.getMember(options.id);
                        this.targetName = member.name;
                        ninja_Game.getInstance().currentScreen.showMessage(ninja_Util.format(ninja_Text.confirmTransferLeader, this.targetName), 2004, this);
                        break;
                    } catch (Exception ex) {
                        return;
                    }
                case 100:
                    this.updateCheckBoxListInfo();
                    return;
                case 101:
                    return;
                case 102:
                    ninja_Config.getInstance().setFlag(27, this.cbSetting.checked);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With confirm true, only the confirmation dialog is shown. With false, the leave request is
     * sent. Send errors are ignored.
     */
    private void sendLeaveRequest(boolean confirm) {
        try {
            if (confirm) {
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmLeave, 2002, this);
            } else {
                new ninja_Message((byte) -96).sendOrRecycle();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a role change for the member at the option's row index. Errors, including a null
     * member, are ignored.
     */
    private void sendMemberAction(ninja_CustomOption options, int newRole) {
        try {
            ClanMember member = this.getMember(options.id);
            ninja_Message request;
            (request = new ninja_Message((byte) -99)).writeString(member.name);
            request.writeByte(newRole);
            request.sendOrRecycle();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the action menu for a tapped member row. The viewer's own row gets no menu, because
     * the name match leaves the entry list empty. The leader can demote ranked members, or
     * transfer leadership, promote and kick plain ones, and see details. A vice leader can act
     * only on members ranked 3 or lower. Any ranked viewer who outranks the member can mark or
     * unmark them. Friend, party, chat and info entries follow for every other member.
     */
    private void showMemberMenu(int index, int menuX, int menuY) {
        Vector entries = new Vector();
        ClanMember member;
        if (!(member = this.getMember(index)).name.equals(ninja_Char.getMyChar().name)) {
            if (this.myRole == 5) {
                if (member.role > 0) {
                    entries.addElement(new MenuEntry(55, ninja_Text.menuDemote));
                } else {
                    entries.addElement(new MenuEntry(65, ninja_Text.menuTransferLeader));
                    entries.addElement(new MenuEntry(56, ninja_Text.menuMakeVice));
                    entries.addElement(new MenuEntry(57, ninja_Text.menuMakeElder));
                }
                entries.addElement(new MenuEntry(58, ninja_Text.menuKick));
                entries.addElement(new MenuEntry(59, ninja_Text.menuMemberDetail));
            } else if (this.myRole == 4 && member.role <= 3) {
                if (member.role > 0) {
                    entries.addElement(new MenuEntry(55, ninja_Text.menuDemote));
                } else {
                    entries.addElement(new MenuEntry(57, ninja_Text.menuMakeElder));
                }
                entries.addElement(new MenuEntry(58, ninja_Text.menuKick));
            }

            if (this.myRole > 0 && this.myRole > member.role) {
                if (member.marked) {
                    entries.addElement(new MenuEntry(64, ninja_Text.menuUnmark));
                } else {
                    entries.addElement(new MenuEntry(64, ninja_Text.menuMark));
                }
            }

            if (!GameScr.getInstance().isPlayerNameKnown(member.name)) {
                entries.addElement(new MenuEntry(51, ninja_Text.menuAddFriend));
            }
            entries.addElement(new MenuEntry(52, ninja_Text.menuInviteParty));
            entries.addElement(new MenuEntry(53, ninja_Text.menuChat));
            entries.addElement(new MenuEntry(54, ninja_Text.menuViewInfo));
        }
        if (entries.size() > 0) {
            String[] labels = new String[entries.size()];
            short[] ids = new short[entries.size()];

            for (int i = 0; i < entries.size(); ++i) {
                MenuEntry entry = (MenuEntry) entries.elementAt(i);
                labels[i] = entry.label;
                ids[i] = (short) entry.id;
            }

            // The option id carries the row index, so postEventFrom can resolve the member through
            // getMember.
            this.capturedWidget = createWindow(this, menuX + 25, menuY, new ninja_CustomOption(index, ids, labels));
        }
    }

    @Override
    public final void postEvent(int id, Object data) {
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        if (this.tabs.flags == 0) {
            areas.addElement(this.tabBar.getHitArea());
            switch (this.tabBar.model.index) {
                case 0:
                    areas.addElement(this.tabLists[this.tabBar.model.index].createRegion(1003, this));
                    break;
                case 1:
                    areas.addElement(this.tabLists[this.tabBar.model.index].createRegion(1010, this));
                    break;
                case 2:
                    areas.addElement(this.taskGrid.createRegion(5001, this));
                    break;
                case 3:
                    if (this.detailLines != null) {
                        areas.addElement(this.tabLists[3].createRegion(1011, this));
                    }

                    for (int i = 0; i < this.slotAreas.length; ++i) {
                        areas.addElement(this.slotAreas[i].createRegion(1200 + i, this));
                    }
                    return areas;
                case 4:
                    areas.addElement(this.tabLists[4].createRegion(1003, this));
                    break;
                default:
                    break;
            }
        }
        return areas;
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        if (this.tabs.flags == 0) {
            switch (this.tabBar.model.index) {
                case 0: {
                    this.tabBar.paint(g, 61);
                    this.translateTo(g, this.x, this.y);
                    this.drawSprite(g, this.tabLists[0]);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelClanName + this.sClan, 6, 7 + 0 * this.tabLists[0].segmentSize, 0, -1, 0);
                    int maxExp;
                    // Guards against a zero maximum. The percent uses integer division, so 250 exp
                    // out of 1000 shows as 25%.
                    if ((maxExp = this.iMaxExp) == 0) {
                        maxExp = 1;
                    }
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelLevel + this.iLevel + " + " + this.iExp * 100 / maxExp + "%", 6, 7 + 1 * this.tabLists[0].segmentSize, 0, -1, 0);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelExp + ninja_Util.formatNumber(this.iExp) + "/" + ninja_Util.formatNumber(this.iMaxExp), 6, 7 + 2 * this.tabLists[0].segmentSize, 0, -1, 0);
                    String usageText = ninja_Text.labelContribution + ninja_Util.formatNumber(this.nClanUse) + "/" + ninja_Util.formatNumber(this.getUseLimit());
                    ninja_Font.drawString(ninja_Font.defaultFont, g, usageText, 6, 7 + 3 * this.tabLists[0].segmentSize, 0, -1, 0);
                    // The reached or not-reached marker is drawn only when the player's character
                    // belongs to a clan. It sits 10 pixels right of the contribution text, one
                    // pixel higher.
                    if (ninja_Char.getMyChar().clan != null) {
                        int limit = this.getUseLimit();
                        if (this.nClanUse >= limit) {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, "(" + ninja_Text.limitReached + ")", ninja_Font.stringWidth(ninja_Font.defaultFont, usageText) + 10, 6 + 3 * this.tabLists[0].segmentSize, 0, -16742145, 0);
                        } else {
                            ninja_Font.drawString(ninja_Font.defaultFont, g, "(" + ninja_Text.limitNotReached + ")", ninja_Font.stringWidth(ninja_Font.defaultFont, usageText) + 10, 6 + 3 * this.tabLists[0].segmentSize, 0, -3089954, 0);
                        }
                    }
                    // Member cap is 16 plus 2 per level. At level 3 a roster of 20 shows as 20/22,
                    // followed by the extra slot count.
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelMembers + this.vmbtemp.size() + "/" + (16 + this.iLevel * 2) + ninja_Util.format(ninja_Text.extraSlotsFormat, "" + this.extraSlots), 6, 7 + 4 * this.tabLists[0].segmentSize, 0, -1, 0);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelFunds + ninja_Util.formatNumber(this.nClanFund) + ninja_Text.currencySuffix, 6, 7 + 5 * this.tabLists[0].segmentSize, 0, -1, 0);
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelRank + this.nClanRank, 6, 7 + 6 * this.tabLists[0].segmentSize, 0, -1, 0);
                    if (ninja_Char.getMyChar().clan != null) {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelFounded + ninja_Util.formatDate(this.foundedAt), 6, 7 + 7 * this.tabLists[0].segmentSize, 0, -1, 0);
                    } else {
                        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.labelFounded, 6, 7 + 7 * this.tabLists[0].segmentSize, 0, -1, 0);
                    }

                    for (int i = 0; i < this.b_line.length; ++i) {
                        // Notice lines start at row 8 in the same scroller as the stats.
                        ninja_Font.drawString(ninja_Font.defaultFont, g, this.b_line[i], 6, 7 + (8 + i) * this.tabLists[0].segmentSize, 0, -2560, 0);
                    }

                    this.paintBounded(g);
                    this.tabLists[0].drawAt(g, -12, -5);
                    return;
                }
                case 1:
                    this.tabBar.paint(g, 61);
                    this.paintMembers(g);
                    return;
                case 2:
                    this.tabBar.paint(g, 61);
                    this.paintTasks(g);
                    return;
                case 3:
                    this.tabBar.paint(g, -11);
                    this.paintSlotGrid(g);
                    return;
                case 4:
                    this.tabBar.paint(g, -11);
                    this.paintLog(g);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws each visible roster row with a highlighted frame for the selected row, avatar, online
     * state icon, optional mark icon and two text lines.
     */
    private void paintMembers(GameGraphics g) {
        this.drawSprite(g, this.tabLists[1]);
        for (int i = 0; i < this.vmb.size(); ++i) {
            ClanMember member = (ClanMember) this.vmb.get(i);
            ninja_scroller list = this.tabLists[this.tabBar.model.index];
            if (i == list.hoverIndex) {
                this.drawFrameWithFlag(g, 0, i * list.segmentSize, list.width, list.segmentSize - 2, -26, 84, 5, 1, 1, true);
            } else {
                this.drawFrame(g, 0, i * list.segmentSize, list.width, list.segmentSize - 2, -18, 84, 5, 1, 1);
            }

            member.paintAvatar(g, 5, i * list.segmentSize + 4);
            if (member.online) {
                ninja_ImageDrawer.drawScaled(g, 302, 0, 5, i * list.segmentSize + 13, (byte) 20, 90 / 100f);
            } else {
                ninja_ImageDrawer.drawScaled(g, 304, 0, 5, i * list.segmentSize + 13, (byte) 20, 90 / 100f);
            }

            if (member.marked) {
                ninja_ImageDrawer.drawScaled(g, 584, 0, list.width - 10, i * list.segmentSize + 12, (byte) 3, 100 / 100f);
            }

            int textX = 24;
            int textY = i * list.segmentSize + 7;
            // Shifts the text by one pixel while another member's row is being pressed, as press
            // feedback. The viewer's own row does not shift because it has no menu.
            if (i == list.hoverIndexPending && !member.name.equals(ninja_Char.getMyChar().name)) {
                ++textX;
                ++textY;
            }

            String roleSuffix = "";
            if (member.role == 5) {
                roleSuffix = " (" + ninja_Text.roleLeader + ")";
            } else if (member.role == 4) {
                roleSuffix = " (" + ninja_Text.roleViceLeader + ")";
            } else if (member.role == 3) {
                roleSuffix = " (" + ninja_Text.roleElder + ")";
            }

            ninja_Font.drawString(ninja_Font.smallFont, g,
                    ninja_Text.groupLabels[3] + " " + member.name + roleSuffix + ", " + ninja_Text.groupLabels[4] + " " + ninja_Text.classFilter[member.classId] + ", "
                    + ninja_Text.groupLabels[5] + " " + member.level, textX, textY, 0, -1);
            ninja_Font.drawString(ninja_Font.smallFont, g,
                    ninja_Text.labelContribution + " " + ninja_Util.formatNumber(member.points) + ", " + ninja_Text.labelTotalContribution + " " + ninja_Util.formatNumber(member.totalPoints), textX,
                    textY + 10, 0, -1);
        }

        this.paintBounded(g);
    }

    /**
     * Draws every cell of visible grid rows. Cells past the end of vTask are drawn as empty slots,
     * and the selected cell is highlighted.
     */
    private void paintTasks(GameGraphics g) {
        this.drawSprite(g, this.taskGrid);

        for (int row = 0; row < this.taskGrid.segmentCount; ++row) {
            for (int column = 0; column < this.taskGrid.lockLimit; ++column) {
                if (this.taskGrid.isIndexVisible(row)) {
                    int index = row * this.taskGrid.lockLimit + column;
                    if (index < this.vTask.size()) {
                        drawItemSlotBasic(g, column * this.taskGrid.segmentSize, row * this.taskGrid.segmentSize, ((ClanTask) this.vTask.get(index)).item, index == this.taskGrid.hoverIndex);
                    } else {
                        drawItemSlotBasic(g, column * this.taskGrid.segmentSize, row * this.taskGrid.segmentSize, (ninja_Item) null, index == this.taskGrid.hoverIndex);
                    }
                }
            }
        }

        this.paintBounded(g);
    }

    /**
     * Draws the building slots and the detail panel, but only when the player's character belongs
     * to a clan. Slots with a known building show its icon; the rest show an empty box with a
     * question mark. The selected slot gets an extra overlay.
     */
    private void paintSlotGrid(GameGraphics g) {
        if (ninja_Char.getMyChar().clan != null) {
            int slotX = this.tabBar.getContentX() + 3;
            int slotY = this.contentTop + 6;

            int i;
            for (i = 0; i < this.slotPositions.length; ++i) {
                if (i < ninja_Game.getInstance().clanBuildings.length) {
                    ninja_ImageDrawer.drawImage(g, ninja_Game.getInstance().clanBuildings[i].iconId, 0, slotX + this.slotPositions[i].x + 2, slotY + this.slotPositions[i].y + 2, 20);
                } else {
                    ninja_ImageDrawer.drawEmptySlot(g, slotX + this.slotPositions[i].x + 1, slotY + 1 + this.slotPositions[i].y, 27, 27, this.nCurIndex == i);
                    ninja_Font.drawString(GameGraphics.getScaledTitleFont(30.0F), g, "?",
                            slotX + this.slotPositions[i].x + 14,
                            slotY + this.slotPositions[i].y + 14, 2, -8765942, -10275328);
                }

                if (this.nCurIndex == i) {
                    ninja_ImageDrawer.drawImage(g, 40, 0,
                            slotX + this.slotPositions[i].x + 2,
                            slotY + this.slotPositions[i].y + 2, 88);
                }
            }

            this.drawFrame(g, this.tabBar.getContentX() + 33, this.tabBar.y + 7 + 60, 258, 111, -17, 84, 5, 1, 1);
            if (this.detailLines != null) {
                this.drawSprite(g, this.tabLists[3]);

                for (i = 0; i < this.detailLines.length; ++i) {
                    int rowY = i * this.tabLists[3].segmentSize;
                    // Rows that are scrolled out of view are skipped.
                    if (this.tabLists[3].isXVisible(rowY)) {
                        if (this.tabLists[3].hoverIndex == i) {
                            g.setColorArgb(GameGraphics.mapColorCode(-26));
                            g.fillRect(3, rowY, this.tabLists[3].width - 9, this.tabLists[3].segmentSize);
                        }

                        ninja_Font.drawString(ninja_Font.defaultFont, g, this.detailLines[i], 7, rowY + this.tabLists[3].segmentSize / 2, 0, -1, 0);
                    }
                }

                this.paintBounded(g);
                this.tabLists[3].drawAt(g, -17, -13);
            } else {
                ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.buildingUnavailable, this.width / 2 + 10, this.height / 2 + 30, 2, -2560, 2);
            }
        }
    }

    /**
     * Draws each wrapped log line at its row height inside the log scroller.
     */
    private void paintLog(GameGraphics g) {
        this.drawSprite(g, this.tabLists[4]);
        for (int i = 0; i < this.logLines.size(); ++i) {
            ninja_Font.drawString(g, (String) this.logLines.get(i), 6, 5 + i * this.tabLists[4].segmentSize, 0, -1);
        }
        this.paintBounded(g);
        this.tabLists[4].drawAt(g, -10, -16);
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.tabs.flags == 0) {
            this.tabBar.update();
            this.taskGrid.startWorkers();

            int i;
            for (i = 0; i < this.tabLists.length; ++i) {
                if (this.tabLists[i] != null) {
                    this.tabLists[i].startWorkers();
                }
            }

            this.roleButton.setHidden(true);
            if (ninja_Char.getMyChar().clan != null && this.tabBar.model.index == 0) {
                this.roleButton.setHidden(false);
            }

            for (i = 0; i < this.tabLists.length; ++i) {
                if (this.tabLists[i] != null) {
                    this.tabLists[i].startWorkers();
                }
            }

            if (this.tabBar.model.index == 3) {
                for (i = 0; i < this.slotAreas.length; ++i) {
                    if (this.slotAreas[i] != null) {
                        this.slotAreas[i].startWorkers();
                    }
                }

                this.buildButton.setDisabled(false);
                String label = ninja_Text.build;
                this.buildButton.label = label;
                this.buildButton.setHidden(this.detailLines == null);
                boolean built;
                // Leaves the button enabled with the build label only when the selected building
                // is not yet built and the viewer is the leader. Otherwise the label switches to
                // the built text and the button is disabled.
                if (this.nCurIndex >= 0 && this.nCurIndex < ninja_Game.getInstance().clanBuildings.length
                        && (built = this.vInfo.contains(ninja_Game.getInstance().clanBuildings[this.nCurIndex].id) || this.myRole != 5)) {
                    this.buildButton.setDisabled(built);
                    label = ninja_Text.built;
                    this.buildButton.label = label;
                }
            }
        }
    }

    /**
     * Maps a row index to a member. On the member tab it uses the filtered vmb, matching the rows
     * shown there; on other tabs it uses the full vmbtemp. A negative index returns null.
     */
    private ClanMember getMember(int index) {
        ClanMember member = null;
        if (index >= 0) {
            if (this.tabBar.model.index == 1) {
                member = (ClanMember) this.vmb.elementAt(index);
            } else {
                member = (ClanMember) this.vmbtemp.elementAt(index);
            }
        }

        return member;
    }

    @Override
    public final void selectTab(int tab) {
        super.selectTab(tab);
        // Arriving at the last dialog tab with an item panel present selects its entry 2 and
        // reloads the selection.
        if (this.itemPanel != null && this.tabs.flags == this.getLastTabIndex()) {
            this.itemPanel.select(2);
            this.reloadSelection();
        }

        if (this.tabBar != null) {
            this.tabBar.refresh();
            // Going back to dialog tab 0 reselects the current inner tab so its content is
            // refreshed.
            if (tab == 0) {
                this.tabBar.select(this.tabBar.model.index);
            }
        }
    }

    // 건설
    public void toActualIndex(int index) {
        // Selects a building slot and rebuilds its detail text: colored name, description, cost
        // (only when it is unbuilt and the viewer is the leader), an effects header, the level
        // requirement and the effect lines. The text is then rewrapped to 300 - 8 - 70 = 222
        // pixels, and a 15-pixel-row scroller is built with a 105-pixel viewport, so 7 rows show
        // at once.
        this.nCurIndex = index;
        if (index >= ninja_Game.getInstance().clanBuildings.length) {
            this.detailLines = null;
        } else {
            boolean built = this.vInfo.contains(ninja_Game.getInstance().clanBuildings[this.nCurIndex].id);
            // Non-leaders never see the cost line; for them the building is treated as built.
            if (this.myRole != 5) {
                built = true;
            }
            this.cClanInThisMode = ninja_Game.getInstance().clanBuildings[index];
            Vector lines;
            (lines = new Vector()).addElement(ninja_Colors.colorYellowKey() + this.cClanInThisMode.name);
            if (this.cClanInThisMode.description != null && this.cClanInThisMode.description.length() > 0) {
                lines.addElement(this.cClanInThisMode.description);
            }

            if (!built) {
                lines.addElement(ninja_Colors.colorRedKey() + ninja_Text.costPrefix + " " + ninja_Util.formatNumber(ninja_Game.getInstance().clanBuildings[index].cost) + " " + ninja_Text.costSuffix);
            }

            lines.addElement(ninja_Colors.colorYellowKey() + ninja_Text.effectsHeader);
            this.addClanDetailLines(lines, this.cClanInThisMode);
            Vector entries = new Vector();

            // The title line is wrapped with the bold font and the other lines with the default
            // font, both at 180 pixels, before all pieces are joined with line breaks and wrapped
            // again.
            for (int i = 0; i < lines.size(); ++i) {
                String text = String.valueOf(lines.elementAt(i));
                if (i == 0) {
                    Vector wrapped = ninja_Font.splitLines(ninja_Font.boldFont, text, 180);
                    for (int j = 0; j < wrapped.size(); ++j) {
                        entries.add(new MenuEntry(0, (String) wrapped.elementAt(j)));
                    }
                } else {
                    Vector wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, text, 180);
                    for (int j = 0; j < wrapped.size(); ++j) {
                        entries.add(new MenuEntry(1, (String) wrapped.elementAt(j)));
                    }
                }
            }

            String joined = "";
            MenuEntry[] entryArray = new MenuEntry[entries.size()];

            for (int i = 0; i < entries.size(); ++i) {
                entryArray[i] = (MenuEntry) entries.elementAt(i);
                joined = joined + entryArray[i].label;
                if (i < entryArray.length - 1) {
                    joined = joined + "\r\n";
                }
            }

            this.detailLines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, joined, this.width - 8 - 70).toArray(new String[0]);
            this.tabLists[3] = new ninja_scroller((byte) 1,
                    this.tabBar.getContentX() + 35,
                    this.tabBar.y + 7 + 62, this.width - 8 - 36, 105, 15, this.detailLines.length);
        }
    }

    /**
     * Adds the required-level line, green when the clan level meets it and red when it does not,
     * followed by each effect's description. Empty descriptions are skipped.
     */
    private void addClanDetailLines(Vector lines, ClanBuilding building) {
        if (this.iLevel >= building.requiredLevel) {
            lines.addElement(ninja_Colors.colorGreenKey() + ninja_Text.buildingFields[3] + building.requiredLevel);
        } else {
            lines.addElement(ninja_Colors.colorRedKey() + ninja_Text.buildingFields[3] + building.requiredLevel);
        }

        ninja_ItemStat[] effects;
        int count = (effects = building.getEffects()).length;

        for (int i = 0; i < count; ++i) {
            ninja_ItemStat effect;
            // An effect whose item definition has an empty name makes the code request the
            // building's effect data from the server and stop. Effects after it are not listed in
            // this pass.
            if ((effect = effects[i]).getItemDef().name.length() == 0) {
                // 효과 정보가 아직 없으면 서버에 요청
                try {
                    ninja_Message request;
                    (request = new ninja_Message((byte) -62)).writeByte(11);
                    request.writeShort(building.id);
                    request.sendOrRecycle();
                    return;
                } catch (Exception ex) {
                    return;
                }
            }

            String line;
            if ((line = effect.getDescription(0)) != null && line.length() > 0) {
                lines.addElement(line);
            }
        }
    }
    // 건설끝

    @Override
    public final void close() {
        // If the current slot item has id 44, sends a slot selection of 93 before closing. Any
        // error here is ignored, so the dialog always closes.
        try {
            if (GameScr.getInstance().getCurrentSlotItem() != null && GameScr.getInstance().getCurrentSlotItem().id == 44) {
                GameScr.getInstance();
                GameScr.sendSelectSlot(93);
            }
        } catch (Exception ex) {
        }

        super.close();
    }
}
