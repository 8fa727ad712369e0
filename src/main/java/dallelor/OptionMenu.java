/*
 * Shows a menu of options parsed from a custom option's texts; a text with commas becomes a
 * top-level label plus a list of sub options. Clicking an entry that has sub options swaps the
 * list to them. Clicking a final entry posts an event to the parent and schedules the menu's
 * removal. The source option's index field carries state between clicks: -1 while the top level
 * shows, otherwise the last chosen position. closeTimer counts down in startWorkers.
 */
package dallelor;

import java.util.Vector;

public final class OptionMenu extends ninja_Popup
{
    public OptionMenu(int var1, int var2, Overlay var3, ninja_CustomOption var4) {
        this.parent = var3;
        this.source = var4;
        this.setPosition(var1, var2);
        this.options = new String[var4.texts.length];
        this.subOptions = new String[var4.texts.length][];

        // Splitting "Trade,Buy,Sell" on commas gives the label "Trade" and sub options Buy and
        // Sell. A text with no comma leaves its sub option slot null. Any text containing the
        // highlight tag switches the whole menu to the panel background.
        for(int var6 = 0; var6 < var4.texts.length; ++var6) {
            if (var4.texts[var6].contains(ninja_Text.tagHighlight)) {
                this.highlighted = true;
            }

            String[] var7;
            if ((var7 = ninja_Util.split(var4.texts[var6], ",")).length > 1) {
                this.subOptions[var6] = new String[var7.length - 1];

                for(int var5 = 1; var5 < var7.length; ++var5) {
                    this.subOptions[var6][var5 - 1] = var7[var5];
                }
            }

            this.options[var6] = var7[0];
        }

        this.layout();
    }

    public final void sizeToItems(int var1) {
        // The parameter is overwritten by the row count, capped at 7. Width resets to 70 and then
        // grows to the widest label plus 20, the height is kept, and opened is set.
        if ((var1 = this.options.length) > 7) {
			var1 = 7;
		}
        this.setSize(70, this.height);

        int var3;
        for(int var2 = 0; var2 < this.options.length; ++var2) {
            if ((var3 = ninja_Font.stringWidth(ninja_Font.defaultFont, this.options[var2]) + 20) > this.width) {
                this.width = (short)var3;
            }
        }

        this.listView = new ninja_scroller((byte) 1, 5, 5, this.width - 10, var1 * 18, 18, this.options.length);
        this.opened = true;
    }

    /**
     * At most 7 rows show, each 18 pixels, plus 10 for margins. Ten options give a height of 136
     * and a 126-pixel scroller over all 10 segments. Width starts at 110 and widens to the widest
     * label plus 20.
     */
    private void layout() {
        int var1;
        if ((var1 = this.options.length) > 7) {
			var1 = 7;
		}
        this.setSize(110, 10 + var1 * 18);

        int var3;
        for(int var2 = 0; var2 < this.options.length; ++var2) {
            if ((var3 = ninja_Font.stringWidth(ninja_Font.defaultFont, this.options[var2]) + 20) > this.width) {
                this.width = (short)var3;
            }
        }

        this.listView = new ninja_scroller((byte) 1, 5, 5, this.width - 10, var1 * 18, 18, this.options.length);
    }

