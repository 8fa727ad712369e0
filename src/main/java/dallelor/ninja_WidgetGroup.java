/*
 * Keeps a stack of child components as one group and animates that group's box between a closed
 * size and its full size. The box is recomputed from the children after each insert, removal, move
 * or ring layout. collapse and expand start a resize through two tweens; update watches them and
 * settles the group open or closed through setOpen. While a resize runs, draw clips the children
 * to the part of the box that the alignment keeps. The last child counts as the top one: it is
 * drawn last and outside the clip, startMove drives it, and update follows up by re-enabling the
 * rest. Depending on its mode the group also draws a cached image, a player and target status
 * display, skill cooldown timers or a row of skill effects.
 */
package dallelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.math.BigDecimal;
import java.util.Vector;

public final class ninja_WidgetGroup extends UiElement {
    /**
     * Drawing order follows this vector: index 0 is the bottom and the last element is the top
     * child, so insertChild adds beneath the others while bringToFront works at the end.
     */
    public Vector children = new Vector();
    public Vector members;
    /**
     * Slot components for the mode 5 timers; slot i shows the skill at index i of the game
     * screen's skills list.
     */
    public Vector slots;
    /**
     * Whether the idle group is open; isOpen and shows read it only while state is 0, and setOpen
     * writes it when a resize settles.
     */
    private boolean autoLayout = true;
    /**
     * Set by collapse and expand so draw keeps painting while a resize runs; setOpen clears it.
     */
    private boolean pending = false;
    public boolean ready;
    /**
     * The two tweens receive the group's width and height targets; while either is moving, draw
     * clips to the changing size.
     */
    private ninja_Tween xAnim = new ninja_Tween(this, (byte)2, this.width);
    private ninja_Tween yAnim = new ninja_Tween(this, (byte)3, this.height);
    /**
     * Tweens on the top child made by startMove; both are nulled when the move ends, which turns
     * off the follow-up in update.
     */
    private ninja_Tween targetX;
    private ninja_Tween targetY;
    /**
     * Size of the open group, taken from the children's extent by updateBounds; the alignment
     * offsets in draw and shows, and expand, rely on it.
     */
    private short fullWidth;
    private short fullHeight;
    private BaseScreen parent;
    /**
     * Chooses which part of the full box stays visible during a resize: 0 top-left, 1 right, 2
     * bottom, 3 bottom-right, and 4 to 7 keep the full width or full height along one edge.
     */
    private byte alignment;
    /**
     * Selects the extra drawing: 1 a two-piece image, 3 a snapshot of the buttons with a closed
     * size of 125 by 25, 4 the status display (only with alignment 0), 5 skill timers, 6 the
     * effect row.
     */
    private byte mode;
    /**
     * 0 idle, 1 expanding, 2 collapsing; setOpen returns it to 0.
     */
    private byte state;
    /**
     * Offset, draw position and clip size saved by drawClipped and restored near the end of draw;
     * savedWidth and savedHeight hold the draw x and y.
     */
    private int savedX;
    private int savedY;
    private int savedWidth;
    private int savedHeight;
    private int clipWidth;
    private int clipHeight;
    /**
     * Ring geometry stored by layoutRing and read by applyRingLayout.
     */
    private int centerX;
    private int centerY;
    private int radius;
    private int startAngle;
    private int angleStep;
    /**
     * Set by startMove; when true, the children it disabled are enabled again once the move ends.
     */
    private boolean pinned;
    public boolean locked;
    /**
     * Cached image for modes 1 and 3, built on the first draw and reused until cleared; in mode 3,
     * update clears it when a resize settles.
     */
    public GameImage snapshot;
    /** The child last acted on and the focused child; a rebuild clears them. */
    public Component current;
    public Component focused;
    /** The selected tab (saved under settings key 5). */
    public int selectedTab;
    /** Set when the group's layout was switched (saved with it under settings key 4). */
    public boolean changed;
    /** The move running on the group; a battle reset stops it. */
    public ninja_Tween activeAction;

    /**
     * Takes the mode as an int and casts it to a byte.
     */
    public ninja_WidgetGroup(BaseScreen owner, byte align, int groupMode) {
        this.parent = owner;
        this.alignment = align;
        this.mode = (byte)groupMode;
    }

    /**
     * Leaves the mode at 0, so draw adds no extra layer and the closed size is 0 by 0.
     */
    public ninja_WidgetGroup(BaseScreen owner, byte align) {
        this.parent = owner;
        this.alignment = align;
    }

    /**
     * Starts moving the top child toward (moveX, moveY); when pin is true every other child except
     * the focused widget is disabled for the move, and when it ends the group is open and they are
     * enabled again.
     */
    public final void startMove(int moveX, int moveY, boolean pin) {
        this.pinned = pin;
        Component top = this.getTopChild();
        this.targetX = new ninja_Tween(top, (byte)0, moveX);
        this.targetY = new ninja_Tween(top, (byte)1, moveY);

        // With pin false the same loop enables these children, so an unpinned move undoes an
        // earlier pinned one.
        for(int i = 0; i < this.children.size(); ++i) {
            Component child;
            // The top child being moved and the game screen's focused widget are left untouched.
            if (!(child = (Component)this.children.elementAt(i)).equals(top) && !child.equals(GameScr.peekInstance().focusedWidget)) {
                child.setDisabled(pin);
            }
        }

    }

