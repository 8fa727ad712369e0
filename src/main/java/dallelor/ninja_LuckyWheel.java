/*
 * Runs a spinning reward wheel. Opening it sends message -10, and pressing the spin button sends
 * -11 and, while resultType is below 2, starts the wheel turning. targetSlot, selectedIndex,
 * rewardLevel, resultKind, resultState and openProgress are public and set from outside.
 * startWorkers advances the spin each tick; once the wheel has stopped, it copies the pending
 * fields into the shown ones and rebuilds the reward list. Two four-slot grids show rewardItems
 * 0–3 on the left and 4–7 on the right, and clicking a slot opens that item's popup.
 */
package dallelor;

import java.util.Vector;

public final class ninja_LuckyWheel
extends BaseDialog
{
    private int wheelX;
    private int wheelY;
    /**
     * Five segments split 0–360 in roughly 72-degree steps; startWorkers stops the spin inside
     * slots[targetSlot].
     */
    private ninja_WheelSegment[] slots = new ninja_WheelSegment[]{new ninja_WheelSegment(this, 0, 72), new ninja_WheelSegment(this, 73, 144), new ninja_WheelSegment(this, 145, 216), new ninja_WheelSegment(this, 217, 288), new ninja_WheelSegment(this, 289, 360)};
    public int angle = 0;
    public int spinSpeed = 50;
    /**
     * Set to -1 when a spin starts; the wheel keeps full speed until it is set to a segment index
     * 0 to 4.
     */
    public int targetSlot;
    public int frameCount = 0;
    /**
     * A random shift, chosen in handleAction, that lowers the bar for the start of the stop
     * window.
     */
    public int angleOffset = 0;
    public int slotWidth = 32;
    private boolean spinning;
    /**
     * Eight rewards: indexes 0–3 fill the left grid and 4–7 the right.
     */
    private ninja_Item[] rewardItems = new ninja_Item[8];
    private ninja_gridScroller[] wheelButtons = new ninja_gridScroller[2];
    private ninja_Button spinButton;
    public int resultState;
    public int prevIndex;
    public int rewardCount;
    public int resultType;
    public int selectedIndex;
    public int rewardLevel;
    public int resultKind;
    /** Opening step, filled from outside like the result fields; from step 2 the backdrop is drawn. */
    public int openProgress;

    public ninja_LuckyWheel(BaseScreen handler) {
        this.zOrder = 1;
        this.handler = handler;
        this.setSizeAndCenter(250, 230);
        this.addMenuButton();
        this.wheelX = 84;
        this.wheelY = this.getHeaderHeight() + 75;
        this.spinButton = this.createButton(this.width / 2 - 30, this.height - 36, ninja_Text.luckyWheelTexts[1], this, 1001, -8);
        // Each grid is one 32 px column of four slots; the right grid sits 15 px in from the right
        // edge.
        this.wheelButtons[0] = new ninja_gridScroller((byte)1, 14, this.getHeaderHeight() + 22, this.slotWidth, 4 * this.slotWidth, this.slotWidth, 4, 1);
        this.wheelButtons[1] = new ninja_gridScroller((byte)1, this.width - 8 - 7 - this.slotWidth, this.getHeaderHeight() + 22, this.slotWidth, 4 * this.slotWidth, this.slotWidth, 4, 1);
        ninja_Message packet = new ninja_Message((byte)-10);
        packet.sendOrRecycle();
    }

    @Override
    public final Vector getHitAreas() {
        Vector vector = super.getHitAreas();
        vector.addElement(this.wheelButtons[0].createRegion(5001, this));
        vector.addElement(this.wheelButtons[1].createRegion(5002, this));
        return vector;
    }

    @Override
    public final void postEventFrom(int id, Object data, UiElement source) {
    }

    @Override
    public final void postEvent(int id, Object data) {
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
        switch (area.kind) {
            case 1001: {
                if (this.resultType < 2) {
                    this.spinning = true;
                    this.spinSpeed = 50;
                    this.angle = 0;
                    this.targetSlot = -1;
                    // Each spin restarts at angle 0 and speed 50 with no target, and a new offset
                    // is drawn each time.
                    this.angleOffset = ninja_Util.randomRange(5, 50);
                    this.wheelButtons[1].hoverIndex = -1;
                    this.wheelButtons[0].hoverIndex = -1;
                }
                // Message -11 goes out on every press, even when resultType is 2 or more and no
                // spin starts.
                ninja_Message packet = new ninja_Message((byte)-11);
                packet.sendOrRecycle();
                break;
            }
            case 5001: {
                this.wheelButtons[1].hoverIndex = -1;
                if (area.owner.hoverIndex < 0) break;
                // Left grid slots map directly to rewardItems; the other grid's hover is cleared
                // first so only one slot is highlighted.
                this.capturedWidget = createGridItem(area, this, this.rewardItems[this.wheelButtons[0].hoverIndex]);
                break;
            }
            case 5002: {
                this.wheelButtons[0].hoverIndex = -1;
                if (area.owner.hoverIndex < 0) break;
                // Right grid slots are offset by 4, e.g. its third slot (index 2) shows
                // rewardItems[6].
                this.capturedWidget = createGridItem(area, this, this.rewardItems[this.wheelButtons[1].hoverIndex + 4]);
            }
        }
    }

    @Override
    public final void startWorkers() {
        if (this.spinning) {
            this.spinButton.setLocked(true);
            ++this.frameCount;
            this.angle += this.spinSpeed;
            // The wrap sets the angle to 0 instead of subtracting 360, e.g. 340 + 50 becomes 0,
            // not 30.
            if (this.angle >= 360) {
                this.angle = 0;
            }
            // once a target is known, slow down every fourth frame and stop inside its segment
            if (this.frameCount % 4 == 0 && this.targetSlot >= 0) {
                this.spinSpeed -= 5;
                if (this.spinSpeed < 5) {
                    this.spinSpeed = 5;
                    ninja_WheelSegment segment = this.slots[this.targetSlot];
                    // The stop test runs every fourth frame once speed is at 5. For target 2
                    // (145–216) with offset 20, angle 180 stops the wheel, since 160 ≥ 145 and 180
                    // ≤ 216.
                    if (this.angle - this.angleOffset >= segment.startAngle && this.angle <= segment.endAngle) {
                        this.spinning = false;
                    }
                }
            }
        } else {
            // Pending result fields are copied on every idle tick, so values set from outside take
            // effect only while the wheel is not spinning.
            this.prevIndex = this.selectedIndex;
            this.rewardCount = this.rewardLevel;
            this.resultType = this.resultKind;
            this.spinButton.setLocked(false);
            if (this.resultType == 1) {
                this.spinButton.label = ninja_Text.receivedLabel;
            } else if (this.resultType == 0) {
                this.spinButton.label = ninja_Text.spinLabel;
                // With resultType 0, the button stays locked while resultState is 0.
                if (this.resultState == 0) {
                    this.spinButton.setLocked(true);
                }
            } else if (this.resultType == 2) {
                this.spinButton.label = ninja_Text.finishedLabel;
            }
            Vector rewards = new Vector<>();
            // Rewards accumulate as rewardCount grows. A count of 3 gives items 164 (with count
            // 3), 364, 265, 4 and 217, leaving slots 5–7 null, and 6 or more fills all eight.
            if (this.rewardCount > 0) {
                rewards.add(new ninja_Item(164, true, this.rewardCount));
            }
            if (this.rewardCount > 1) {
                rewards.add(new ninja_Item(364, true));
                rewards.add(new ninja_Item(265, true));
                rewards.add(new ninja_Item(4, true));
            }
            if (this.rewardCount > 2) {
                rewards.add(new ninja_Item(217, false));
            }
            if (this.rewardCount > 3) {
                rewards.add(new ninja_Item(218, false));
            }
            if (this.rewardCount > 4) {
                rewards.add(new ninja_Item(219, false));
            }
            if (this.rewardCount > 5) {
                rewards.add(new ninja_Item(7, false));
            }
            for (int i = 0; i < this.rewardItems.length; ++i) {
                if (i >= rewards.size()) {
                    this.rewardItems[i] = null;
                    continue;
                }
                this.rewardItems[i] = (ninja_Item)rewards.elementAt(i);
            }
        }
    }

    @Override
    public final void paint2(GameGraphics g) {
        this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.luckyWheelTexts[0], (byte)2, false);
        // The origin saved before the backdrop is drawn is restored after it.
        if (this.openProgress >= 2) {
            int originX = g.offsetX;
            int originY = g.offsetY;
            this.drawSlot(g, 6, 33, this.width - 12, this.height - 27 - 12, -11, 55, 56);
            this.translateTo(g, originX, originY);
        }
        // Image 306 is drawn rotated by angle with flipping on, and flipping is reset before image
        // 301 is drawn unrotated.
        g.flipped = true;
        ninja_ImageDrawer.drawImage(g, 306, this.angle, 4 + (this.width - 8) / 2, this.getHeaderHeight() + 85, 3);
        g.flipped = false;
        ninja_ImageDrawer.drawImage(g, 301, 0, 4 + (this.width - 8) / 2, this.getHeaderHeight() + 88, 33);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.turnsLabel + this.resultState, 15, this.height - 40, 0, -1);
        if (this.resultType > 0) {
            // The last reward's name comes from textTable[prevIndex] and is shown, with the
            // amount, only when resultType is above 0.
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.lastRewardLabel + ninja_Game.getInstance().textTable[this.prevIndex].text, 15, this.height - 28, 0, -1);
            ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.rewardAmountLabel + this.rewardCount, 15, this.height - 16, 0, -1);
        }
        this.drawSprite(g, this.wheelButtons[0]);
        for (int i = 0; i < this.wheelButtons[0].segmentCount; ++i) {
            // The left grid draws rewardItems 0–3 and the right grid draws 4–7, each highlighting
            // its hovered slot.
            this.drawItemSlotNamed(g, 2, 1 + i * this.wheelButtons[0].segmentSize, this.rewardItems[i], i == this.wheelButtons[0].hoverIndex, ninja_Text.slotLabel);
        }
        this.paintBounded(g);
        this.drawSprite(g, this.wheelButtons[1]);
        for (int i = 0; i < this.wheelButtons[1].segmentCount; ++i) {
            this.drawItemSlotNamed(g, 2, 1 + i * this.wheelButtons[1].segmentSize, this.rewardItems[i + 4], i == this.wheelButtons[1].hoverIndex, ninja_Text.slotLabel);
        }
        this.paintBounded(g);
        // Leaves the origin at the dialog's content area below the header.
        this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight());
    }
}
