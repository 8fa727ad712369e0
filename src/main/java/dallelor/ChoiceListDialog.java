/*
 * Shows a pop-up list of text choices with a close button, centred on a point. A click on a row
 * inserts that choice's text into the body field of the parent mail compose screen. The list
 * region reports kind 2000 and the close button reports 2001, and handleAction routes both.
 */
package dallelor;

import java.util.Vector;

public final class ChoiceListDialog extends ninja_Popup
{
    /**
     * Centres the dialog horizontally on var1 and sizes it at 15 pixels per choice plus 25 for the
     * title and margins, so three choices give a height of 70. The scroller has one 15-pixel
     * segment per choice in a view just as tall, so every choice fits without scrolling.
     */
    public ChoiceListDialog(int var1, int var2, int var3, Overlay var4, Vector var5) {
        this.buttons = new ninja_Button[1];
        this.parent = var4;
        this.choices = var5;
        int var6 = var5.size();
        this.setPosition(var1 - var3 / 2, var2);
        this.setSize(var3, 15 * var6 + 25);
        this.buttons[0] = new ninja_Button(var3 - 17, 3, 0, 0, "", var4, 2001, 52);
        this.buttonGroups = createSlots(this.buttons);
        this.listView = new ninja_scroller((byte) 1, 5, 20, var3 - 10, var6 * 15, 15, var5.size());
    }

    @Override
    public final void paint2(GameGraphics var1) {
        this.drawFrame(var1, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
        ninja_Font.drawString(ninja_Font.defaultFont, var1, ninja_Text.titleChoices, 5, 10, 0, -6488, -10275328);
        int var2 = var1.offsetX;
        int var3 = var1.offsetY;
        this.drawSprite(var1, this.listView);
		
        for(int var4 = 0; var4 < this.choices.size(); ++var4) {
            ninja_Font.drawString(ninja_Font.defaultFont, var1, (String)this.choices.get(var4), 3, var4 * this.listView.segmentSize + 6, 0, -1, -16777216);
        }

        this.paintBounded(var1);
        this.drawItems(var1, this.buttons, var2, var3);
        this.translateTo(var1, var2, var3);
        this.listView.drawAt(var1, -21, -5);
    }

    @Override
    public final void startWorkers() {
        this.listView.startWorkers();
        this.updateSlots(this.buttons, this.buttonGroups);
    }

    @Override
    public final Vector getHitAreas() {
        Vector var1;
        (var1 = new Vector()).addElement(this.buttonGroups[0].createRegion(this.buttons[0].index, this));
        var1.add(this.listView.createRegion(2000, this));
        return var1;
    }

    @Override
    public final void handleAction(ninja_Hitbox var1, int var2, int var3) {
        switch(var1.kind) {
            case 2000:
                MailComposeScreen var5 = (MailComposeScreen)this.parent;
                // hoverIndex is the row under the pointer when the list was clicked. The cast of
                // the parent means this dialog must be opened from a MailComposeScreen.
                String var4 = (String)this.choices.get(this.listView.hoverIndex);
                var5.bodyField.insertText(var4);
                // picking a choice also closes the list
            case 2001:
                this.parent.removeChild(this);
        }
    }

    private ninja_Button[] buttons;
    private ninja_scroller[] buttonGroups;
    private ninja_scroller listView;
    private Vector choices;
}