    public final void removeChild(Component widget) {
        widget.animation = this;
        this.children.remove(widget);
        // Recomputes the box from the remaining children; with none left, the box sits at 0,0 with
        // the closed size from resetSize.
        this.updateBounds();
    }

    public final void insertChild(Component widget) {
        widget.animation = this;
        // Index 0 is the bottom of the drawing order, so a new child goes beneath the existing
        // ones and never replaces the top child.
        this.children.insertElementAt(widget, 0);
        this.updateBounds();
    }

    /**
     * Works in two passes: the first finds the smallest child x and y as the group's corner, and
     * the second grows width and height to reach the farthest right and bottom edges. Example: a
     * child at (10,20) sized 30 by 10 and one at (25,5) sized 40 by 40 give corner (10,5), width
     * 25+40-10 = 55 and height max(25, 40) = 40.
     */
    private void updateBounds() {
        this.height = 0;
        this.width = 0;
        this.y = 0;
        this.x = 0;
        // resetSize gives mode 3 a floor of 125 by 25 here, because the second pass replaces width
        // and height only with larger extents.
        this.resetSize();

        int i;
        for(i = 0; i < this.children.size(); ++i) {
            Component child = (Component)this.children.elementAt(i);
            if (i == 0) {
                this.x = child.x;
                this.y = child.y;
            } else {
                if (child.x < this.x) {
                    this.x = child.x;
                }

                if (child.y < this.y) {
                    this.y = child.y;
                }
            }
        }

        for(i = 0; i < this.children.size(); ++i) {
            Component child;
            if ((child = (Component)this.children.elementAt(i)).x + child.width - this.x > this.width) {
                this.width = (short)(child.x + child.width - this.x);
            }

            if (child.y + child.height - this.y > this.height) {
                this.height = (short)(child.y + child.height - this.y);
            }
        }

        this.xAnim.setTarget(this.width);
        this.yAnim.setTarget(this.height);
        // The measured size becomes the full size, then the state decides what is shown. A running
        // collapse or expand is settled at once through setOpen. An open idle group keeps the
        // measured size, and a closed one drops back to the closed size.
        this.fullWidth = this.width;
        this.fullHeight = this.height;
        if (this.state == 2) {
            this.setOpen(false);
        } else if (this.state == 1) {
            this.setOpen(true);
        } else if (this.autoLayout) {
            this.xAnim.setTarget(this.width);
            this.yAnim.setTarget(this.height);
        } else {
            this.resetSize();
            this.xAnim.setTarget(this.width);
            this.yAnim.setTarget(this.height);
        }

    }

    /**
     * Null when the group is empty; update and draw check for that.
     */
    public final Component getTopChild() {
        return this.children.size() > 0 ? (Component)this.children.lastElement() : null;
    }

    /**
     * Puts the widget just beneath the top child rather than on top: for [A, B, C],
     * bringToFront(A) gives [B, A, C], and bringToFront(C) leaves the order unchanged. The vector
     * must not be empty, since lastElement throws on an empty Vector.
     */
    public final void bringToFront(Component widget) {
        Object last = this.children.lastElement();
        this.children.removeElement(widget);
        this.children.addElement(widget);
        if (!widget.equals(last)) {
            this.children.removeElement(last);
            this.children.addElement(last);
        }

    }

    /**
     * True when one tween reports done and the other is not moving; update takes this as the sign
     * that a resize has finished.
     */
    private boolean isAnimating() {
        boolean xDone = this.xAnim.isDone();
        boolean yDone = this.yAnim.isDone();
        return xDone && !this.yAnim.isMoving() || yDone && !this.xAnim.isMoving();
    }

    public final void update() {
        if (this.isAnimating()) {
            // A finished expand (state 1) settles open; any other state settles closed.
            this.setOpen(this.state == 1);
            // Mode 3 drops its snapshot so the next draw rebuilds it from the buttons at the new
            // size.
            if (this.mode == 3) {
                this.snapshot = null;
            }
        }

        Component top;
        // The drag follow-up runs only while a move is pending, the group is idle, and the top
        // child lacks flag 0.
        if (this.targetX != null && this.targetY != null && !this.isBusy() && (top = this.getTopChild()) != null && !top.isHovered(0)) {
            short startX = top.x;
            short startY = top.y;
            int dx = top.x - startX;
            int dy = top.y - startY;
            // moveChildren shifts every child except the top one by dx, dy and then recomputes the
            // bounds.
            this.moveChildren(dx, dy, top);
            // Once both move tweens have stopped the move is finished; a pinned move then expands
            // a closed group and enables the children it disabled.
            if (!this.targetX.isMoving() && !this.targetY.isMoving()) {
                this.targetX = null;
                this.targetY = null;
                if (this.pinned) {
                    if (!this.isOpen()) {
                        this.expand();
                    }

                    // Every child is enabled here, including any that were already disabled before
                    // the move began.
                    for (int i = 0; i < this.children.size(); ++i) {
                        ((Component)this.children.elementAt(i)).setDisabled(false);
                    }
                }

            }
        }
    }

