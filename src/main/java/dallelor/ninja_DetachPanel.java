/*
 * Runs the workshop's detach view: one item goes in the input slot, and a 4 by 5 grid previews
 * what it would split into. A button then asks for confirmation and sends the detach request. On
 * each startWorkers call the grid is cleared and refilled from inputItems[0], savedItems and
 * pendingRefresh, and paint2 draws that state. getHitAreas gives touch areas kinds that
 * handleAction dispatches on: 0 for the button, 1000 for the workshop tab bar, 1001 and 1003 for
 * the slots, and 2001 for the answer to the confirmation. The tab bar switches to sibling workshop
 * screens by closing this one and pushing another.
 */
package dallelor;

import java.util.Vector;

public final class ninja_DetachPanel extends ninja_ItemContainer
{
    public ninja_Item[] inputItems = new ninja_Item[1];
    public ninja_Item[] outputItems = new ninja_Item[20];
    public ninja_Item[] savedItems;
    private ninja_gridScroller[] buttons;
    private ninja_Button closeButton;
    public int mode;
    public ninja_Animation pendingEffect;
    public boolean pendingRefresh;
    private int selectedIndex;
    private ninja_TabBar scroller;

    public ninja_DetachPanel(BaseScreen manager)
    {
        super(manager, new String[] {ninja_Text.workshopTitle, ninja_Text.bagTitle});
        // Despite its name, selectedIndex holds a y coordinate: the header height for the tab bar,
        // then 20 more as the top of the content drawn under it.
        selectedIndex = getHeaderHeight();
        ninja_CustomOption tabList;
        (tabList = new ninja_CustomOption(1000, ninja_Text.workshopTabNames)).index = 1;
        scroller = new ninja_TabBar(tabList, 5, selectedIndex, width - 8 - 2, 23, 85, this);
        selectedIndex += 20;
        buttons = new ninja_gridScroller[3];
        // Arguments are mode, x, y, width, height, cell size, rows, columns. The input slot is one
        // 30-pixel cell at x 234.
        buttons[0] = new ninja_gridScroller((byte)1, 234, selectedIndex + 20, 30, 30, 30, 1, 1);
        buttons[1] = new ninja_gridScroller((byte)1, 242, selectedIndex + 20, 30, 30, 30, 1, 1);
        // 5 columns of 32 pixels fill the 160 width and 4 rows fill the 128 height, which gives
        // the 20 cells that match outputItems.
        buttons[2] = new ninja_gridScroller((byte)1, 14, selectedIndex + 20, 160, 128, 32, 4, 5);
        // Its action kind 0 asks for the detach confirmation while tab 0 shows. On the last tab,
        // handleAction closes the popup instead.
        closeButton = createButton(width - 70, height - 26, ninja_Text.detachLabel, this, 0, -8);
        addItem(closeButton, 0);
    }

