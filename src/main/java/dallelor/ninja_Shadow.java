package dallelor;

/**
 * The ground shadow of a monster or a ground item: a flat dark patch of the owner's width at
 * (x, y), drawn among the world's bodies.
 */
public final class ninja_Shadow extends Entity {
    public Entity owner;

    public ninja_Shadow(int width, int x, int y, Entity owner) {
        this.owner = owner;
        this.setSize(width, 4);
        this.setPosition(x, y);
    }

    @Override
    public final void draw(GameGraphics g) {
        g.setColorArgb(0x50000000);
        g.fillRect(this.x - this.width / 2 + 2, this.y - 2, this.width - 4, 4);
        g.fillRect(this.x - this.width / 2, this.y - 1, this.width, 2);
    }

    @Override
    public final void drawShadow(GameGraphics g) {
    }

    @Override
    public final int getLevel() {
        return this.owner.getLevel();
    }

    @Override
    public final String getName() {
        return this.owner.getName();
    }

    @Override
    public final String getLabel() {
        return this.owner.getLabel();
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
        return this.y - 2;
    }

    @Override
    public final int getBottom() {
        return this.y + 2;
    }
}
