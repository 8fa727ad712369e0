/*
 * Models a non-player character on the map whose look and stats come from a template in the game's
 * sprite table, picked by typeId. tick advances the animation frame, the tooltip overlay and
 * attached trap effects; draw renders the scaled frame tiles, and drawShadow stacks the name,
 * progress and marker labels above the sprite. Mode 6 hides the character, typeId 72 follows the
 * game screen's server message, and typeIds 49 to 54 pick a template that advances with elapsed
 * minutes.
 */
package dallelor;

import java.util.Vector;

public final class ninja_Npc extends Entity
{
    public short typeId;
    
    public byte frame;
    
    /**
     * ninja_Trap effects attached to this NPC, updated each tick and removed once disabled.
     */
    public Vector effects;
    
    public ninja_Tooltip overlay;
    
    /**
     * Counts down once per draw; on even values the sprite is drawn with a contrast shader, so it
     * flickers.
     */
    public int blinkTimer;
    
    /** Name the server sets on this spot (drawn above it), or null; at most one spot has one. */
    public ninja_Label nameLabel;
    
    /** Set when the player picks this NPC from the shortcut row. */
    public boolean selected;
    
    public ninja_Npc() {
        this.effects = new Vector();
    }
    
    /**
     * Sizes the entity from its template's spriteHeight and offsetX and starts in state 2 or 3
     * with equal odds; typeId 28 also gets a ninja_Trap effect.
     */
    public ninja_Npc(final byte mode, final int typeId, final int x, final int y) {
        this.effects = new Vector();
        this.mode = mode;
        this.typeId = (short)typeId;
        this.setPosition(x, y);
        super.setSize(this.getTemplate().spriteHeight, this.getTemplate().offsetX);
        if (ninja_Util.random(2) == 0) {
            super.state = 3;
        }
        else {
            super.state = 2;
        }
        if (typeId == 28) {
            this.effects.addElement(new ninja_Trap(182, 0, 0, -1));
        }
    }
    
    public final ninja_NpcTemplate getTemplate() {
        if (this.isSpecialRange()) {
            int level;
            // For typeIds 49 to 54 the template index advances with getLevelProgress and is capped
            // at 54: typeId 50 with progress 3 uses 53, with progress 6 uses 54. The size is reset
            // each call because the template can change.
            if ((level = (int)this.typeId + getLevelProgress()) > 54) {
                level = 54;
            }
            final ninja_NpcTemplate template = ninja_Game.getInstance().spriteSets[level];
            super.setSize(template.spriteHeight, template.offsetX);
            return template;
        }
        return ninja_Game.getInstance().spriteSets[this.typeId];
    }
    
    public final void updateFrame() {
        if (this.mode != 6) {
            final Position platform;
            // Outside mode 6, y snaps to the spawn tile found at this position, if there is one.
            if ((platform = ninja_BarrierGroup.findSpawnTile(super.x, super.y)) != null) {
                super.y = platform.y;
            }
        }
        this.setPosition(super.x, super.y);
    }
    
    @Override
    public final int getLeft() {
        // x is the horizontal centre and y the bottom edge, so the box spans width/2 on either
        // side and height upward.
        return super.x - this.width / 2;
    }
    
    @Override
    public final int getRight() {
        return super.x + this.width / 2;
    }
    
    @Override
    public final int getTop() {
        return super.y - this.height;
    }
    
    @Override
    public final int getBottom() {
        return super.y;
    }
    
    public final void tick() {
        try {
            // typeId 72 is shown only while the game screen has a non-empty server message.
            if (this.typeId == 72) {
                if (GameScr.getInstance().serverMessage.length() > 0) {
                    this.mode = 0;
                }
                else {
                    this.mode = 6;
                }
            }
            // Missing stats are set to 100 on the template itself, which every NPC using that
            // template shares.
            if (this.getTemplate().maxHp <= 0) {
                this.getTemplate().maxHp = 100;
            }
            if (this.getTemplate().maxMp <= 0) {
                this.getTemplate().maxMp = 100;
            }
            if (this.mode != 6) {
                if (this.overlay != null && this.overlay.placeAndCheckTimeout(this.getCenterX(), super.y - this.height + 2)) {
                    this.overlay = null;
                }
                ++super.timer;
                // The frame counter wraps at the length of the current mode's frame list, and
                // frame is the value stored at that position.
                if (super.timer >= this.getTemplate().frames[this.mode].length) {
                    super.timer = 0;
                }
                this.frame = this.getTemplate().frames[this.mode][super.timer];
                // Walking backwards keeps a removal from skipping the next effect.
                for (int i = this.effects.size() - 1; i >= 0; --i) {
                    final ninja_Trap effect;
                    (effect = (ninja_Trap)this.effects.elementAt(i)).attachTo(this);
                    if (effect.isDisabled()) {
                        this.effects.removeElement(effect);
                    }
                }
            }
        }
        catch (Exception x) {}
    }
    
