/*
 * A text-entry variant of the message dialog sized 240×160. paint2 draws the frame, an optional
 * centred icon, the title3 label above inputField and the formatted text below it. On action 190
 * it reads and clears the input field and sends its content in a message built from kind.
 */
package dallelor;

public final class ninja_TextInputDialog extends ninja_MessageDialog
{

    public ninja_TextInputDialog(String title,
            BaseScreen parent, int mode)
    {
        // The superclass is always given 0, whatever mode is passed in.
        super(title, parent, 0);
        setSize(240, 160);
    }

    @Override
    public final void paint2(GameGraphics g)
    {
        drawDialog(g, x, y, width, height, okLabel, (byte)2, hasHeader);
        drawSlot(g, 6, 33, width - 12, height - 48, -11, 55, 56);
        GameImage icon = image;
        int centerX = width / 2;
        // The icon is drawn with anchor 3 at the horizontal centre and 25 px below the header, and
        // only if an image is set.
        int iconY = getHeaderHeight() + 25;
        boolean flag = true;
        int drawY = iconY;
        int drawX = centerX;
        if(icon != null)
            g.drawTextureAt(icon, 0, 0, icon.width, icon.height, 0, drawX, drawY, 3);
        translateTo(g, x + 4, y + getHeaderHeight());
        // Both lines read inputField's position, so inputField must be set before the dialog is
        // painted.
        ninja_Font.drawString(ninja_Font.defaultFont, g, title3, inputField.x - 10, inputField.y - 16, 1, -1, -16777216);
        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Util.format(ninja_Text.formatInput, text), width / 2 - 5, inputField.y + 5, 2, -2560, -16777216);
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int px, int py)
    {
        switch(area.kind)
        {
        case 190: 
            ninja_TextInputDialog dialog = this;
            try
            {
                // If no input field is found, an empty string is sent. Otherwise the field is
                // cleared after reading, so it starts empty the next time.
                String content = "";
                ninja_TextField field;
                if((field = dialog.findInputField()) != null)
                {
                    content = field.getText();
                    field.setText("");
                }
                // The packet type comes from kind, and the body is the single string. Exceptions
                // are only logged.
                ninja_Message message = ninja_Message.createPacket123(dialog.kind);
                message.writeString(content);
                message.sendOrRecycle();
            }
            catch(Exception exception)
            {
                ninja_Util.logError(exception);
            }
            break;
        }
    }

    public byte kind;
    public String text;
    public ninja_TextField inputField;
}
