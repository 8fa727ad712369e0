/*
 * Shows a list of dialog entries in a bottom panel that slides up, typing each entry's lines out a
 * few characters per frame with the speaker's portrait on the left or the right. startWorkers
 * moves the two panel tweens and the text reveal, handleAction responds to screen taps and to the
 * skip, result and finish buttons, and nextEntry moves to the next entry. After the last entry the
 * panels slide down, and the popup closes itself once they stop. Closing may send message 12 for
 * the current stage step, and the result and finish paths send their own messages. currentIndex,
 * lineIndex and charCount together form the reading position shared by the paint and update code.
 */
package dallelor;

import java.util.Iterator;
import java.util.Vector;

public final class ninja_TalkPopup extends ninja_Popup {
    /**
     * Holds ninja_Dialog objects, cast on every read.
     */
    private Vector entries;
    /**
     * animations[i] moves panels[i]: index 0 is the text panel and index 1 the small title panel.
     */
    private ninja_Tween[] animations = new ninja_Tween[2];

    private ninja_Panel[] panels = new ninja_Panel[2];
    /**
     * Stays -1 until the slide-in is nearly done. A value equal to entries.size() means past the
     * last entry, and nothing is drawn.
     */
    private int currentIndex = -1;

    /**
     * Characters shown of line lineIndex. Lines before lineIndex are drawn whole and later lines
     * are not drawn.
     */
    private int charCount;
    private int lineIndex;

    /**
     * The stage step index checked in closePopup, or -1 or -2, which choose whether a tap on the
     * last entry sends the result or the finish message.
     */
    private int stageItemIndex;

    private ninja_Button finishButton;

    private ninja_Button resultButton;

    private ninja_Button skipButton;

    /**
     * Set when the current entry's text has been fully revealed or a tap forced it.
     */
    private boolean textComplete;
    int panelX;
    int panelY;

    int panelWidth;
    int panelHeight;
    /**
     * True in a frame where either tween is still moving; the text reveal waits while it is set.
     */
    private boolean animating;
    /**
     * When true, the result path sends message 53 with replyId, replyArg1 and replyArg2 instead of
     * message 11, and the finish path sends nothing.
     */
    public boolean useCustomReply;
    public int replyId;

    public int replyArg1;
    public int replyArg2;