    @Override
    public final void draw(final GameGraphics g) {
        try {
            if (this.mode != 6 && !ninja_Util.isDrawingDisabled()) {
                if (this.blinkTimer > 0) {
                    if (this.blinkTimer % 2 == 0) {
                        g.applyContrastShader(1.2f, 0.5f);
                    }
                    --this.blinkTimer;
                }
                ninja_TileSet currentFrame = this.getTemplate().frameData[this.frame];
                if (this.typeId == 72) {
                    // typeId 72 takes its frame from the template chosen by the server message
                    // code, using this NPC's frame index.
                    currentFrame = ninja_Game.getInstance().spriteSets[GameScr.getInstance().serverMessageCode].frameData[this.frame];
                }
                boolean mirrored;
                // Facing left, a typeId from 49 to 54, or typeId 47 or 48 each draw the sprite
                // mirrored.
                if ((mirrored = this.isFacingLeft()) || this.isSpecialRange() || this.typeId == 47 || this.typeId == 48) {
                    mirrored = true;
                }
                final float size = 1.3f;
                // Tile offsets are scaled by 1.3 and raised by 2.6 pixels; mirrored tiles negate
                // the x offset and flip their transform.
                for (int i = 0; i < currentFrame.tiles.length; ++i) {
                    if (this.typeId == 72) {
                        ninja_ImageDrawer.drawScaled(g, currentFrame.tiles[i].imageId, ninja_Util.transform(currentFrame.tiles[i].transform), super.x + (int)(currentFrame.tiles[i].dx * size), super.y + (int)(currentFrame.tiles[i].dy - 2.0f * size), 33, 1.3f);
                    }
                    else if (mirrored || this.getTemplate().offsetY == 235 || this.typeId == 72) {
                        ninja_ImageDrawer.drawScaled(g, currentFrame.tiles[i].imageId, ninja_Util.flipTransform(currentFrame.tiles[i].transform), super.x - (int)(currentFrame.tiles[i].dx * size), super.y + (int)(currentFrame.tiles[i].dy - 2.0f * size), 33, 1.3f);
                    }
                    else {
                        ninja_ImageDrawer.drawScaled(g, currentFrame.tiles[i].imageId, ninja_Util.transform(currentFrame.tiles[i].transform), super.x + (int)(currentFrame.tiles[i].dx * size), super.y + (int)(currentFrame.tiles[i].dy - 2.0f * size), 33, 1.3f);
                    }
                }
                // Called whether or not a shader was applied above.
                g.endShader();
                if (this.typeId == 48) {
                    final int labelY = super.y - 37;
                    // typeId 48 also shows the current zone number 37 pixels above its feet.
                    ninja_Font.drawString(ninja_Font.defaultFont, g, new StringBuilder().append(GameScr.getInstance().currentZone).toString(), super.x, labelY, 2, -2560, -10275328);
                }
            }
        }
        catch (Exception x) {}
    }
    
    @Override
    public final String getName() {
        if (this.typeId == 72) {
            return GameScr.getInstance().serverMessage;
        }
        return this.getTemplate().name;
    }
    
    @Override
    public final String getLabel() {
        // Both sides come from maxHp, so the text reads like 100/100; getInfo does the same with
        // maxMp.
        return this.getTemplate().maxHp + "/" + this.getTemplate().maxHp;
    }
    
    @Override
    public final String getInfo() {
        return this.getTemplate().maxMp + "/" + this.getTemplate().maxMp;
    }
    
    public final int getTier() {
        // Cycles 1 to 5 over typeIds: 12 gives 3, 15 gives 1.
        return this.typeId % 5 + 1;
    }
    