    @Override
    public final void paint2(GameGraphics var1) {
        int var2 = var1.offsetX;
        int var3 = var1.offsetY;
        int var4;
        // A lone option draws as one slot fitted to its label, in mode 30 while hovered, instead
        // of a framed list.
        if (this.options.length == 1) {
            var4 = ninja_Font.stringWidth(ninja_Font.defaultFont, this.options[0]) + 20;
            if (this.listView.hoverIndex == 0) {
                var1.setMode(30);
                ninja_ImageDrawer.drawEmptySlot(var1, 0, 0, var4, 24, false);
                var1.resetMode();
            } else {
                ninja_ImageDrawer.drawEmptySlot(var1, 0, 0, var4, 24, false);
            }

            ninja_Font.drawString(ninja_Font.defaultFont, var1, this.options[0], var4 / 2, 11, 2, -1, -16777216);
        } else {
            if (this.highlighted) {
                drawPanelBackground(var1, 0, 0, this.width, this.height, -617335756, ninja_Colors.getSecondaryColor());
            } else {
                this.drawFrame(var1, 0, 0, this.width, this.height, -11, 84, 5, 1, 1);
            }

			this.drawSprite(var1, this.listView);
            for(var4 = 0; var4 < this.listView.segmentCount; ++var4) {
                if (this.listView.hoverIndex == var4) {
                    var1.setColorArgb(GameGraphics.mapColorCode(-26));
                    var1.fillRectScaled(0, -1 + var4 * this.listView.segmentSize, this.listView.width, this.listView.segmentSize);
                    if (this.opened) {
                        ninja_Font.drawString(ninja_Font.defaultFont, var1, this.options[var4], 5, 7 + var4 * this.listView.segmentSize, 0, -1, -16777216);
                    } else {
                        ninja_Font.drawString(ninja_Font.defaultFont, var1, this.options[var4], 5, 7 + var4 * this.listView.segmentSize, 0, -1, -16777216);
                    }
				} else if (this.listView.hoverIndexPending == var4) {
                    ninja_Font.drawString(ninja_Font.defaultFont, var1, this.options[var4], 6, 8 + var4 * this.listView.segmentSize, 0, -1, -16777216);
                } else {
                    ninja_Font.drawString(ninja_Font.defaultFont, var1, this.options[var4], 5, 7 + var4 * this.listView.segmentSize, 0, -1, -16777216);
                }
            }

			this.paintBounded(var1);
            this.translateTo(var1, var2, var3);
            this.listView.drawAt(var1, -11, -10);
        }
    }

    @Override
    public final void startWorkers() {
        this.listView.startWorkers();
        // The screen manager moves to 40, 11 pixels from the menu's corner and becomes visible
        // only when the city level is not high, the level is 10 and the current slot is 1.
        if (!ninja_Game.isCityLevelHigh() && GameScr.peekInstance().cityLevel == 10 && GameScr.peekInstance().currentSlot == 1) {
            int var2 = this.x + 40;
            ninja_Game.getInstance().screenManager.moveTo(var2, this.y + 11);
            ninja_Game.getInstance().screenManager.visible = true;
        }

        // A timer of 4 decrements on three calls and removes the menu on the fourth. Zero means no
        // removal is pending.
        if (this.closeTimer > 0) {
            if (this.closeTimer == 1) {
                this.parent.removeChild(this);
            } else {
                --this.closeTimer;
            }
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector var1;
        (var1 = new Vector()).addElement(this.listView.createRegion(this.source.id, this.parent));
        return var1;
    }

    @Override
    public final void handleAction(ninja_Hitbox var1, int var2, int var3) {
        if (var1.owner.hoverIndex >= 0) {
            // an option with sub options opens them in place of the top level list
            if (this.source.index == -1 && this.subOptions[var1.owner.hoverIndex] != null && this.subOptions[var1.owner.hoverIndex].length > 0) {
                // source.index records which top-level entry was opened. Resetting hoverIndex
                // leaves no row of the new list selected, and layout resizes the menu for the sub
                // options. Since index is now set, the next click posts instead of descending
                // again.
                this.source.index = var1.owner.hoverIndex;
                this.options = this.subOptions[var1.owner.hoverIndex];
                var1.owner.hoverIndex = -1;
                this.layout();
            } else {
                // A single-option menu maps the hovered row through values when there are values,
                // keeps the hitbox kind otherwise, and removes itself at once.
                if (this.options.length == 1) {
                    if (this.source.values != null) {
                        var1.kind = this.source.values[var1.owner.hoverIndex];
                    }

                    this.parent.postEventFrom(var1.kind, this.source, this.parent);
                    this.parent.removeChild(this);
				} else {
                    // At the top level the event kind is the clicked entry's value. Inside sub
                    // options it is the parent entry's value, and source.index becomes the chosen
                    // sub option's position for the receiver. Opening entry 2 and then picking sub
                    // option 0 posts values[2] with index 0.
                    if (this.source.index == -1) {
                        var1.kind = this.source.values[var1.owner.hoverIndex];
                    } else {
                        var1.kind = this.source.values[this.source.index];
                        this.source.index = var1.owner.hoverIndex;
                    }

					this.parent.postEventFrom(var1.kind, this.source, this.parent);
                    this.closeTimer = 4;
                }
            }
        }
    }

    private ninja_CustomOption source;
    private ninja_scroller listView;
    private int closeTimer;
    private String[] options;
    private String[][] subOptions;
    public boolean opened;
    public boolean highlighted;
}
