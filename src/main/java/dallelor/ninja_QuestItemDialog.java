/*
 * Lets the player pick inventory items for a quest hand-in: items move from the character's bag
 * into a 16-cell slot array, are drawn in a 4-by-4 grid beside the list of required items, and are
 * sent to the server by their bag index when the send button is pressed. Items leave the bag
 * through returnItem, which nulls their bag entry, and closePopup writes each one back at its own
 * index. The required items come from the current stage: every item task once currentSlot has
 * passed the last step, otherwise only the current slot's task. startWorkers also places a
 * tutorial pointer for certain stage and slot pairs.
 */
package dallelor;

import java.util.Vector;

public final class ninja_QuestItemDialog extends TabbedPanel {
    /**
     * Sixteen cells, filled front to back by returnItem; a null cell is empty. Its length also
     * sets the grid's row count and bounds every slot loop below.
     */
    public ninja_Item[] slots8;
    private ninja_Button saveButton;
    private ninja_Button equipButton;
    private ninja_gridScroller slotGrid;

    public ninja_QuestItemDialog(BaseScreen host) {
        super(host);
        this.setTabs(new ninja_CustomOption(0, new String[]{ninja_Text.questItemTitle}), 0, 70, 1);
        this.slots8 = new ninja_Item[16];
        // Kind 5002 is handled below as send, and the next button's kind 2002 as auto-fill.
        this.saveButton = this.createButton(width / 2 - 35, height - 33, ninja_Text.sendLabel, this, 5002, -8);
        this.addItem(this.saveButton, 0);
        this.equipButton = this.createButton(6, height - 50, ninja_Text.autoFillLabel, this, 2002, -8);
        this.addItem(this.equipButton, 0);
        // ceilDiv(16, 4) gives 4 rows; paint2 reads the grid's segment count, column limit and
        // cell size back to lay out the slots.
        this.slotGrid = new ninja_gridScroller((byte) 1, 7, this.getHeaderHeight() + 3, 128, 128, 32, ninja_Util.ceilDiv(this.slots8.length, 4), 4);
    }

    @Override
    public final void handleAction(ninja_Hitbox command, int pointerX, int pointerY) {
        // Checked before super.handleAction, so closePopup returns slotted items to the bag before
        // the base class acts on the same command.
        if (this.tabs.flags == this.getLastTabIndex() && command.kind == 0) {
            this.closePopup();
        }

        super.handleAction(command, pointerX, pointerY);
        // Slot actions apply only while the first tab is shown, matching the hit area that
        // getHitAreas adds on that tab.
        if (this.tabs.flags == 0) {
            Object task;
            ninja_Stage quest;
            int value;
            boolean allCollected;
            ninja_QuestTask checkedTask;
            ninja_QuestTask listedTask;
            handled:
            switch (command.kind) {
                case 2002:
                    // Move every inventory item the quest asks for into the slots
                    allCollected = false;
                    Vector itemIds = new Vector();
                    // currentSlot at or past the step count means every item task of the stage is
                    // wanted at once; otherwise only the current slot's task is.
                    if (GameScr.getInstance().currentSlot >= (quest = GameScr.getInstance().getCurrentStage()).steps.size()) {
                        for (int i = 0; i < quest.steps.size(); ++i) {
                            if ((listedTask = (ninja_QuestTask) quest.steps.elementAt(i)).isItemTask()) {
                                int itemId = listedTask.itemId;
                                itemIds.add(Integer.valueOf(itemId));
                            }
                        }
                    } else if ((task = GameScr.getInstance().getCurrentSlotItem()) != null) {
                        value = ((ninja_QuestTask) task).itemId;
                        itemIds.add(Integer.valueOf(value));
                    }

                    // Each matching bag item goes to the first free slot; once all 16 are taken,
                    // returnItem leaves the rest in the bag.
                    for (value = 0; value < ninja_Char.getMyChar().bag.length; ++value) {
                        if (ninja_Char.getMyChar().bag[value] != null && itemIds.contains(ninja_Char.getMyChar().bag[value].templateId)) {
                            this.returnItem(ninja_Char.getMyChar().bag[value]);
                        }
                    }

                    // Whether the slots now hold enough items; the result is not used
                    if (GameScr.getInstance().currentSlot >= quest.steps.size()) {
                        for (value = 0; value < quest.steps.size(); ++value) {
                            if ((checkedTask = (ninja_QuestTask) quest.steps.elementAt(value)).isItemTask()) {
                                int count = 0;
                                for (pointerY = 0; pointerY < this.slots8.length; ++pointerY) {
                                    if (this.slots8[pointerY] != null && this.slots8[pointerY].templateId == checkedTask.itemId) {
                                        count += this.slots8[pointerY].getQuantity();
                                    }
                                }
                                if (count < checkedTask.count) {
                                    allCollected = false;
                                    // break handled leaves the whole switch, not just the inner
                                    // loops.
                                    break handled;
                                }
                            }
                        }

                        allCollected = true;
                    } else if ((task = GameScr.getInstance().getCurrentSlotItem()) != null) {
                        value = 0;
                        for (int count = 0; count < this.slots8.length; ++count) {
                            // Quantities add up across slots; for example stacks of 3 and 4
                            // against a count of 6 reach 7 at the second matching slot.
                            if (this.slots8[count] != null && this.slots8[count].templateId == ((ninja_QuestTask) task).itemId && (value += this.slots8[count].getQuantity()) >= ((ninja_QuestTask) task).count) {
                                allCollected = true;
                                break;
                            }
                        }
                    }
                    break;
                case 5001:
                    // The grid's hovered cell is the slot index that was pressed.
                    this.capturedWidget = createGridItem(command, this, this.slots8[command.owner.hoverIndex]);
                    break;
                case 5002:
                    // Send the indices of the items placed in the slots
                    try {
                        ninja_Message message = new ninja_Message((byte) 10);
                        // The filled slots are counted in a pass of their own because the count
                        // has to be written before any index.
                        value = 0;

                        for (pointerY = 0; pointerY < this.slots8.length; ++pointerY) {
                            if (this.slots8[pointerY] != null) {
                                ++value;
                            }
                        }

                        // Message 10 carries one byte with the number of filled slots, then one
                        // short per filled slot holding the item's bag index, in slot order; for
                        // example items in slots 0 and 5 give a count of 2 followed by their two
                        // indices.
                        message.writeByte(value);

                        for (pointerY = 0; pointerY < this.slots8.length; ++pointerY) {
                            if (this.slots8[pointerY] != null) {
                                message.writeShort(this.slots8[pointerY].index);
                            }
                        }

                        message.sendOrRecycle();
                        break;
                    } catch (Exception e) {
                        ninja_Util.logError(e);
                        // On failure the error is logged and the slots keep their items.
                        return;
                    }
            }
        }
    }

