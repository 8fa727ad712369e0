/*
 * Item panel with a storage tab in front of the inherited bag tab. The storage tab shows the
 * character's stash as a 9-column grid with a capacity count and reset and close buttons, plus,
 * while panelOpen is set, four boxes showing the herb, potion, scroll and elixir counts.
 * Storage-tab clicks come through handleAction, box clicks open one-entry tooltips whose kinds
 * 11000 to 11003 return through postEventFrom to open transfer dialogs seeded with the four
 * counts. Every action and event is passed to ItemPanel first, so the bag tab keeps working
 * unchanged.
 */
package dallelor;

import java.util.Vector;

public final class PotionPanel extends ItemPanel {
	/**
	 * The close button carries kind 0 and the reset button kind 5003; both sit on tab 0, where
	 * this class handles those kinds, so they do not clash with the bag tab's box kind 5003.
	 */
	private ninja_Button closeButton3,	useButton2;
	/**
	 * Same 2 by 2 layout as the bag's currency boxes, registered as kinds 5004 to 5007 only while
	 * panelOpen is set.
	 */
	private ninja_scroller[] equipButtons = new ninja_scroller[4];
	/**
	 * Rows are ceil(stash length / 9), fixed once in the constructor.
	 */
	private ninja_gridScroller itemGrid;
	/**
	 * Not assigned in this class; shown in the boxes and passed to every transfer dialog.
	 */
	public int potionCount,elixirCount,herbCount,scrollCount;
	/**
	 * Gates both the drawing and the hit regions of the four boxes.
	 */
	public boolean panelOpen;

