/*
 * Invisible point entity that draws nothing and has no name, label or info. Its bounds centre on
 * x,y with the entity's width and height.
 */
package dallelor;

public final class ninja_Marker extends Entity {
	/**
	 * Whether the point is active; a projectile is hidden and harmless on an inactive path point.
	 */
	public boolean visible2 = true;

	public ninja_Marker(int x1, int y1) {
		setPosition(x1, y1);
	}

	/**
	 * Sets the active flag visible2 as given; the two-argument constructor leaves it true.
	 */
	public ninja_Marker(int x1, int y1, boolean visible) {
		setPosition(x1, y1);
		this.visible2 = visible;
	}

	@Override
	public final int getLeft() {
		return x - width / 2;
	}

	@Override
	public final int getRight() {
		return x + width / 2;
	}

	@Override
	public final int getTop() {
		return y - height / 2;
	}

	@Override
	public final int getBottom() {
		return y + height / 2;
	}

	@Override
	public final void draw(GameGraphics gfx) {

	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	public final String getLabel() {
		return null;
	}

	@Override
	public final String getInfo() {
		return null;
	}

	@Override
	public final void drawShadow(GameGraphics gfx) {

	}

	@Override
	public final int getLevel() {
		// Returns a fixed level of 2.
		return 2;
	}
}
