package dallelor;

/**
 * An object placed on the map from a template (typeId), at its base point, with a transform.
 */
public final class ninja_MapObject extends Entity {
    public int typeId;
    public ninja_ObjectTemplate template;
    public int baseX;
    public int baseY;
    public byte transform;

    public ninja_MapObject(short typeId) {
        this.typeId = typeId;
    }

    /** The template with this object's id among the map's templates, kept once found. */
    public final ninja_ObjectTemplate getObjectTemplate() {
        if (this.template == null) {
            ninja_ObjectTemplate[] templates = GameScr.getInstance().npcs;
            for (int i = 0; i < templates.length; i++) {
                if (templates[i].id == this.typeId) {
                    this.template = templates[i];
                    break;
                }
            }
        }
        return this.template;
    }

    /** Takes the size of the template's image and stands on the base point. */
    public final void update() {
        GameImage image = ImageCache.get(this.getObjectTemplate().imageId);
        if (image != null) {
            this.setSize(image.width, image.height);
        }
        this.setPosition(this.baseX, this.baseY);
    }

    @Override
    public final void draw(GameGraphics g) {
        ninja_ImageDrawer.drawImage(g, this.getObjectTemplate().imageId, this.transform, this.x, this.y, 33);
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
        return "";
    }

    @Override
    public final String getLabel() {
        return "";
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
