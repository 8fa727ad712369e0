package dallelor;

/**
 * Shown over the main screen after loading while settings flag 8 is not set: the terms of service,
 * which the player agrees to once; agreeing sets flag 8.
 */
public final class StartupDialog extends BaseDialog {
    private final String[] lines;

    public StartupDialog(BaseScreen screen) {
        this.handler = screen;
        setSizeAndCenter(300, 220);
        lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, ninja_Text.termsOfService, width - 30).toArray(new String[0]);
        addCenterButton(ninja_Text.agree, 1000);
    }

    @Override
    public final void paint2(GameGraphics g) {
        drawDialog(g, x, y, width, height, ninja_Text.terms, (byte) 2, true);
        translateTo(g, x, y);
        for (int i = 0; i < lines.length && 34 + i * 12 < height - 34; i++) {
            ninja_Font.drawString(g, lines[i], 15, 34 + i * 12, 0, -1);
        }
    }

    @Override
    public final void handleAction(ninja_Hitbox area, int x, int y) {
        if (area.kind == 1000) {
            ninja_Config.getInstance().setFlag(8, true);
            close();
        }
    }

    @Override
    public final void postEventFrom(int eventId, Object parameter, UiElement sender) {
    }

    @Override
    public final void postEvent(int eventId, Object parameter) {
    }
}
