package dallelor;

/**
 * Bag-only panel: null labels give a single bag tab.
 */
public final class BagPanel extends ItemPanel {
	public BagPanel(final BaseScreen owner) {
		super(owner, (String[]) null);
		GameScr.closePopup();
	}
	@Override
	protected final void buildGrids() 
	{
		GameScr.closePopup();
		super.buildGrids();
	}
	@Override
	public final void paint2(final GameGraphics g) 
	{
		GameScr.closePopup();
		super.paint2(g);
	}
}