    @Override
    public final void drawShadow(final GameGraphics g) {
        // No labels are drawn for templates with offsetY 235, for typeId 48, while pendingSkill2
        // is positive, or in modes 4 and 6.
        if (this.getTemplate().offsetY == 235 || this.typeId == 48 || GameScr.getInstance().pendingSkill2 > 0 || this.mode == 4 || this.mode == 6) {
            return;
        }
        int y = super.y - this.height + 2;
        // The start sits 2 pixels below the top and is raised by 1.5 percent of itself: y = 200
        // becomes 197. Each label after that goes 10 pixels higher.
        y = (int)(y - y * 0.03f / 2.0f);
        short nameColor = -1;
        if (super.equals(GameScr.getInstance().currentTarget)) {
            nameColor = -6488;
        }
        // typeIds 0 and 1 get no name or description, only the label, target marker and overlay
        // below.
        if (this.typeId >= 2) {
            if (this.typeId == 72) {
                y -= 10;
                ninja_Font.drawString(g, GameScr.getInstance().serverMessage, super.x, y, 2, -1);
                y -= 10;
                ninja_Font.drawString(ninja_Font.defaultFont, g, this.getTemplate().name, super.x, y, 2, -16648198, 0);
            }
            else {
                if (this.isSpecialRange()) {
                    final String title = this.getTemplate().name + ninja_Text.levelLabel + (GameScr.getInstance().hpValue + 1);
                    y -= 10;
                    ninja_Font.drawString(g, title, super.x, y, 2, nameColor);
                    // Progress is capped at 5 + hpValue; with hpValue 2 the cap is 7, so the full
                    // wait is 420 seconds and after 300 seconds 120 remain. The countdown is drawn
                    // only while progress is below the cap.
                    final int maxProgress = 5 + GameScr.getInstance().hpValue;
                    final int levelProgress;
                    final String progressText = ninja_Text.progressLabel + (levelProgress = getLevelProgress()) + "/" + maxProgress;
                    y -= 10;
                    ninja_Font.drawString(g, progressText, super.x, y, 2, -2560);
                    int remaining;
                    if ((remaining = maxProgress * 60 - (ninja_Util.currentTimeSeconds() - GameScr.getInstance().mpValue)) < 0) {
                        remaining = 0;
                    }
                    if (levelProgress < maxProgress) {
                        final String timeText = ninja_Util.formatDuration(remaining);
                        y -= 10;
                        ninja_Font.drawString(g, timeText, super.x, y, 2, -16711681);
                    }
                }
                else {
                    y -= 10;
                    ninja_Font.drawString(g, this.getTemplate().name, super.x, y, 2, nameColor);
                }
                if (this.getTemplate().description.length() > 0) {
                    y -= 10;
                    ninja_Font.drawString(g, this.getTemplate().description, super.x, y, 2, -16711681);
                }
            }
        }
        if (this.nameLabel != null) {
            y -= 10;
            ninja_Font.drawString(g, this.nameLabel.text, super.x, y, 2, -2560);
        }
        if (GameScr.getInstance().currentTarget != null && GameScr.getInstance().currentTarget.equals(this)) {
            y -= 10;
            // The shared highlight marker is moved above the labels only when this NPC is the
            // current target.
            GameScr.getInstance().highlightColor.setPosition(super.x, y);
            GameScr.getInstance().highlightColor.draw(g);
        }
        if (this.overlay != null) {
            this.overlay.draw(g);
        }
    }
    
    @Override
    public final int getLevel() {
        if (this.typeId == 47 || this.typeId == 48) {
            return 4;
        }
        return 3;
    }
    
    /** Shown and usable: not hidden (mode 6). */
    public final boolean isEnabled() {
        return this.mode != 6;
    }
    
    private boolean isSpecialRange() {
        return this.typeId >= 49 && this.typeId <= 54;
    }
    
    private static int getLevelProgress() {
        final int n = 5 + GameScr.getInstance().hpValue;
        int level;
        // Whole minutes since the game screen's mpValue time in seconds, capped at 5 + hpValue:
        // 250 seconds with hpValue 2 gives 4.
        if ((level = (ninja_Util.currentTimeSeconds() - GameScr.getInstance().mpValue) / 60) > n) {
            level = n;
        }
        return level;
    }
}
