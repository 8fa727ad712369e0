package dallelor;

import java.util.Vector;

/**
 * Workshop page that splits one input item into up to 20 preview outputs.
 */
public final class ninja_DetachPanel extends TabbedPanel
{
    public ninja_Item[] inputItems = new ninja_Item[1];
    public ninja_Item[] outputItems = new ninja_Item[20];
    public ninja_Item[] savedItems;
    private ninja_gridScroller[] buttons;
    private ninja_Button closeButton;
    public int mode;
    public ninja_Effect pendingEffect;
    public boolean pendingRefresh;

    public ninja_DetachPanel(BaseScreen manager)
    {
        super(manager, new String[] {ninja_Text.workshopTitle, ninja_Text.bagTitle});
        // selectedIndex is used here as the layout y offset, not as a selection.
        selectedIndex = getHeaderHeight();
        ninja_CustomOption tabList;
        (tabList = new ninja_CustomOption(1000, ninja_Text.workshopTabNames)).selected = 1;
        scroller = new ninja_TabBar(tabList, 5, selectedIndex, width - 8 - 2, 23, 85, this);
        selectedIndex += 20;
        buttons = new ninja_gridScroller[3];
        buttons[0] = new ninja_gridScroller((byte)1, 234, selectedIndex + 20, 30, 30, 30, 1, 1);
        buttons[1] = new ninja_gridScroller((byte)1, 242, selectedIndex + 20, 30, 30, 30, 1, 1);
        // Output grid has 4 rows of 5 cells of 32 pixels, matching outputItems length 20.
        buttons[2] = new ninja_gridScroller((byte)1, 14, selectedIndex + 20, 160, 128, 32, 4, 5);
        closeButton = addButton(width - 70, height - 26, ninja_Text.detachLabel, this, 0, -8);
        setSoftKey(closeButton, 0);
    }

