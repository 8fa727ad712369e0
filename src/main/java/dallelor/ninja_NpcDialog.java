package dallelor;

/**
 * The prompt shown after asking to talk to an NPC or to attack a monster: its head or icon image
 * beside the text; OK closes it.
 */
public final class ninja_NpcDialog extends ninja_MessageDialog {

    public int imageId;

    public ninja_NpcDialog(BaseScreen screen, int imageId, String text, int type) {
        super(text, screen, type);
        this.imageId = imageId;
    }

    @Override
    public void paint2(GameGraphics g) {
        super.paint2(g);
        translateTo(g, this.x, this.y);
        ninja_ImageDrawer.drawImage(g, this.imageId, 0, 8, getHeaderHeight(), 0);
    }
}
