/*
 * Builds a four-tab schedule window: a weekly timetable of fixed event slots, a text list read
 * from a message, a list of entries with details and reward items, and a guide list from static
 * texts. A static block builds the shared slot table once. The constructor reads the message in a
 * fixed order, then creates one scroller per tab area. getHitAreas, paint2 and handleAction all
 * switch on tabs.flags, the current tab, and share hit kinds: getHitAreas tags each region with a
 * kind that handleAction dispatches on, and popups opened there report back through postEventFrom.
 * Tabs 2 and 3 switch between a list and a detail view through hasLeftSelection and
 * hasRightSelection.
 */
package dallelor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * State splits into the static slot table, shared by every instance, and per-window scrollers,
 * text lines and selection flags; most per-window fields are declared at the end of the class.
 */
public final class ninja_EventSchedule extends TabbedPanel
{
    /**
     * Every weekly slot for all seven days, sorted once filled; shared by all windows and by the
     * static findActiveItem.
     */
    private static Vector items;
    /**
     * firstItem is checked before the arena move in handleAction; the other three gate
     * openPurchase.
     */
    private static ninja_TimeSlot secondItem, firstItem, fourthItem, thirdItem;
    /**
     * Scrollers per tab, indexed by tabs.flags: tab 0 holds the day list, tab 1 the description
     * list, and tabs 2 and 3 hold list, detail body and detail header in slots 0, 1 and 2.
     */
    private ninja_scroller[][] tabMenus;
    /**
     * Event list for selectedDay; createListMenu rebuilds it whenever the day changes so its row
     * count matches that day's slots.
     */
    private ninja_scroller dayMenu;
    /**
     * Day whose events are listed; todayIndex below stays at the weekday read at construction and
     * marks today's row and which slots may show as in progress.
     */
    private int selectedDay;
    private int todayIndex;
    private int itemWidth, listY, titleY, margin;
    private int menuY;
    private int rowY;
    /**
     * Description text wrapped to the window width, one entry per tab 1 row; the same index picks
     * the line in handleAction kind 1030.
     */
    private Vector descLines;

