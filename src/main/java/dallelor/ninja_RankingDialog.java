package dallelor;

import java.util.Vector;

/**
 * Ranking table with three tab buttons; the first and third are enabled opposite to each other by
 * a server flag.
 */
public final class ninja_RankingDialog extends ninja_Dialog
{
	private ninja_scroller list;
	private Vector rows;
	private ninja_Button firstTabButton;
	private ninja_Button thirdTabButton;

	public ninja_RankingDialog(BaseScreen screen, ninja_Message message)
	{
		super();
		this.rows = new Vector();
		this.layoutMode = 1;
		this.screen = screen;
		this.focused = false;
		this.setSize(300, 220);
		this.firstTabButton = this.addTextWidget(8, this.titleHeight() + this.contentHeight() - 27, ninja_Text.firstTabText, this, 100, 15);
		// Tab buttons are forced to fixed widths so they fit along the bottom edge.
		this.firstTabButton.resize(60, this.firstTabButton.height);
		ninja_Button secondTabButton;
		(secondTabButton = this.addTextWidget(71, this.titleHeight() + this.contentHeight() - 27, ninja_Text.secondTabText, this, 101, 15)).resize(60, secondTabButton.height);
		this.thirdTabButton = this.addTextWidget(4 + (this.width - 8) - 70, this.titleHeight() + this.contentHeight() - 27, ninja_Text.thirdTabText, this, 102, 15);
		this.thirdTabButton.resize(64, secondTabButton.height);
		this.loadEntries(message);
	}

	public final void loadEntries(ninja_Message message)
	{
		try
		{
			// Rows are cleared before reading, so a failed read leaves a partial list.
			this.rows.clear();
			boolean firstTabEnabled = message.reader.readBoolean();
			this.firstTabButton.setEnabled(firstTabEnabled);
			this.thirdTabButton.setEnabled(!firstTabEnabled);
			// The count is a signed byte: at most 127 rows, and a negative count reads none.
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
		// The list is rebuilt on every load so its row count always equals rows.size().
		this.list = new ninja_scroller((byte)1, 4, this.titleHeight() + 30, this.width - 8, 126, 18, this.rows.size());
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
		this.drawWindow(g, this.x, this.y, this.width, this.height, ninja_Text.rankingTitle, (byte)2, this.focused);
		this.drawSlot(g, 4, this.titleHeight(), this.width - 8, 28, 4, 55, 56);
		ninja_Font.drawText(ninja_Font.titleFont, g, ninja_Text.rankColumnText, 19, this.titleHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawText(ninja_Font.titleFont, g, ninja_Text.nameColumnText, 59, this.titleHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawText(ninja_Font.titleFont, g, ninja_Text.scoreColumnText, 129, this.titleHeight() + 13, 0, -12748339, -16777216);
		ninja_Font.drawText(ninja_Font.titleFont, g, ninja_Text.amountColumnText, 209, this.titleHeight() + 13, 0, -12748339, -16777216);
		this.beginList(g, this.list);
		int i = 0;
		while (i < this.rows.size())
		{
			ninja_RankEntry entry = (ninja_RankEntry)this.rows.get(i);
			// Rank is position plus one, and rows sit 18 pixels apart to match the list's row
			// height.
			ninja_Font.drawTextClipped(ninja_Font.normalFont, g, "" + (i + 1), 24, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawTextClipped(ninja_Font.normalFont, g, entry.name, 74, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawTextClipped(ninja_Font.normalFont, g, ninja_Util.formatNumber(entry.score), 154, 7 + i * 18, 2, -1, -16777216);
			ninja_Font.drawTextClipped(ninja_Font.normalFont, g, ninja_Util.formatNumber(entry.amount) + ninja_Text.amountSuffix, 229, 7 + i * 18, 2, -1, -16777216);
			++i;
		}
		this.endList(g);
	}

	@Override
	public final void startWorkers()
	{
		this.list.startWorkers();
	}

	@Override
	public final Vector getHitAreas()
	{
		// The base regions are discarded, so only the list region receives input.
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
				// The first two tabs open new dialogs on top, and the third asks the server to
				// refresh.
				this.screen.push(new ninja_FirstTabDialog(this.screen));
				return;
			}
			case 101:
			{
				this.screen.push(new ninja_SecondTabDialog(this.screen));
				return;
			}
			case 102:
			{
				try
				{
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