	public PotionPanel(final BaseScreen owner) {
		// One label gives tabs storage then bag, so storage is tab 0 and the bag tab is last.
		super(owner, new String[] { ninja_Text.storageTabLabel });
		this.closeButton3 = createButton(this.width - 52, this.height- 30, ninja_Text.closeLabel, this, 0, -8);
		this.closeButton3.setSize(45, this.closeButton3.height);
		this.addItem(this.closeButton3, 0);
		this.useButton2 = createButton(this.width - 100, this.height - 30, ninja_Text.resetLabel, this, 5003, -8);
		this.useButton2.setSize(45, this.useButton2.height);
		this.addItem(this.useButton2, 0);
		this.equipButtons[0]=new ninja_scroller((byte) 0,7,getHeaderHeight()+4+55+76, 93,21,93,1);
		this.equipButtons[1]=new ninja_scroller((byte) 0,7,getHeaderHeight()+4+55+100, 93,21,93,1);
		this.equipButtons[2]=new ninja_scroller((byte) 0,103,getHeaderHeight()+4+55+76, 93,21,93,1);
		this.equipButtons[3]=new ninja_scroller((byte) 0,103,getHeaderHeight()+4+55+100, 93,21,93,1);

		this.itemGrid = new ninja_gridScroller((byte) 1, 7, this.getHeaderHeight() + 4 + 3, 288, 128, 32, ninja_Util.ceilDiv(ninja_Char.getMyChar().stash.length, 9), 9);
	}
	/**
	 * The inherited handler covers the bag tab; this switch covers only tab 0.
	 */
	@Override
	public final void handleAction(final ninja_Hitbox key, final int x, final int y) {
		super.handleAction(key,x,y);
		if (getSelectedTab() == 0) {
			switch (key.kind) {
			// The storage close sends action request 1 where the bag panel sends 0.
			case 0:
				GameScr.getInstance();
				GameScr.sendActionRequest(1);
				break;
			case 5001:
				if(key.owner.hoverIndex>=0)
					this.capturedWidget = this.createGridItem(key, this,
							ninja_Char.getMyChar().stash[key.owner.hoverIndex]);
				break;
			case 5002:
				this.capturedWidget = this.createGridItem(key, this,
						(ninja_Item) null);
				break;
					// Kind 2000 matches the prompt opened by the reset button below; a send
					// failure is ignored.
					case 2000:
						try
						{
							ninja_Message.createPacket123((byte)-82).sendOrRecycle();
						}
						catch(Exception error)
						{
							
						}
							
						
						break;
			// Asks for confirmation, passing 2000 and this panel as the prompt's kind and target.
			case 5003:
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.resetPrompt,2000,this);
				break;
			// Box clicks highlight the box and open a one-entry tooltip whose kind, 11000 + box
			// number, returns through postEventFrom.
			case 5004:
				setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					showTooltip(11000,ninja_Text.storagePrefix+" "+ninja_Text.leftActionLabels[0],key.owner);
				}
				break;
			case 5005:
				setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					showTooltip(11001,ninja_Text.storagePrefix+" "+ninja_Text.rightActionLabels[0],key.owner);
				}
				break;
			case 5006: 
				setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					showTooltip(11002,ninja_Text.storagePrefix+" "+ninja_Text.leftActionLabels[1],key.owner);
				}
				break;
			case 5007:
				setCursor(key.owner,key.owner.hoverIndex);
				if(key.owner.hoverIndex>=0)
				{
					showTooltip(11003,ninja_Text.storagePrefix+" "+ninja_Text.rightActionLabels[1],key.owner);
				}
				break;
			default:
			}
		}

	}
	/**
	 * The inherited handler runs first so menu and currency-dialog kinds keep working; kinds 11000
	 * to 11003 then open a resource transfer dialog in modes 0, 2, 1 and 3.
	 */
	@Override
	public final void postEventFrom(final int kind, final Object obj,final UiElement sender) {
		try {
			super.postEventFrom(kind,obj,sender);
			switch (kind) {
			case 11000:
				GameScr.getInstance().push(
						new ninja_ResourceTransferDialog(this.handler,
								(byte) 0,potionCount,elixirCount,herbCount,scrollCount));
				break;
			case 11001:
				GameScr.getInstance().push(
						new ninja_ResourceTransferDialog(this.handler,
								(byte) 2,potionCount,elixirCount,herbCount,scrollCount));
				break;
			case 11002:
				GameScr.getInstance().push(
						new ninja_ResourceTransferDialog(this.handler,
								(byte) 1,potionCount,elixirCount,herbCount,scrollCount));
				break;
			case 11003:
				GameScr.getInstance().push(
						new ninja_ResourceTransferDialog(this.handler,
								(byte) 3,potionCount,elixirCount,herbCount,scrollCount));
				break;
			}
		} catch (Exception refE) {
			ninja_Util.logError(refE);
		}
	}
	/**
	 * Clears only the stash grid highlight; being private, it does not replace ItemPanel's own
	 * setCursor.
	 */
	private void setCursor(ninja_scroller button,int index) {
		this.itemGrid.hoverIndex = -1;
		button.hoverIndex = index;
	}
	@Override
	public final void postEvent(final int kind, final Object obj) {
	}
	/**
	 * The inherited paint draws the frame and, on the bag tab, the bag content; storage content
	 * follows only on tab 0.
	 */
	@Override
	public final void paint2(final GameGraphics g) {
		super.paint2(g);
		if (getSelectedTab() == 0) {
			this.drawSprite(g, this.itemGrid);
			for (int v = 0; v < this.itemGrid.segmentCount; v++) {
				for (int h = 0; h < this.itemGrid.lockLimit; h++) {
					if (this.itemGrid.isIndexVisible(v)) {
						final int px = h * this.itemGrid.segmentSize;
						final int py = v * this.itemGrid.segmentSize;

						// Same row-major index as the bag grid, e.g. row 1, column 4 gives 13,
						// read straight from the stash.
						final int index = v * this.itemGrid.lockLimit + h;
						this.drawItemSlotBasic(g, px, py, ninja_Char.getMyChar().stash[index], index == this.itemGrid.hoverIndex);
					}
				}
			}
			this.paintBounded(g);
			this.translateTo(g, this.x + 4, this.y + this.getHeaderHeight() + 4);


			// Filled stash cells give the used/total label, e.g. 7 of 45 shows 7/45.
			int idx=0;
			for (int i = 0; i < ninja_Char.getMyChar().stash.length; i++) {
				if (ninja_Char.getMyChar().stash[i] != null) {
					idx++;
				}
			}
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.capacityLabel+" "+idx+"/"+ninja_Char.getMyChar().stash.length, 288, 140, 1, -1, -16777216);
			if(this.panelOpen)
			{
				// Boxes 0 to 3 show herb, potion, scroll and elixir counts; the last
				// drawFrameWithFlag argument is true here and false on the bag tab.
				for (int i = 0; i < this.equipButtons.length; i++) {
					translateTo(g,this.x+this.equipButtons[i].x,this.y+this.equipButtons[i].y);
					this.drawFrameWithFlag(g,0,0,this.equipButtons[i].width,
							this.equipButtons[i].height,-13,21+63,5,1,1,true);
					switch(i)
					{
					case 0:
						this.drawTextLabel(g, 0, 8, "", (byte) 0);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(herbCount), 30, 11, 20, -3089954, -16777216);
						break;
					case 1:
						this.drawTextLabel(g, 0, 8, "", (byte) 2);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(potionCount), 30, 11, 20, -2560, -16777216);
						break;
					case 2:
						this.drawTextLabel(g, 0, 8, "", (byte) 1);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(scrollCount), 30, 11, 20, -3089954, -16777216);
						break;
					case 3:
						this.drawTextLabel(g, 0, 8, "", (byte) 3);
						ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(elixirCount), 30, 11, 20, -2560, -16777216);
						break;
					}
				}
			}
		}
	}

	/**
	 * Stash grid workers run only while storage is shown.
	 */
	@Override
	public final void startWorkers() {
		super.startWorkers();
		if (getSelectedTab() == 0) {
			this.itemGrid.startWorkers();
		}
	}
	/**
	 * Adds the stash grid as 5001 and, while panelOpen is set, the boxes as 5004 to 5007.
	 */
	@Override
	public final Vector getHitAreas() {
		Vector A=super.getHitAreas();
		if (getSelectedTab() == 0) {
			A.addElement(this.itemGrid.createRegion(5001, this));
			if(this.panelOpen)
			{
				for (int i = 0; i < equipButtons.length; i++) {

					A.addElement(equipButtons[i].createRegion(5004+i, this));
				}
			}
		}
		return A;
	}
	/**
	 * 0 means storage and 1 the bag tab.
	 */
	public final int getMode()
	{
		return getSelectedTab();
	}
	/**
	 * Same one-entry window as ItemPanel's showTooltip.
	 */
	@Override
	public final void showTooltip(final int kind, String label,
			ninja_scroller button) {
		String[] tips = new String[] {
				label, };
		short[] tipKinds = new short[] { (short) kind, };
		OptionMenu dlg = this.createWindow(this,
				button.x+30, button.y, new ninja_CustomOption(0,
						tipKinds, tips));
		dlg.sizeToItems(70);
		this.capturedWidget = dlg;
	}
}