    // Weekly timetable: one entry per event and weekday
    static 
    {
        items = new Vector();
    	
        // i is the day index stored as slotId, which toActualIndex filters on and which also
        // indexes ninja_Text.dayNames in paint2.
        for (int i = 0; i < 7; i++)
        {
            // Arguments are day, label, start and end time strings, -1, and a group number;
            // postEventFrom uses the group as the row into optionData and the reward tables, so a
            // slot with 6 here opens row 6.
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[2], "6:50", "7:0", -1, 6));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[2], "8:50", "9:0", -1, 6));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[2], "10:50", "11:0", -1, 6));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[2], "12:50", "13:0", -1, 6));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[2], "14:50", "15:0", -1, 6));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[1], "8:0", "9:0", -1, 11));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[1], "10:0", "11:0", -1, 11));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[1], "12:0", "13:0", -1, 11));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[1], "14:0", "15:0", -1, 11));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[1], "16:0", "17:0", -1, 11));
            // firstItem is reassigned on every pass, so after the loop it holds the day 6 slot of
            // this event.
            items.add(firstItem = new ninja_TimeSlot(i, ninja_Text.eventNames[0], "18:0", "18:45", -1, 13));
            items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[5], "19:0", "19:30", -1, 14));
            // On top of the twelve slots every day gets, the three optional events give days 0, 2,
            // 4 and 5 fourteen slots and days 1, 3 and 6 thirteen.
            if (i >= 5)
                items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[6], "17:0", "17:30", -1, 12));
            if (i < 6)
                items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[3], "21:0", "21:10", -1, 8));
            if (i == 0 || i == 2 || i == 4)
                items.add(new ninja_TimeSlot(i, ninja_Text.eventNames[7], "20:0", "20:10", -1, 9));
        }
        // toActualIndex keeps this order, so each day's list and the first match in findActiveItem
        // follow the byStart ordering.
        Collections.sort(items, ninja_TimeSlot.byStart);
    }

    /**
     * Reads message.reader in a fixed order: one UTF description, then a byte count followed by
     * that many title and body UTF pairs. An exception after super is logged and skips the
     * remaining setup steps.
     */
    public ninja_EventSchedule(BaseScreen parent, ninja_Message message)
    {
        super(parent);
        descLines = new Vector();
        leftLines = new Vector();
        rightLines = new Vector();
        try
        {
            ninja_CustomOption tabs = new ninja_CustomOption(5000);
            tabs.texts = ninja_Text.scheduleTabs;
            setTabs(tabs, 170, 74, 4);
            hasHeader = false;
            setSizeAndCenter(348, 216);
            // Both start at the current weekday, so today's row is also the selected one when the
            // window opens.
            todayIndex = selectedDay = ninja_Util.getWeekday();
            // If width is 348, itemWidth is 338 / 7 = 48 and headerW is 338 / 6 = 56, so slot
            // labels wrap at 44 pixels.
            itemWidth = (width - 10) / 7;
            int headerW = (width - 10) / 6;
            listY = getContentTop() - 30;
            titleY = 35;
            margin = 6;
            menuY = getHeaderHeight() + 8;
            tabMenus = new ninja_scroller[4][];
            tabMenus[0] = new ninja_scroller[1];
            // Seven rows of 25 pixels fill the 175-pixel height exactly, one per weekday.
            tabMenus[0][0] = new ninja_scroller((byte)1, margin, menuY, itemWidth, 175, 25, 7);
            Iterator itr2;
            for (int i = 0; i < 7; i++)
            {
                // The day lists hold the same TimeSlot objects as items, so the wrapped lines stay
                // on the shared slots.
                for (itr2 = toActualIndex(i).iterator(); itr2.hasNext();)
                {
                    ninja_TimeSlot current = (ninja_TimeSlot)itr2.next();
                    current.nameLines = ninja_Font.splitLines(ninja_Font.boldFont, current.label, headerW - 12);
                }
            }
            Collections.sort(items, ninja_TimeSlot.byStart);
            // Needs selectedDay set first, since the row count comes from that day's slots.
            createListMenu();
            try
            {
            	
                // A failure in this inner block is swallowed, so reading the option count below
                // still runs.
                String text = message.reader.readUTF();
                descLines.clear();
                if (text != null && text.length() > 0)
                {
                    // Lines are separated by a literal \n sequence
                    String rawLines[] = ninja_Util.split(text, "\\n");

                    for (int j = 0; j < rawLines.length; j++)
                        descLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, rawLines[j], width - 8 - 46));

                }
                tabMenus[1] = new ninja_scroller[1];
                // One 14-pixel row per wrapped line in a 154-pixel view.
                tabMenus[1][0] = new ninja_scroller((byte)1, 14, getHeaderHeight() + 14, width - 8 - 20, 154, 14, descLines.size());
            }
            catch (Exception ignored) { }
            // optionData[0] holds titles and optionData[1] the matching bodies; the count is a
            // signed byte, so a negative value throws NegativeArraySizeException and ends
            // construction through the outer catch.
            optionData = new String[2][message.reader.readByte()];
            for (int i = 0; i < optionData[0].length; i++)
            {
                optionData[0][i] = message.reader.readUTF();
                optionData[1][i] = message.reader.readUTF();
            }

            // Must follow the option read, because the reward tables are sized by
            // optionData[0].length.
            buildRewardIcons();
            tabMenus[2] = new ninja_scroller[3];
            // Tabs 2 and 3 each get a title list with 27-pixel rows, a body with 15-pixel rows
            // starting 34 pixels lower and no rows until an entry is opened, and a single 27-pixel
            // header row at the list's top.
            tabMenus[2][0] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 11, width - 8 - 18, 162, 27, optionData[0].length);
            tabMenus[2][1] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 45, width - 8 - 18, 105, 15, 0);
            tabMenus[2][2] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 11, width - 8 - 18, 27, 27, 1);
            // tabData[0] gives the guide titles and tabData[1] their bodies, read in paintTextTab
            // and handleAction.
            tabData = ninja_Text.guideTexts;
            tabMenus[3] = new ninja_scroller[3];
            tabMenus[3][0] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 11, width - 8 - 18, 162, 27, tabData[0].length);
            tabMenus[3][1] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 45, width - 8 - 18, 120, 15, 0);
            tabMenus[3][2] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 11, width - 8 - 18, 27, 27, 1);
            // GameScr's isVisible flag is false while any slot of today is in range.
            GameScr.getInstance().isVisible = findActiveItem() == null;
            selectTab(0);
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
    }

    /**
     * Fills reward item IDs and their flags for option rows 3 to 14, leaving rows 0 to 2 null.
     * With fewer than 15 options the first out-of-range index throws, is logged, and the rest is
     * skipped while earlier rows stay; with 10 options, rows 3 to 9 get items. Each ID pairs with
     * the boolean at the same position, which becomes the second ninja_Item constructor argument
     * and is read back as locked when painting.
     */
    private void buildRewardIcons()
    {
        int itemSlots[][] = new int[optionData[0].length][];
        boolean itemFlags[][] = new boolean[optionData[0].length][];
        try
        {
            itemSlots[3] = (new int[] {
                164, 163, 788
            });
            itemFlags[3] = (new boolean[] {
                false, true, true
            });
            itemSlots[4] = (new int[] {
                164, 163, 788
            });
            itemFlags[4] = (new boolean[] {
                false, true, true
            });
            itemSlots[5] = (new int[] {
                566, 313, 164, 788
            });
            itemFlags[5] = (new boolean[] {
                false, false, false, true
            });
            itemSlots[6] = (new int[] {
                789, 310, 164, 163, 788, 160
            });
            itemFlags[6] = (new boolean[] {
                false, false, false, true, true, true
            });
            itemSlots[7] = (new int[] {
                562, 313, 164, 163, 788, 790
            });
            itemFlags[7] = (new boolean[] {
                false, false, false, true, true, true
            });
            itemSlots[8] = (new int[] {
                791, 164, 163, 788, 447
            });
            itemFlags[8] = (new boolean[] {
                false, false, true, true, true
            });
            itemSlots[9] = (new int[] {
                354, 4, 687, 164, 163, 788
            });
            itemFlags[9] = (new boolean[] {
                false, false, false, false, true, true
            });
            itemSlots[10] = (new int[] {
                564, 406, 4
            });
            itemFlags[10] = (new boolean[] {
                false, false, true
            });
            itemSlots[11] = (new int[] {
                33, 38, 43, 48, 53, 4
            });
            itemFlags[11] = (new boolean[] {
                false, false, false, false, false, false
            });
            itemSlots[12] = (new int[] {
                615, 4
            });
            itemFlags[12] = (new boolean[] {
                true, true
            });
            itemSlots[13] = (new int[] {
                164, 163, 788
            });
            itemFlags[13] = (new boolean[] {
                false, true, true
            });
            itemSlots[14] = (new int[] {
                687, 763, 4, 164, 160
            });
            itemFlags[14] = (new boolean[] {
                false, false, false, false, true
            });
        }
        catch (Exception ex)
        {
            ninja_Util.logError(ex);
        }
        // One row per option, so slotItems and slotMenus use the same index as optionData.
        slotItems = new ninja_Item[itemSlots.length][];
        slotMenus = new ninja_scroller[itemSlots.length][];
        for (int i = 0; i < itemSlots.length; i++)
        {
            if (itemSlots[i] == null)
                continue;
            slotItems[i] = new ninja_Item[itemSlots[i].length];
            slotMenus[i] = new ninja_scroller[itemSlots[i].length];
            for (int j = 0; j < itemSlots[i].length; j++)
            {
                if (itemFlags[i] == null)
                    continue;
                slotItems[i][j] = new ninja_Item(itemSlots[i][j], itemFlags[i][j]);
                // Slot j sits 35 pixels right of slot j - 1 starting at x 75, so slot 2 is at x
                // 145; paintSlotTab draws the item frames at the same x, 3 pixels lower.
                slotMenus[i][j] = new ninja_scroller((byte)1, 75 + j * 35, getHeaderHeight() + height - 68, 28, 28, 1, 1);
            }

        }

    }

    
    /**
     * Returns the first slot of the current weekday, in sorted order, whose isInRange is true, or
     * null; it reads the weekday on every call rather than using todayIndex.
     */
    public static ninja_TimeSlot findActiveItem()
    {
        Vector todayItems = toActualIndex(ninja_Util.getWeekday());
        for (int i = 0; i < todayItems.size(); i++)
        {
            ninja_TimeSlot current = (ninja_TimeSlot)todayItems.get(i);
            if (current.isInRange())
                return current;
        }

        return null;
    }

    /**
     * Scans all of items and copies slots whose slotId equals day into a new Vector, in table
     * order; a day with no slots gives an empty Vector.
     */
    private static Vector toActualIndex(int day)
    {
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++)
            if (((ninja_TimeSlot)items.get(i)).slotId == day)
                result.add((ninja_TimeSlot)items.get(i));

        return result;
    }

    
    /**
     * Adds this tab's clickable regions to the parent's list with kinds that handleAction switches
     * on. Tab 0 yields 1020 for the day list and 1010 for the event list; tab 1 yields 1030; tab 2
     * yields 9980 in list view, or 9981 for the header, 1030 for the body and 3000 for each reward
     * slot carrying its item; tab 3 yields 8980, or 8981 and 2030.
     */
    @Override
    public final Vector getHitAreas()
    {
        Vector regions = super.getHitAreas();
        switch (this.tabs.flags)
        {
        case 0:
            for (int i = 0; i < tabMenus[this.tabs.flags].length; i++)
                regions.addElement(tabMenus[this.tabs.flags][i].createRegion(1020 + i, this));

            if (dayMenu != null)
                regions.addElement(dayMenu.createRegion(1010, this));
            break;

        case 1:
            for (int i = 0; i < tabMenus[this.tabs.flags].length; i++)
                regions.addElement(tabMenus[this.tabs.flags][i].createRegion(1030, this));

            break;

        case 2:
            // Only the title list is clickable until an entry is opened.
            if (!hasLeftSelection)
            {
                regions.addElement(tabMenus[this.tabs.flags][0].createRegion(9980, this));
                break;
            }
            regions.addElement(tabMenus[this.tabs.flags][2].createRegion(9981, this));
            regions.addElement(tabMenus[this.tabs.flags][1].createRegion(1030, this));
            // Rows without rewards, such as 0 to 2, add no slot regions.
            if (slotMenus[leftIndex] != null)
            {
                for (int i = 0; i < slotMenus[leftIndex].length; i++)
                    if (slotMenus[leftIndex][i] != null)
                        regions.addElement(slotMenus[leftIndex][i].createRegionWithData(3000, this, slotItems[leftIndex][i]));

            }
            break;

        case 3:
            if (!hasRightSelection)
            {
                regions.addElement(tabMenus[this.tabs.flags][0].createRegion(8980, this));
                break;
            }
            regions.addElement(tabMenus[this.tabs.flags][2].createRegion(8981, this));
            regions.addElement(tabMenus[this.tabs.flags][1].createRegion(2030, this));
            break;
        }
        return regions;
    }

    /**
     * Tab 0 draws seven day rows and then the selected day's slots; other tabs go to their paint
     * helper. Content between drawSprite and paintBounded is drawn at row offsets starting from 0,
     * with row i at i * segmentSize.
     */
    @Override
    public final void paint2(GameGraphics g)
    {
        super.paint2(g);
        switch (this.tabs.flags)
        {
        case 0:
            ninja_EventSchedule this2 = this;
            drawSprite(g, tabMenus[this.tabs.flags][0]);
            for (int i = 0; i < tabMenus[this.tabs.flags][0].segmentCount; i++)
            {
                rowY = i * tabMenus[this.tabs.flags][0].segmentSize;
                short color = -6488;
                // Today's row takes precedence: it gets its own color and a highlighted slot, the
                // selected row is highlighted in another color only when it is not today, and
                // others are drawn plain.
                if (i == todayIndex)
                {
                    color = -2560;
                    ninja_ImageDrawer.drawEmptySlot(g, 0, rowY, itemWidth, 22, true);
                }
                else if (selectedDay == i)
                {
                    color = -1;
                    ninja_ImageDrawer.drawEmptySlot(g, 0, rowY, itemWidth, 22, true);
                } else {
                    ninja_ImageDrawer.drawEmptySlot(g, 0, rowY, itemWidth, 22, false);
                }
                ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.dayNames[i], itemWidth / 2, rowY + 4 + ninja_Font.getHeight(ninja_Font.defaultFont) / 2, 2, color, -10275328);
            }

            this.paintBounded(g);
            Vector todayItems = toActualIndex(selectedDay);
            int flag = 0;

            if (todayItems.size() > 0)
            {
                this2.drawFrame(g, dayMenu.x, dayMenu.y - 4, dayMenu.width, dayMenu.height + 8, -11, 84, 5, 1, 1);
                // flashTimer is set to 5 on a day change and counted down in startWorkers, so the
                // rows stay hidden for five ticks while the frame still shows.
                if (flashTimer <= 0)
                {
                    this2.drawSprite(g, dayMenu);
                    for (int i = 0; i < dayMenu.segmentCount; i++)
                    {
                        // flag walks the day's slots alongside the row index; since createListMenu
                        // sizes dayMenu from the same list, every row has a slot.
                        if (flag < todayItems.size())
                        {
                            ninja_TimeSlot current = (ninja_TimeSlot)todayItems.get(flag);
                            if (dayMenu.isIndexVisible(i))
                                try
                                {
                                    // menuY is reused as the current row's top, overwriting its
                                    // construction value.
                                    this2.menuY = i * dayMenu.segmentSize;
                                    if (dayMenu.hoverIndex == i)
                                    {
                                        g.setColorArgb(GameGraphics.mapColorCode(-26));
                                        g.fillRect(3, this2.menuY, dayMenu.width - 9, dayMenu.segmentSize);
                                    }
                                    // A slot shows as in progress only if it is in range and
                                    // belongs to today's weekday index; otherwise its label and
                                    // start and end times are drawn, with seconds turned into
                                    // milliseconds for formatTime.
                                    if (!current.isInRange() || current.slotId != todayIndex)
                                    {
                                        ninja_Font.drawString(ninja_Font.boldFont, g, (new StringBuilder()).append(current.label).append(", ").append(ninja_Text.timeLabel).append(" ").append(ninja_Util.formatTime(current.startSeconds * 1000L)).append(" - ").append(ninja_Util.formatTime(current.endSeconds * 1000L)).toString(), 10, 8 + this2.menuY, 0, -1, -10275328);
                                    } else
                                    {
                                        this2.showDetail = true;
                                        ninja_Font.drawString(ninja_Font.boldFont, g, (new StringBuilder()).append(current.label).append(" ").append(ninja_Text.inProgressLabel).toString(), 10, 8 + this2.menuY, 0, -2560, -10275328);
                                    }
                                }
                                catch (Exception ignored) { }
                        }
                        flag++;
                    }

                    this.paintBounded(g);
                    dayMenu.drawAt(g, -8, -10);
                }
            }
            break;

        case 1:
            this.paintListTab(g);
            break;

        case 2:
            this.paintSlotTab(g);
            break;

        case 3:
            this.paintTextTab(g);
            break;
        }
    }

    /**
     * Draws descLines, one per row of the tab 1 scroller, which was sized to descLines.size(); the
     * hover highlight is skipped when there are no lines.
     */
    private void paintListTab(GameGraphics g)
    {
        drawSlot(g, 9, getHeaderHeight() + 5, width - 8 - 10, getContentTop() - 10, -25, 55, 56);
        drawSprite(g, tabMenus[this.tabs.flags][0]);
        for (int i = 0; i < tabMenus[this.tabs.flags][0].segmentCount; i++)
            if (tabMenus[this.tabs.flags][0].isIndexVisible(i))
            {
                if (tabMenus[this.tabs.flags][0].hoverIndex == i && descLines.size() > 0)
                {
                    g.setColorArgb(GameGraphics.mapColorCode(-26));
                    g.fillRect(0, i * tabMenus[this.tabs.flags][0].segmentSize, tabMenus[this.tabs.flags][0].width, tabMenus[this.tabs.flags][0].segmentSize);
                }
                ninja_Font.drawString(g, (String)descLines.get(i), 5, i * tabMenus[this.tabs.flags][0].segmentSize + 6, 0, -1);
            }

        this.paintBounded(g);
    }

    /**
     * List view draws each option title with its reward icons right-aligned in the row; detail
     * view draws the opened title as a header with an arrow, the wrapped body from leftLines, and
     * the reward slots below.
     */
    private void paintSlotTab(GameGraphics g)
    {
        if (!hasLeftSelection)
        {
            drawSprite(g, tabMenus[this.tabs.flags][0]);
            for (int i = 0; i < tabMenus[this.tabs.flags][0].segmentCount; i++)
            {
                if (!tabMenus[this.tabs.flags][0].isIndexVisible(i))
                    continue;
                drawFrameWithFlag(g, 0, i * tabMenus[this.tabs.flags][0].segmentSize, tabMenus[this.tabs.flags][0].width, 26, -25, 84, 5, 1, 1, tabMenus[this.tabs.flags][0].pressIndex == i);
                ninja_ImageDrawer.drawImage(g, 395, 0, 6, i * tabMenus[this.tabs.flags][0].segmentSize + 5, 20);
                // Pressed row text drops one pixel.
                if (tabMenus[this.tabs.flags][0].pressIndex == i)
                    ninja_Font.drawString(g, optionData[0][i], 22, 13 + i * tabMenus[this.tabs.flags][0].segmentSize, 0, -1);
                else
                    ninja_Font.drawString(g, optionData[0][i], 22, 12 + i * tabMenus[this.tabs.flags][0].segmentSize, 0, -1);
                if (slotItems == null)
                    continue;
                if (slotItems[i] == null)
                    continue;
                for (int j = 0; j < slotItems[i].length; j++)
                {
                    if (slotItems[i][j] == null)
                        continue;
                    // Icons are 25 pixels apart and right-aligned: with 3 items in a row of width
                    // w, they start at w - 75, w - 50 and w - 25.
                    ninja_ImageDrawer.drawImage(g, 53, 0, (tabMenus[this.tabs.flags][0].width - slotItems[i].length * 25 + j * 25), 2 + i * tabMenus[this.tabs.flags][0].segmentSize, 22, 22);
                    ninja_ImageDrawer.drawScaled(g, slotItems[i][j].getTemplate().iconId, 0, (tabMenus[this.tabs.flags][0].width - slotItems[i].length * 25 + j * 25) + 12, (1 + i * tabMenus[this.tabs.flags][0].segmentSize) + 12, (byte)3, 95 / 100f);
                    if (slotItems[i][j].locked)
                        ninja_ImageDrawer.drawImage(g, 44, 0, (tabMenus[this.tabs.flags][0].width - slotItems[i].length * 25 + j * 25) + 2, 2 + i * tabMenus[this.tabs.flags][0].segmentSize + 2, 80);
                }

            }

            this.paintBounded(g);
            tabMenus[this.tabs.flags][0].drawAt(g, -4, -10);
        } else
        {
            drawSprite(g, tabMenus[this.tabs.flags][2]);
            drawFrameWithFlag(g, 0, 0 * tabMenus[this.tabs.flags][2].segmentSize, tabMenus[this.tabs.flags][2].width, 26, -17, 84, 5, 1, 1, true);
            // Pressed header: text one pixel lower and the arrow faded to alpha 30 and moved one
            // pixel.
            if (tabMenus[this.tabs.flags][2].pressIndex == 0)
            {
                ninja_Font.drawString(g, optionData[0][leftIndex], 22, 13, 0, -1);
                g.setAlpha(30);
                ninja_ImageDrawer.drawImage(g, 398, 0, tabMenus[this.tabs.flags][2].width - 21, 5, 20);
                g.resetAlpha();
            } else
            {
                ninja_Font.drawString(g, optionData[0][leftIndex], 22, 12, 0, -1);
                ninja_ImageDrawer.drawImage(g, 398, 0, tabMenus[this.tabs.flags][2].width - 22, 4, 20);
            }
            ninja_ImageDrawer.drawImage(g, 396, 0, 6, 0 * tabMenus[this.tabs.flags][2].segmentSize + 6, 20);
            this.paintBounded(g);
            drawSprite(g, tabMenus[this.tabs.flags][1]);
            int i = 0;
            // Runs once per body row, whose count is leftLines.size() when the body scroller was
            // built in handleAction or postEventFrom.
            do
            {
                if (i >= tabMenus[this.tabs.flags][1].segmentCount)
                    break;
                ninja_Font.drawString(ninja_Font.defaultFont, g, (String)leftLines.get(i), 2, 6 + i * tabMenus[this.tabs.flags][1].segmentSize, 0, -1, 0);
                i++;
            } while (true);
            this.paintBounded(g);
            tabMenus[this.tabs.flags][1].drawAt(g, -12, -10);
            // These guards cover rows 0 to 2 and any row buildRewardIcons left null.
            if (slotItems == null)
                return;
            if (slotItems.length <= 0)
                return;
            if (slotItems[leftIndex] == null)
                return;
            ninja_Font.drawString(g, ninja_Text.rewardsLabel, 16, getHeaderHeight() + height - 47, 0, -1);
            for (i = 0; i < slotItems[leftIndex].length; i++)
                if (slotItems[leftIndex][i] != null)
                    drawItemSlotNoCount(g, 75 + i * 35, getHeaderHeight() + height - 65, slotItems[leftIndex][i], selectedSlot != null && selectedSlot.equals(slotItems[leftIndex][i]));
        }
    }

    /**
     * Same list and detail layout as paintSlotTab for the guide texts, driven by
     * hasRightSelection, rightIndex and rightLines, with no reward slots.
     */
    private void paintTextTab(GameGraphics g)
    {
        drawSlot(g, 7, getHeaderHeight() + 5, width - 8 - 6, getContentTop() - 10, 4, 55, 56);
        if (!hasRightSelection)
        {
            drawSprite(g, tabMenus[this.tabs.flags][0]);
            for (int i = 0; i < tabMenus[this.tabs.flags][0].segmentCount; i++)
            {
                if (!tabMenus[this.tabs.flags][0].isIndexVisible(i))
                    continue;
                drawFrame(g, 0, i * tabMenus[this.tabs.flags][0].segmentSize, tabMenus[this.tabs.flags][0].width, 26, -17, 84, 5, 1, 1);
                ninja_ImageDrawer.drawImage(g, 395, 0, 6, i * tabMenus[this.tabs.flags][0].segmentSize + 8, 20);
                if (tabMenus[this.tabs.flags][0].pressIndex == i)
                    ninja_Font.drawString(g, tabData[0][i], 22, 13 + i * tabMenus[this.tabs.flags][0].segmentSize, 0, -1);
                else
                    ninja_Font.drawString(g, tabData[0][i], 22, 12 + i * tabMenus[this.tabs.flags][0].segmentSize, 0, -1);
            }

            this.paintBounded(g);
        } else
        {
            drawSprite(g, tabMenus[this.tabs.flags][2]);
            drawFrame(g, 0, 0 * tabMenus[this.tabs.flags][2].segmentSize, tabMenus[this.tabs.flags][2].width, 26, -17, 84, 5, 1, 1);
            if (tabMenus[this.tabs.flags][2].pressIndex == 0)
            {
                ninja_Font.drawString(g, tabData[0][rightIndex], 22, 13, 0, -1);
                g.setAlpha(30);
                ninja_ImageDrawer.drawImage(g, 398, 0, tabMenus[this.tabs.flags][2].width - 21, 5, 20);
                g.resetAlpha();
            } else
            {
                ninja_Font.drawString(g, tabData[0][rightIndex], 22, 12, 0, -1);
                ninja_ImageDrawer.drawImage(g, 398, 0, tabMenus[this.tabs.flags][2].width - 22, 4, 20);
            }
            ninja_ImageDrawer.drawImage(g, 396, 0, 6, 0 * tabMenus[this.tabs.flags][2].segmentSize + 8, 20);
            this.paintBounded(g);
            drawSprite(g, tabMenus[this.tabs.flags][1]);
            for (int i = 0; i < tabMenus[this.tabs.flags][1].segmentCount; i++)
                ninja_Font.drawString(ninja_Font.defaultFont, g, (String)rightLines.get(i), 2, 6 + i * tabMenus[this.tabs.flags][1].segmentSize, 0, -1, 0);

            this.paintBounded(g);
            tabMenus[this.tabs.flags][1].drawAt(g, -12, -10);
        }
    }

    /**
     * Replaces dayMenu with one 15-pixel row per slot on selectedDay, such as 14 rows for day 0,
     * so call it after every change of selectedDay.
     */
    private void createListMenu()
    {
        dayMenu = new ninja_scroller((byte)1, 59, getHeaderHeight() + 10, width - 8 - 60, 165, 15, toActualIndex(selectedDay).size());
    }

    
    /**
     * Per-tick update: advances every scroller, counts flashTimer down to 0, and while GameScr's
     * cityLevel and currentSlot are both 0 places and shows the screen manager 3 pixels in from
     * the window's right edge and 15 below its top.
     */
    @Override
    public final void startWorkers()
    {
        for (int i = 0; i < tabMenus.length; i++)
        {
            for (int j = 0; j < tabMenus[i].length; j++)
                if (tabMenus[i][j] != null)
                    tabMenus[i][j].startWorkers();

        }

        if (dayMenu != null)
            dayMenu.startWorkers();
        if (flashTimer > 0)
            flashTimer--;
        if (GameScr.getInstance().cityLevel == 0 && GameScr.getInstance().currentSlot == 0)
        {
            ninja_Game.getInstance().screenManager.moveTo(x + width - 3, y + 15);
            ninja_Game.getInstance().screenManager.visible = true;
        }
    }

    
    /**
     * Dispatches on the hit kind after the parent has handled the event. A day-list click first
     * changes selectedDay, starts the flash and rebuilds dayMenu, so todayItems below already
     * holds the new day's slots.
     */
    @Override
    public final void handleAction(ninja_Hitbox e, int tabIndex, int absIndex)
    {
        super.handleAction(e, tabIndex, absIndex);
        // Kinds 1020 to 1029 are the tab 0 scrollers; a negative hoverIndex means no row is under
        // the pointer.
        if (e.kind >= 1020 && e.kind < 1030 && e.owner.hoverIndex >= 0)
        {
            selectedDay = e.owner.hoverIndex;
            flashTimer = 5;
            createListMenu();
        }
        Vector todayItems = toActualIndex(selectedDay);
        switch (e.kind)
        {
        case 1010:
            if (dayMenu.hoverIndex >= 0 && dayMenu.hoverIndex < todayItems.size())
            {
                // Opens a one-option popup whose choice returns as event 1001 in postEventFrom.
                capturedWidget = createWindow(this, tabIndex, absIndex, new ninja_CustomOption(1001, new String[] {
                    ninja_Text.detailsLabel
                }));
            }
            break;

        case 1011:
            // Status 0 blocks the action with a toast and returns before the window closes.
            if (ninja_Char.getMyChar().status == 0)
            {
                GameScr.getInstance().showAlertToast(ninja_Text.notAllowedMessage, -1);
                return;
            }
            // leftIndex is the opened row of tab 2; rows not listed send nothing, yet the window
            // still closes.
            switch (leftIndex)
            {
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
                GameScr.sendSelectSlot(32);
                break;

            case 3:
                GameScr.sendSelectSlot(102);
                break;

            case 4:
                GameScr.sendSelectSlot(98);
                break;

            case 5:
                GameScr.sendSelectSlot(59);
                break;

            case 10:
                GameScr.sendSelectSlot(99);
                break;

            case 11:
                // firstItem is the day 6 slot; if it is not in range the method returns and the
                // window stays open.
                if (!firstItem.isInRange())
                {
                    GameScr.getInstance().showAlertToast(ninja_Text.eventNotStartedMessage, -1);
                    return;
                }
                if (GameScr.getInstance().mapId == 86)
                    GameScr.getInstance().showAlertToast(ninja_Text.alreadyInArenaMessage, -2560);
                else
                    GameScr.getInstance().setPendingTarget(new ninja_MoveTarget(86, 0, 0));
                break;
            }
            close();
            break;

        case 1030:
            // Only tab 1 rows react; tab 2's body also produces 1030 but does nothing here.
            if (this.tabs.flags == 1 && e.owner.hoverIndex >= 0)
            {
                selectedLine = (String)descLines.get(e.owner.hoverIndex);
                // Lines starting with quatang offer a popup whose choice, event 1002, opens the
                // line through openLink.
                if (selectedLine != null && selectedLine.startsWith("quatang"))
                    capturedWidget = createWindow(this, tabIndex, absIndex, new ninja_CustomOption(1002, new String[] {
                        ninja_Text.giftLabel
                    }));
            }
            break;

        case 3000: 
            // The item comes from the region's data and is kept in selectedSlot so paintSlotTab
            // can highlight it.
            selectedSlot = (ninja_Item)e.data;
            capturedWidget = createListItem(e, this, selectedSlot);
            ninja_Sound.getInstance().play(0);
            break;

        case 8980:
            if (e.owner.hoverIndex >= 0)
            {
                // Opens a guide entry: its body is split into parts, each wrapped 48 pixels
                // narrower than the window, and the body scroller is rebuilt with one row per
                // wrapped line; tabIndex is reused as the loop counter.
                rightIndex = e.owner.hoverIndex;
                String rawLines[] = ninja_Util.split(tabData[1][rightIndex], "\\n");
                rightLines.clear();
                for (tabIndex = 0; tabIndex < rawLines.length; tabIndex++)
                    rightLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, rawLines[tabIndex], width - 8 - 40));

                tabMenus[3][1] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 45, width - 8 - 18, 120, 15, rightLines.size());
                hasRightSelection = true;
            }
            break;

        case 8981:
            // Back to the list; rightLines keeps its content until another entry is opened.
            hasRightSelection = false;
            break;

        case 9980:
            if (e.owner.hoverIndex >= 0)
            {
                // Same steps as kind 8980, for option rows and leftLines, with a 105-pixel body
                // view.
                leftIndex = e.owner.hoverIndex;
                String rawLines[] = ninja_Util.split(optionData[1][leftIndex], "\\n");
                leftLines.clear();
                for (tabIndex = 0; tabIndex < rawLines.length; tabIndex++)
                    leftLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, rawLines[tabIndex], width - 8 - 40));

                tabMenus[2][1] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 45, width - 8 - 18, 105, 15, leftLines.size());
                hasLeftSelection = true;
            }
            break;

        case 9981:
            hasLeftSelection = false;
            break;
        }
    }

    
    /**
     * Handles popup choices: 1001 opens the tapped slot's details in tab 2, 1002 opens the chosen
     * text line, and 2001 to 2005 request a move to a fixed map and position, then close.
     */
    @Override
    public final void postEventFrom(int eventId, Object data, UiElement source)
    {
        switch (eventId)
        {
        case 1001: 
            try
            {
                // The slot's group picks the option row, so a slot built with group 11 opens row
                // 11. Exceptions are swallowed; one thrown after selectTab, such as a group past
                // the option count, leaves tab 2 shown in its previous view.
                ninja_TimeSlot todayItem = (ninja_TimeSlot)toActualIndex(selectedDay).get(dayMenu.hoverIndex);
                selectTab(2);
                leftIndex = todayItem.group;
                String rawLines[] = ninja_Util.split(optionData[1][leftIndex], "\\n");
                leftLines.clear();
                for (eventId = 0; eventId < rawLines.length; eventId++)
                    leftLines.addAll(ninja_Font.splitLines(ninja_Font.defaultFont, rawLines[eventId], width - 8 - 40));

                tabMenus[2][1] = new ninja_scroller((byte)1, 13, getHeaderHeight() + 45, width - 8 - 18, 105, 15, leftLines.size());
                hasLeftSelection = true;
            }
            catch (Exception ignored) { }
            break;

        case 1002: 
            if (selectedLine != null)
                GameScr.getInstance().openLink(selectedLine, 0);
            break;

        case 2001: 
            // Arguments are map ID and the move target's start x and y.
            openPurchase(57, 958, 443);
            close();
            break;

        case 2002: 
            openPurchase(65, 906, 137);
            close();
            break;

        case 2003: 
            openPurchase(87, 969, 150);
            close();
            break;

        case 2004:
            openPurchase(79, 1036, 141);
            close();
            break;

        case 2005:
            openPurchase(73, 751, 178);
            close();
            break;
        }
    }

    
    /**
     * Empty: events sent through this overload are ignored.
     */
    @Override
    public final void postEvent(int eventId, Object data)
    {
    }

    /**
     * Shows a toast when none of the three slots is in range, another when the player is already
     * on mapID, and otherwise sets a pending move to mapID at startX, startY.
     */
    private static void openPurchase(int mapID, int startX, int startY)
    {
        if (!secondItem.isInRange() && !thirdItem.isInRange() && !fourthItem.isInRange())
            GameScr.getInstance().showAlertToast(ninja_Text.noEventOpenMessage, -1);
        else if (GameScr.getInstance().mapId == mapID)
            GameScr.getInstance().showAlertToast(ninja_Text.alreadyOnMapMessage, -2560);
        else
            GameScr.getInstance().setPendingTarget(new ninja_MoveTarget(mapID, startX, startY));
    }

    
    /**
     * If the current slot item has id 43, sends slot selection 92 before the parent closes the
     * popup; exceptions in that check are ignored so super.closePopup still runs.
     */
    @Override
    public final void closePopup()
    {
        try
        {
            if (GameScr.getInstance().getCurrentSlotItem() != null && GameScr.getInstance().getCurrentSlotItem().id == 43)
            {
                GameScr.getInstance();
                GameScr.sendSelectSlot(92);
            }
        }
        catch (Exception ignored) { }
        super.closePopup();
    }

    /**
     * Titles in row 0 and bodies in row 1, read from the message; the entry index is shared with
     * slotItems and slotMenus.
     */
    private String optionData[][];
    private String tabData[][];
    /**
     * true while tab 2 shows one entry's details instead of the list; hasRightSelection does the
     * same for tab 3.
     */
    private boolean hasLeftSelection;
    private boolean hasRightSelection;
    /**
     * Open entry of tab 2, a row of optionData, and of tab 3, a row of tabData.
     */
    private int leftIndex;
    private int rightIndex;
    /**
     * Reward items and their click scrollers per option row; null rows have no rewards.
     */
    private ninja_Item slotItems[][];
    private ninja_scroller slotMenus[][];
    /**
     * Wrapped bodies of the open tab 2 and tab 3 entries.
     */
    private Vector leftLines;
    private Vector rightLines;
    /**
     * Description line last clicked in tab 1, passed to openLink on event 1002.
     */
    private String selectedLine;
    private ninja_Item selectedSlot;
    /**
     * Ticks left before the tab 0 event rows are drawn again after a day change.
     */
    private int flashTimer;
    private boolean showDetail;
}
