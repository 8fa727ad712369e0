/*
 * Builds a server-picker dialog whose first tab lists recent servers and whose other tabs show the
 * game's server groups in reverse order, each tab backed by its own scroller. The constructor
 * builds the groups, tab bar, scrollers and switch button, then pings the entries of the visible
 * tab; pingServers runs again whenever a tab is picked. Each ping thread writes status into
 * ninja_ServerInfo objects that the dialog shares with the game's own lists. Picking a server
 * starts a four-frame countdown in startWorkers that closes the dialog and sends event 1005 with
 * the chosen entry to the parent. All input is ignored while the countdown runs.
 */
package dallelor;

import java.util.Vector;

public final class ninja_ServerSelectPopup extends BaseDialog {
    private ninja_TabBar tabs;
    private ninja_scroller[] serverLists;
    /**
     * Index into the current tab's entries of the server to connect to. It is read only when
     * connectDelay reaches zero after a count, and case 1002 sets it before the count starts, so
     * the initial value is never used as an index.
     */
    private int pendingIndex = 1005;
    /**
     * Frames left before connecting; zero means nothing is pending.
     */
    private int connectDelay;
    /**
     * Index 0 is the recent list and index g+1 mirrors serverList[length-1-g]. The indexes line up
     * with the tab texts and with serverLists.
     */
    private ninja_itemGroup[] groups;