    /**
     * Shifts each child other than moved through setPosition, then recomputes the box so x, y and
     * the full size follow.
     */
    private void moveChildren(int dx, int dy, Component moved) {
        for(int i = 0; i < this.children.size(); ++i) {
            Component child;
            if (!(child = (Component)this.children.elementAt(i)).equals(moved)) {
                int childX = child.x;
                int childY = child.y;
                child.setPosition(childX + dx, childY + dy);
            }
        }

        this.updateBounds();
    }

    public final void draw(GameGraphics g) {
        // The incoming offset is restored at the very end, so the many translateTo calls below do
        // not leak into the caller.
        int prevOffsetX = g.offsetX;
        int prevOffsetY = g.offsetY;
        // During a resize only the rectangle anchored by alignment is drawn. Example: with
        // fullWidth 100, width 40 and alignment 1, the clip starts 60 past x and is 40 wide, so
        // the box shrinks toward its right edge.
        if (this.xAnim.isMoving() || this.yAnim.isMoving()) {
            switch(this.alignment) {
                case 0:
                    this.drawClipped(g, this.x, this.y, this.width, this.height);
                    break;
                case 1:
                    this.drawClipped(g, this.x + this.fullWidth - this.width, this.y, this.width, this.height);
                    break;
                case 2:
                    this.drawClipped(g, this.x, this.y + this.fullHeight - this.height, this.width, this.height);
                    break;
                case 3:
                    this.drawClipped(g, this.x + this.fullWidth - this.width, this.y + this.fullHeight - this.height, this.width, this.height);
                    break;
                // Cases 4 to 7 keep one full dimension, so only the height is clipped (4, 5) or
                // only the width (6, 7).
                case 4:
                    this.drawClipped(g, this.x, this.y, this.fullWidth, this.height);
                    break;
                case 5:
                    this.drawClipped(g, this.x, this.y + this.fullHeight - this.height, this.fullWidth, this.height);
                    break;
                case 6:
                    this.drawClipped(g, this.x + this.fullWidth - this.width, this.y, this.width, this.fullHeight);
                    break;
                case 7:
                    this.drawClipped(g, this.x, this.y, this.width, this.fullHeight);
            }
        }

        // The status display is drawn from the screen origin, not relative to the group.
        if (this.mode == 4 && this.alignment == 0) {
            translateTo(g, 0, 0);
            int barWidth = ninja_Util.scale(58);
            int barHeight = ninja_Util.scale(8);
            int barX = ninja_Util.scale(28);
            int barY = ninja_Util.scale(4);
            int fill;
            // Each fill width comes from the character, scaled to barWidth; a fill of zero draws
            // nothing.
            if ((fill = ninja_Char.getMyChar().getCount(barWidth)) > 0) {
                ninja_ImageDrawer.drawTile(g, 30, 0, barX, barY, fill, barHeight);
            }

            barY = ninja_Util.scale(4);
            if ((fill = ninja_Char.getMyChar().getCountAlt(barWidth)) > 0) {
                ninja_ImageDrawer.drawTile(g, 31, 0, barX, barY + ninja_Util.scale(12), fill, barHeight);
            }

            if (ninja_Char.getMyChar().bonusCount != 0 && (GameScr.peekInstance().bonusCountA > 0 || GameScr.peekInstance().bonusCountB > 0)) {
                // The icon switches every 12 frames of a 24-frame cycle.
                ninja_ImageDrawer.drawScaled(g, ninja_Game.getInstance().frameCounter % 24 < 12 ? 713 : 75, 0, ninja_Util.scale(5), ninja_Util.scale(5), 3, ninja_Util.scale(100) / 100f);
            }

            // Both text lines are placed at the middle of the bar, barX plus half of barWidth.
            ninja_Font.drawString(GameGraphics.getMainFontSized(78), g, ninja_Char.getMyChar().getLabel(), barX + barWidth / 2, barY + ninja_Util.scale(4), 2, -1, -10275328);
            ninja_Font.drawString(GameGraphics.getMainFontSized(78), g, ninja_Char.getMyChar().getInfo(), barX + barWidth / 2, barY + ninja_Util.scale(16), 2, -1, -10275328);
            if (ninja_Alert.activeCount > 0) {
                ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.bannerText, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight / 2, 2, -16711681, -10275328);
            }

            GameGraphics targetGraphics = g;

            // Any exception while drawing the target panel is swallowed, so a bad target never
            // stops the rest of the display; a tier of 0, for example, would index rankNames at -1
            // and land in the catch.
            try {
                if (GameScr.peekInstance().currentTarget != null) {
                    barWidth = ninja_Util.scale(58);
                    barHeight = ninja_Util.scale(8);
                    barX = ninja_Util.scale(130);
                    if (GameScr.peekInstance().currentTarget instanceof ninja_Char) {
                        ninja_ImageDrawer.drawImage(targetGraphics, 34, 0, barX, 0, ninja_Util.scale(100));
                        barX += ninja_Util.scale(28);
                        ninja_Char targetPlayer;
                        if ((targetPlayer = (ninja_Char)GameScr.peekInstance().currentTarget).getCount(barWidth) > 0) {
                            ninja_ImageDrawer.drawTile(targetGraphics, 30, 0, barX, 0 + ninja_Util.scale(4), targetPlayer.getCount(barWidth), barHeight);
                        }

                        if (targetPlayer.getCountAlt(barWidth) > 0) {
                            ninja_ImageDrawer.drawTile(targetGraphics, 31, 0, barX, 0 + ninja_Util.scale(16), targetPlayer.getCountAlt(barWidth), barHeight);
                        }

                        ninja_Font.drawString(GameGraphics.getMainFontSized(70), targetGraphics, GameScr.peekInstance().currentTarget.getName(), barX + ninja_Util.scale(17), 0 + ninja_Util.scale(29), 2, -1, -10275328);
                        ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getLabel(), barX + barWidth / 2, 0 + ninja_Util.scale(8), 2, -1, -10275328);
                        ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getInfo(), barX + barWidth / 2, 0 + ninja_Util.scale(20), 2, -1, -10275328);
                        ninja_ImageDrawer.drawImage(targetGraphics, ninja_Game.getInstance().mapTiles[targetPlayer.tileIndex].iconId, 0, barX - 27, 1, ninja_Util.scale(100));
                    } else if (GameScr.peekInstance().currentTarget instanceof ninja_Npc) {
                        ninja_ImageDrawer.drawImage(targetGraphics, 34, 0, barX, 0, ninja_Util.scale(100));
                        ninja_Npc npc = (ninja_Npc)GameScr.peekInstance().currentTarget;
                        barX += ninja_Util.scale(28);
                        // Npc bars are drawn at full barWidth rather than from a ratio.
                        ninja_ImageDrawer.drawTile(targetGraphics, 30, 0, barX, 0 + ninja_Util.scale(4), barWidth, barHeight);
                        ninja_ImageDrawer.drawTile(targetGraphics, 31, 0, barX, 0 + ninja_Util.scale(16), barWidth, barHeight);
                        ninja_Font.drawString(GameGraphics.getMainFontSized(70), targetGraphics, GameScr.peekInstance().currentTarget.getName(), barX + ninja_Util.scale(17), 0 + ninja_Util.scale(29), 2, -1, -10275328);
                        ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getLabel(), barX + barWidth / 2, 0 + ninja_Util.scale(8), 2, -1, -10275328);
                        ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getInfo(), barX + barWidth / 2, 0 + ninja_Util.scale(20), 2, -1, -10275328);
                        ninja_Font.drawString(ninja_Font.titleFont, targetGraphics, ninja_Text.rankNames[npc.getTier() - 1], barX - ninja_Util.scale(14), 0 + ninja_Util.scale(14), 2, ninja_Util.tierColor(npc.getTier()), -11184811);
                    } else {
                        ninja_Monster mob;
                        // Monsters whose template type is 10 get no panel.
                        if (GameScr.peekInstance().currentTarget instanceof ninja_Monster && (mob = (ninja_Monster)GameScr.peekInstance().currentTarget).getTemplate().type != 10) {
                            ninja_ImageDrawer.drawImage(targetGraphics, 34, 0, barX, 0, ninja_Util.scale(100));
                            barX += ninja_Util.scale(28);
                            if (mob.scaleByHpRatio(barWidth) > 0) {
                                ninja_ImageDrawer.drawTile(targetGraphics, 30, 0, barX, 0 + ninja_Util.scale(4), mob.scaleByHpRatio(barWidth), barHeight);
                            }

                            ninja_ImageDrawer.drawTile(targetGraphics, 32, 0, barX, 0 + ninja_Util.scale(16), barWidth, barHeight);
                            if (ninja_Config.getInstance().isFlagSet(15)) {
                                ninja_Font.drawString(ninja_Font.titleFont, targetGraphics, GameScr.peekInstance().currentTarget.getName(), barX + ninja_Util.scale(17), 0 + ninja_Util.scale(29), 2, -1, -10275328);
                            } else {
                                ninja_Font.drawString(GameGraphics.getMainFontSized(70), targetGraphics, GameScr.peekInstance().currentTarget.getName(), barX + ninja_Util.scale(17), 0 + ninja_Util.scale(29), 2, -1, -10275328);
                            }

                            ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getLabel(), barX + barWidth / 2, 0 + ninja_Util.scale(8), 2, -1, -10275328);
                            ninja_Font.drawString(GameGraphics.getMainFontSized(78), targetGraphics, GameScr.peekInstance().currentTarget.getInfo(), barX + barWidth / 2, 0 + ninja_Util.scale(20), 2, -1, -10275328);
                            ninja_Font.drawString(ninja_Font.titleFont, targetGraphics, ninja_Text.rankNames[mob.kind7 - 1], barX - ninja_Util.scale(14), 0 + ninja_Util.scale(14), 2, ninja_Util.tierColor(mob.kind7), -11184811);
                        }
                    }
                }
            } catch (Exception e) {
            }

            int lineY = 50;
            int textX = 5 + ninja_Game.getInstance().marginLeft;
            if (GameScr.peekInstance().isSpecialState() && GameScr.peekInstance().pageIndex != 0) {
                int secondsLeft;
                // pageIndex serves as the event length: secondsLeft is that length minus the time
                // since eventTimeStart, divided by 1000 and clamped at 0. Example: 90000 with
                // 30500 elapsed gives 59500 / 1000 = 59.
                if ((secondsLeft = (int)((GameScr.peekInstance().pageIndex - (ninja_Util.now() - GameScr.peekInstance().eventTimeStart)) / 1000L)) < 0) {
                    secondsLeft = 0;
                }

                // Level type 4 shows the normal label from difficulty 0, types 5 and 21 need
                // difficulty 2, and all other types need difficulty 1; below that minimum the end
                // label is used.
                byte minDifficulty = 1;
                if (GameScr.peekInstance().getCurrentLevel().type == 4) {
                    minDifficulty = 0;
                } else if (GameScr.peekInstance().getCurrentLevel().type == 5 || GameScr.peekInstance().getCurrentLevel().type == 21) {
                    minDifficulty = 2;
                }

                // Types 19 and 20 pick one of five formats for difficulty 2 to 6; any other
                // difficulty falls back to the end label.
                if (GameScr.peekInstance().getCurrentLevel().type != 19 && GameScr.peekInstance().getCurrentLevel().type != 20) {
                    if (GameScr.peekInstance().difficulty >= minDifficulty) {
                        String timeText = ninja_Text.timeLabel + ninja_Util.formatTimer(secondsLeft);
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        // The timer line sits at a fixed y of 60 while lineY still advances by 10,
                        // so the lines after it start below it.
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    } else {
                        String timeText = ninja_Text.timeEndLabel + ninja_Util.formatTimer(secondsLeft);
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    }
                } else if (GameScr.peekInstance().difficulty >= 2 && GameScr.peekInstance().difficulty <= 6) {
                    if (GameScr.peekInstance().difficulty == 2) {
                        String timeText = ninja_Util.format(ninja_Text.timeFormatA, ninja_Util.formatTimer(secondsLeft));
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    } else if (GameScr.peekInstance().difficulty == 3) {
                        String timeText = ninja_Util.format(ninja_Text.timeFormatB, ninja_Util.formatTimer(secondsLeft));
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    } else if (GameScr.peekInstance().difficulty == 4) {
                        String timeText = ninja_Util.format(ninja_Text.timeFormatC, ninja_Util.formatTimer(secondsLeft));
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    } else if (GameScr.peekInstance().difficulty == 5) {
                        String timeText = ninja_Util.format(ninja_Text.timeFormatD, ninja_Util.formatTimer(secondsLeft));
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    } else if (GameScr.peekInstance().difficulty == 6) {
                        String timeText = ninja_Util.format(ninja_Text.timeFormatE, ninja_Util.formatTimer(secondsLeft));
                        ninja_Font font = ninja_Font.smallFont;
                        lineY += 10;
                        ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                    }
                } else {
                    String timeText = ninja_Text.timeEndLabel + ninja_Util.formatTimer(secondsLeft);
                    ninja_Font font = ninja_Font.smallFont;
                    lineY += 10;
                    ninja_Font.drawString(font, g, timeText, textX, 60, 0, -1, -16777216);
                }

                // The count line goes at lineY: 50, plus 10 for the timer, plus 11 gives 71.
                if (GameScr.peekInstance().getCurrentLevel().type == 6 || GameScr.peekInstance().getCurrentLevel().type == 17 || GameScr.peekInstance().getCurrentLevel().type == 4 || GameScr.peekInstance().getCurrentLevel().type == 8 || GameScr.peekInstance().getCurrentLevel().type == 5 || GameScr.peekInstance().getCurrentLevel().type == 19 || GameScr.peekInstance().getCurrentLevel().type == 20 || GameScr.peekInstance().getCurrentLevel().type == 21) {
                    String countText = ninja_Text.tradeCountLabel + ninja_Util.formatNumber(GameScr.peekInstance().tradeCount);
                    ninja_Font font = ninja_Font.smallFont;
                    lineY += 11;
                    ninja_Font.drawString(font, g, countText, textX, lineY, 0, -1, -16777216);
                }
            }

            ninja_TimeSlot activeItem = ninja_EventSchedule.findActiveItem();
            // The active schedule item is listed only while the character has a bonus count and
            // the item's label does not contain the current level's name, compared without case.
            if (ninja_Char.getMyChar().bonusCount > 0 && activeItem != null && !activeItem.label.toLowerCase().contains(GameScr.peekInstance().getCurrentLevel().name.toLowerCase())) {
                String itemText = activeItem.label + ninja_Text.ownerLabel + ninja_Util.formatDuration(ninja_Util.secondsUntil(activeItem.endSeconds));
                // For 6 of every 16 frames the line uses the alternate colour, which makes it
                // blink.
                if (ninja_Game.getInstance().frameCounter % 16 >= 10) {
                    lineY += 11;
                    ninja_Font.drawString(ninja_Font.smallFont, g, itemText, textX, lineY, 0, -2560, -16777216);
                } else {
                    lineY += 11;
                    ninja_Font.drawString(ninja_Font.smallFont, g, itemText, textX, lineY, 0, -1, -16777216);
                }
            }
        }

        // && binds before ||, so this runs whenever autoLayout is set, and otherwise only in mode
        // 3 or during a pending resize while width or y is above 0.
        if ((this.mode == 3 || this.pending) && (this.width > 0 || this.y > 0) || this.autoLayout) {
            translateTo(g, this.x + ninja_Game.getInstance().currentScreen.x, this.y + ninja_Game.getInstance().currentScreen.y);
            switch(this.mode) {
                case 1:
                    // Mode 1 builds its image once: a transparent canvas 74 by 14 scaled units
                    // times displayScale, with the same 36 by 14 region of image 18 copied at x 0
                    // and again at x 38.
                    if (this.snapshot == null) {
                        int snapshotWidth = ninja_Util.scale(74);
                        this.snapshot = GameImage.create(snapshotWidth * ninja_Game.getInstance().displayScale, ninja_Util.scale(14) * ninja_Game.getInstance().displayScale);
                        Pixmap pixmap;
                        (pixmap = this.snapshot.pixmap).setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                        pixmap.fill();
                        GameImage source = ImageCache.get(18);
                        ImageUtil.drawPixmapRegion(pixmap, source.pixmap, 0, 0, 36 * ninja_Game.getInstance().displayScale, 14 * ninja_Game.getInstance().displayScale, 0, 0, 36 * ninja_Game.getInstance().displayScale, 14 * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);
                        ImageUtil.drawPixmapRegion(pixmap, source.pixmap, 0, 0, 36 * ninja_Game.getInstance().displayScale, 14 * ninja_Game.getInstance().displayScale, 38 * ninja_Game.getInstance().displayScale, 0, 36 * ninja_Game.getInstance().displayScale, 14 * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);
                        // Once uploaded, the image is reused every frame until clearSnapshot
                        // empties it.
                        GameImage.upload(this.snapshot);
                    }

                    g.drawTexture(this.snapshot, 16, 0);
                    break;
                case 3:
                    this.renderSnapshot(g);
            }

            // Stops before the last index because the top child is drawn separately after the clip
            // is lifted, above all the others.
            for(int i = 0; i < this.children.size() - 1; ++i) {
                Component child = (Component)this.children.elementAt(i);
                // The animation check skips children this group no longer owns, and shows skips
                // those outside the visible part.
                if (child.animation == this && this.shows(child)) {
                    translateTo(g, child.getX(), child.getY());
                    child.paint2(g);
                }
            }

            // Child painting moved the origin, so it is reset to the group's corner before the
            // mode layers that draw over the children.
            translateTo(g, this.x + ninja_Game.getInstance().currentScreen.x, this.y + ninja_Game.getInstance().currentScreen.y);
            switch(this.mode) {
                case 5:
                    this.drawTimers(g);
                    break;
                case 6:
                    drawSlots(g);
            }
        }

        // Restores the offset and clip that drawClipped saved at the start of draw, so the top
        // child below is drawn without the resize clip.
        if (this.xAnim.isMoving() || this.yAnim.isMoving()) {
            translateTo(g, this.savedX, this.savedY);
            g.setClip(this.savedWidth, this.savedHeight, this.clipWidth, this.clipHeight);
        }

        Component top;
        if ((top = this.getTopChild()) != null) {
            translateTo(g, top.getX(), top.getY());
            top.paint2(g);
        }

        translateTo(g, prevOffsetX, prevOffsetY);
    }

    /**
     * Stores the widgets and the ring centre and radius, then places them; the start angle is 78
     * and each member adds 38, so the eighth member sits at 344.
     */
    public final void layoutRing(Vector widgets, int ringCenterX, int ringCenterY, int ringRadius, int angle, int step) {
        this.members = widgets;
        this.centerX = ringCenterX;
        this.centerY = ringCenterY;
        this.radius = ringRadius;
        this.startAngle = 78;
        this.angleStep = 38;
        this.applyRingLayout();
    }

    /**
     * State 1 counts as open and state 2 as closed even before the tweens finish; only an idle
     * group answers from autoLayout.
     */
    public final boolean isOpen() {
        if (this.state > 0) {
            return this.state == 1;
        } else {
            return this.autoLayout;
        }
    }

    /**
     * True while the group shows a child that its screen holds: the top child always, every child
     * while the group is open, and while it is closed or moving the children whose corner lies in
     * the area it draws (the corner that the alignment keeps).
     */
    public final boolean shows(Component child) {
        // Children missing from the owner screen's list are never drawn by the group.
        if (!this.parent.children.contains(child)) {
            return false;
        }
        if (child == this.getTopChild() || this.state == 0 && this.autoLayout) {
            return true;
        }
        // Example for alignment 1 with x 10, fullWidth 100 and width 40: left is 70 and right is
        // 110, so a child at x 80 is shown and one at x 50 is not.
        int left = this.alignment == 1 || this.alignment == 3 || this.alignment == 6 ? this.x + this.fullWidth - this.width : this.x;
        int top = this.alignment == 2 || this.alignment == 3 || this.alignment == 5 ? this.y + this.fullHeight - this.height : this.y;
        int right = left + (this.alignment == 4 || this.alignment == 5 ? this.fullWidth : this.width);
        int bottom = top + (this.alignment == 6 || this.alignment == 7 ? this.fullHeight : this.height);
        return child.x >= left && child.x < right && child.y >= top && child.y < bottom;
    }

    /**
     * A running tween or an unsettled expand or collapse counts as busy, which holds off the move
     * follow-up in update.
     */
    public final boolean isBusy() {
        return this.xAnim.isMoving() || this.yAnim.isMoving() || this.state > 0;
    }

    public final void collapse() {
        // Marks a pending resize so draw keeps painting the children while the group shrinks.
        this.pending = true;
        // When idle, the current size becomes the full size and both tweens head for the closed
        // size: 125 by 25 in mode 3, 0 otherwise.
        if (!this.xAnim.isMoving() && !this.yAnim.isMoving()) {
            this.fullWidth = this.width;
            this.fullHeight = this.height;
            this.state = 2;
            if (this.mode == 3) {
                this.xAnim.setTarget(125);
                this.yAnim.setTarget(25);
            } else {
                this.xAnim.setTarget(0);
                this.yAnim.setTarget(0);
            }
        } else {
            // A resize that is already running is not restarted: the group snaps closed through
            // setOpen, which also clears pending again.
            this.setOpen(false);
            this.resetSize();
            this.xAnim.setTarget(this.width);
            this.yAnim.setTarget(this.height);
        }

    }

    public final void expand() {
        this.pending = true;
        // When idle, state 1 sends both tweens to the full size recorded by the last collapse or
        // updateBounds.
        if (!this.xAnim.isMoving() && !this.yAnim.isMoving()) {
            this.state = 1;
            this.xAnim.setTarget(this.fullWidth);
            this.yAnim.setTarget(this.fullHeight);
        } else {
            // During a running resize it snaps open at the full size instead, with pending cleared
            // again by setOpen.
            this.setOpen(true);
            this.width = this.fullWidth;
            this.height = this.fullHeight;
            this.xAnim.setTarget(this.fullWidth);
            this.yAnim.setTarget(this.fullHeight);
        }

    }

    /**
     * Ends any resize: state returns to 0 and pending is cleared. The size becomes the full size
     * when open or the closed size when closed, and both tweens are targeted at it.
     */
    public final void setOpen(boolean open) {
        this.autoLayout = open;
        this.state = 0;
        this.pending = false;
        if (open) {
            this.width = this.fullWidth;
            this.height = this.fullHeight;
            this.xAnim.setTarget(this.width);
            this.yAnim.setTarget(this.height);
        } else {
            this.resetSize();
            this.xAnim.setTarget(this.width);
            this.yAnim.setTarget(this.height);
        }

    }

    /**
     * The closed size, also used as the floor in updateBounds for mode 3.
     */
    private void resetSize() {
        if (this.mode == 3) {
            this.width = 125;
            this.height = 25;
        } else {
            this.height = 0;
            this.width = 0;
        }

    }

    /**
     * Saves the current offset, draw position and clip so draw can restore them, then clips from
     * (left, top) to at most the graphics size. Example: a clipW of 300 with a graphics width of
     * 240 is cut to 240.
     */
    private void drawClipped(GameGraphics g, int left, int top, int clipW, int clipH) {
        this.savedX = g.offsetX;
        this.savedY = g.offsetY;
        this.savedWidth = g.getDrawX();
        this.savedHeight = g.getDrawY();
        this.clipWidth = g.width;
        this.clipHeight = g.height;
        if (clipW > this.clipWidth) {
            clipW = this.clipWidth;
        }

        if (clipH > this.clipHeight) {
            clipH = this.clipHeight;
        }

        translateTo(g, left, top);
        g.setClip(0, 0, clipW, clipH);
    }

    // Places the members on a circle using the sine table (values scaled by 1000), one quadrant at a time.
    private void applyRingLayout() {
        int angle = this.startAngle;
        int ringRadius = this.radius;

        for(int i = 0; i < this.members.size(); ++i) {
            Component member = (Component)this.members.elementAt(i);
            int dx;
            int dy;
            // sinTable is read only at indexes 0 to 90, so each branch maps the angle into that
            // range and picks the signs; the angle must stay at or below 360, or the index 90 -
            // (angle - 270) goes negative. Example: angle 116 takes the branch above 90, with dx
            // from sinTable[64] and dy from sinTable[26], each times the radius divided by 1000,
            // and lands at a smaller x and y than the centre.
            if (angle > 270) {
                dx = 0 + ninja_Projectile.sinTable[90 - (angle - 270)] * ringRadius / 1000;
                dy = 0 + ninja_Projectile.sinTable[angle - 270] * ringRadius / 1000;
                member.x = (short)(dx + this.centerX);
                member.y = (short)(dy + this.centerY);
            } else if (angle > 180) {
                dx = 0 + ninja_Projectile.sinTable[angle - 180] * ringRadius / 1000;
                dy = 0 + ninja_Projectile.sinTable[90 - (angle - 180)] * ringRadius / 1000;
                member.x = (short)(0 - dx + this.centerX);
                member.y = (short)(dy + this.centerY);
            } else if (angle > 90) {
                dx = 0 + ninja_Projectile.sinTable[90 - (angle - 90)] * ringRadius / 1000;
                dy = 0 + ninja_Projectile.sinTable[angle - 90] * ringRadius / 1000;
                member.x = (short)(0 - dx + this.centerX);
                member.y = (short)(0 - dy + this.centerY);
            } else {
                dx = 0 + ninja_Projectile.sinTable[angle] * ringRadius / 1000;
                dy = 0 + ninja_Projectile.sinTable[90 - angle] * ringRadius / 1000;
                member.x = (short)(dx + this.centerX);
                member.y = (short)(0 - dy + this.centerY);
            }

            // The computed point becomes the member's centre: half its width and height is
            // subtracted before setPosition.
            int left = member.x - member.width / 2;
            int top = member.y - member.height / 2;
            member.setPosition(left, top);
            angle += this.angleStep;
        }

        this.updateBounds();
    }

    private void drawTimers(GameGraphics g) {
        // Slot positions are absolute, so the offset is cleared before translating to each slot.
        g.resetOffset();
        Vector slotList;
        if ((slotList = this.slots) != null) {
            for(int i = 0; i < slotList.size(); ++i) {
                Component slot = (Component)slotList.elementAt(i);
                translateTo(g, slot.getX(), slot.getY());
                // Only slots with a matching skill are drawn, and pressed slots are skipped.
                if (i < GameScr.peekInstance().skills.size() && !slot.pressed) {
                    ninja_skill skill = (ninja_skill)GameScr.peekInstance().skills.elementAt(i);
                    // frames is the time left in units of one thirtieth of the duration, with 31
                    // marking a ready skill or a zero step; only values above 0 and up to 30 draw
                    // the overlay. Example: a duration of 3000 with 1500 left gives steps of 100
                    // and frames 15.
                    float remaining = (int)(skill.endTime - ninja_Util.now());
                    float frames = skill.duration / 30;
                    frames = !(remaining <= 0.0F) && frames != 0.0F ? remaining / frames : 31.0F;
                    // The tint covers only the overlay and is reset right after, so the seconds
                    // label is drawn untinted.
                    g.setTint(-7812062);
                    if (frames <= 30.0F && frames > 0.0F) {
                        ninja_ImageDrawer.drawImageRegion(g, 102, 0, 1, 31, 30 * ninja_Game.getInstance().displayScale, (int)frames * ninja_Game.getInstance().displayScale, 0, 30 - (int)frames, 30, (int)frames, 36);
                    }

                    g.resetTint();
                    if (skill.getRemainingTime() > 0.0F) {
                        BitmapFont font = GameGraphics.getMainFontSized(75);
                        float seconds = skill.getRemainingTime() / 1000.0F;
                        // The seconds pass through Float.toString so BigDecimal starts from the
                        // printed value rather than the float's exact binary value; rounding mode
                        // 4 (half up) then keeps two places, so 1.236 becomes 1.24.
                        ninja_Font.drawString(font, g, String.valueOf(new BigDecimal(Float.toString(seconds)).setScale(2, 4)), 14, 13, 2, -1, -16777216);
                    }
                }
            }
        }

        // Returns the origin to the group's corner, where draw expects it after this layer.
        translateTo(g, this.x + ninja_Game.getInstance().currentScreen.x, this.y + ninja_Game.getInstance().currentScreen.y);
    }

    /**
     * Draws the character's skill effects in a row from a scaled start shifted by marginLeft,
     * stepping 18 unscaled units per effect.
     */
    private static void drawSlots(GameGraphics g) {
        int drawX = ninja_Util.scale(3 + ninja_Game.getInstance().marginLeft);
        int drawY = ninja_Util.scale(40);

        for(int i = 0; i < ninja_Char.getMyChar().skillEffects.size(); ++i) {
            ninja_SkillEffect effect;
            (effect = (ninja_SkillEffect)ninja_Char.getMyChar().skillEffects.elementAt(i)).drawDurationBar(g, drawX, drawY);
            effect.drawEffectLabel(drawX, drawY);
            drawX += 18;
        }

    }

    private void renderSnapshot(GameGraphics g) {
        if (this.snapshot == null) {
            // The image is built once by compositing the buttons' images at their offsets from the
            // group's corner; if anything fails, the snapshot stays null and the next draw tries
            // again.
            try {
                int snapshotWidth = ninja_Util.scale(175);
                this.snapshot = GameImage.create(snapshotWidth * ninja_Game.getInstance().displayScale, ninja_Util.scale(45) * ninja_Game.getInstance().displayScale);
                Pixmap pixmap;
                (pixmap = this.snapshot.pixmap).setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                pixmap.fill();

                for(int i = 0; i < this.children.size(); ++i) {
                    ninja_Button button;
                    // A pressed button is still included when the group is open, its width tween
                    // is done, or it is expanding.
                    if (this.children.get(i) instanceof ninja_Button && (!(button = (ninja_Button)this.children.get(i)).pressed || this.autoLayout || this.xAnim.isDone() || this.state == 1)) {
                        GameImage image = ImageCache.get(button.imageId);
                        ImageUtil.drawPixmap(pixmap, image.pixmap, (button.x - this.x) * ninja_Game.getInstance().displayScale, (button.y - this.y) * ninja_Game.getInstance().displayScale, Pixmap.Blending.None);
                    }
                }

                GameImage.upload(this.snapshot);
            } catch (Exception e) {
                this.snapshot = null;
            }
        }

        if (this.snapshot != null) {
            g.drawTexture(this.snapshot, 0, 0);
        }
    }

    /**
     * Makes modes 1 and 3 rebuild their image on the next draw.
     */
    public final void clearSnapshot() {
        this.snapshot = null;
    }
}
