/*
 * Builds the chat window: a tabbed dialog whose last tab holds six message channels, a channel tab
 * strip, a text field and a row of small buttons, with any caller-supplied tabs placed before it.
 * The constructor registers the dialog as GameScr.chatChannel, and closePopup clears it again.
 * Clicks arrive in handleAction and popup results in postEventFrom, and both act only while the
 * chat tab is the selected tab. Switching channel runs through onChannelChanged. It records the
 * choice in a static shared by every instance, refreshes unread counts and moves the combo box to
 * the matching entry, and startWorkers then unhides only that channel each tick.
 */
package dallelor;

import java.util.Vector;

public class ninja_ChatDialog
extends TabbedPanel
{
    public ninja_TextField inputButton;
    /**
     * Channel tab strip with event id 5005; it is painted and hit-tested only while the chat tab
     * is selected.
     */
    public ninja_TabBar itemPanel;
    public ninja_ComboBox tabBar;
    public ninja_CheckBox soundToggle;
    /**
     * One channel per tab-strip index 0 to 5; all share the same bounds, and startWorkers unhides
     * only the selected one.
     */
    public ninja_ChatChannel[] teamItems;
    /**
     * Static, so a newly built dialog reopens on the channel last chosen in any instance;
     * selectTab reads it and onChannelChanged writes it.
     */
    private static int lastSelected = 0;
    private final ninja_Button helpButton;

    public ninja_ChatDialog(BaseScreen handler, int tabWidth, String[] customTabs) {
        super(handler);
        GameScr.getInstance().chatChannel = this;
        hasHeader = false;
        setSize(300, 220);
        // Tab labels live in a CustomOption; with no custom tabs the array has a single slot,
        // which is filled with the chat title below.
        ninja_CustomOption tabList = new ninja_CustomOption(5000);
        tabList.texts = new String[1];
        if (customTabs != null) {
            tabList.texts = new String[customTabs.length + 1];
            for (int i = 0; i < customTabs.length; ++i) {
                tabList.texts[i] = customTabs[i];
            }
        }
        // the chat tab always comes last
        tabList.texts[tabList.texts.length - 1] = ninja_Text.chatTitle;
        // Up to three tabs are laid out at width 88 with their real count. With more, tabs are 66
        // wide and 4 is passed as the count, e.g. three custom tabs plus chat give four tabs of
        // 66.
        if (tabList.texts.length <= 3) {
            setTabs(tabList, 170, 88, tabList.texts.length);
        } else {
            setTabs(tabList, 170, 66, 4);
        }
        this.itemPanel = new ninja_TabBar(new ninja_CustomOption(5005, ninja_Text.chatTabs), 4, this.height - 49, this.width - 8, 23, 50, this);
        // The input field carries id 5002, the same id as the send button added later, so both
        // lead to handleChat.
        this.inputButton = this.addTextField(70, this.height - 23, this.width - 161, "", this, 5002, 0);
        this.inputButton.maxLength = 80;
        this.inputButton.height = 20;
        this.inputButton.editable = true;
        // Every control is added to the last tab index, which is the chat tab because its label
        // was put in the final slot.
        this.addItem(this.inputButton, this.getLastTabIndex());
        this.tabBar = new ninja_ComboBox(5, this.height - 23, 20, 10, new ninja_CustomOption(6001, ninja_Text.newsChannels), this, 1, true);
        // The starting combo box entry comes straight from the tabWidth argument.
        this.tabBar.model.index = tabWidth;
        this.addChild(this.tabBar);
        this.addItem(this.tabBar, this.getLastTabIndex());
        ninja_Button emojiButton = this.createButton(27, this.height - 21, "", this, 5006, -25);
        this.addItem(emojiButton, this.getLastTabIndex());
        // Once the current time passes GameScr.levelValue, the stored chat prefix and its id are
        // cleared; handleAction repeats this check before opening the colour picker.
        if (ninja_Util.now() > GameScr.getInstance().levelValue) {
            GameScr.getInstance().chatPrefixId = -1;
            GameScr.getInstance().chatPrefix = "";
        }
        // The local is reused for each button; earlier buttons are kept only through addItem.
        emojiButton = this.createButton(47, this.height - 21, "", this, 5003, 38);
        this.addItem(emojiButton, this.getLastTabIndex());
        emojiButton = this.createButton(this.width - 23, this.height - 21, "", this, 5004, 39);
        this.addItem(emojiButton, this.getLastTabIndex());
        // Checkbox id 6002 starts from GameScr.hasBonus, and toggling it writes both that field
        // and config flag 6.
        this.soundToggle = this.addCheckBox(this.width - 43, this.height - 21, "", this, 6002);
        this.soundToggle.checked = GameScr.getInstance().hasBonus;
        this.addItem(this.soundToggle, this.getLastTabIndex());
        this.helpButton = this.createButton(this.width - 63, this.height - 21, "", this, 5555, 942);
        this.addItem(this.helpButton, this.getLastTabIndex());
        emojiButton = this.createButton(this.width - 83, this.height - 21, "", this, 5002, 33);
        this.addItem(emojiButton, this.getLastTabIndex());
        this.teamItems = new ninja_ChatChannel[6];
        this.teamItems[0] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)0, 5006, 16);
        this.teamItems[1] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)1, 5006, 16);
        this.teamItems[2] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)2, 5006, 16);
        this.teamItems[3] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)3, 5006, 16);
        this.teamItems[4] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)4, 5006, 16);
        this.teamItems[5] = new ninja_ChatChannel(4, this.getHeaderHeight() + 6, this.width - 8, 128, this, (byte)5, 5006, 16);
        for (int i = 0; i < this.teamItems.length; ++i) {
            this.addChild(this.teamItems[i]);
        }
        // Selecting tab 0 also runs onChannelChanged when tab 0 is the chat tab, as with no custom
        // tabs.
        this.selectTab(0);
    }

    @Override
    public void postEvent(int id, Object data) {
    }
    @Override
    public void paint2(GameGraphics g) {
        // When getLastTabIndex is zero or less, the superclass paint is skipped and a plain dialog
        // with the chat title is drawn instead.
        if (this.getLastTabIndex() <= 0) {
            this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.chatTitle, (byte)2, this.hasHeader);
        } else {
            super.paint2(g);
        }
        // The strip is drawn only when tabs.flags equals the last tab index, the same test every
        // method here uses for the chat tab.
        if (this.tabs.flags == this.getLastTabIndex()) {
            this.itemPanel.paint(g);
        }
    }

    @Override
    public Vector getHitAreas() {
        Vector vector = super.getHitAreas();
        // In the same case where paint2 skips the superclass frame, the superclass's first hit
        // area is dropped.
        if (this.getLastTabIndex() <= 0) {
            vector.removeElementAt(0);
        }
        if (this.tabs.flags == this.getLastTabIndex()) {
            // Clicks on the channel strip come back to handleAction as kind 5005.
            vector.addElement(this.itemPanel.getHitArea());
        }
        return vector;
    }

    @Override
    public void handleAction(ninja_Hitbox area, int touchX, int touchY) {
        // Superclass handling runs first for every click; the cases below apply only on the chat
        // tab.
        super.handleAction(area, touchX, touchY);
        if (this.tabs.flags == this.getLastTabIndex()) {
            switch (area.kind) {
                case 5000: {
                    break;
                }
                case 5001: {
                    break;
                }
                case 5002: {
                    // Reached from both the send button and the input field, since both use id
                    // 5002.
                    GameScr.getInstance().handleChat(this.inputButton);
                    break;
                }
                case 5003: {
                    // The picker is placed relative to the clicked button and kept as
                    // capturedWidget so startWorkers ticks it; its pick returns as event 6003.
                    this.capturedWidget = new ninja_EmojiPicker(area.source.x - 36, area.source.y - 89, 6003, this);
                    this.addChild(this.capturedWidget);
                    break;
                }
                case 5004: {
                    this.handler.push(new SoundSettings(5001, this.handler));
                    break;
                }
                case 5005: {
                    // A negative hoverIndex means no tab was under the touch, so nothing changes.
                    if (area.owner.hoverIndex < 0) break;
                    this.itemPanel.select(area.owner.hoverIndex);
                    this.onChannelChanged();
                    // Only channel 1 keeps a selected sender name; the loop returns early if that
                    // name still appears among its messages.
                    if (this.itemPanel.model.index != 1) break;
                    ninja_ChatChannel channel = this.teamItems[this.itemPanel.model.index];
                    for (int i = 0; i < channel.entries.size(); ++i) {
                        if (!((ninja_ChatMessage)channel.entries.elementAt(i)).sender.equals(ninja_ChatChannel.selectedName)) continue;
                        return;
                    }
                    // the previously chosen name is gone, fall back to the first entry
                    if (channel.entries.size() <= 0) break;
                    ninja_ChatChannel.selectedName = ((ninja_ChatMessage)channel.entries.firstElement()).sender;
                    // selectEntry gets the name just stored, so the static name and the channel's
                    // selected entry agree.
                    channel.selectEntry(ninja_ChatChannel.selectedName);
                    break;
                }
                case 5006: {
                    // After levelValue has passed, the prefix is cleared and a wait message is
                    // shown instead of opening the colour picker.
                    if (ninja_Util.now() > GameScr.getInstance().levelValue) {
                        GameScr.getInstance().chatPrefixId = -1;
                        GameScr.getInstance().chatPrefix = "";
                        this.handler.showAlertToast(ninja_Text.waitMessage, -1);
                        break;
                    }
                    // Kept in capturedWidget like the emoji picker, so startWorkers ticks it.
                    this.capturedWidget = new ninja_ColorPicker(area.source.x - 18, area.source.y - 88, 6010, this);
                    this.addChild(this.capturedWidget);
                    break;
                }
                case 5555: {
                    ninja_Recorder.getInstance().finishRecording();
                }
            }
        }
    }

    @Override
    public void postEventFrom(int id, Object data, UiElement source) {
        // Popup events are ignored unless the chat tab is selected.
        if (this.tabs.flags == this.getLastTabIndex()) {
            // Every other event takes focus away from the input field; 6002 (the checkbox) and
            // 6009 leave focus as it is.
            if (id != 6002 && id != 6009) {
                this.inputButton.setFocused(false);
            }
            switch (id) {
                case 6001: {
                    // The combo box choice is stored in chatChannel2 only on channel 0 and only
                    // for entries 0, 1 or 2. Entry 3 on channel 0, or any entry on channel 2,
                    // changes nothing.
                    if (this.itemPanel.model.index != 0 || this.tabBar.model.index != 1 && this.tabBar.model.index != 0 && this.tabBar.model.index != 2) break;
                    GameScr.getInstance().chatChannel2 = (byte)this.tabBar.model.index;
                    break;
                }
                case 6002: {
                    // When the checkbox is switched on, the current channel also jumps to its
                    // newest line before the toast is shown.
                    ninja_Config.getInstance().setFlag(6, this.soundToggle.checked);
                    if (this.soundToggle.checked) {
                        this.teamItems[this.itemPanel.model.index].scrollToBottom();
                        this.handler.showAlertToast(ninja_Text.toggleOnMessage, -1);
                    } else {
                        this.handler.showAlertToast(ninja_Text.toggleOffMessage, -1);
                    }
                    GameScr.getInstance().hasBonus = this.soundToggle.checked;
                    break;
                }
                case 6003: {
                    // Event 6003 carries the emoji picker's pick, which is appended to the input
                    // field as text.
                    this.inputButton.insertText(data.toString());
                    break;
                }
                case 6004: {
                    try {
                        // Events 6004 to 6008 act on the sender of
                        // ninja_ChatChannel.selectedEntry. Exceptions in 6004, 6005, 6006 and 6008
                        // are logged and end the switch.
                        GameScr.sendRequestString(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    }
                    catch (Exception exception) {
                        ninja_Util.logError(exception);
                        break;
                    }
                }
                case 6005: {
                    try {
                        GameScr.getInstance().viewPlayerInfo(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    }
                    catch (Exception exception) {
                        ninja_Util.logError(exception);
                        break;
                    }
                }
                case 6006: {
                    try {
                        GameScr.getInstance().startChat(ninja_ChatChannel.selectedEntry.sender, this);
                        break;
                    }
                    catch (Exception exception) {
                        ninja_Util.logError(exception);
                        break;
                    }
                }
                case 6007: {
                    GameScr.getInstance().inviteToParty(ninja_ChatChannel.selectedEntry.sender);
                    break;
                }
                case 6008: {
                    try {
                        GameScr.getInstance().inviteToClan(ninja_ChatChannel.selectedEntry.sender);
                        break;
                    }
                    catch (Exception exception) {
                        ninja_Util.logError(exception);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        // The emoji and colour pickers it opens post their pick and close from their own tick.
        if (this.capturedWidget instanceof ninja_EmojiPicker || this.capturedWidget instanceof ninja_ColorPicker) {
            this.capturedWidget.startWorkers();
        }
        // Every channel gets update() on each tick whether or not it is shown.
        for (int i = 0; i < this.teamItems.length; ++i) {
            this.teamItems[i].setHidden(true);
            this.teamItems[i].update();
        }
        if (this.tabs.flags == this.getLastTabIndex()) {
            this.itemPanel.update();
            // Only the selected channel is unhidden, and only while the chat tab is showing.
            this.teamItems[this.itemPanel.model.index].setHidden(false);
        }
    }

    @Override
    public void closePopup() {
        // Undoes the constructor's registration in GameScr.chatChannel.
        GameScr.getInstance().chatChannel = null;
    }

    private void onChannelChanged() {
        // lastSelected is set first because the branches below test it.
        lastSelected = this.itemPanel.model.index;
        this.teamItems[this.itemPanel.model.index].markRead();
        // A fresh zeroed array with one slot per tab label, which collectItemStates fills with
        // unread counts.
        this.itemPanel.model.values = new short[this.itemPanel.model.texts.length];
        this.collectItemStates();
        // With the checkbox on, switching channel also scrolls the new channel to its bottom.
        if (this.soundToggle.checked) {
            this.teamItems[this.itemPanel.model.index].scrollToBottom();
        }
        // Channel 0 restores the entry saved in chatChannel2, channel 5 resets to entry 0, and
        // channels 1 to 4 use fixed entries.
        if (lastSelected == 0) {
            this.tabBar.setSelectedIndex(GameScr.getInstance().chatChannel2);
        } else if (lastSelected == 5) {
            this.tabBar.setSelectedIndex((byte)0);
        } else {
            this.toActualIndex(this.itemPanel.model.index);
        }
    }

    private void collectItemStates() {
        // Reads teamItems by tab-label index, so the strip must not have more labels than the six
        // channels.
        for (int i = 0; i < this.itemPanel.model.texts.length; ++i) {
            this.itemPanel.model.values[i] = this.teamItems[i].getUnreadCount();
        }
    }

    private void toActualIndex(int index) {
        // Channel-to-entry table: 1→6, 2→4, 3→5, 4→3; any other index leaves the combo box
        // unchanged.
        if (index == 1) {
            this.tabBar.setSelectedIndex((byte)6);
        } else if (index == 2) {
            this.tabBar.setSelectedIndex((byte)4);
        } else if (index == 3) {
            this.tabBar.setSelectedIndex((byte)5);
        } else {
            if (index == 4) {
                this.tabBar.setSelectedIndex((byte)3);
            }
        }
    }
    public final void reloadSelection() {
        // Reselects the current channel to rerun onChannelChanged, which refreshes unread counts
        // and the combo box without moving.
        this.itemPanel.select(this.itemPanel.model.index);
        this.onChannelChanged();
    }
    @Override
    public void selectTab(int index) {
        // On the chat tab, the channel remembered in lastSelected is selected again.
        super.selectTab(index);
        if (this.tabs.flags == this.getLastTabIndex()) {
            this.itemPanel.select(lastSelected);
            this.onChannelChanged();
        }
    }

    public final void resetPanel() {
        // Drops any open picker and rebuilds the channel strip's scroller in mode 0. It keeps the
        // same geometry and segment size, with one segment per tab label.
        this.capturedWidget = null;
        this.itemPanel.scroller = new ninja_scroller((byte)0, this.itemPanel.scroller.x, this.itemPanel.scroller.y, this.itemPanel.scroller.width, this.itemPanel.scroller.height, this.itemPanel.scroller.segmentSize, this.itemPanel.model.texts.length);
    }

}
