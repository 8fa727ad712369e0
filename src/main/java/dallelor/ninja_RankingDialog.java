/*
 * A ranking dialog that fills a scrolling table from a server message and offers three tab
 * buttons. loadEntries reads a flag that enables either the first or the third tab, then a count
 * and one name, score, amount and extra value per row; it can be called again to reload, and it
 * always rebuilds the scroller to match. paint2 draws a header row and one 18-pixel line per entry
 * with rank, name, score and amount. Tabs 100 and 101 push other dialogs onto the screen, while
 * tab 102 sends packet -87.
 */
package dallelor;

import java.util.Vector;

public final class ninja_RankingDialog extends BaseDialog
{
	private ninja_scroller list;
	private Vector rows;
	private ninja_Button firstTabButton;
	private ninja_Button thirdTabButton;

	public ninja_RankingDialog(BaseScreen screen, ninja_Message message)
	{
		super();
		this.rows = new Vector();
		this.zOrder = 1;
		this.handler = screen;
		this.hasHeader = false;
		this.setSize(300, 220);
		// All three tabs share one y; the third is right-aligned, 70 pixels in from the inner
		// edge.
		this.firstTabButton = this.createButton(8, this.getHeaderHeight() + this.getContentTop() - 27, ninja_Text.firstTabText, this, 100, 15);
		this.firstTabButton.setSize(60, this.firstTabButton.height);
		ninja_Button secondTabButton;
		(secondTabButton = this.createButton(71, this.getHeaderHeight() + this.getContentTop() - 27, ninja_Text.secondTabText, this, 101, 15)).setSize(60, secondTabButton.height);
		this.thirdTabButton = this.createButton(4 + (this.width - 8) - 70, this.getHeaderHeight() + this.getContentTop() - 27, ninja_Text.thirdTabText, this, 102, 15);
		this.thirdTabButton.setSize(64, secondTabButton.height);
		this.loadEntries(message);
	}

	public final void loadEntries(ninja_Message message)
	{
		try
		{
			this.rows.clear();
			// true enables the first tab and disables the third, false does the reverse.
			boolean firstTabEnabled = message.reader.readBoolean();
			this.firstTabButton.setDisabled(!firstTabEnabled);
			this.thirdTabButton.setDisabled(firstTabEnabled);
			// A count of zero or below reads no entries; a read failure stops silently and keeps
			// the rows read so far.
			byte count = message.reader.readByte();
			byte i = 0;
			while (true)
			{
				if (i >= count)
				{
					break;
				}
				ninja_RankEntry entry;
				(entry = new ninja_RankEntry()).name = message.reader.readUTF();
				entry.score = message.reader.readInt();
				entry.amount = message.reader.readInt();
				entry.extraValue = message.reader.readInt();
				this.rows.add(entry);
				++i;
			}
		}

		catch (Exception ex)
		{
		}
		// Built after the try, so the scroller's row count always equals rows.size(); at 18 pixels
		// per row, 126 pixels show 7 rows.
		this.list = new ninja_scroller((byte)1, 4, this.getHeaderHeight() + 30, this.width - 8, 126, 18, this.rows.size());
	}

	@Override
	public final void postEventFrom(int eventId, Object data, UiElement source)
	{
	}

	@Override
	public final void postEvent(int eventId, Object data)
	{
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.rankingTitle, (byte)2, this.hasHeader);
		this.drawSlot(g, 4, this.getHeaderHeight(), this.width - 8, 28, 4, 55, 56);
		ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.rankColumnText, 19, this.getHeaderHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.nameColumnText, 59, this.getHeaderHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.scoreColumnText, 129, this.getHeaderHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawString(ninja_Font.titleFont, g, ninja_Text.amountColumnText, 209, this.getHeaderHeight() + 13, 0, -12748339, -16777216);
		this.drawSprite(g, this.list);
		// Line i is drawn at y = 7 + i * 18, so the third entry is at 43, ranked by position as i
		// + 1; extraValue is not drawn.
		int i = 0;
		while (i < this.rows.size())
		{
			ninja_RankEntry entry = (ninja_RankEntry)this.rows.get(i);
			ninja_Font.drawString(ninja_Font.defaultFont, g, "" + (i + 1), 24, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawString(ninja_Font.defaultFont, g, entry.name, 74, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.score), 154, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.amount) + ninja_Text.amountSuffix, 229, 7 + i * 18, 2, -1, -16777216);
			++i;
		}
		this.paintBounded(g);
	}

	@Override
	public final void startWorkers()
	{
		this.list.startWorkers();
	}

	@Override
	public final Vector getHitAreas()
	{
		// The base class's regions are dropped, so only the list's region, kind 1003, is returned.
		super.getHitAreas();
		Vector<ninja_Hitbox> regions;
		(regions = new Vector<ninja_Hitbox>()).addElement(this.list.createRegion(1003, this));
		return regions;
	}

	@Override
	public final void handleAction(ninja_Hitbox region, int pointerX, int pointerY)
	{
		switch (region.kind)
		{
			case 100:
			{
				// Tabs 100 and 101 open a new dialog on top instead of reloading this one.
				this.handler.push(new ninja_FirstTabDialog(this.handler));
				return;
			}
			case 101:
			{
				this.handler.push(new ninja_SecondTabDialog(this.handler));
				return;
			}
			case 102:
			{
				try
				{
					// Sends an empty request; errors are ignored and the dialog stays open.
					ninja_Message message = ninja_Message.createPacket123((byte)-87);
					message.sendOrRecycle();
				}

				catch (Exception ex)
				{
				}
				break;
			}
		}
	}
}