    public ninja_ServerSelectPopup(final ninja_ServerInfo current, final Overlay parent, final int index) {
        this.parent = parent;
        this.handler = (BaseScreen) parent;
        this.setSizeAndCenter(300, 215);
        // the selected server is restored after the list is built
        final ninja_ServerInfo selectedServer = ninja_Game.getInstance().selectedServer;
        // One slot for each server group plus the recent group at 0, so three server groups give
        // four tabs.
        this.groups = new ninja_itemGroup[ninja_Game.getInstance().serverList.length + 1];
        this.groups[0] = new ninja_itemGroup();
        this.groups[0].name = ninja_Text.recentServersLabel;
        // Recent servers in insertion order: the stored server first, then tagged entries and
        // serverInfo, then selectedServer. A host and port pair appears only once.
        final Vector<ninja_ServerInfo> servers = new Vector<ninja_ServerInfo>();
        try {
            // The stored value is split on ":" into host then port. If it is missing or cannot be
            // parsed, no server is marked as stored and the other recent servers are still added.
            String storedHost = null;
            int storedPort = -1;
            try {
                // The port is parsed before the host is assigned, so a value with no colon or a
                // bad port leaves storedHost null and nothing matches. For example, "abc:80" gives
                // host "abc" and port 80.
                final String[] split = ninja_Storage.getString("arr_server").split(":");
                storedPort = Integer.parseInt(split[1]);
                storedHost = split[0].toLowerCase();
            } catch (final Exception ex) {
            }
            final Vector<ninja_ServerInfo> tagged = new Vector<ninja_ServerInfo>();
            for (int i = 0; i < ninja_Game.getInstance().serverList.length; ++i) {
                final ninja_itemGroup group = ninja_Game.getInstance().serverList[i];
                for (int j = 0; j < group.entries.length; ++j) {
                    final ninja_ServerInfo server = group.entries[j];
                    // The host match ignores case and the port must be equal. The game's own entry
                    // also receives tag serverTags[0], not just the copy placed in the recent
                    // list.
                    if (storedHost != null && server.host.toLowerCase().equals(storedHost) && server.port == storedPort) {
                        final ninja_ServerInfo copy = server.copy();
                        copy.tag = server.tag = ninja_Text.serverTags[0];
                        addUnique(servers, copy);
                    } else {
                        // Other entries are copied only when their upper-cased tag equals one of
                        // serverTags. The break stops a second add when several tags match. Any
                        // exception in the scan is caught below, and the servers added before it
                        // are kept.
                        for (int k = 0; k < ninja_Text.serverTags.length; ++k) {
                            if (server.tag.toUpperCase().equals(ninja_Text.serverTags[k])) {
                                tagged.add(server.copy());
                                break;
                            }
                        }
                    }
                }
            }
            // serverInfo is added as the object itself, not a copy, and after the tagged copies.
            if (ninja_Game.getInstance().serverInfo != null) {
                tagged.add(ninja_Game.getInstance().serverInfo);
            }
            // Tagged entries come after the stored server, so addUnique drops any of them that
            // repeat its host and port.
            for (int t = 0; t < tagged.size(); ++t) {
                addUnique(servers, tagged.get(t));
            }
        } catch (final Exception ex) {
        }
        // selectedServer is added last, as a copy, and only when no earlier entry has the same
        // host and port.
        if (ninja_Game.getInstance().selectedServer != null) {
            addUnique(servers, ninja_Game.getInstance().selectedServer.copy());
        }
        ninja_Game.getInstance().selectedServer = selectedServer;
        this.groups[0].entries = new ninja_ServerInfo[servers.size()];
        for (int s = 0; s < servers.size(); ++s) {
            this.groups[0].entries[s] = servers.get(s);
        }
        // Both the group order and the entry order are reversed: groups A, B, C become tabs
        // recent, C, B, A, and entries x, y within a group are listed y, x. The entries are the
        // game's objects, not copies, so pings and tag resets reach the game's lists.
        for (int g = 0; g < ninja_Game.getInstance().serverList.length; ++g) {
            final ninja_itemGroup source = ninja_Game.getInstance().serverList[ninja_Game.getInstance().serverList.length - 1 - g];
            (this.groups[g + 1] = new ninja_itemGroup()).name = source.name;
            this.groups[g + 1].entries = new ninja_ServerInfo[source.entries.length];
            for (int s = 0; s < source.entries.length; ++s) {
                this.groups[g + 1].entries[s] = source.entries[source.entries.length - 1 - s];
            }
        }
        // Tab labels follow the groups array, so label index and group index always match.
        final String[] texts = new String[this.groups.length];
        for (int g = 0; g < this.groups.length; ++g) {
            texts[g] = this.groups[g].name;
        }
        final ninja_CustomOption model = new ninja_CustomOption(1001);
        model.texts = texts;
        this.tabs = new ninja_TabBar(model, this.width, 1, this.getHeaderHeight() - 3, 87, 132, 33, this);
        // One scroller per tab, each sized by its group's entry count. Only the scroller at
        // tabs.model.index is drawn, updated and hit-tested.
        this.serverLists = new ninja_scroller[this.tabs.model.texts.length];
        for (int g = 0; g < this.groups.length; ++g) {
            this.serverLists[g] = new ninja_scroller((byte) 1, this.tabs.getRight() + 8, this.getHeaderHeight() + 10, this.width - 110, 162, 27, this.groups[g].entries.length);
        }
        // The button's action kind 1003 opens the game-switch confirmation in handleAction.
        final ninja_Button switchButton = this.createButton(11, this.getHeaderHeight() + this.height - 70, ninja_Text.switchGameLabel, this, 1003, 7);
        switchButton.setSize(70, switchButton.height);
        switchButton.setHighlighted(true);
        // Only the entries of the tab at tabs.model.index are pinged here.
        this.pingServers();
    }

    /**
     * Linear scan in which the first entry with a given host and port wins. The host compare here
     * is case-sensitive, unlike the stored-host match in the constructor.
     */
    private static void addUnique(final Vector<ninja_ServerInfo> servers, final ninja_ServerInfo server) {
        for (int i = 0; i < servers.size(); ++i) {
            if (servers.get(i).host.equals(server.host) && servers.get(i).port == server.port) {
                return;
            }
        }
        servers.add(server);
    }

