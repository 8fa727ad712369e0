/*
 * Shows wrapped notice text with OK (kind 100, which closes the dialog) and a view-item button
 * (kind 101). That button pushes a buy dialog for template 578 with quantity 10. closePopup sends
 * message -89 and empties the game screen's chat message.
 */
package dallelor;

public final class ninja_noticedialog extends BaseDialog
{
	private String[] lines;

	public ninja_noticedialog(String content, BaseScreen gw)
	{
		this.handler = gw;
		this.setSizeAndCenter(250, 180);
		this.hasHeader = false;
		addCenterButton(ninja_Text.okLabel, 100);
		this.addMenuButton();
		createButton(this.width - 70, 102, ninja_Text.viewItemLabel, this, 101, -8);
		// Text is wrapped to the dialog width minus 40 pixels, once, at construction.
		lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, content, this.width - 40).toArray(new String[0]);
	}

	@Override
	public final void postEventFrom(int paramInt, Object paramObject, UiElement paramUIComponent)
	{
	}

	@Override
	public final void handleAction(ninja_Hitbox gx, int gy, int paramInt)
	{
		if (gx.kind == 100) this.close();
		else if (gx.kind == 101)
		{
			ninja_Item item;
			(item = new ninja_Item(300)).templateId = 578;
			item.quantity = 10;
			handler.push(new ninja_BuyItemDialog(handler, item, (byte)6));
		}
	}

	@Override
	public final void closePopup()
	{
		new ninja_Message((byte)-89).sendOrRecycle();
		GameScr.peekInstance().chatMessage = "";
	}

	@Override
	public final void postEvent(int paramInt, Object paramObject)
	{
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		drawDialog(g, this.x, this.y, this.width, this.height, ninja_Text.noticeTitle, (byte)2, this.hasHeader);
		for (int i = 0; i < this.lines.length; i++)
		{
			// Lines are 12 pixels apart, and subtracting 6 per line centres the block vertically:
			// 4 lines shift it up by 24.
			ninja_Font.drawString(ninja_Font.defaultFont, g, lines[i], 10, this.getContentTop() / 2 + 12 + i * 12 - (this.lines.length * 6), 0, 0xffffffff, 0xff000000);
		}
	}

	@Override
	public final void startWorkers()
	{
	}
}
