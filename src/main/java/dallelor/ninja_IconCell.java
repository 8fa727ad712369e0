package dallelor;

/// <summary>
/// Icon drawn by its id.
/// </summary>
public final class ninja_IconCell {
    public short iconId;
    public byte frame;

    public ninja_IconCell(int frame) {
        this.frame = (byte)frame;
    }

    /**
     * frame is not used; iconId is always drawn with the same fixed arguments.
     */
    public final void draw(GameGraphics graphics, int x, int y) {
        ninja_ImageDrawer.drawImage(graphics, this.iconId, 0, x, y, 80);
    }
}