    /**
     * Draws the dialog frame, then the tab column in tab-bar coordinates, then the rows of the
     * current tab. The saved graphics offset is restored between the two parts.
     */
    @Override
    public final void paint2(final GameGraphics graphics) {
        this.drawDialog(graphics, this.x, this.y, this.width, this.height, ninja_Text.serverTitle, (byte) 2, this.hasHeader);
        final ninja_TabBar tabList = this.tabs;
        final int oldTranslateX = graphics.offsetX;
        final int oldTranslateY = graphics.offsetY;
        // The offset saved just above is put back after the tab column, so later drawing uses
        // dialog coordinates.
        tabList.translateTo(graphics, tabList.parent.x + tabList.x, tabList.parent.y + tabList.y);
        // If the tabs fit within the bar height less 20 and no drag is active, paintOffset is
        // used. Otherwise the scrolling paint is used and the clip is reset afterwards. For
        // example, 5 tabs with a segment of 30 need 150, which must be at most height-20.
        if (!tabList.scroller.dragging && tabList.model.texts.length * tabList.scroller.segmentSize <= tabList.height - 20) {
            tabList.scroller.paintOffset(graphics, tabList.parent.x + tabList.x, tabList.parent.y + tabList.y, tabList.scroller.width + 6, tabList.scroller.height);
        } else {
            tabList.scroller.paint(graphics, tabList.parent.x + tabList.x, tabList.parent.y + tabList.y, tabList.scroller.width + 6, tabList.scroller.height);
        }
        for (int tab = 0; tab < tabList.model.texts.length; tab++) {
            if (tabList.scroller.isIndexVisible(tab) && !tabList.hidden[tab]) {
                // The selected tab's slot is drawn in graphics mode 10, and the mode is reset
                // right after so it does not leak into the text.
                if (tab == tabList.model.index) {
                    graphics.setMode(10);
                    ninja_ImageDrawer.drawEmptySlot(graphics, 0, tab * tabList.scroller.segmentSize + 2, tabList.scroller.width, tabList.scroller.segmentSize, false);
                    graphics.resetMode();
                } else {
                    ninja_ImageDrawer.drawEmptySlot(graphics, 0, tab * tabList.scroller.segmentSize + 2, tabList.scroller.width, tabList.scroller.segmentSize, false);
                }
                int textY = tab * tabList.scroller.segmentSize + tabList.scroller.segmentSize / 2 + 2;
                // Labels that wrap to two or more lines start 6 px higher, keeping the 10 px line
                // pitch roughly centred in the slot.
                if (tabList.tabLines[tab].length >= 2) {
                    textY -= 6;
                }
                for (int line = 0; line < tabList.tabLines[tab].length; line++) {
                    // A hovered tab that is not selected draws its shadow and text one pixel lower
                    // and to the right. All other tabs draw the shadow one pixel off the text.
                    if (tab != tabList.model.index && tabList.scroller.hoverIndexPending == tab) {
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(23.0F), graphics, tabList.tabLines[tab][line], tabList.scroller.width / 2 + 1 + 1,
                                textY + line * 10 + 1 + 1, 2, -8765942, 0);
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(23.0F), graphics, tabList.tabLines[tab][line], tabList.scroller.width / 2 + 1, textY + line * 10 + 1,
                                2, -2560, 0);
                    } else {
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(23.0F), graphics, tabList.tabLines[tab][line], tabList.scroller.width / 2 + 1, textY + line * 10 + 1,
                                2, -8765942, 0);
                        ninja_Font.drawString(GameGraphics.getScaledTitleFont(23.0F), graphics, tabList.tabLines[tab][line], tabList.scroller.width / 2, textY + line * 10, 2,
                                -2560, 0);
                    }
                }
                // Marked tabs get image 713 drawn 28 px in from the slot's right edge.
                if (tabList.marked[tab]) {
                    ninja_ImageDrawer.drawImage(graphics, 713, 0, tabList.scroller.width - 28,
                            tab * tabList.scroller.segmentSize + 3, 0);
                }
            }
        }
        // Same test as the scroll branch above; after a scrolling paint, the translation and the
        // clip are reset to the full screen.
        if (tabList.scroller.dragging || tabList.model.texts.length * tabList.scroller.segmentSize > tabList.height - 20) {
            tabList.translateTo(graphics, 0, 0);
            graphics.setClip(0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
        }
        tabList.translateTo(graphics, oldTranslateX, oldTranslateY);
        this.tabs.translateTo(graphics, this.x, this.y);
        this.drawSprite(graphics, this.serverLists[this.tabs.model.index]);
        // One row per entry of the current group; segmentCount came from that group's entry count
        // in the constructor.
        for (int i = 0; i < this.serverLists[this.tabs.model.index].segmentCount; ++i) {
            ninja_ImageDrawer.drawEmptySlot(graphics, 0, i * this.serverLists[this.tabs.model.index].segmentSize, this.serverLists[this.tabs.model.index].width - 8, this.serverLists[this.tabs.model.index].segmentSize - 1, false);
            graphics.resetTint();
            final String name = this.groups[this.tabs.model.index].entries[i].getDisplayName();
            // The hovered row is drawn one pixel lower and in a different colour.
            if (i == this.serverLists[this.tabs.model.index].hoverIndexPending) {
                ninja_Font.drawString(ninja_Font.defaultFont, graphics, name, this.serverLists[this.tabs.model.index].width / 2 - 4, 1 + i * this.serverLists[this.tabs.model.index].segmentSize + this.serverLists[this.tabs.model.index].segmentSize / 2 - 1, 2, -6488);
            } else {
                ninja_Font.drawString(ninja_Font.defaultFont, graphics, name, this.serverLists[this.tabs.model.index].width / 2 - 4, i * this.serverLists[this.tabs.model.index].segmentSize + this.serverLists[this.tabs.model.index].segmentSize / 2 - 1, 2, -1);
            }
        }
        this.paintBounded(graphics);
    }

    /**
     * Per-frame update: advances the tab bar and the visible list, then runs the connect
     * countdown.
     */
    @Override
    public final void startWorkers() {
        this.tabs.startWorkers();
        this.serverLists[this.tabs.model.index].startWorkers();
        // connect a few frames after a server was picked
        if (this.connectDelay > 0 && --this.connectDelay == 0) {
            this.close();
            // The tab cannot change during the count because handleAction returns early, so
            // pendingIndex still indexes this tab's entries.
            this.parent.sendEventFrom(1005, this.groups[this.tabs.model.index].entries[this.pendingIndex], this);
        }
    }

    /**
     * Adds the tab bar's area and a region of kind 1002 for the visible list only.
     */
    @Override
    public final Vector getHitAreas() {
        final Vector hitAreas = super.getHitAreas();
        hitAreas.addElement(this.tabs.getHitArea());
        hitAreas.addElement(this.serverLists[this.tabs.model.index].createRegion(1002, this));
        return hitAreas;
    }

    @Override
    public final void handleAction(final ninja_Hitbox area, final int pointerX, final int pointerY) {
        // Blocks every action during the countdown, including the base class handling.
        if (this.connectDelay > 0) {
            return;
        }
        super.handleAction(area, pointerX, pointerY);
        switch (area.kind) {
            case 1001: {
                // A negative hover index means the pointer is not over a tab.
                if (area.owner.hoverIndex < 0) {
                    return;
                }
                this.tabs.select(area.owner.hoverIndex);
                // Starts new pings for the newly shown tab's entries.
                this.pingServers();
                return;
            }
            case 1002: {
                if (area.owner.hoverIndex < 0) {
                    return;
                }
                this.connectDelay = 4;
                this.pendingIndex = area.owner.hoverIndex;
                // Clears the tag of every entry in the game's server lists, including the one
                // tagged serverTags[0] in the constructor. Copies in the recent list keep their
                // tags.
                for (int i = 0; i < ninja_Game.getInstance().serverList.length; ++i) {
                    final ninja_itemGroup group = ninja_Game.getInstance().serverList[i];
                    for (int j = 0; j < group.entries.length; ++j) {
                        group.entries[j].tag = "";
                    }
                }
                return;
            }
            case 1003: {
                // The confirmation reports back to this dialog with kind 2003.
                ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.confirmSwitchGame, 2003, this);
                return;
            }
            case 2003: {
                // A confirmed switch only stores "1" under "arr_s_game" here; the base class saw
                // the action first.
                ninja_Storage.saveString("arr_s_game", "1");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void postEventFrom(final int eventId, final Object data, final UiElement source) {
    }

    @Override
    public final void postEvent(final int eventId, final Object data) {
    }

    /**
     * Starts one untracked thread per entry on every call. Repeated tab picks can leave older
     * pings running, and whichever thread finishes last sets an entry's status.
     */
    private void pingServers() {
        final ninja_itemGroup group = this.groups[this.tabs.model.index];
        for (int i = 0; i < group.entries.length; ++i) {
            new Thread(new ninja_ServerPingTask(this, group.entries[i])).start();
        }
    }
}
