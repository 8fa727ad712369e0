/*
 * Dispatches one family of server packets for the main game screen. handlePacket reads a
 * sub-opcode byte and, for each value, either parses an item list into itemList and shows or
 * refreshes an item-list or pet-list panel, or builds a dedicated panel through setCurrentScreen.
 * Several values reuse a panel that is already open, through activePanel or the panels list,
 * instead of stacking a new one. Item-list handling can also fire automatic buy or use requests
 * that AutoPlay has flagged. Static helpers build outgoing messages and send them with
 * sendOrRecycle, and readItemList2 applies bag slot updates to the MyCharacter singleton.
 */
package dallelor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

// 游戏主屏幕类
public final class GameScr extends BaseScreen {

    public Vector effects = new Vector();
    public Vector items = new Vector();
    public Vector monsters = new Vector();
    public Vector cells = new Vector();
    public Vector effects2 = new Vector();
    public Vector messages = new Vector();
    public Vector drops2 = new Vector();
    public Npc[] npcArr;
    public Mob[] mobs;
    public TileMap tileMap;
    public Vector effects3 = new Vector();
    public Vector buffList = new Vector();
    public Vector monsterList = new Vector();
    // Items of the list opened by the last item list packet
    public Vector itemList = new Vector();
    public Vector friends;
    public Vector enemies;
    public long startTime;
    public int idleTimer;
    public Vector players = new Vector();
    public Vector gameEvents;
    public Vector pendingEvents;

    // 按钮
    public Button btnInfo;
    public Button btnCancel;

    public InputField chatInput;
    public static boolean busy;
    public boolean isPaused;
    public boolean isAutoAttack;
    public boolean isAutoPick;
    public boolean isAutoHeal;
    public boolean isAutoMove;
    public int frameDelay = 33;
    public int xBar;
    public int yBar;
    public long autoTime;
    public Target currentTarget;
    public ShortcutSlot[] shortcuts;
    /**
     * Updated in place by sub-opcode 86 when house details are sent, or replaced by a fresh
     * HouseInfo when they are not; its type is copied into each new HousePanel.
     */
    public HouseInfo houseInfo = new HouseInfo();
    public static String lastUserName = "";
    public static String lastTargetName = "";
    /**
     * Set to 10 right after a pending automatic item use has sent its requests.
     */
    public int actionDelay;

