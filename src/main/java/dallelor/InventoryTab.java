/*
 * Shows equipment slots 0 to 15 for the current character while the enclosing panel's tabs.flags
 * is 1, in two tab views that read either the equipment or the auxEquipment array. The constructor
 * lays out five slot groups per view. paint2 draws the groups from the chosen array, getHitAreas
 * registers the same groups as regions 1010 to 1014, and handleAction turns a hit back into the
 * array slot drawn there. prepareItems stores each occupied slot's position in its item's index
 * field, which returnFirstItem and returnAllItems use to write items back. setCursor keeps a
 * single highlighted cell across all groups.
 */
package dallelor;

import java.util.Vector;

public class InventoryTab extends ItemPanel
{

    /**
     * Indexed by tab view, then group: [0] left column, [1] right column, [2] bottom row, [3] and
     * [4] single cells.
     */
    private ninja_gridScroller slots2[][];
    private ninja_TabBar tabBar;
    /**
     * Cell size shared by the group layout and by the x step across the bottom row in drawItems.
     */
    private int slotSize = 32;
    protected ninja_scroller scroller;
    protected int selectedIndex;


    public InventoryTab(BaseScreen screen, String[] str)
    {

        super(screen, str);

        int yC = 0;
        int xC = 0;

        setSize(this.width, this.height + 10);

        // handleAction selects a tab on events of kind 500, the same value given here.
        ninja_CustomOption tabBarSpec = new ninja_CustomOption(500);
        tabBarSpec.texts = ninja_Text.tabTexts;
        this.tabBar = new ninja_TabBar(tabBarSpec,
                this.width,
                1, getHeaderHeight() - 3,
                93 - 6,
                this.getContentTop() + 6, 33, this);

        // Slot layout origin: 61 to the right of the tab bar (8 + 53) and 28 below the header
        // offset (11 + 17).
        xC = this.tabBar.getRight() + 8;
        yC = getHeaderHeight() + 11;
        xC += 53;
        yC += 17;
        // Sized by the tab count, but only views 0 and 1 get groups, so any further rows stay
        // null.
        this.slots2 = new ninja_gridScroller[ninja_Text.tabs.length][];

        // both tabs share the same slot layout
        int tabI = 0;
        this.slots2[tabI] = new ninja_gridScroller[5];
        // With slotSize 32, the right column is 160 to the right of the left one. The bottom row
        // starts at (xC + 32, yC + 128) and spans four cells up to the right column. The two
        // single cells sit at yC + 96, above the first and last row cells.
        this.slots2[tabI][0] = new ninja_gridScroller((byte) 1, xC, yC, slotSize, slotSize * 5, slotSize, 5, 1);
        this.slots2[tabI][1] = new ninja_gridScroller((byte) 1, xC + 160, yC, slotSize, slotSize * 5, slotSize, 5, 1);
        this.slots2[tabI][2] = new ninja_gridScroller((byte) 1, xC + slotSize, yC + slotSize * 4, slotSize * 4, slotSize, slotSize, 1, 4);
        this.slots2[tabI][3] = new ninja_gridScroller((byte) 1, xC + slotSize, yC + slotSize * 3, slotSize, slotSize, slotSize, 1, 1);
        this.slots2[tabI][4] = new ninja_gridScroller((byte) 1, xC + slotSize * 4, yC + slotSize * 3, slotSize, slotSize, slotSize, 1, 1);

        tabI++;
        this.slots2[tabI] = new ninja_gridScroller[5];
        this.slots2[tabI][0] = new ninja_gridScroller((byte) 1, xC, yC, slotSize, slotSize * 5, slotSize, 5, 1);
        this.slots2[tabI][1] = new ninja_gridScroller((byte) 1, xC + 160, yC, slotSize, slotSize * 5, slotSize, 5, 1);
        this.slots2[tabI][2] = new ninja_gridScroller((byte) 1, xC + slotSize, yC + slotSize * 4, slotSize * 4, slotSize, slotSize, 1, 4);
        this.slots2[tabI][3] = new ninja_gridScroller((byte) 1, xC + slotSize, yC + slotSize * 3, slotSize, slotSize, slotSize, 1, 1);
        this.slots2[tabI][4] = new ninja_gridScroller((byte) 1, xC + slotSize * 4, yC + slotSize * 3, slotSize, slotSize, slotSize, 1, 1);


    }

