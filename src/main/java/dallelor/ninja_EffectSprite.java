/*
 * Scatters an animated body over an area; each startWorkers call advances its frame, moves it by
 * stepX and stepY, and calls reset(false) once it leaves the area. reset picks the per-frame steps
 * from the motion type and amplitudes and places the body: reset(true), called by the
 * constructors, spreads it over the whole area, while reset(false) returns it to an edge or shifts
 * a strip by a whole span. The bound getters widen the box for strips, and draw can clip around
 * the body.
 */
package dallelor;

/// <summary>
/// Moving sprite driven by a motion type: 0 moves right and restarts at x = -100, 1 and 4 are
/// wrapping strips, the other types move down and restart from the top.
/// </summary>
public final class ninja_EffectSprite extends Entity {
    /// <summary>
    /// The animated sprite body itself.
    /// </summary>
    public ninja_Animation body;
    /**
     * Selects the step rules in reset and the move rule in startWorkers; types outside 0 to 9 keep
     * zero steps.
     */
    private byte motionType;
    public byte amplitudeX; // horizontal movement parameter
    public byte amplitudeY; // vertical movement parameter
    public byte stepX; // per-frame X step
    public byte stepY; // per-frame Y step
    /**
     * Area width: the horizontal spawn range, and for type 0 the right edge that triggers a
     * respawn.
     */
    private int startX;
    /**
     * Area height: the vertical spawn range and the bottom edge past which the body respawns.
     */
    private int limit;
    /**
     * Half the horizontal span of a type 1 strip; set only for ids 2 and 229, otherwise 0.
     */
    private int tileWidth;
    /**
     * Half the vertical span of a type 4 strip; set only for id 242, otherwise 0.
     */
    private int tileHeight;
    /**
     * Holds the constructor's count, the number of tiles a strip jumps by when it respawns.
     */
    private int speed;
    /**
     * Clip rectangle for draw; clipping applies only when clipW or clipH is non-zero.
     */
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    public ninja_EffectSprite(int id, int amplitudeX, int amplitudeY, int motionType, int tileIndex, int count, int areaWidth, int areaHeight) {
        this.body = new ninja_Animation(id, ninja_Util.random(areaWidth), ninja_Util.random(areaHeight), -1);
        if (motionType == 1) {
            if (id == 2) {
                this.tileWidth = 269; this.tileHeight = 150;
            } else if (id == 229) {
                this.tileWidth = 112; this.tileHeight = 10;
            }
            // Example: id 229 with tileIndex 2 gives x = 2 * 112 - 56 = 168 and y = areaHeight -
            // 5.
            this.body.x = (short)(tileIndex * this.tileWidth - this.tileWidth / 2);
            this.body.y = (short)(areaHeight - this.tileHeight / 2);
        } else if (motionType == 4) {
            if (id == 242) { this.tileWidth = 32; this.tileHeight = 146; }
            // The strip is centred horizontally on the map and stacked by tileIndex, e.g. id 242
            // with tileIndex 3 gives y = 438.
            this.body.x = (short)(GameScr.getInstance().mapWidth / 2);
            this.body.y = (short)(tileIndex * this.tileHeight);
        }
        this.amplitudeX = (byte)amplitudeX;
        this.amplitudeY = (byte)amplitudeY;
        this.motionType = (byte)motionType;
        this.startX = areaWidth;
        this.limit = areaHeight;
        this.speed = count;
        // Passing true scatters the body over the whole area instead of parking it at an edge.
        reset(true);
    }

    /**
     * The amplitude, motion, tile and count arguments are not used; this always builds a type 8
     * sprite with amplitudes 8 and speed 95.
     */
    public ninja_EffectSprite(int id, int amplitudeX, int amplitudeY, int motionType, int tileIndex, int count, int offsetX, int areaWidth, int areaHeight) {
        this.body = new ninja_Animation(id, offsetX + ninja_Util.random(areaWidth), ninja_Util.random(areaHeight), -1);
        this.amplitudeX = 8;
        this.amplitudeY = 8;
        this.motionType = 8;
        this.startX = areaWidth;
        this.limit = areaHeight;
        this.speed = 95;
        this.reset(true);
    }

