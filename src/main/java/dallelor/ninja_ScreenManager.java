package dallelor;

/**
 * The guide pointer: while visible it marks the spot the tutorial wants the player to touch.
 */
public class ninja_ScreenManager {
	public boolean visible;
	public int x;
	public int y;

	public final void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Draws the marker, shifted by one pixel every few frames so that it blinks. */
	public final void paint(GameGraphics g) {
		if (this.visible) {
			int shift = ninja_Game.getInstance().frameCounter % 6 >= 3 ? 1 : 0;
			ninja_ImageDrawer.drawImage(g, 419, 0, this.x + shift, this.y + shift, 20);
		}
	}
}