    @Override
    public void paint2(GameGraphics g)
    {
        try
        {
            super.paint2(g);
            // super.paint2 has already drawn; everything below belongs to the equipment view only.
            if (tabs.flags != 1)
            {
                return;
            }
            tabBar.paint(g, 61);
            translateTo(g, this.x, this.y);
            // The selected tab picks which array fills the shared layout; any other index draws no
            // items.
            switch (tabBar.model.index)
            {
                case 0:
                    drawItems(g, ninja_Char.getMyChar().equipment);
                    break;
                case 1:
                    drawItems(g, ninja_Char.getMyChar().auxEquipment);
                    break;
            }
        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    @Override
    public Vector getHitAreas()
    {


        Vector v = super.getHitAreas();

        if (tabs.flags == 1)
        {
            v.addElement(tabBar.getHitArea());
            // Region kinds are 1010 plus the group index, so 1010 is the left column and 1014 the
            // second single cell; handleAction decodes these same kinds.
            switch (tabBar.model.index)
            {
                case 0:
                case 1:
                    for (int i = 0; i < slots2[tabBar.model.index].length; i++)
                    {
                        v.addElement(slots2[tabBar.model.index][i].createRegion(1010 + i, this));
                    }
                    break;
                default:
                    break;
            }
        }
        return v;

    }

    @Override
    public void handleAction(ninja_Hitbox event, int x, int y)
    {
        try
        {
            super.handleAction(event, x, y);
            ninja_Item item = null;
            if (tabs.flags == 1)
            {
                // Same array choice as paint2, so a hit resolves to the item drawn in that cell.
                ninja_Item slotsA[] = ninja_Char.getMyChar().equipment;
                if (tabBar.model.index == 1)
                {
                    slotsA = ninja_Char.getMyChar().auxEquipment;
                }

                // the left column maps to even slots, the right column to odd slots
                switch (event.kind)
                {

                    // A negative hoverIndex on the tab bar selects nothing.
                    case 500:
                        if (event.owner.hoverIndex >= 0)
                        {
                            tabBar.select(event.owner.hoverIndex);
                        }
                        break;
                    case 1010:
                        setCursor(event.owner, event.owner.hoverIndex);
                        // Row r reads slotsA[2 * r], e.g. row 3 gives slot 6. setCursor has
                        // already run, so an out-of-range row still moves the highlight before the
                        // early return skips the capture.
                        switch (event.owner.hoverIndex)
                        {
                            case 0:
                                item = slotsA[0];
                                break;
                            case 1:
                                item = slotsA[2];
                                break;
                            case 2:
                                item = slotsA[4];
                                break;
                            case 3:
                                item = slotsA[6];
                                break;
                            case 4:
                                item = slotsA[8];
                                break;
                            default:
                                return;
                        }
                        break;
                    case 1011:
                        setCursor(event.owner, event.owner.hoverIndex);
                        switch (event.owner.hoverIndex)
                        {
                            case 0:
                                item = slotsA[1];
                                break;
                            case 1:
                                item = slotsA[3];
                                break;
                            case 2:
                                item = slotsA[5];
                                break;
                            case 3:
                                item = slotsA[7];
                                break;
                            case 4:
                                item = slotsA[9];
                                break;
                            default:
                                return;
                        }

                        break;
                    case 1012:
                        setCursor(event.owner, event.owner.hoverIndex);
                        // Cell c of the bottom row reads slotsA[10 + c], so its four cells cover
                        // slots 10 to 13.
                        switch (event.owner.hoverIndex)
                        {
                            case 0:
                                item = slotsA[10];
                                break;
                            case 1:
                                item = slotsA[11];
                                break;
                            case 2:
                                item = slotsA[12];
                                break;
                            case 3:
                                item = slotsA[13];
                                break;

                            default:
                                return;
                        }


                        break;
                    case 1013:
                        // The single cells always read slots 14 and 15, whatever their hoverIndex.
                        setCursor(event.owner, event.owner.hoverIndex);
                        item = slotsA[14];
                        break;
                    case 1014:
                        setCursor(event.owner, event.owner.hoverIndex);
                        item = slotsA[15];
                        break;
                }
                // A cell can be picked up whenever slotsLoaded is set, even if empty. Otherwise
                // only a non-null item found in slotList qualifies. This is the same test
                // drawItems uses to skip its overlay image, except that an empty cell never
                // qualifies here.
                if (event.kind >= 1010 && event.kind <= 1014 && (slotsLoaded || (item != null && slotList.contains(item))))
                {
                    this.capturedWidget = createGridItem(event, this, item);
                }
            }

        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    /**
     * Uses the slot mapping of handleAction: even slots 0 to 8 in the left column, odd slots 1 to
     * 9 in the right, 10 to 13 along the bottom row, and 14 and 15 in the single cells. A cell is
     * highlighted when its position equals its group's hoverIndex.
     */
    private void drawItems(GameGraphics g, ninja_Item model[])
    {
        try
        {
            ninja_Item t = null;
            int i;

            for (i = 0; i < this.slots2[tabBar.model.index][0].segmentCount; i++)
            {
                switch (i)
                {
                    case 0:
                        t = model[0];
                        break;
                    case 1:
                        t = model[2];
                        break;
                    case 2:
                        t = model[4];
                        break;
                    case 3:
                        t = model[6];
                        break;
                    case 4:
                        t = model[8];
                        break;
                }
                // Column cells step down by the group's segmentSize, so row 2 is drawn 2 *
                // segmentSize below the column top.
                drawItemSlotNamed(g,
                        this.slots2[tabBar.model.index][0].x,
                        this.slots2[tabBar.model.index][0].y + i * this.slots2[tabBar.model.index][0].segmentSize,
                        t,
                        i == this.slots2[tabBar.model.index][0].hoverIndex,
                        ninja_Text.slotLabelsA[i]);


                // When slotsLoaded is false and the cell's item is not in slotList, image -13 is
                // drawn over the inner 25 by 25 area, 2 in from the cell corner. handleAction
                // refuses to capture such cells.
                if (!slotsLoaded && !slotList.contains(t))
                {
                    ninja_ImageDrawer.drawImage(g, -13, 0, this.slots2[tabBar.model.index][0].x + 2,
                            this.slots2[tabBar.model.index][0].y + i * this.slots2[tabBar.model.index][0].segmentSize + 2, 25, 25);
                }

            }
            for (i = 0; i < this.slots2[tabBar.model.index][1].segmentCount; i++)
            {
                switch (i)
                {
                    case 0:
                        t = model[1];
                        break;
                    case 1:
                        t = model[3];
                        break;
                    case 2:
                        t = model[5];
                        break;
                    case 3:
                        t = model[7];
                        break;
                    case 4:
                        t = model[9];
                        break;
                }
                drawItemSlotNamed(g, this.slots2[tabBar.model.index][1].x,
                        this.slots2[tabBar.model.index][1].y + i * this.slots2[tabBar.model.index][1].segmentSize,
                        t,
                        i == this.slots2[tabBar.model.index][1].hoverIndex,
                        ninja_Text.slotLabelsB[i]);

                if (!slotsLoaded && !slotList.contains(t))
                {
                    ninja_ImageDrawer.drawImage(g, -13, 0, this.slots2[tabBar.model.index][1].x + 2,
                            this.slots2[tabBar.model.index][1].y + i * this.slots2[tabBar.model.index][1].segmentSize + 2, 25, 25);
                }

            }
            for (i = 0; i < this.slots2[tabBar.model.index][2].segmentCount; i++)
            {
                switch (i)
                {
                    case 0:
                        t = model[10];
                        break;
                    case 1:
                        t = model[11];
                        break;
                    case 2:
                        t = model[12];
                        break;
                    case 3:
                        t = model[13];
                        break;

                }
                // Row cells step right by slotSize, so cell 2 is drawn at x + 64.
                drawItemSlotNamed(g, this.slots2[tabBar.model.index][2].x + i * slotSize,
                        this.slots2[tabBar.model.index][2].y,
                        t,
                        i == this.slots2[tabBar.model.index][2].hoverIndex,
                        ninja_Text.slotLabelsC[i]);
                if (!slotsLoaded && !slotList.contains(t))
                {
                    ninja_ImageDrawer.drawImage(g, -13, 0, this.slots2[tabBar.model.index][2].x +
                            i * slotSize + 2, this.slots2[tabBar.model.index][2].y + 2, 25, 25);
                }

            }
            t = model[14];
            drawItemSlotNamed(g,
                    this.slots2[tabBar.model.index][3].x, this.slots2[tabBar.model.index][3].y,
                    t,
                    this.slots2[tabBar.model.index][3].hoverIndex == 0 ? true : false,
                    ninja_Text.cornerIcons[0]);
            if (!slotsLoaded && !slotList.contains(t))
            {
                ninja_ImageDrawer.drawImage(g, -13, 0, this.slots2[tabBar.model.index][3].x +
                        2, this.slots2[tabBar.model.index][3].y + 2, 25, 25);
            }
            t = model[15];


            drawItemSlotNamed(g, this.slots2[tabBar.model.index][4].x, this.slots2[tabBar.model.index][4].y, model[15],
                    this.slots2[tabBar.model.index][4].hoverIndex == 0 ? true : false,
                    ninja_Text.cornerIcons[1]);

            if (!slotsLoaded && !slotList.contains(t))
            {
                ninja_ImageDrawer.drawImage(g, -13, 0, this.slots2[tabBar.model.index][4].x + 2, this.slots2[tabBar.model.index][4].y + 2, 25, 25);
            }
            // The preview is built from the shown array, so each tab view previews its own set.
            // frameCounter / 8 % 2 flips the pose frame every 8 frames, e.g. 0 for counts 16 to 23
            // and 1 for 24 to 31.
            ninja_Char.drawCharacter(g, 160, 130, ninja_Char.getMyChar().buildParts(model, false), ninja_Game.getInstance().frameCounter / 8 % 2, ninja_Char.getMyChar().pose, false);
            ninja_Char.getMyChar().paintInfo(g, 160, 80);
        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    // clears the selection of every slot group, then selects the given index on the touched widget
    private void setCursor(ninja_scroller widget, int index)
    {
        // Null checks are needed because slots2 rows past the first two are never filled.
        for (int i = 0; i < slots2.length; i++)
        {
            if (slots2[i] != null)
            {
                for (int j = 0; j < slots2[i].length; j++)
                {
                    if (slots2[i][j] != null)
                    {
                        slots2[i][j].hoverIndex = -1;
                    }
                }
            }
        }
        widget.hoverIndex = index;
    }

    private int currentTabIndex()
    {
        return tabBar.model.index;
    }

    /**
     * Returns the array the given item belongs to and sets item.location to the value later passed
     * to getItemArray: 0 for the bag when tabs.flags equals getLastTabIndex(), 2 for equipment, 3
     * for auxEquipment. In the remaining bag cases location is left unchanged. The returned array
     * is the character's own field, so writes to it change the character. item may be null only
     * when the bag is returned without marking.
     */
    public final ninja_Item[] prepareItems(ninja_Item item)
    {
        ninja_Item model[] = ninja_Char.getMyChar().bag;
        if (tabs.flags != 1)
        {
            if (tabs.flags == getLastTabIndex())
            {
                item.location = 0;
            }
            return model;
        }
        else
        {
            if (currentTabIndex() == 0)
            {
                model = ninja_Char.getMyChar().equipment;
                item.location = 2;
            }
            else
            {
                model = ninja_Char.getMyChar().auxEquipment;
                item.location = 3;
            }
            // Every occupied slot gets its own position as index; returnFirstItem and
            // returnAllItems later use that field as the target index.
            for (int i = 0; i < model.length; i++)
            {
                if (model[i] != null)
                {
                    model[i].index = i;
                }
            }

            return model;

        }
    }

    /**
     * While the equipment view is shown the tab is reported as 0; otherwise the superclass
     * decides.
     */
    @Override
    public final int getTab()
    {
        if (tabs.flags == 1)
        {
            return 0;
        }
        else
        {
            return super.getTab();
        }
    }

    /**
     * Moves model[0] back to getItemArray(location)[index] and clears it here. A null array or an
     * empty first slot does nothing.
     */
    public static void returnFirstItem(ninja_Item model[])
    {
        if (model != null && model[0] != null)
        {
            ninja_Char.getMyChar().getItemArray(model[0].location)[model[0].index] = model[0];
            model[0] = null;
        }
    }

    /**
     * Like returnFirstItem, but for every non-null entry: each goes to
     * getItemArray(location)[index] and its entry here is cleared. For example, an item with
     * location 2 and index 6 is written to getItemArray(2)[6]. A null array does nothing.
     */
    public static void returnAllItems(ninja_Item model[])
    {
        if (model != null)
        {
            for (int i = 0; i < model.length; i++)
            {
                if (model[i] != null)
                {
                    ninja_Char.getMyChar().getItemArray(model[i].location)[model[i].index] = model[i];
                    model[i] = null;
                }

            }
        }
    }
}