    /**
     * Every later read depends on the sub-opcode, so that byte must be the first unread data in
     * msg.reader. Values with no case, such as 31, 41 to 48, 92 and 93, are consumed and ignored.
     * An exception that escapes the inner handlers is logged through ErrorLogger, the packet is
     * dropped, and the panels already shown stay as they were.
     */
    public final void handlePacket(Message msg) {
        try {
            byte b;
            // b is kept so the nested switches and the per-record checks below can test the same
            // sub-opcode again.
            switch (b = msg.reader.readByte()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 18:
                case 19:
                case 30:
                case 37:
                case 38:
                case 39:
                case 40: {
                    // Every record shares a fixed layout. Sub-opcode 39 appends a flag and three
                    // nested items to each record, and 40 appends two ints, so the layout must
                    // match b exactly or every later field shifts.
                    try {
                        // Cleared before parsing, so a failed parse leaves a partial list rather
                        // than items from an earlier packet.
                        itemList.clear();
                        short count = msg.reader.readShort();
                        // Sized for every record, but only sub-opcode 39 fills it. For other
                        // values each row holds three nulls, and those rows are passed on only in
                        // the pet path. A negative count throws here and is logged by the catch
                        // below.
                        Item[][] petSlots = new Item[count][3];
                        boolean[] petFlags = new boolean[count];
                        for (int i = 0; i < count; i++) {
                            Item item = new Item();
                            item.id = msg.reader.readShort();
                            item.templateId = msg.reader.readShort();
                            item.special = msg.reader.readBoolean();
                            item.uniqueId = msg.reader.readLong();
                            item.name = msg.reader.readUTF();
                            item.price = msg.reader.readInt();
                            item.goldPrice = msg.reader.readInt();
                            item.coinPrice = msg.reader.readInt();
                            item.expireTime = msg.reader.readInt();
                            item.sellerId = msg.reader.readInt();
                            itemList.add(item);
                            // The nested items are read by Item.read right after the flag, still
                            // inside the same record.
                            if (b == 39) {
                                petFlags[i] = msg.reader.readBoolean();
                                for (int j = 0; j < petSlots[i].length; j++) {
                                    petSlots[i][j] = new Item();
                                    petSlots[i][j].read(msg);
                                }
                            } else if (b == 40) {
                                item.petPower = msg.reader.readInt();
                                item.petLevel = msg.reader.readInt();
                            }
                        }
                        // -1 marks that no period was sent. Only sub-opcode 40 reads the two
                        // longs, and it reads them after all records.
                        long periodStart = -1L;
                        long periodEnd = -1L;
                        if (b == 40) {
                            periodStart = msg.reader.readLong();
                            periodEnd = msg.reader.readLong();
                        }
                        // Sub-opcode 6 has no case in this switch, so it keeps tab 0 and an empty
                        // title.
                        byte tab = 0;
                        String title = "";
                        switch (b) {
                            case 0:
                                title = Texts.itemListTitle;
                                tab = 2;
                                break;
                            case 1:
                                tab = 3;
                                break;
                            case 2:
                                tab = 2;
                                break;
                            case 3:
                                title = Texts.itemListTitle;
                                tab = 1;
                                break;
                            case 4:
                            case 5:
                                title = Texts.itemListTitle;
                                tab = 0;
                                break;
                            case 7:
                                tab = 1;
                                break;
                            case 18:
                                title = Texts.gearListTitle;
                                tab = 0;
                                break;
                            case 19:
                                title = Texts.gearListTitle;
                                tab = 2;
                                break;
                            case 30:
                                title = Texts.gearListTitle;
                                tab = 1;
                                break;
                            case 37:
                                title = Texts.gearListTitle;
                                tab = 3;
                                break;
                            case 38:
                                title = Texts.gearListTitle;
                                tab = 4;
                                break;
                            case 39:
                                tab = 4;
                                break;
                            case 40:
                                tab = 5;
                                break;
                            default:
                                break;
                        }
                        Panel top = activePanel;
                        // Sub-opcodes 1, 2, 6, 7, 39 and 40 skip the item-list panel and go to the
                        // pet-list path further down; every other value in this family shows the
                        // item list.
                        if (b != 6 && b != 7 && b != 39 && b != 2 && b != 1 && b != 40) {
                            // An open ItemListPanel only switches tabs. Otherwise a new one is
                            // pushed that carries b, the title and the tab.
                            if (top instanceof ItemListPanel) {
                                ((ItemListPanel) top).selectTab(tab);
                            } else {
                                setCurrentScreen(new ItemListPanel(this, b, title, tab));
                            }
                            // Pending automatic purchase: buy up to 3 of the matching level item
                            if (AutoPlay.pendingBuy) {
                                AutoPlay.pendingBuy = false;
                                MyCharacter me = MyCharacter.getInstance();
                                // Empty bag slots are counted to decide how many units to order.
                                int emptySlots = 0;
                                for (int i = 0; i < me.bag.length; i++) {
                                    if (me.bag[i] == null) {
                                        emptySlots++;
                                    }
                                }
                                // The count is clamped to between 1 and 3. For example, 5 empty
                                // slots give 3, 2 give 2, and 0 still gives 1.
                                int buyCount = emptySlots;
                                if (emptySlots > 3) {
                                    buyCount = 3;
                                } else if (emptySlots <= 0) {
                                    buyCount = 1;
                                }
                                // Integer division rounds the level down to a multiple of 5. For
                                // example, level 23 gives 20 and level 4 gives 0.
                                int level = MyCharacter.getInstance().getLevel() / 5 * 5;
                                for (int i = 0; i < itemList.size(); i++) {
                                    Item item = (Item) itemList.get(i);
                                    // Only the first item that matches both the template type and
                                    // the rounded level is ordered. The method returns after that
                                    // single request, and it also returns when nothing matches, so
                                    // a pendingUse flag set at the same time waits for a later
                                    // packet.
                                    if (item.getTemplate().type == 24 && item.getTemplate().level == level) {
                                        // The request carries the list item id and buyCount, both
                                        // as shorts.
                                        Message buyMsg = new Message((byte) 121);
                                        buyMsg.writeShort(item.id);
                                        buyMsg.writeShort(buyCount);
                                        buyMsg.sendOrRecycle();
                                        return;
                                    }
                                }
                                return;
                            }
                            // Pending automatic use of the usable bag items
                            if (AutoPlay.pendingUse) {
                                // The flag is cleared before the loop, so the use pass runs once
                                // per list packet.
                                AutoPlay.pendingUse = false;
                                for (int i = 0; i < MyCharacter.getInstance().bag.length; i++) {
                                    Item bagItem = MyCharacter.getInstance().bag[i];
                                    // Each usable bag item whose state is 0 gets its own request
                                    // with confirmed set to true, so one packet can send several
                                    // requests.
                                    if (bagItem != null && bagItem.isUsable() && bagItem.getState() == 0) {
                                        sendItemUse(bagItem, true);
                                    }
                                }
                                actionDelay = 10;
                            }
                            return;
                        }
                        // The pet path updates the pet panel only when it is the top panel. Only
                        // sub-opcode 40 copies the period bounds into it.
                        if (top instanceof PetListPanel) {
                            PetListPanel petPanel = (PetListPanel) top;
                            if (b == 40) {
                                petPanel.startTime = periodStart;
                                petPanel.endTime = periodEnd;
                            }
                            petPanel.setPets(tab, petSlots, petFlags);
                            return;
                        }
                        // When no pet panel is on top, a new PetListPanel is opened with only this
                        // screen. The parsed slots, flags and period are not handed to it here,
                        // although itemList still holds the records.
                        setCurrentScreen(new PetListPanel(this));
                        return;
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return;
                    }
                }

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36: {
                    // Auction-style records lack the special boolean of the other layout and add a
                    // bidCount int after sellerId. special is set from the sub-opcode instead.
                    try {
                        itemList.clear();
                        byte category = msg.reader.readByte();
                        // Categories are sent 1-based. For example, category 3 selects tab 2, and
                        // a category of 0 gives tab -1, which is passed on unchanged.
                        int tab = category - 1;
                        short count = msg.reader.readShort();
                        for (int i = 0; i < count; i++) {
                            Item item = new Item();
                            item.category = category;
                            item.id = msg.reader.readShort();
                            item.templateId = msg.reader.readShort();
                            item.uniqueId = msg.reader.readLong();
                            item.name = msg.reader.readUTF();
                            item.price = msg.reader.readInt();
                            item.goldPrice = msg.reader.readInt();
                            item.coinPrice = msg.reader.readInt();
                            item.expireTime = msg.reader.readInt();
                            item.sellerId = msg.reader.readInt();
                            item.bidCount = msg.reader.readInt();
                            // Sub-opcodes 20 to 29, 32, 35 and 36 mark every record special.
                            // Values 8 to 17, 33 and 34 leave the default.
                            switch (b) {
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 32:
                                case 35:
                                case 36:
                                    item.special = true;
                                    break;
                                default:
                                    break;
                            }
                            itemList.add(item);
                        }
                        String title = "";
                        // Values 8 to 17 and 20 to 29 pair up 12 apart and share a title, for
                        // example 9 and 21 both use auctionCategory1. Values 32 to 35 index
                        // auctionCategories 0 to 3.
                        switch (b) {
                            case 8:
                            case 20:
                                title = Texts.auctionCategory0;
                                break;
                            case 9:
                            case 21:
                                title = Texts.auctionCategory1;
                                break;
                            case 10:
                            case 22:
                                title = Texts.auctionCategory2;
                                break;
                            case 11:
                            case 23:
                                title = Texts.auctionCategory3;
                                break;
                            case 12:
                            case 24:
                                title = Texts.auctionCategory4;
                                break;
                            case 13:
                            case 25:
                                title = Texts.auctionCategory5;
                                break;
                            case 14:
                            case 26:
                                title = Texts.auctionCategory6;
                                break;
                            case 15:
                            case 27:
                                title = Texts.auctionCategory7;
                                break;
                            case 16:
                            case 28:
                                title = Texts.auctionCategory8;
                                break;
                            case 17:
                            case 29:
                                title = Texts.auctionCategory9;
                                break;
                            case 32:
                                title = Texts.auctionCategories[0];
                                break;
                            case 33:
                                title = Texts.auctionCategories[1];
                                break;
                            case 34:
                                title = Texts.auctionCategories[2];
                                break;
                            case 35:
                                title = Texts.auctionCategories[3];
                                break;
                            case 36:
                                title = Texts.auctionCategoryOther;
                                break;
                            default:
                                break;
                        }
                        Panel top = activePanel;
                        // Unlike the first family, no sub-opcode is filtered out here, so this
                        // branch always shows or refreshes an item-list panel.
                        if (!(top instanceof ItemListPanel)) {
                            setCurrentScreen(new ItemListPanel(this, b, title, tab));
                            return;
                        }
                        ((ItemListPanel) top).selectTab(tab);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }

                case 49:
                    // ShopPanel is given the message and reads the rest of it itself.
                    setCurrentScreen(new ShopPanel(this, msg));
                    break;

                case 50:
                    try {
                        // The leading short sizes the box array, then readItems fills it from the
                        // same message. A negative size throws and is logged.
                        MyCharacter.getInstance().boxItems = new Item[msg.reader.readShort()];
                        MyCharacter.getInstance();
                        MyCharacter.readItems(msg, MyCharacter.getInstance().boxItems);
                        SynthesisPanel synthesisScr;
                        // An already active SynthesisPanel is refilled in place rather than a
                        // second one being stacked.
                        if (this.activePanel instanceof SynthesisPanel) {
                            synthesisScr = (SynthesisPanel) this.activePanel;
                        } else {
                            synthesisScr = new SynthesisPanel(this);
                        }
                        try {
                            // The trailing counters are optional. If the message ends early, the
                            // empty inner catch keeps the fields read so far and the panel is
                            // still shown.
                            synthesisScr.panelOpen = msg.reader.readBoolean();
                            synthesisScr.herbCount = msg.reader.readInt();
                            synthesisScr.scrollCount = msg.reader.readInt();
                            synthesisScr.potionCount = msg.reader.readInt();
                            synthesisScr.elixirCount = msg.reader.readInt();
                        } catch (Exception e) {
                        }
                        setCurrentScreen(synthesisScr);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    break;

                case 51:
                    // Sub-opcodes 51, 52 and 55 open the same menu panel type with different
                    // titles and numeric arguments, and read nothing from the message.
                    setCurrentScreen(new NpcMenuPanel(this, Texts.npcShopTitle, 0, 100));
                    break;

                case 52:
                    setCurrentScreen(new NpcMenuPanel(this, Texts.vipInfoTitle, 2, 101));
                    break;

                case 53:
                    setCurrentScreen(new MagicBookPanel(this));
                    break;

                case 54: {
                    // Reuse an open clan info panel and close the popups above it
                    ClanInfoPanel clanInfo = null;
                    int i;
                    // Only the first ClanInfoPanel found in the stack is reused.
                    for (i = 0; i < panels.size(); i++) {
                        if (panels.get(i) instanceof ClanInfoPanel) {
                            clanInfo = (ClanInfoPanel) panels.get(i);
                            break;
                        }
                    }
                    if (clanInfo == null) {
                        setCurrentScreen(new ClanInfoPanel(this, msg));
                        return;
                    }
                    // The loop walks backwards so that removing an element does not skip the next
                    // index. Every Popup other than the clan panel is dropped, wherever it sits in
                    // the stack.
                    for (i = panels.size() - 1; i >= 0; i--) {
                        if (!panels.get(i).equals(clanInfo) && panels.get(i) instanceof Popup) {
                            panels.remove(i);
                        }
                    }
                    // The existing panel reads the rest of msg itself, and refreshPanels runs
                    // after the removals so the stack is redrawn once.
                    clanInfo.update(msg);
                    refreshPanels();
                    return;
                }

                case 55:
                    setCurrentScreen(new NpcMenuPanel(this, Texts.npcAnalyzeTitle, 0, 102));
                    break;

                case 56:
                    setCurrentScreen(new ClanMemberPanel(this, msg));
                    break;

                case 57: {
                    // Reuse an open clan log panel and close the popups above it
                    ClanLogPanel clanLog = null;
                    int i;
                    for (i = 0; i < panels.size(); i++) {
                        if (panels.get(i) instanceof ClanLogPanel) {
                            clanLog = (ClanLogPanel) panels.get(i);
                            break;
                        }
                    }
                    if (clanLog == null) {
                        setCurrentScreen(new ClanLogPanel(this, msg));
                        return;
                    }
                    for (i = panels.size() - 1; i >= 0; i--) {
                        if (!panels.get(i).equals(clanLog) && panels.get(i) instanceof Popup) {
                            panels.remove(i);
                        }
                    }
                    // This is the same in-place refresh as sub-opcode 54: the found log panel
                    // reads the rest of msg and the stack is refreshed.
                    clanLog.update(msg);
                    refreshPanels();
                    return;
                }

                case 58:
                    handleTopListMessage(msg);
                    break;

                case 59:
                    handleOcuMessage(msg);
                    break;

                case 60:
                case 61:
                case 62:
                case 63:
                    // b is passed through, so the four values share one prompt text while the
                    // panel still learns which of them arrived.
                    setCurrentScreen(new ChoicePanel(this, new String[] { Texts.friendPrompt, Texts.cancelText }, b));
                    break;

                case 64:
                    setCurrentScreen(new PremiumPanel(this));
                    break;

                case 65:
                    setCurrentScreen(new PremiumDetailsPanel(this));
                    break;

                case 66:
                    setCurrentScreen(new CompetitionRegisterPanel(this));
                    break;

                case 67:
                    setCurrentScreen(new CompetitionCountPanel(this));
                    break;

                case 68:
                case 69:
                case 70:
                case 71:
                    // Sub-opcodes 68 to 71 repeat the pattern of 60 to 63, with the estate prompt
                    // instead of the friend prompt.
                    setCurrentScreen(new ChoicePanel(this, new String[] { Texts.estatePrompt, Texts.cancelText }, b));
                    break;

                case 72:
                    // closePopup runs while the argument list is evaluated, so it always runs
                    // before the StallPanel is constructed, and its return value becomes the
                    // panel's first argument.
                    setCurrentScreen(new StallPanel(closePopup(), msg));
                    break;

                case 73:
                    handleStallMessage(msg);
                    break;

                case 74:
                    setCurrentScreen(new PetBoxPanel(this, msg));
                    break;

                case 75:
                    setCurrentScreen(new LuckPanel(this));
                    break;

                case 76:
                    setCurrentScreen(new OctopusPanel(this));
                    break;

                case 77:
                    // On Android and iOS, a mobile payment panel is constructed after
                    // NativeBridge.prepare. On every other platform, the message-driven
                    // PaymentPanel opens only when PaymentSupport is ready; otherwise a toast is
                    // shown and the case ends.
                    if (Gdx.app.getType() == Application.ApplicationType.Android
                            || Gdx.app.getType() == Application.ApplicationType.iOS) {
                        NativeBridge.prepare();
                        String.valueOf(GameApp.getInstance().accountName);
                        String.valueOf(GameApp.getInstance().accountKey);
                        new MobilePaymentPanel(this);
                    } else {

                        if (!PaymentSupport.isReady()) {
                            showAlertToast(Texts.paymentUnavailable, -2560);
                            break;
                        }

                        setCurrentScreen(new PaymentPanel(this, msg));

                    }
                    break;

                case 78:
                    // The choice options come from the fixed Texts.smsRecheckOptions array, and b
                    // is passed along with them.
                    setCurrentScreen(new ChoicePanel(this, Texts.smsRecheckOptions, b));
                    break;

                case 79:
                    setCurrentScreen(new LuckyNumberPanel(this));
                    break;

                case 80:
                    setCurrentScreen(new HouseInfoPanel(this));
                    break;

                case 81:
                    setCurrentScreen(new LuckyRankPanel(this));
                    break;

                case 82:
                    setCurrentScreen(new TournamentPanel(this));
                    break;

                case 83:
                    setCurrentScreen(new MeetingRoomPanel(this));
                    break;

                case 84:
                    setCurrentScreen(new PartyInfoPanel(this));
                    break;

                case 85:
                    setCurrentScreen(new PartyRequestPanel(this));
                    break;

                case 86:
                    try {
                        byte selectedTab = 0;
                        // The leading boolean says whether house details follow. With details, the
                        // tab byte comes first, then the four house fields.
                        if (msg.reader.readBoolean()) {
                            selectedTab = msg.reader.readByte();
                            houseInfo.type = msg.reader.readByte();
                            houseInfo.size = msg.reader.readByte();
                            houseInfo.theme = msg.reader.readByte();
                            houseInfo.unlocked = msg.reader.readBoolean();
                        } else {
                            // Without details, houseInfo is replaced by a fresh object and
                            // selectedTab stays 0.
                            houseInfo = new HouseInfo();
                        }
                        // The coin int is read on both branches, so it is always the last field of
                        // this packet.
                        MyCharacter.getInstance().houseCoin = msg.reader.readInt();
                        HousePanel housePanel = new HousePanel(this);
                        housePanel.houseType = houseInfo.type;
                        housePanel.tabBar.selectedIndex = selectedTab;
                        // All tab buttons are deselected before the chosen one is marked. A
                        // selectedTab outside tabButtons throws, and the catch logs it before the
                        // panel is shown.
                        for (int i = 0; i < housePanel.tabButtons.length; i++) {
                            housePanel.tabButtons[i].selected = false;
                        }
                        housePanel.tabButtons[selectedTab].selected = true;
                        setCurrentScreen(housePanel);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    break;

                case 87:
                    // The panel receives a single byte read from the message.
                    setCurrentScreen(new EnergySourcePanel(this, msg.reader.readByte()));
                    break;

                case 88:
                    setCurrentScreen(new EnergySourceListPanel(this, msg));
                    break;

                case 89:
                    setCurrentScreen(new PkInfoPanel(this, msg));
                    break;

                case 90:
                    setCurrentScreen(new PartyScreenPanel(this));
                    break;

                case 91:
                    setCurrentScreen(new SpecialSkillPanel(this, msg));
                    break;

                case 94:
                    setCurrentScreen(new FishingPanel(this));
                    break;

                case 95:
                    setCurrentScreen(new PartyTutorialPanel(this));
                    break;

                case 96:
                    setCurrentScreen(new LuckyStarPanel(this));
                    break;

                case 97:
                    setCurrentScreen(new VipEventPanel(this));
                    break;

                case 98:
                    // When the screen is not idle, the alert is dropped without reading the
                    // message, and closePopup is not called.
                    if (isIdle()) {
                        setCurrentScreen(new AlertPanel(closePopup(), msg));
                    }
                    break;

                case 99:
                    setCurrentScreen(new CartPanel(this));
                    break;

                case 100:
                    // Sub-opcode 100 is delegated to a one-line helper that opens AuthPanel.
                    this.showPacket100Menu(msg);
                    break;
            }

        } catch (Exception ex) {
            // Any exception that escapes the inner handlers is logged here; no exception
            // propagates out of handlePacket.
            ErrorLogger.log(ex);
        }

    }

    // Opcode 58
    private void handleTopListMessage(Message msg) {
        try {
            // This acts on the screen GameApp currently shows, which need not be this instance.
            // Its panels are all cleared before the top list opens.
            BaseScreen currentScreen = GameApp.getInstance().currentScreen;
            currentScreen.clearPanels();
            currentScreen.setCurrentScreen(new TopListPanel(currentScreen, msg));
        } catch (Exception ex) {
            // Any failure, including a bad read by TopListPanel, is swallowed without logging.
            return;
        }
    }

    // Opcode 59
    private void handleOcuMessage(Message msg) {
        try {
            // A single UTF string is read and handed to the notice panel.
            String ocuName = msg.reader.readUTF();
            setCurrentScreen(new NoticePanel(this, ocuName));
        } catch (Exception ex) {
            return;
        }
    }

    // Opcode 73
    private void handleStallMessage(Message msg) {
        try {
            BaseScreen currentScreen = GameApp.getInstance().currentScreen;
            // Panels are cleared before the name is read, so a failed read leaves the current
            // screen with no panels and no menu.
            currentScreen.clearPanels();
            String stallName = msg.reader.readUTF();
            NpcMenuPanel popup = new NpcMenuPanel(currentScreen, stallName, 0, 300);
            // The preselected row comes from a short that follows the name.
            popup.selectedIndex = msg.reader.readShort();
            currentScreen.setCurrentScreen(popup);
        } catch (Exception ex) {
            return;
        }
    }

    // Opcode 100
    private void showPacket100Menu(Message msg) {
        // AuthPanel reads the rest of the message itself.
        setCurrentScreen(new AuthPanel(this, msg));
    }

    /**
     * The message carries one int, and a send failure is logged rather than thrown.
     */
    public static void sendActionRequest(int actionId) {
        try {
            Message msg = new Message((byte) 117);
            msg.writeInt(actionId);
            msg.sendOrRecycle();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The item's slot is written as a short, followed by the confirmation flag. The pending
     * automatic use calls this with true for each qualifying bag item.
     */
    public static void sendItemUse(Item item, boolean confirmed) {
        try {
            Message msg = new Message((byte) 119);
            msg.writeShort(item.slot);
            msg.writeBoolean(confirmed);
            msg.sendOrRecycle();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Both slot senders share one opcode. This one writes a single int, and failures are swallowed
     * silently.
     */
    public static void sendSelectSlot(int slot) {
        try {
            Message msg = new Message((byte) 122);
            msg.writeInt(slot);
            msg.sendOrRecycle();
        } catch (Exception ex) {
        }
    }

    /**
     * This adds a second int after the slot on the same opcode, so the receiver tells the two
     * forms apart only by the message length.
     */
    public static void sendSlotWithValue(int slot, int value) {
        try {
            Message msg = new Message((byte) 122);
            msg.writeInt(slot);
            msg.writeInt(value);
            msg.sendOrRecycle();
        } catch (Exception ex) {
        }
    }

    /**
     * The leading short gives the number of entries, and each entry is read as a full Item that
     * carries its own bag slot. A read failure stops processing silently, and the entries already
     * applied are kept.
     */
    public static void readItemList2(Message msg) {
        try {
            short count = msg.reader.readShort();
            for (int i = 0; i < count; i++) {
                Item newItem = new Item();
                newItem.read(msg);
                // The change is computed against whatever occupied the slot before. For example,
                // an old quantity of 4 and a new one of 7 give +3, and a slot that was empty gives
                // the full new quantity.
                int deltaQuantity = newItem.getQuantity();
                // A slot outside the bag array throws here, which ends the whole update at this
                // entry.
                if (MyCharacter.getInstance().bag[newItem.slot] != null) {
                    deltaQuantity -= MyCharacter.getInstance().bag[newItem.slot].getQuantity();
                }
                // The slot is overwritten first, then cleared again when uniqueId is 0, so an
                // entry with a uniqueId of 0 always empties its slot.
                MyCharacter.getInstance().bag[newItem.slot] = newItem;
                if (newItem.uniqueId == 0) {
                    MyCharacter.getInstance().bag[newItem.slot] = null;
                } else {
                    // The quantity change is shown only for items that stay in the bag.
                    newItem.showQuantityChange(deltaQuantity);
                }

            }
        } catch (Exception ex) {

        }
    }
}
