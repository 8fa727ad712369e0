package dallelor;

/**
 * An item lying on the map: the item, its id (zOrder), the id of the character it drops for (delay,
 * -1 for anyone), and the point it flies to.
 */
public final class ItemMap extends Entity {
    public ninja_Item item;
    public int delay = -1;
    public short targetX;
    public short targetY;
    /** Set once picked up: it flies to the picker and leaves the ground list when timer runs out. */
    public boolean finished;

    public ItemMap() {
        this.setSize(16, 16);
    }

    /** Puts the item at (x, y), flying towards (targetX, targetY). */
    public final void setPath(int targetX, int targetY, int x, int y) {
        this.targetX = (short) targetX;
        this.targetY = (short) targetY;
        this.setPosition(x, y);
    }

    /** Flies a quarter of the way to the target point each frame; the last few pixels at once. */
    public final void update() {
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        this.setPosition(this.x + (Math.abs(dx) < 4 ? dx : dx / 4), this.y + (Math.abs(dy) < 4 ? dy : dy / 4));
        if (this.finished && --this.timer <= 0) {
            GameScr.getInstance().bullets.removeElement(this);
        }
    }

    @Override
    public final void draw(GameGraphics g) {
        ninja_ImageDrawer.drawImage(g, this.item.getTemplate().iconId, 0, this.x, this.y, 33);
    }

    @Override
    public final void drawShadow(GameGraphics g) {
    }

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final String getName() {
        return this.item.getTemplate().name;
    }

    @Override
    public final String getLabel() {
        return this.getName();
    }

    @Override
    public final String getInfo() {
        return "";
    }

    @Override
    public final int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public final int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public final int getTop() {
        return this.y - this.height;
    }

    @Override
    public final int getBottom() {
        return this.y;
    }
}