    @Override
    public final void applySlots(ninja_Item[] items)
    {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].isUsable()) {
                selectableItems.add(items[i]);
            }
        }
    }

    @Override
    public final void selectTab(int tab)
    {
        super.selectTab(tab);

        // A pending result clears the input slot when the tab changes.
        if (pendingRefresh) {
            inputItems[0] = null;
        }

        pendingRefresh = false;
    }

    @Override
    public final void startWorkers()
    {
        super.startWorkers();

        if (pages.selected == 0) {
            scroller.update();

            int i;

            // Outputs are rebuilt every update from savedItems or the input's options.
            for (i = 0; i < outputItems.length; i++) {
                outputItems[i] = null;
            }

            if (!pendingRefresh) {
                if (inputItems[0] == null) {
                    savedItems = null;
                } else if (savedItems != null) {
                    for (i = 0; i < savedItems.length; i++) {
                        outputItems[i] = savedItems[i];
                        outputItems[i].preview = true;
                    }
                } else {
                    outputItems[0] = new ninja_Item(inputItems[0].templateId);
                    ninja_ItemStat[] options;

                    if ((options = inputItems[0].getOptions()) != null) {
                        for (int option = 0; option < options.length; option++) {
                            // Each type 14 option becomes a preview item whose template name
                            // matches, case and spacing ignored, in the first free slot.
                            if (options[option].getItemDef().type == 14) {
                                for (int slot = 0; slot < outputItems.length; slot++) {
                                    if (outputItems[slot] == null) {
                                        for (int template = 0; template < ninja_Game.getInstance().classTemplates.length; template++) {
                                            if (ninja_Game.getInstance().classTemplates[template].name.trim().toLowerCase().equals(options[option].getItemDef().name.trim().toLowerCase())) {
                                                outputItems[slot] = new ninja_Item(ninja_Game.getInstance().classTemplates[template].templateId);
                                                outputItems[slot].preview = true;
                                                break;
                                            }
                                        }

                                        // Only the first free slot is tried per option; no match
                                        // leaves it empty.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (i = 0; i < buttons.length; i++) {
                buttons[i].update();
            }
        } else {
            updateItemPage();
        }

        if (pendingEffect != null) {
            pendingEffect.advanceFrame();

            if (pendingEffect.isDisabled()) {
                pendingEffect = null;
            }
        }
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        if (getItemPage() <= 0) {
            drawWindow(g, x, y, width, height, ninja_Text.workshopWindowTitle, (byte)2, closable);
        } else {
            super.paint2(g);
        }

        if (pages.selected == 0) {
            scroller.paint(g);
            ninja_Font.drawShadowText(ninja_Font.normalFont, g, ninja_Text.detachHint, 14, selectedIndex + 11, 0, -12748339, -16777216);
            ninja_ImageDrawer.drawSprite(g, 95, -360, buttons[0].x - 38 - ninja_Game.getInstance().counterH / 3 % 3, selectedIndex + 25, 20);

            if (pendingRefresh) {
                if (ninja_Game.getInstance().counterH % 20 > 12) {
                    ninja_Font.drawShadowText(ninja_Font.normalFont, g, ninja_Text.processingText, 184, selectedIndex + 108, 0, -2560, -16777216);
                }
            } else {
                ninja_Font.drawShadowText(ninja_Font.normalFont, g, ninja_Text.detachNote, 184, selectedIndex + 68, 0, -30976, -16777216);
            }

            drawItemSlot(g, buttons[0].x, buttons[0].y, inputItems[0], buttons[0].cursor >= 0, ninja_Text.slotLabels[0]);
            beginClip(g, buttons[2]);

            for (int row = 0; row < buttons[2].rowCount; row++) {
                for (int column = 0; column < buttons[2].columnCount; column++) {
                    drawItemCell(g, column * buttons[2].cellSize, row * buttons[2].cellSize, outputItems[row * buttons[2].columnCount + column], row * buttons[2].columnCount + column == buttons[2].cursor, "");
                }
            }

            endClip(g);

            if (pendingEffect != null) {
                pendingEffect.drawAt(g, buttons[0].x + buttons[0].cellSize / 2, buttons[0].y + buttons[0].cellSize / 2);
            }
        }
    }

    @Override
    public final Vector getHitAreas()
    {
        Vector areas = super.getHitAreas();

        if (pages.selected == 0) {
            areas.addElement(scroller.getHitArea());

            for (int i = 0; i < buttons.length; i++) {
                // The second slot area gets no hit area.
                if (i != 1) {
                    areas.addElement(buttons[i].createHitArea(1001 + i, this));
                }
            }
        }

        return areas;
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY)
    {
        // Closing on the bag page first returns the input items.
        if (pages.selected == getItemPage() && area.kind == 0) {
            closePopup();
        }

        super.handleAction(area, touchX, touchY);

        if (pages.selected == 0) {
            switch (area.kind) {
                case 0:
                    requestCraft(true);
                    break;

                case 1000:
                    // Choosing another workshop tab replaces this window with that panel.
                    if (area.owner.cursor >= 0 && area.owner.cursor != scroller.list.selected) {
                        closeWindow();

                        switch (area.owner.cursor) {
                            case 0:
                                windowManager.push(new ninja_UpgradePanel(windowManager));
                                break;

                            case 1:
                                windowManager.push(new ninja_DetachPanel(windowManager));
                                break;

                            case 2:
                                windowManager.push(new ninja_CombinePanel(windowManager));
                                break;

                            case 3:
                                windowManager.push(new ninja_TransferPanel(windowManager));
                                break;

                            default:
                                break;
                        }
                    }

                    break;

                case 1001:
                    if (inputItems[0] == null) {
                        selectTab(2);
                        ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.needItemMessage, -1);
                    } else {
                        mode = 1;
                        setCursor(area.owner, area.owner.cursor);
                        popup = createItemMenu(area, this, inputItems[0]);
                    }

                    break;

                case 1002:
                    mode = 0;
                    setCursor(area.owner, area.owner.cursor);
                    popup = createItemMenu(area, this, inputItems[1]);
                    break;

                case 1003:
                    mode = 0;
                    setCursor(area.owner, area.owner.cursor);
                    // Cursor splits into row and column of the five-wide grid: cursor 7 is row 1,
                    // column 2.
                    touchX = area.owner.cursor / 5;
                    touchY = area.owner.cursor % 5;
                    popup = createSlotMenu(area, this, outputItems[touchX * 5 + touchY]);
                    break;

                case 2001:
                    requestCraft(false);
                    break;

                default:
                    break;
            }
        }
    }

    private void setCursor(ninja_scroller target, int index)
    {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].cursor = -1;
        }

        target.cursor = index;
    }

    @Override
    public final void closePopup()
    {
        super.closePopup();
        returnAllItems(inputItems);
    }

    /**
     * With confirm a dialog is shown whose answer comes back as kind 2001; otherwise message -51
     * is sent.
     */
    private void requestCraft(boolean confirm)
    {
        try {
            // Needs an input item with quantity above zero, else a hint toast.
            if (inputItems[0] != null && inputItems[0].quantity > 0) {
                if (confirm) {
                    ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.detachConfirm, 2001, this);
                } else {
                    ninja_Message message;
                    (message = new ninja_Message((byte)-51)).writeByte(inputItems[0].slotType);
                    message.writeShort(inputItems[0].id);
                    message.send();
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
            (message = new ninja_Message((byte)-52)).writeByte(inputItems[0].slotType);
            message.writeShort(inputItems[0].id);
            message.send();
        } catch (Exception e) {}
    }
}