    /**
     * bounce true is the initial scatter over the whole area; false is the respawn after the body
     * has left it.
     */
    private void reset(boolean bounce) {
        if (this.motionType == 0) {
            this.stepX = (byte)ninja_Util.randomRange(1, this.amplitudeX);
            this.stepY = 0;
            // Type 0 respawns off the left edge at x = -100 and moves right.
            if (!bounce) {
                this.body.setPosition(-100, ninja_Util.random(this.limit));
            } else {
                this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
            }
        } else if (this.motionType == 1) {
            this.stepX = this.amplitudeX;
            this.stepY = 0;
            if (!bounce) {
                // Jumps a strip that has scrolled off the left by speed tiles less the step
                // already taken; speed 3, tileWidth 112 and stepX 2 move it right by 334.
                this.body.x += (short)(this.speed * this.tileWidth - this.stepX);
            }
        } else if (this.motionType == 4) {
            this.stepX = 0;
            this.stepY = this.amplitudeY;
            if (!bounce) {
                // Vertical counterpart of type 1: speed 4, tileHeight 146 and stepY 3 lift the
                // strip by 581.
                this.body.y -= (short)(this.speed * this.tileHeight - this.stepY);
            }
        } else if (this.motionType != 2) {
            if (this.motionType == 3 || this.motionType == 6) {
                this.stepX = (byte)ninja_Util.randomRange(1, this.amplitudeX);
                this.stepY = (byte)(this.amplitudeY + ninja_Util.randomRange(1, 5));
                if (!bounce) {
                    this.body.setPosition(ninja_Util.random(this.startX), 0);
                } else {
                    this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
                }
            } else if (this.motionType == 8) {
                // stepX may be negative here, and since startWorkers subtracts it, the body can
                // drift right as well as left.
                this.stepX = (byte)ninja_Util.randomRange(-this.amplitudeX, this.amplitudeX);
                this.stepY = (byte)(this.amplitudeY + ninja_Util.randomRange(1, 5));
                if (!bounce) {
                    this.body.setPosition(ninja_Util.random(this.startX), 0);
                } else {
                    this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
                }
            } else if (this.motionType == 7) {
                // Only stepY is chosen, so stepX keeps its earlier value, which is zero on a new
                // sprite.
                this.stepY = (byte)(this.amplitudeY + ninja_Util.randomRange(1, 15));
                if (!bounce) {
                    this.body.setPosition(ninja_Util.random(this.startX), 0);
                } else {
                    this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
                }
            } else if (this.motionType == 5) {
                this.stepX = (byte)ninja_Util.randomRange(1, this.amplitudeX);
                this.stepY = (byte)(this.amplitudeY + ninja_Util.randomRange(1, 3));
                if (!bounce) {
                    this.body.setPosition(ninja_Util.random(this.startX), 0);
                } else {
                    this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
                }
            } else if (this.motionType == 9) {
                this.stepX = (byte)ninja_Util.randomRange(0, 1);
                this.stepY = (byte)ninja_Util.randomRange(1, 3);
                if (!bounce) {
                    this.body.setPosition(ninja_Util.random(this.startX), 0);
                } else {
                    this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
                }
            }
        } else {
            // Type 2 lands here; startWorkers later shrinks its stepX at random.
            this.stepX = (byte)ninja_Util.randomRange(1, this.amplitudeX);
            this.stepY = (byte)ninja_Util.randomRange(1, this.amplitudeY);
            if (!bounce) {
                this.body.setPosition(ninja_Util.random(this.startX), 0);
            } else {
                this.body.setPosition(ninja_Util.random(this.startX), ninja_Util.random(this.limit));
            }
        }
    }

    @Override
    public final int getLevel() {
        return this.body.templateId;
    }

    @Override
    public final int getLeft() {
        // A type 1 strip spans tileWidth on each side of body.x instead of the body's own bounds;
        // getTop and getBottom do the same vertically for type 4.
        return this.motionType == 1 ? this.body.x - this.tileWidth : this.body.getLeft();
    }

    @Override
    public final int getRight() {
        return this.motionType == 1 ? this.body.x + this.tileWidth : this.body.getRight();
    }

    @Override
    public final int getTop() {
        return this.motionType == 4 ? this.body.y - this.tileHeight : this.body.getTop();
    }

    @Override
    public final int getBottom() {
        return this.motionType == 4 ? this.body.y + this.tileHeight : this.body.getBottom();
    }

    @Override
    public final String getName() {
        // No name, info or label is provided; all three return null.
        return null;
    }

    @Override
    public final String getInfo() {
        return null;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    /// <summary>
    /// Moves the body one step; once it leaves the area it is reset.
    /// </summary>
    public final void startWorkers() {
        this.body.advanceFrame();
        // Tests the body's own edges, not the widened strip bounds: respawn when it is fully left
        // of 0, below limit, or, for type 0, past startX.
        if (this.body.getRight() < 0 || this.body.getTop() > this.limit || this.motionType == 0 && this.body.getRight() > this.startX) {
            this.reset(false);
        } else {
            if (this.motionType == 2) {
                if (ninja_Util.randomBool()) {
                    this.body.x += this.stepX;
                } else {
                    // Otherwise stepX is divided by random(3) + 1 with integer division, e.g.
                    // stepX 5 with divisor 3 moves 1.
                    this.body.x += this.stepX / (ninja_Util.random(3) + 1);
                }
            } else if (this.motionType == 0) {
                this.body.x += this.stepX;
            } else {
                // Every type except 0 and 2 subtracts stepX, so positive steps move left.
                this.body.x -= this.stepX;
            }

            // stepY is added for every type, so positive steps move the body down.
            this.body.y += this.stepY;
        }
    }

    @Override
    public final void drawShadow(GameGraphics graphics) {
    }

    @Override
    public final void draw(GameGraphics graphics) {
        // The offsets are saved so the translation can be restored after the clip is reset.
        int savedX = graphics.offsetX;
        int savedY = graphics.offsetY;
        if (this.clipW != 0 || this.clipH != 0) {
            graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
        }

        this.body.draw(graphics);
        if (this.clipW != 0 || this.clipH != 0) {
            // Translates back to the origin so the full-screen clip is set in screen coordinates,
            // then restores the saved offset.
            graphics.translate(-graphics.offsetX, -graphics.offsetY);
            graphics.translate(0, 0);
            graphics.setClip(0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight);
            graphics.translate(savedX, savedY);
        }

    }
}
