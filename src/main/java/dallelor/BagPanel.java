/*
 * Bag-only item panel: null tab labels leave just the bag tab, and grid building and painting come
 * from ItemPanel.
 */
package dallelor;

public final class BagPanel extends ItemPanel {
	public BagPanel(final BaseScreen owner) {
		super(owner, (String[]) null);
		GameScr.getInstance();
	}
	@Override
	protected final void buildGrids() 
	{
		GameScr.getInstance();
		super.buildGrids();
	}
	@Override
	public final void paint2(final GameGraphics g) 
	{
		GameScr.getInstance();
		super.paint2(g);
	}
}
