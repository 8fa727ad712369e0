/*
 * Lists candidate targets, both characters and monsters, with health bars, a search field, a close
 * button and a lock-target checkbox tied to config flag 26. startWorkers moves the list to text
 * typed in the search field, and handleAction sets the chosen target on the game screen. The
 * search field is also a child of the parent overlay while active. It is added when its own
 * hitboxes are clicked, and removed on other clicks or when the dialog closes. closeTimer delays
 * that removal by one or two startWorkers calls.
 */
package dallelor;

import java.util.Vector;

public final class TargetListDialog extends ninja_Popup
{
    public TargetListDialog(Overlay var1, Vector var2) {
        this.parent = var1;
        this.setPosition(this.x, this.y);
        // The size is set before the final position because the dialog is anchored by its
        // bottom-right corner. x is the screen width minus the width, the parent's x and a scaled
        // 5-pixel margin; y is the same with the height and a scaled 23-pixel margin.
        this.setSize(115, 145);
        this.setPosition((short)(ninja_Game.getInstance().screenWidth - this.width - var1.x - ninja_Util.scale(5)), (short)(ninja_Game.getInstance().screenHeight - this.height - var1.y - ninja_Util.scale(23)));
        this.entries = new Vector();
        this.entries.addAll(var2);
        // Rows are 18 pixels in a 90-pixel view, so five targets show at a time.
        this.listView = new ninja_scroller((byte) 1, 5, 5, this.width - 10, 90, 18, this.entries.size());
        this.components = new Vector();
        // The search field's coordinates are offsets from the dialog's own x and y, so it is built
        // after the final setPosition. paint2 translates to these coordinates before painting it.
        this.components.addElement(this.searchField = new ninja_TextField(this.x + 8, this.y + this.height - ninja_Util.scale(27), 105, ninja_Text.hintSearch, var1, 5001, 0));
        this.searchField.maxLength = 12;
        this.widgets = new Component[2];
        this.widgets[0] = new ninja_Button(this.width - 17, 3, 0, 0, "", var1, 100, 52);
        this.widgets[1] = this.toggle = new ninja_CheckBox(5, this.height - ninja_Util.scale(22), ninja_Text.labelLockTarget, var1, 1002);
        ninja_CheckBox var3 = this.toggle;
        boolean var4 = ninja_Config.getInstance().isFlagSet(26);
        var3.checked = var4;
        this.widgetGroups = createSlots(this.widgets);
    }

    @Override
    public final void paint2(GameGraphics var1) {
        int var2 = var1.offsetX;
        int var3 = var1.offsetY;
        this.drawFrame(var1, 0, 0, this.width, this.height, -18, 84, 5, 1, 1);
        this.drawSprite(var1, this.listView);
		
        for(int var4 = 0; var4 < this.listView.segmentCount; ++var4) {
            int var5 = 6 + var4 * this.listView.segmentSize;
            if (this.listView.isIndexVisible(var4)) {
                Entity var6 = (Entity)this.entries.get(var4);
                // Rows under the pointer or with a pending hover get a filled band and shift one
                // pixel right and down. Any entity that is not a ninja_Char is cast to
                // ninja_Monster.
                if (this.listView.hoverIndex != var4 && this.listView.hoverIndexPending != var4) {
                    ninja_Font.drawString(ninja_Font.defaultFont, var1, labelOf(var6), 35, 2 + var5, 0, -1, -16777216);
                    if (var6 instanceof ninja_Char) {
                        ((ninja_Char)var6).drawHpBar(var1, 3, var5, 30, 6);
                    } else {
                        ((ninja_Monster)var6).drawHpBar(var1, 3, var5, 30, 6);
                    }
                } else {
                    var1.setColorArgb(GameGraphics.mapColorCode(-26));
                    var1.fillRectScaled(0, -1 + var4 * this.listView.segmentSize, this.listView.width, this.listView.segmentSize);
                    ninja_Font.drawString(ninja_Font.defaultFont, var1, labelOf(var6), 36, 3 + var5, 0, -1, -16777216);
                    if (var6 instanceof ninja_Char) {
                        ((ninja_Char)var6).drawHpBar(var1, 4, 1 + var5, 30, 6);
                    } else {
                        ((ninja_Monster)var6).drawHpBar(var1, 4, 1 + var5, 30, 6);
                    }
                }
            }
        }

        this.paintBounded(var1);
        this.translateTo(var1, var2, var3);
        this.listView.drawAt(var1, -11, -10);
        this.translateTo(var1, this.searchField.x, this.searchField.y);
        this.searchField.paint2(var1);
        this.translateTo(var1, var2, var3);
        this.drawItems(var1, this.widgets, var2, var3);
    }