    @Override
    public final void applySlots(ninja_Item[] items)
    {
        // Only non-null items whose isUsable is true join slotList. Others are skipped, so the
        // list can be shorter than the array.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].isUsable()) {
                slotList.add(items[i]);
            }
        }
    }

    @Override
    public final void selectTab(int tab)
    {
        super.selectTab(tab);

        // A tab change while a detach is in progress empties the input slot. The flag is then
        // cleared whichever way it was set.
        if (pendingRefresh) {
            inputItems[0] = null;
        }

        pendingRefresh = false;
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();

        // Only tab 0 previews; the other tabs rebuild their slot list below.
        if (tabs.flags == 0) {
            scroller.update();

            int i;

            // The preview is rebuilt from nothing on every call, so stale entries cannot stay
            // after the input changes.
            for (i = 0; i < outputItems.length; i++) {
                outputItems[i] = null;
            }

            if (!pendingRefresh) {
                if (inputItems[0] == null) {
                    // With no input, any list held from before is dropped, so a new input builds a
                    // fresh preview.
                    savedItems = null;
                } else if (savedItems != null) {
                    // Each entry is dereferenced and copied by position, so savedItems must hold
                    // at most 20 items with no null entries.
                    for (i = 0; i < savedItems.length; i++) {
                        outputItems[i] = savedItems[i];
                        outputItems[i].preview = true;
                    }
                } else {
                    // Slot 0 previews an item of the input's own template; option previews fill
                    // the slots after it.
                    outputItems[0] = new ninja_Item(inputItems[0].templateId);
                    ninja_ItemStat[] options;

                    if ((options = inputItems[0].getOptions()) != null) {
                        for (int option = 0; option < options.length; option++) {
                            // Each kind 14 option becomes a preview item whose template name
                            // matches, case and spacing ignored, in the first free slot.
                            if (options[option].getItemDef().kind == 14) {
                                for (int slot = 0; slot < outputItems.length; slot++) {
                                    if (outputItems[slot] == null) {
                                        for (int template = 0; template < ninja_Game.getInstance().classTemplates.length; template++) {
                                            if (ninja_Game.getInstance().classTemplates[template].name.trim().toLowerCase().equals(options[option].getItemDef().name.trim().toLowerCase())) {
                                                outputItems[slot] = new ninja_Item(ninja_Game.getInstance().classTemplates[template].typeId);
                                                outputItems[slot].preview = true;
                                                // Only the first template whose name matches is
                                                // used.
                                                break;
                                            }
                                        }

                                        // This break ends the slot search whether or not a
                                        // template matched, so an option without a match leaves
                                        // that free slot for the next option.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (i = 0; i < buttons.length; i++) {
                buttons[i].startWorkers();
            }
        } else {
            rebuildSlots();
        }

        // The effect advances on every call, on any tab, and is released once it reports finished.
        if (pendingEffect != null) {
            pendingEffect.advanceFrame();

            if (pendingEffect.isFinished()) {
                pendingEffect = null;
            }
        }
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        // With no tabs beyond the first, a plain dialog with the workshop title is drawn instead
        // of the tabbed frame.
        if (getLastTabIndex() <= 0) {
            drawDialog(g, x, y, width, height, ninja_Text.workshopWindowTitle, (byte)2, hasHeader);
        } else {
            super.paint2(g);
        }

        if (tabs.flags == 0) {
            scroller.paint(g);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.detachHint, 14, selectedIndex + 11, 0, -12748339, -16777216);
            // The arrow left of the input slot shifts by frameCounter / 3 % 3, so it steps 0, 1, 2
            // pixels and holds each step for 3 frames. For example, frame 7 gives 2 and draws it
            // at x minus 40.
            ninja_ImageDrawer.drawImage(g, 95, -360, buttons[0].x - 38 - ninja_Game.getInstance().frameCounter / 3 % 3, selectedIndex + 25, 20);

            if (pendingRefresh) {
                // The processing text blinks: it shows only when frameCounter % 20 is 13 to 19,
                // which is 7 frames out of every 20.
                if (ninja_Game.getInstance().frameCounter % 20 > 12) {
                    ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.processingText, 184, selectedIndex + 108, 0, -2560, -16777216);
                }
            } else {
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.detachNote, 184, selectedIndex + 68, 0, -30976, -16777216);
            }

            drawItemSlotNamed(g, buttons[0].x, buttons[0].y, inputItems[0], buttons[0].hoverIndex >= 0, ninja_Text.slotLabels[0]);
            drawSprite(g, buttons[2]);

            for (int row = 0; row < buttons[2].segmentCount; row++) {
                for (int column = 0; column < buttons[2].lockLimit; column++) {
                    // Cells are placed at column and row times the 32-pixel cell size, and the
                    // item index is row * 5 + column. Row 2, column 3 shows outputItems[13] and is
                    // highlighted when the grid's hoverIndex is 13.
                    drawItemSlotNamed(g, column * buttons[2].segmentSize, row * buttons[2].segmentSize, outputItems[row * buttons[2].lockLimit + column], row * buttons[2].lockLimit + column == buttons[2].hoverIndex, "");
                }
            }

            paintBounded(g);

            if (pendingEffect != null) {
                // The effect is centred on the input slot, 15 pixels in from its corner.
                pendingEffect.drawAt(g, buttons[0].x + buttons[0].segmentSize / 2, buttons[0].y + buttons[0].segmentSize / 2);
            }
        }
    }

    @Override
    public final Vector getHitAreas()
    {
        Vector areas = super.getHitAreas();

        if (tabs.flags == 0) {
            areas.addElement(scroller.getHitArea());

            for (int i = 0; i < buttons.length; i++) {
                // Only the input slot and the output grid get areas, with kinds 1001 and 1003.
                if (i != 1) {
                    areas.addElement(buttons[i].createRegion(1001 + i, this));
                }
            }
        }

        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY)
    {
        // On the last tab the kind 0 button closes the popup, and the input item goes back to the
        // inventory.
        if (tabs.flags == getLastTabIndex() && area.kind == 0) {
            closePopup();
        }

        super.handleAction(area, touchX, touchY);

        if (tabs.flags == 0) {
            switch (area.kind) {
                case 0:
                    requestCraft(true);
                    break;

                case 1000:
                    // Only a touch on a tab other than the current one switches screens. This
                    // screen is closed before the new one is pushed.
                    if (area.owner.hoverIndex >= 0 && area.owner.hoverIndex != scroller.model.index) {
                        close();

                        switch (area.owner.hoverIndex) {
                            case 0:
                                handler.push(new ninja_UpgradeScreen(handler));
                                break;

                            case 1:
                                handler.push(new ninja_DetachPanel(handler));
                                break;

                            case 2:
                                handler.push(new ninja_UpgradePanel(handler, 0));
                                GameScr.getInstance();
                                // Pushing the third tab's panel also sends slot selection 87.
                                GameScr.sendSelectSlot(87);
                                break;

                            case 3:
                                handler.push(new ninja_GemRemovalScreen(handler));
                                break;

                            default:
                                break;
                        }
                    }

                    break;

                case 1001:
                    if (inputItems[0] == null) {
                        // With an empty input slot, a touch on it switches to tab 2 and shows a
                        // toast instead of picking anything up.
                        selectTab(2);
                        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.needItemMessage, -1);
                    } else {
                        // mode 1 marks the dragged widget as taken from the input slot; the other
                        // slots set mode 0.
                        mode = 1;
                        setCursor(area.owner, area.owner.hoverIndex);
                        capturedWidget = createGridItem(area, this, inputItems[0]);
                    }

                    break;

                case 1002:
                    mode = 0;
                    setCursor(area.owner, area.owner.hoverIndex);
                    capturedWidget = createGridItem(area, this, inputItems[1]);
                    break;

                case 1003:
                    mode = 0;
                    setCursor(area.owner, area.owner.hoverIndex);
                    touchX = area.owner.hoverIndex / 5;
                    touchY = area.owner.hoverIndex % 5;
                    // touchX and touchY are reused as row and column. hoverIndex 13 gives row 2
                    // and column 3, and 2 * 5 + 3 indexes the same outputItems[13].
                    capturedWidget = createGridItem(area, this, outputItems[touchX * 5 + touchY]);
                    break;

                case 2001:
                    // Kind 2001 is the answer to the confirmation that requestCraft(true) opened
                    // with id 2001, so only that path sends the request.
                    requestCraft(false);
                    break;

                default:
                    break;
            }
        }
    }

    private void setCursor(ninja_scroller target, int index)
    {
        // Every grid's hover is cleared first, so only the touched slot stays highlighted.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].hoverIndex = -1;
        }

        target.hoverIndex = index;
    }

    @Override
    public final void closePopup()
    {
        super.closePopup();
        // After the base close, the items in inputItems are handed to InventoryTab.returnAllItems.
        InventoryTab.returnAllItems(inputItems);
    }

    private void requestCraft(boolean confirm)
    {
        try {
            // An empty slot or a zero quantity gets the hint toast rather than a message. Any
            // exception is logged, not rethrown.
            if (inputItems[0] != null && inputItems[0].quantity > 0) {
                if (confirm) {
                    ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.detachConfirm, 2001, this);
                } else {
                    ninja_Message message;
                    (message = new ninja_Message((byte)-51)).writeByte(inputItems[0].location);
                    message.writeShort(inputItems[0].index);
                    message.sendOrRecycle();
                }
            } else {
                ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.detachHint, -65536);
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    public final void sendRequest()
    {
        try {
            ninja_Message message;
            (message = new ninja_Message((byte)-52)).writeByte(inputItems[0].location);
            message.writeShort(inputItems[0].index);
            message.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }
}