    /**
     * Takes the first empty cell, then clears the bag entry at the item's own index so the item is
     * held only here; if no cell is empty nothing changes.
     */
    private void returnItem(ninja_Item item) {
        try {
            for (int i = 0; i < this.slots8.length; ++i) {
                if (this.slots8[i] == null) {
                    this.slots8[i] = item;
                    ninja_Char.getMyChar().bag[item.index] = null;
                    break;
                }
            }
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }

    @Override
    public final void postEvent(int eventId, Object data) {
    }

    @Override
    public final void paint2(GameGraphics g) {
        super.paint2(g);
        if (this.tabs.flags == 0) {
            this.drawSprite(g, this.slotGrid);

            int row;
            int col;
            for (row = 0; row < this.slotGrid.segmentCount; ++row) {
                for (col = 0; col < this.slotGrid.lockLimit; ++col) {
                    if (this.slotGrid.isIndexVisible(row)) {
                        // The cell index is row times the column limit plus col, so with 4 columns
                        // row 2, col 1 is slot 9; the cell equal to the grid's hover index is
                        // drawn highlighted.
                        this.drawItemSlotBasic(g, col * this.slotGrid.segmentSize, row * this.slotGrid.segmentSize, this.slots8[row * this.slotGrid.lockLimit + col], row * this.slotGrid.lockLimit + col == this.slotGrid.hoverIndex);
                    }
                }
            }

            this.paintBounded(g);
            this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
            row = 10;
            col = this.slotGrid.width + 10;
            // The heading sits at y 25; row then steps 15 before each listed item, so the lines
            // fall at 40, 55, 70 and so on.
            row += 15;
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.requiredItemsLabel, col, 25, 0, -1, -16777216);
            ninja_Stage quest = GameScr.getInstance().getCurrentStage();
            if (GameScr.getInstance().currentSlot >= quest.steps.size()) {
                for (int i = 0; i < quest.steps.size(); ++i) {
                    ninja_QuestTask task;
                    if ((task = (ninja_QuestTask) quest.steps.elementAt(i)).isItemTask()) {
                        int itemId = task.itemId;
                        ninja_Font font = ninja_Font.defaultFont;
                        // Each line reads as a dash, the required count and the template name
                        // looked up by the task's item id, such as a count of 5 giving "- 5 "
                        // before the name.
                        String s = "- " + task.count + " " + ninja_Game.getInstance().classTemplates[itemId].name;
                        int x = this.slotGrid.width + 15;
                        row += 15;
                        ninja_Font.drawString(font, g, s, x, row, 0, -1, -16777216);
                    }
                }
            } else {
                ninja_QuestTask currentTask;
                if ((currentTask = GameScr.getInstance().getCurrentSlotItem()) != null) {
                    int itemId = currentTask.itemId;
                    // A single task is drawn at y 40, the same place as the first line of the full
                    // list.
                    ninja_Font.drawString(ninja_Font.defaultFont, g, "- " + currentTask.count + " " + ninja_Game.getInstance().classTemplates[itemId].name, this.slotGrid.width + 15, 40, 0, -1, -16777216);
                }
            }
        }

    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.tabs.flags == 0) {
            this.slotGrid.startWorkers();
        }