    /**
     * Characters use their name. Monsters use the template name when it is non-null and non-empty;
     * otherwise mode3 1 gives the elite label, 2 gives the boss label, and any other value gives
     * getName().
     */
    private static String labelOf(Entity var0) {
        if (var0 instanceof ninja_Char) {
            return ((ninja_Char)var0).name;
        } else {
            return ((ninja_Monster)var0).getTemplate().name != null && !((ninja_Monster)var0).getTemplate().name.equals("") ? ((ninja_Monster)var0).getTemplate().name : (((ninja_Monster)var0).mode3 == 1 ? ninja_Text.labelMonsterElite : (((ninja_Monster)var0).mode3 == 2 ? ninja_Text.labelMonsterBoss : ((ninja_Monster)var0).getName()));
        }
    }

    @Override
    public final void startWorkers() {
        this.listView.startWorkers();
        this.searchField.startWorkers();
        this.updateSlots(this.widgets, this.widgetGroups);
        this.filterText = this.searchField.getText().trim().toLowerCase();
        // jump to the last entry matching the search text whenever it changes
        if (!this.filterText.equals(this.lastFilter)) {
            this.lastFilter = this.filterText;
            if (this.filterText.length() > 0) {
                // With entries Wolf, Wolf King and Bat, typing "wolf" selects index 1 and scrolls
                // to it. Clearing the field keeps the current selection.
                for(int var1 = this.entries.size() - 1; var1 >= 0; --var1) {
                    if (labelOf((Entity)this.entries.get(var1)).toLowerCase().contains(this.filterText)) {
                        this.listView.hoverIndex = var1;
                        this.listView.setIndex(var1);
                        break;
                    }
                }
            }
        }

        // A timer of 1 removes the search field and the dialog on the next call; 2 waits one extra
        // call.
        if (this.closeTimer > 0) {
            if (this.closeTimer == 1) {
                this.parent.removeChild(this.searchField);
                this.parent.removeChild(this);
            } else {
                --this.closeTimer;
            }
        }
    }

    @Override
    public final Vector getHitAreas() {
        Vector var2 = new Vector();
		
        int var1;
        // The search field's hitboxes, computed at its place near the dialog's bottom, are copied
        // with the search field attached as data. handleAction checks that data when routing kinds
        // -1000 and -1001.
        for(var1 = 0; var1 < this.searchField.getHitAreasAt(5, this.height - 48).size(); ++var1) {
            ninja_Hitbox var3 = (ninja_Hitbox)this.searchField.getHitAreasAt(5, this.height - 48).get(var1);
            var2.addElement(new ninja_Hitbox(var3.kind, var3.left, var3.top, var3.right, var3.bottom, var3.owner, var3.source, this.searchField));
        }

        for(var1 = 0; var1 < this.widgets.length; ++var1) {
            if (this.widgets[var1] != null) {
                var2.addElement(this.widgetGroups[var1].createRegion(this.widgets[var1].index, this));
            }
        }

        var2.addElement(this.listView.createRegion(1003, this.parent));
        var2.addElement(new ninja_Hitbox(1000, 0, 0, this.width, this.height, (ninja_scroller)null, this));
        return var2;
    }

    @Override
    public final void handleAction(ninja_Hitbox var1, int var2, int var3) {
        if (var1.kind == 100) {
			this.closeTimer = 1;
		} else if (var1.kind == 1002) {
			this.toggle.handleAction(var1, var2, var3);
			// The checkbox state is saved to flag 26, then the current target is passed to
			// setTarget again.
			ninja_Config.getInstance().setFlag(26, this.toggle.checked);
			GameScr var5 = GameScr.peekInstance();
			var5.setTarget(GameScr.peekInstance().currentTarget);
		} else if (var1.kind != -1000 && var1.kind != -1001) {
			// Every other click, including kind 1000 on the dialog background, first disables the
			// search field and takes it off the parent.
			this.searchField.enabled = false;
			this.parent.removeChild(this.searchField);
            if (var1.kind == 1031) {
                GameScr.peekInstance().autoTargetNext();
                this.closeTimer = 1;
				return;
			}
			if (var1.kind == 1003 && var1.owner.hoverIndex >= 0) {
				GameScr.peekInstance().setTarget((Entity)this.entries.get(var1.owner.hoverIndex));
				this.closeTimer = 2;
			}
		} else if (var1.data instanceof ninja_TextField) {
			this.searchField.handleAction(var1, var2, var3);
			this.searchField.enabled = true;
			this.parent.addChild(this.searchField);
			return;
		}
    }

    private ninja_scroller listView;
    private int closeTimer;
    private Vector entries;
    private ninja_TextField searchField;
    public Vector components;
    private String filterText;
    private String lastFilter;
    final int maxRows = 5;
    private Component[] widgets;
    private ninja_scroller[] widgetGroups;
    private ninja_CheckBox toggle;
}