    /**
     * Sizes the popup to the screen, lays out the text panel from the longest entry, places both
     * panels just below the screen with tweens to slide them up, and creates the three buttons.
     */
    public ninja_TalkPopup(Overlay parent, Vector entryList, int itemIndex) {
        this.parent = parent;
        this.entries = entryList;
        this.hasBorder = false;
        this.stageItemIndex = itemIndex;
        this.setSize(ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
        int maxLines = 0;
        Iterator iterator = entryList.iterator();
        while (iterator.hasNext()) {
            ninja_Dialog entry = (ninja_Dialog) iterator.next();
            if (entry.lines.size() > maxLines) {
                maxLines = entry.lines.size();
            }
        }
        // A story screen gets 15 px per line of the longest entry; other parents use a fixed 76.
        if (!(parent instanceof ninja_StoryScreen)) {
            this.panelHeight = 76;
        }
        else {
            this.panelHeight = maxLines * 15;
        }
        this.panelX = 80;
        this.panelY = ninja_Game.getInstance().screenHeight - this.panelHeight - 20;
        this.panelWidth = this.width - 2 * this.panelX;
        // The width is capped at 400 and the panel recentred. On a 1000 px wide popup, 1000 - 160
        // = 840 becomes 400, and panelX becomes 500 - 200 = 300.
        if (this.panelWidth > 400) {
            this.panelWidth = 400;
            this.panelX = ninja_Game.getInstance().screenWidth / 2 - this.panelWidth / 2;
        }
        // For example, a longest entry of 3 lines gives 45, which is raised to 50. panelY was
        // already computed from the unraised value.
        if (this.panelHeight < 50) {
            this.panelHeight = 50;
        }
        this.panels[0] = new ninja_Panel();
        this.panels[0].setSize(this.panelWidth, this.panelHeight);
        // Both panels start at y = height, below the visible area, and rise to
        // height-panelHeight-15 and height-panelHeight+43.
        this.panels[0].setPosition(this.panelX, this.height);
        this.animations[0] = new ninja_Tween(this.panels[0], (byte) 1, this.height - this.panelHeight - 15);
        this.animations[0].speed = 100;
        this.panels[1] = new ninja_Panel();
        this.panels[1].setSize(60, 18);
        this.panels[1].setPosition(this.panelX + 30, this.height);
        this.animations[1] = new ninja_Tween(this.panels[1], (byte) 1, this.height - this.panelHeight + 43);
        this.animations[1].speed = 100;
        // The kinds 202, 201 and 200 are the finish, result and skip cases in handleAction.
        this.finishButton = this.createButton(this.width / 2 - 33, this.height - 28 - ninja_Game.getInstance().marginLeft / 2, ninja_Text.finishLabel, this, 202, 15);
        this.resultButton = this.createButton(this.width / 2 - 30 - 25, this.height - 28 - ninja_Game.getInstance().marginLeft / 2, ninja_Text.resultLabel, this, 201, 15);
        this.skipButton = this.createButton(this.width / 2 + 30 - 25, this.height - 28 - ninja_Game.getInstance().marginLeft / 2, ninja_Text.skipLabel, this, 200, 15);
        this.finishButton.setSize(66, this.finishButton.height);
        this.resultButton.setSize(50, this.resultButton.height);
        this.skipButton.setSize(50, this.resultButton.height);
    }

    /**
     * Draws the background and panels, then the current entry's title, portrait and revealed
     * lines, using a layout chosen by entry.type.
     */
    @Override
    public final void paint2(GameGraphics graphics) {
        int row = 0;
        // On a story screen the background image is loaded once into the shared GameScr field and
        // drawn rotated across the screen. The title panel is not drawn there.
        if (this.parent instanceof ninja_StoryScreen) {
            if (GameScr.backgroundImage == null) {
                GameScr.backgroundImage = ninja_ImageDrawer.loadImage("c", (Overlay) null);
            }
            graphics.drawTextureRotated(GameScr.backgroundImage, 0, 0, GameScr.backgroundImage.width, GameScr.backgroundImage.height, 0, ninja_Game.getInstance().screenWidth / 2, ninja_Game.getInstance().screenHeight / 2, ninja_Game.getInstance().scaledWidth, ninja_Game.getInstance().scaledHeight, 3);
            this.panels[0].drawPanel(graphics, true);
        }
        else {
            this.panels[0].drawPanel(graphics, false);
        }
        final int textX = this.panels[0].x - 10;
        final short panelW = this.panels[0].width;
        // Nothing past the panel is drawn before the first entry starts or after the last one.
        if (this.currentIndex >= 0 && this.entries != null && this.entries.size() > 0 && this.currentIndex < this.entries.size()) {
            final ninja_Dialog entry = (ninja_Dialog) this.entries.elementAt(this.currentIndex);
            // Type 0 puts the title panel at the left, and every other type puts it at the right.
            if (entry.type == 0) {
                this.panels[1].x = (short) (this.panels[0].x + 4);
            }
            else {
                this.panels[1].x = (short) (this.panels[0].x + this.panels[0].width - this.panels[1].width - 5);
            }
            if (!(this.parent instanceof ninja_StoryScreen)) {
                final ninja_Panel titlePanel = this.panels[1];
                final byte type = entry.type;
                // Type 1 draws image 7 with argument 0; other types use -360.
                if (type == 1) {
                    ninja_ImageDrawer.drawImage(graphics, 7, 0, titlePanel.x, titlePanel.y, titlePanel.width, titlePanel.height);
                }
                else {
                    ninja_ImageDrawer.drawImage(graphics, 7, -360, titlePanel.x, titlePanel.y, titlePanel.width, titlePanel.height);
                }
                // The type 0 title is drawn 6 px left of the panel centre.
                if (entry.type == 0) {
                    ninja_Font.drawString(ninja_Font.defaultFont, graphics, entry.title, this.panels[1].x + this.panels[1].width / 2 - 6, this.panels[1].y + 8, 2, -2560, -10275328);
                }
                else {
                    ninja_Font.drawString(ninja_Font.defaultFont, graphics, entry.title, this.panels[1].x + this.panels[1].width / 2, this.panels[1].y + 8, 2, -2560, -10275328);
                }
            }
            int textY = this.panels[0].y + 30;
            // The portrait's Y keeps clear of half the screen-edge inset.
            int portraitY = this.height - 32 - ninja_Game.getInstance().marginLeft / 2;
            // Entries with 4 or more lines start 10 px higher, and a story screen lifts the text
            // another 17 px.
            if (entry.lines.size() >= 4) {
                textY -= 10;
            }
            if (this.parent instanceof ninja_StoryScreen) {
                textY -= 17;
            }
            // Type 2 centres each line on the screen with no portrait. Types other than 0, 1 and 2
            // draw no text.
            if (entry.type == 2) {
                int lineNo = 0;
                while (true) {
                    row = lineNo;
                    if (row >= entry.lines.size()) {
                        break;
                    }
                    final String line = entry.lines.elementAt(row).toString();
                    // the current line is shown only up to the revealed characters
                    if (row == this.lineIndex) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line.substring(0, this.charCount), ninja_Game.getInstance().screenWidth / 2, textY + row * 12 + 10, 2, -1, -10275328);
                    }
                    else if (row < this.lineIndex) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line, ninja_Game.getInstance().screenWidth / 2, textY + row * 12 + 10, 2, -1, -10275328);
                    }
                    ++lineNo;
                }
            }
            else if (entry.type == 0) {
                // The portrait is drawn from items when present, or else from the owner's current
                // animation frame.
                if (entry.items != null) {
                    ninja_Char.drawCharacter(graphics, textX + 38, portraitY, entry.items, 0, 0, false);
                }
                else if (entry.owner != null) {
                    // For the left speaker the tiles are mirrored: each transform goes through
                    // flipTransform and dx is subtracted, so the figure faces the text.
                    final ninja_TileSet portrait = entry.owner.getTemplate().frameData[entry.owner.frame];
                    int tileNo = 0;
                    while (true) {
                        row = tileNo;
                        if (row >= portrait.tiles.length) {
                            break;
                        }
                        ninja_ImageDrawer.drawImage(graphics, portrait.tiles[row].imageId, ninja_Util.flipTransform(portrait.tiles[row].transform), textX + 38 - portrait.tiles[row].dx, portraitY + portrait.tiles[row].dy, 33);
                        ++tileNo;
                    }
                }
                // Left-speaker text starts 70 px right of textX and is drawn with anchor value 0.
                final int leftX = textX + 70;
                int lineNo = 0;
                while (true) {
                    row = lineNo;
                    if (row >= entry.lines.size()) {
                        break;
                    }
                    final String line = entry.lines.elementAt(row).toString();
                    if (row == this.lineIndex) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line.substring(0, this.charCount), leftX, textY + row * 12 + 10, 0, -1, -10275328);
                    }
                    else if (row < this.lineIndex) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line, leftX, textY + row * 12 + 10, 0, -1, -10275328);
                    }
                    ++lineNo;
                }
            }
            else if (entry.type == 1) {
                // textX is 10 px left of the panel, so rightX lies 10 px inside the panel's right
                // edge.
                final int rightX = textX + panelW;
                if (entry.items != null) {
                    ninja_Char.drawCharacter(graphics, rightX - 20, portraitY, entry.items, 5, 0, true);
                }
                else if (entry.owner != null) {
                    final ninja_TileSet portrait = entry.owner.getTemplate().frameData[entry.owner.frame];
                    int tileNo = 0;
                    while (true) {
                        row = tileNo;
                        if (row >= portrait.tiles.length) {
                            break;
                        }
                        // For the right speaker each tile keeps its own transform and adds dx,
                        // unlike the left side.
                        ninja_ImageDrawer.drawImage(graphics, portrait.tiles[row].imageId, portrait.tiles[row].transform, rightX - 20 + portrait.tiles[row].dx, portraitY + portrait.tiles[row].dy, 33);
                        ++tileNo;
                    }
                }
                int lineNo = 0;
                while (true) {
                    row = lineNo;
                    if (row >= entry.lines.size()) {
                        break;
                    }
                    final String line = entry.lines.elementAt(row).toString();
                    if (row == this.lineIndex) {
                        // Right-speaker text is drawn at rightX-40 with anchor value 1.
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line.substring(0, this.charCount), rightX - 40, textY + row * 12 + 10, 1, -1, -10275328);
                    }
                    else if (row < this.lineIndex) {
                        ninja_Font.drawString(ninja_Font.defaultFont, graphics, line, rightX - 40, textY + row * 12 + 10, 1, -1, -10275328);
                    }
                    ++lineNo;
                }
            }
        }
    }

    /**
     * A full-screen area of kind 1000 is added after the base areas, so a tap anywhere goes to
     * case 1000.
     */
    @Override
    public final Vector getHitAreas() {
        final Vector hitAreas = super.getHitAreas();
        hitAreas.addElement(new ninja_Hitbox(1000, 0, 0, this.width, this.height, null, this));
        return hitAreas;
    }

    /**
     * Per-frame update: moves the tweens, then closes the popup, starts or skips entries, and
     * reveals text, in that order.
     */
    @Override
    public final void startWorkers() {
        // The buttons are shown again on every frame.
        this.skipButton.setHidden(false);
        this.resultButton.setHidden(false);
        this.finishButton.setHidden(false);
        int running = 0;
        this.animating = false;
        // Updates both tweens and counts how many are still moving.
        for (int i = 0; i < this.panels.length; ++i) {
            this.animations[i].update();
            if (this.animations[i].isMoving()) {
                ++running;
                this.animating = true;
            }
        }
        // Once past the last entry, the popup closes after both panels have stopped.
        if (this.currentIndex >= this.entries.size() && running == 0) {
            this.closePopup();
        }
        else if (running <= 1 && this.currentIndex < 0) {
            this.currentIndex = 0;
        }
        else if (this.currentIndex >= 0 && this.currentIndex < this.entries.size() && (((ninja_Dialog) this.entries.get(this.currentIndex)).lines.size() == 0 || (((ninja_Dialog) this.entries.get(this.currentIndex)).lines.size() == 1 && ((ninja_Dialog) this.entries.get(this.currentIndex)).lines.get(0).equals("")))) {
            this.nextEntry();
        }
        // Text is revealed only while no tween is moving.
        if (this.currentIndex >= 0 && this.currentIndex < this.entries.size() && !this.animating) {
            final ninja_Dialog entry = (ninja_Dialog) this.entries.elementAt(this.currentIndex);
            if (this.lineIndex < entry.lines.size()) {
                // reveal the current line a few characters per frame
                this.charCount += 6;
                String line = entry.lines.elementAt(this.lineIndex).toString();
                // With a 14-character line, charCount goes 6, 12, then 18 ≥ 14, so it resets to 0
                // and the next line starts, drawn whole from then on.
                if (this.charCount >= line.length()) {
                    this.charCount = 0;
                    ++this.lineIndex;
                    this.textComplete = (this.lineIndex == entry.lines.size());
                }
                else {
                    this.textComplete = false;
                    final int shown = this.charCount;
                    // Looks at a window of up to 10 characters past charCount. For example,
                    // charCount 6 on a 30-character line looks at characters 0 to 16.
                    int length = shown + 10;
                    if (shown + 10 > line.length()) {
                        length = line.length();
                    }
                    line = line.substring(0, length);
                    // do not stop inside a markup tag: jump past the last tag found
                    int[] lastTag = null;
                    int[] tag;
                    // Each result's [0]+[1] is the start of the next search, so the loop stops at
                    // the last tag found in the window.
                    while ((tag = ninja_Font.findTagFrom(line, (lastTag == null) ? 0 : (lastTag[0] + lastTag[1]))) != null) {
                        lastTag = tag;
                    }
                    // If that tag ends past charCount, the reveal jumps to its end. A tag at [8,
                    // 5] with charCount 6 moves charCount to 13.
                    if (lastTag != null && lastTag[0] + lastTag[1] > this.charCount) {
                        this.charCount = lastTag[0] + lastTag[1];
                    }
                    return;
                }
            }
        }
    }

    /**
     * Runs the base handling first, then the skip, result, finish and screen-tap cases.
     */
    @Override
    public final void handleAction(ninja_Hitbox area, int pointerX, int pointerY) {
        super.handleAction(area, pointerX, pointerY);
        switch (area.kind) {
            // Skip jumps past the last entry and slides both panels down at speed 100;
            // startWorkers closes the popup once they stop.
            case 200: {
                this.currentIndex = this.entries.size();
                this.lineIndex = (this.charCount = 0);
                if (this.currentIndex >= this.entries.size()) {
                    this.animations[0] = new ninja_Tween(this.panels[0], (byte) 1, this.height + 20);
                    this.animations[0].speed = 100;
                    this.animations[1] = new ninja_Tween(this.panels[1], (byte) 1, this.height);
                    this.animations[1].speed = 100;
                    return;
                }
                break;
            }
            // closePopup may send message 12 before the result message goes out.
            case 201: {
                this.closePopup();
                this.sendResult();
                return;
            }
            case 202: {
                this.closePopup();
                this.sendFinish();
                return;
            }
            // A tap first completes the current entry's text, and a second tap advances or ends.
            case 1000: {
                try {
                    boolean finished = true;
                    // elementAt throws when currentIndex is -1 or past the end; the catch below
                    // then ignores the tap.
                    final ninja_Dialog entry = (ninja_Dialog) this.entries.elementAt(this.currentIndex);
                    // Unfinished means not yet on the last line, or on it with more than one
                    // character hidden. For example, with 3 lines and lineIndex 1, lineIndex jumps
                    // to 3 and every line shows whole.
                    if (this.lineIndex < entry.lines.size() - 1) {
                        finished = false;
                        this.textComplete = true;
                    }
                    else if (this.lineIndex == entry.lines.size() - 1) {
                        final String line = entry.lines.elementAt(this.lineIndex).toString();
                        if (this.charCount < line.length() - 1) {
                            finished = false;
                            this.textComplete = true;
                        }
                    }
                    // a tap while text is still appearing shows the whole entry at once
                    if (!finished) {
                        this.charCount = 0;
                        this.lineIndex = entry.lines.size();
                        return;
                    }
                    // On the last entry, stageItemIndex -2 closes and sends finish, and -1 closes
                    // and sends the result. Any other value moves to the next entry, which starts
                    // the slide-out.
                    if (this.currentIndex >= this.entries.size() - 1 && (this.stageItemIndex == -1 || this.stageItemIndex == -2)) {
                        this.closePopup();
                        if (this.stageItemIndex == -2) {
                            this.sendFinish();
                            return;
                        }
                        this.sendResult();
                        return;
                    }
                    else {
                        // Sound 0 plays after each tap-driven advance.
                        this.nextEntry();
                        ninja_Sound.getInstance().play(0);
                    }
                }
                catch (Exception ex) {}
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Moves to the next entry from its first character. Past the last entry it starts tweens
     * taking the text panel to height+20 and the title panel to height, without setting their
     * speed.
     */
    private void nextEntry() {
        this.currentIndex++;
        this.charCount = this.lineIndex = 0;
        if (this.currentIndex >= this.entries.size()) {
            this.animations[0] = new ninja_Tween(this.panels[0], (byte) 1, this.height + 20);
            this.animations[1] = new ninja_Tween(this.panels[1], (byte) 1, this.height);
        }
    }

    /**
     * Sends message 10 unless a custom reply is set.
     */
    private void sendFinish() {
        if (!this.useCustomReply) {
            new ninja_Message((byte) 10).sendOrRecycle();
        }
    }

    /**
     * Sends message 11, or message 53 when a custom reply is set. Any exception while building or
     * sending is swallowed.
     */
    private void sendResult() {
        try {
            if (!this.useCustomReply) {
                new ninja_Message((byte) 11).sendOrRecycle();
                return;
            }
            // The payload is replyId as a short, then replyArg1 and replyArg2 as bytes.
            final ninja_Message message = new ninja_Message((byte) 53);
            message.writeShort(this.replyId);
            message.writeByte(this.replyArg1);
            message.writeByte(this.replyArg2);
            message.sendOrRecycle();
        }
        catch (Exception ex) {
        }
    }

    @Override
    public final void postEventFrom(final int eventId, final Object data, final UiElement source) {
    }

    @Override
    public final void postEvent(final int eventId, final Object data) {
    }

    /**
     * Reached from startWorkers after the slide-out, from the result and finish buttons, and from
     * a tap on the last entry, so each of these paths may send message 12.
     */
    @Override
    public final void closePopup() {
        super.closePopup();
        // currentStage may be null, in which case nothing is sent.
        final ninja_Stage currentStage = GameScr.peekInstance().getCurrentStage();
        // Message 12 is sent only when the stage step at stageItemIndex has type 5. Negative
        // indexes never send it.
        if (currentStage != null && this.stageItemIndex >= 0 && this.stageItemIndex < currentStage.steps.size() && ((ninja_QuestTask) currentStage.steps.elementAt(this.stageItemIndex)).type == 5) {
            new ninja_Message((byte) 12).sendOrRecycle();
        }
    }
}
