/*
 * A dialog that lists matches sent by the server and lets the player pick one. The constructor
 * reads a short count, then for each entry a short id, two UTF names and an int amount, and sizes
 * the scrolling list to match. Tapping a row (region 1003) opens a one-item menu whose option
 * carries the row index. Choosing it raises event 2002, which sends message -40 with that entry's
 * id.
 */
package dallelor;

import java.util.Vector;

public final class ninja_matchlist extends BaseDialog
{
	public ninja_matchentry[] opponents;
	private ninja_scroller list;

	public ninja_matchlist(BaseScreen gw, ninja_Message packet)
	{
		try {
			this.handler = gw;
			this.setSizeAndCenter(310, 218);
			this.hasHeader = false;
			// Fields are read in the fixed order id, first name, second name, amount; the reads
			// must match the sender's layout exactly.
			opponents = new ninja_matchentry[packet.reader.readShort()];
			for (int i = 0; i < opponents.length; i++)
			{
				opponents[i] = new ninja_matchentry();
				opponents[i].id = packet.reader.readShort();
				opponents[i].firstName = packet.reader.readUTF();
				opponents[i].secondName = packet.reader.readUTF();
				opponents[i].amount = packet.reader.readInt();
			}
			// The list sits 28 pixels below the header to leave room for the column titles, with
			// 22-pixel rows and one row per opponent.
			list = new ninja_scroller((byte)1, 4, this.getHeaderHeight() + 28, this.width - 8, 154, 22, opponents.length);
		} catch (Exception ignored) {}
	}

	@Override
	public final void startWorkers()
	{
		list.startWorkers();
	}

	@Override
	public final void postEventFrom(int paramInt, Object obj, UiElement paramUIComponent)
	{
		switch (paramInt)
		{
			case 2002:
				ninja_CustomOption lw = (ninja_CustomOption) obj;
				var screen = this;
				try {
					// lw.id is the row index given to ninja_CustomOption in handleAction, so it
					// indexes opponents directly.
					ninja_matchentry entry = screen.opponents[lw.id];
					ninja_Message packet;
					(packet = new ninja_Message((byte)-40)).writeShort(entry.id);
					packet.sendOrRecycle();
				} catch (Exception e) {
					ninja_Util.logError(e);
				}
				break;
		}
	}

	@Override
	public final void postEvent(int paramInt, Object obj)
	{
	}

	@Override
	public final Vector getHitAreas()
	{
		Vector vector;
		(vector = super.getHitAreas()).addElement(this.list.createRegion(1003, this));
		return vector;
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		this.drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.matchListTitle, (byte)2, this.hasHeader);
		this.drawSprite(g, list);
		// Drawing here is relative to the list, so the title band fills the 28 pixels above it.
		this.drawSlot(g, 0, -28, list.width, 28, -11, 55, 56);
		ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.listHeaders[0], 44, -15, 2, 0xffffe6a8, 0xff633600);
		ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.nameHeader, 110, -15, 2, 0xffffe6a8, 0xff633600);
		ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.nameHeader, this.width - 110, -15, 2, 0xffffe6a8, 0xff633600);
		ninja_Font.drawString(ninja_Font.boldFont, g, ninja_Text.amountHeader, this.width - 44, -15, 2, 0xffffe6a8, 0xff633600);
		this.drawSprite(g, list);
		for (int i = 0; i < list.segmentCount; i++)
		{
			// Only visible rows are drawn; row i sits at i * segmentSize, with its text 8 pixels
			// lower.
			if (list.isIndexVisible(i))
			{
				if (i == list.hoverIndex)
				{
					// The hovered row gets a highlight fill, inset 5 pixels on each side.
					g.setColorArgb(ninja_Colors.getHighlightColor());
					g.fillRectScaled(5, i * list.segmentSize, list.width - 10, list.segmentSize);
				}
				ninja_matchentry entry = this.opponents[i];
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.id), 44, 8 + i * list.segmentSize, 2, 0xffC8FF87, 0xff000000);
				ninja_Font.drawString(ninja_Font.defaultFont, g, entry.firstName, 110, 8 + i * list.segmentSize, 2, 0xffC8FF87, 0xff000000);
				ninja_Font.drawString(ninja_Font.defaultFont, g, "vs", 150, 8 + i * list.segmentSize, 2, 0xffC8FF87, 0xff000000);
				ninja_Font.drawString(ninja_Font.defaultFont, g, entry.secondName, this.width - 110, 8 + i * list.segmentSize, 2, 0xffC8FF87, 0xff000000);
				ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.formatNumber(entry.amount), this.width - 44, 8 + i * list.segmentSize, 2, 0xffC8FF87, 0xff000000);
			}
		}
		this.paintBounded(g);
		list.drawAt(g, -15, -10);
	}

	@Override
	public final void handleAction(ninja_Hitbox gx, int gy, int paramInt)
	{
		super.handleAction(gx, gy, paramInt);
		switch (gx.kind)
		{
			case 1001:
				break;
			case 1003:
			{
				if (gx.owner.hoverIndex >= 0)
				{
					int k;
					int j = paramInt;
					k = gx.owner.hoverIndex;
					Vector options;
					(options = new Vector()).addElement(new MenuEntry(2002, ninja_Text.selectMatchOption));
					// The vector always holds the one select option added just above, so this
					// branch is always taken.
					if (options.size() > 0)
					{
						String[] texts = new String[options.size()];
						short [] ids = new short[options.size()];
						for (int i = 0; i < options.size(); i++)
						{
							var option = (MenuEntry) options.elementAt(i);
							texts[i] = option.label;
							ids[i] = (short) option.id;
						}
						// The hovered row index becomes the option's id, which postEventFrom later
						// reads back as lw.id.
						var lw = new ninja_CustomOption(k, ids, texts);
						// The menu opens 25 pixels below the tap position gy, with the action
						// value passed along as the other coordinate.
						this.capturedWidget = this.createWindow(this, gy + 25, j, lw);
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
