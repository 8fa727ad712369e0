/*
 * Stands in for a monster in the world's entity list. Drawing, shadow, level, name, label, info
 * and bounds all come from owner, so this entity sorts and draws where the monster stands. The
 * constructor sets only kind.
 */
package dallelor;

/**
 * Puts a monster (owner) into the world's draw order at its position; kind tells what it shows.
 */
public final class ninja_GameEvent extends Entity {
    public int kind;
    public ninja_Monster owner;

    /**
     * owner is not set here and must be assigned before the entity is drawn or queried, since
     * every override reads it.
     */
    public ninja_GameEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public final void draw(GameGraphics g) {
        this.owner.draw(g);
    }

    @Override
    public final void drawShadow(GameGraphics g) {
        this.owner.drawShadow(g);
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
        return this.owner.getInfo();
    }

    @Override
    public final int getLeft() {
        return this.owner.getLeft();
    }

    @Override
    public final int getRight() {
        return this.owner.getRight();
    }

    @Override
    public final int getTop() {
        return this.owner.getTop();
    }

    @Override
    public final int getBottom() {
        return this.owner.getBottom();
    }
}