        // The hint runs only while this dialog is on top of the handler's stack and
        // isCityLevelHigh is false; each listed cityLevel and currentSlot pair picks the template
        // id passed on, and any other pair shows no pointer.
        if (!ninja_Game.isCityLevelHigh() && this.handler.stack.lastElement().equals(this)) {
            if (GameScr.getInstance().cityLevel == 1 && GameScr.getInstance().currentSlot == 2) {
                this.toActualIndex(378);
            } else if (GameScr.getInstance().cityLevel == 2 && GameScr.getInstance().currentSlot == 1) {
                this.toActualIndex(201);
            } else if (GameScr.getInstance().cityLevel == 5 && GameScr.getInstance().currentSlot == 1) {
                this.toActualIndex(194);
            } else if (GameScr.getInstance().cityLevel == 3 && GameScr.getInstance().currentSlot == 1) {
                this.toActualIndex(379);
            } else if (GameScr.getInstance().cityLevel == 6 && GameScr.getInstance().currentSlot == 3) {
                this.toActualIndex(201);
            } else if (GameScr.getInstance().cityLevel == 7 && GameScr.getInstance().currentSlot == 0) {
                this.toActualIndex(386);
            } else if (GameScr.getInstance().cityLevel == 13 && GameScr.getInstance().currentSlot == 1) {
                this.toActualIndex(195);
            } else if (GameScr.getInstance().cityLevel == 14 && GameScr.getInstance().currentSlot == 1) {
                this.toActualIndex(381);
            }
        }

    }

    // Places the tutorial hint arrow depending on whether the item is already in a slot
    private void toActualIndex(final int templateId) {
        // With items of that template already slotted, the pointer goes to the bottom centre, the
        // send button's column; otherwise to the lower left near the auto-fill button. On any
        // other tab it goes near the top of the panel.
        if (this.tabs.flags == 0) {
            int x;
            if (this.countItems(templateId) > 0) {
                x = this.x + this.width / 2;
                int y = this.y + this.height;
                ninja_Game.getInstance().screenManager.moveTo(x, y - 20);
            } else {
                x = this.x + 35;
                int y = this.y + this.height;
                ninja_Game.getInstance().screenManager.moveTo(x, y - 40);
            }

            ninja_Game.getInstance().screenManager.visible = true;
        } else {
            int x = this.x + 70;
            ninja_Game.getInstance().screenManager.moveTo(x, this.y + 10);
            ninja_Game.getInstance().screenManager.visible = true;
        }

    }

    /**
     * Sums stack quantities rather than cells; returns 0 when no slot holds the template.
     */
    private int countItems(final int templateId) {
        int total = 0;
        for (int i = 0; i < this.slots8.length; ++i) {
            if (this.slots8[i] != null && this.slots8[i].templateId == templateId) {
                total += this.slots8[i].getQuantity();
            }
        }
        return total;
    }

    @Override
    public final Vector getHitAreas() {
        Vector areas = super.getHitAreas();
        if (this.tabs.flags == 0) {
            // Presses on a grid cell arrive as kind 5001, which handleAction resolves to the slot
            // under the grid's hover index.
            areas.addElement(this.slotGrid.createRegion(5001, this));
        }

        return areas;
    }

    // Puts the slotted items back into the inventory
    @Override
    public final void closePopup() {
        super.closePopup();

        // Each item goes back to bag[index], the entry returnItem nulled, and its cell is cleared
        // so this loop has nothing left to restore on a later call.
        for (int i = 0; i < this.slots8.length; ++i) {
            if (this.slots8[i] != null) {
                int index = this.slots8[i].index;
                ninja_Char.getMyChar().bag[index] = this.slots8[i];
                this.slots8[i] = null;
            }
        }

    }
}
