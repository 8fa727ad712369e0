/*
 * A side panel, 220 pixels wide and the full screen height, that lists the entries of a
 * ninja_CustomOption and runs the one tapped. The constructor starts a slide in from the left.
 * handleAction ignores input while a ninja_Tween slide runs. The 1102 and 1103 kinds start a slide
 * back out and set leaving, and startWorkers turns that into close() once the slide has ended.
 * paint2 draws a character header in mode 1, or an account header with a portrait otherwise, then
 * one row per entry. It also parks the screen manager's marker beside two specific rows.
 * Confirmation messages raised here come back to handleAction as kinds 2001 to 2003.
 */
package dallelor;

import com.dallelor.lib.DataReader;

import java.util.Vector;

public final class ninja_SideMenu
extends BaseDialog {
    /**
     * Row scroller: its hoverIndex picks the entry on a 1100 tap, and its segmentSize is the row
     * pitch paint2 uses.
     */
    private ninja_scroller list;
    /**
     * Parallel arrays: texts holds each row's label, and values holds the action code handleAction
     * switches on for the same row.
     */
    private ninja_CustomOption menuData;
    /**
     * Set by the 1102 and 1103 slides; startWorkers closes the panel only once this is set and no
     * slide is left.
     */
    private boolean leaving;
    /**
     * 1 draws the character header; any other value draws the account header, and the portrait is
     * loaded only for 0.
     */
    private int mode;
    private String playerName;
    /**
     * Loaded in the constructor only in mode 0 and released in closePopup; if reading the resource
     * fails it stays null.
     */
    private GameImage portrait;
    /** The running slide, dropped once it has arrived. */
    private ninja_Tween transition;

    public ninja_SideMenu(BaseScreen screen, ninja_CustomOption menu, int newMode) {
        this.handler = screen;
        this.menuData = menu;
        this.mode = newMode;
        this.setPosition(0, 0);
        this.setSize(220, ninja_Game.getInstance().screenHeight);
        // For a width of 220 this moves x from 0 to -220 and tweens it back to 0, so the panel
        // slides in from the left.
        this.scrollAxis(this.width, (byte)1);
        // Close button in the top-right corner, created with 1102, the same kind handleAction
        // treats as the closing slide.
        this.createButton(this.width - 28, 8, "", this, 1102, 6).setPosition(this.width - 28, 8);
        int count = menu.texts.length;
        // At most 10 rows get room. With 4 entries and a height of 320, each row is (320 - 50) / 4
        // = 67 pixels, starting 50 pixels down below the header.
        if (count > 10) {
            count = 10;
        }
        int rowHeight = (this.height - 50) / count;
        this.list = new ninja_scroller((byte)1, 2, 50, this.width - 4, count * rowHeight, rowHeight, count);
        this.zOrder = 2;
        this.playerName = ninja_Util.formatName(ninja_Game.getInstance().accountName);
        if (newMode == 0) {
            try {
                // Only the account view needs the portrait; any failure while reading, decoding or
                // scaling is swallowed and leaves portrait null or unscaled.
                DataReader reader = ninja_ImageDrawer.openResource("/4.png");
                this.portrait = ImageCache.createImage(reader.read());
                // Scales by displayScale / 4, so a 40-pixel image at displayScale 2 becomes 20
                // pixels.
                this.portrait = ninja_ImageDrawer.scaleImage(this.portrait, this.portrait.width * ninja_Game.getInstance().displayScale / 4, this.portrait.height * ninja_Game.getInstance().displayScale / 4);
            } catch (Exception decodeException) {
            }
        }
    }

    /**
     * Events sent straight to this panel are ignored; all input arrives through handleAction.
     */
    @Override
    public final void postEventFrom(int event, Object data, UiElement sender) {
    }

    @Override
    public final void postEvent(int event, Object data) {
    }

    @Override
    public final void paint2(GameGraphics graphics) {
        // The background is drawn first so the frame, header and rows paint over it.
        ninja_ImageDrawer.drawImageRegion(graphics, 643, 0, 0, 3, (this.width - 3) * ninja_Game.getInstance().displayScale, (this.height - 3) * ninja_Game.getInstance().displayScale, 30, 30, this.width - 3, 170, 20);
        boolean opaque = true;
        boolean flipX = true;
        boolean flipY = true;
        short panelHeight = this.height;
        short panelWidth = this.width;
        flipX = false;
        flipY = false;
        // The current offsets are saved so translateTo can restore the panel origin after the
        // frame tiles are drawn.
        int savedX = graphics.offsetX;
        int savedY = graphics.offsetY;
        graphics.translate(0, 0);
        // Top edge, right edge and top-right corner of the frame.
        ninja_ImageDrawer.drawTile(graphics, 646, 0, 0, 0, panelWidth - 20, 20);
        ninja_ImageDrawer.drawTile(graphics, 645, -360, panelWidth - 20, 20, 20, panelHeight - 20);
        ninja_ImageDrawer.drawImage(graphics, 644, -360, panelWidth, 0, 24);
        this.translateTo(graphics, savedX, savedY);
        graphics.resetTint();
        if (this.mode == 1) {
            ninja_Game.getInstance().mapTiles[ninja_Char.getMyChar().avatarIndex].draw(graphics, 33, 23);
            ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Text.nameLabel + ninja_Char.getMyChar().name, 63, 10, 0, -2560, -10275328);
            ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Text.titleLabel + ninja_Char.getMyChar().title, 63, 25, 0, -2560, -10275328);
            // Each threshold is subtracted while exp reaches it. For example, with thresholds 100,
            // 200, 300 and exp 250, exp drops to 150 at level 1. Then 150 * 100 / 200 gives "1 +
            // 75%".
            long exp = ninja_Char.getMyChar().exp;
            int level = 0;
            while (level < ninja_Game.getInstance().expLevels.length && exp >= ninja_Game.getInstance().expLevels[level]) {
                exp -= ninja_Game.getInstance().expLevels[level];
                ++level;
            }
            int percent = 0;
            // When every threshold has been passed, level equals expLevels.length and the lookup
            // throws; the error is logged and the percent stays 0.
            try {
                percent = (int)(exp * 100L / ninja_Game.getInstance().expLevels[level]);
            } catch (Exception ex) {
                ninja_Util.logError(ex);
            }
            ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Text.levelLabel + level + " + " + percent + "%", 63, 40, 0, -2560, -10275328);
        } else {
            // Any mode other than 1 shows the account title and name beside the portrait.
            graphics.drawTexture(this.portrait, 15, 10);
            ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Text.accountTitle, 52, 17, 0, -2560, -10275328);
            ninja_Font.drawString(ninja_Font.defaultFont, graphics, ninja_Text.accountLabel + this.playerName, 52, 32, 0, -2560, -10275328);
        }
        this.drawSprite(graphics, this.list);
        // offsetY after drawSprite is the list's screen origin; adding it turns a row's local y
        // into the absolute position the marker needs.
        int baseY = graphics.offsetY;
        for (int i = 0; i < this.menuData.texts.length; ++i) {
            // The hovered row is shifted one pixel right and down. Each label sits at the row
            // middle, so with segmentSize 67 row 2 is at 33 + 134 = 167.
            if (i == this.list.hoverIndexPending) {
                ninja_Font.drawString(ninja_Font.defaultFont, graphics, this.menuData.texts[i], this.width / 2 + 1, this.list.segmentSize / 2 + i * this.list.segmentSize + 1, 2, -1, -10275328);
            } else {
                ninja_Font.drawString(ninja_Font.defaultFont, graphics, this.menuData.texts[i], this.width / 2, this.list.segmentSize / 2 + i * this.list.segmentSize, 2, -1, -10275328);
            }
            ninja_ImageDrawer.drawTile(graphics, 5, 0, 13, 1 + i * this.list.segmentSize, this.list.width - 30, 20);
            // In mode 1, row 1 gets an extra image while GameScr.dirty is set.
            if (i == 1 && this.mode == 1 && GameScr.getInstance().dirty) {
                ninja_ImageDrawer.drawImage(graphics, 713, 0, this.width / 2 + 50, this.list.segmentSize / 2 + i * this.list.segmentSize - 2, 20);
            }
            // The marker goes 20 pixels right of centre on the row with value 12 (city level 0,
            // slot 1) or value 10 (level 14, slot 0). This happens only once the panel has stopped
            // sliding.
            if (this.menuData.values[i] == 12 && GameScr.getInstance().cityLevel == 0 && GameScr.getInstance().currentSlot == 1 && !this.isTransitioning()) {
                int buttonX = this.width / 2 + 20;
                int buttonY = baseY + this.list.segmentSize / 2 + i * this.list.segmentSize;
                ninja_Game.getInstance().screenManager.moveTo(buttonX, buttonY + 1);
                ninja_Game.getInstance().screenManager.visible = true;
                continue;
            }
            if (this.menuData.values[i] != 10 || GameScr.getInstance().cityLevel != 14 || GameScr.getInstance().currentSlot != 0 || this.isTransitioning()) continue;
            int buttonX = this.width / 2 + 20;
            int buttonY = baseY + this.list.segmentSize / 2 + i * this.list.segmentSize;
            ninja_Game.getInstance().screenManager.moveTo(buttonX, buttonY + 1);
            ninja_Game.getInstance().screenManager.visible = true;
        }
        this.paintBounded(graphics);
    }

    @Override
    public final void startWorkers() {
        // Closing waits until the slide-out transition started by 1102 or 1103 has ended. Asking
        // each frame moves the slide on.
        if (!this.isTransitioning() && this.leaving) {
            this.close();
        }
        // The row scroller is updated every frame, including while the panel is leaving.
        this.list.startWorkers();
    }

    @Override
    public final Vector getHitAreas() {
        // Areas run from the row list and portrait out to the whole screen. 1101 covers the panel
        // body and has no case in handleAction. 1102 spans the full screen and starts the closing
        // slide.
        Vector<ninja_Hitbox> regions = new Vector<ninja_Hitbox>();
        regions.add(this.list.createRegion(1100, this));
        // The header's picture area, which opens the character screen.
        regions.add(new ninja_Hitbox(1103, 15, 5, 58, 48, (ninja_scroller)null, this));
        regions.add(new ninja_Hitbox(1101, 0, 0, this.width, this.height, (ninja_scroller)null, this));
        regions.add(new ninja_Hitbox(1102, 0, 0, ninja_Game.getInstance().screenWidth, ninja_Game.getInstance().screenHeight, (ninja_scroller)null, this));
        return regions;
    }

    @Override
    public final void closePopup() {
        // The portrait is null in mode 1 or after a failed load.
        if (this.portrait != null) {
            this.portrait.release();
        }
        super.closePopup();
    }

    @Override
    public final void handleAction(ninja_Hitbox region, int dx, int dy) {
        // Every region kind is dropped while a slide is running, including confirmation replies.
        if (this.isTransitioning()) {
            return;
        }
        switch (region.kind) {
            case 1100: {
                // dx is reused to hold the tapped row; that row's value picks the action.
                dx = this.list.hoverIndex;
                // Every handled value, even the empty case 2, closes the menu directly afterwards;
                // values with no case leave it open.
                boolean closePopup = true;
                switch (this.menuData.values[dx]) {
                    case 0: {
                        this.handler.push(new FriendScreen(this.handler));
                        break;
                    }
                    case 1: {
                        // Values 1, 5 and 6 ask for confirmation; the answers come back here as
                        // 2001, 2003 and 2002.
                        this.handler.showMessage(ninja_Text.confirmOpenHome, 2001, this);
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 3: {
                        openForum();
                        break;
                    }
                    case 4: {
                        openSupportPage();
                        break;
                    }
                    case 5: {
                        this.handler.showMessage(ninja_Text.confirmLogout, 2003, this);
                        break;
                    }
                    case 6: {
                        this.handler.showMessage(ninja_Text.confirmExit, 2002, this);
                        break;
                    }
                    case 7: {
                        GameScr.getInstance();
                        GameScr.sendSelectSlot(72);
                        break;
                    }
                    case 9: {
                        MailboxScreen messageScreen = new MailboxScreen(GameScr.getInstance());
                        this.handler.push(messageScreen);
                        break;
                    }
                    case 10: {
                        GameScr.getInstance();
                        GameScr.sendSelectSlot(54);
                        break;
                    }
                    case 11: {
                        this.handler.push(new ninja_GalleryPanel(this.handler));
                        break;
                    }
                    case 12: {
                        // The shared auto-play panel is reset and refreshed before it is pushed,
                        // and the world screen's active sprites are cleared.
                        ninja_AutoPlay shop = ninja_AutoPlay.getInstance();
                        shop.reset();
                        shop.refresh();
                        // Scroll and row are reset after refresh, so the auto-play panel always
                        // opens at the top with its first row picked (as the world screen's 1088).
                        shop.scrollOffset = 0;
                        shop.selectedIndex = 0;
                        shop.setSize(shop.width, shop.height);
                        this.handler.push(shop);
                        GameScr.getInstance().activeSpriteList.clear();
                        break;
                    }
                    case 13: {
                        // Clears the chat dialog's children, sets pendingRefresh and gives
                        // pendingFrames a count of 50.
                        this.handler.createDialog(ninja_Text.chatTitle).children.clear();
                        ninja_LayerState.pendingRefresh = true;
                        ninja_Game.getInstance().pendingFrames = 50;
                        break;
                    }
                    case 14: {
                        this.handler.push(new ninja_CollectionPanel(this.handler));
                        break;
                    }
                    default: {
                        closePopup = false;
                        break;
                    }
                }
                if (!closePopup) break;
                this.close();
                break;
            }
            case 1102: {
                // With width 220, setPosition puts x at -220, then scrollAxis(-110) moves x to
                // -110 and tweens back to -220. The panel slides its last half-width off-screen,
                // and startWorkers closes it once the tween stops.
                this.leaving = true;
                this.setPosition(-this.width, 0);
                this.scrollAxis(-this.width / 2, (byte)0);
                break;
            }
            case 1103: {
                // The same slide out as 1102, while also sending message -95 and opening the
                // character screen for the player's character.
                this.leaving = true;
                this.setPosition(-this.width, 0);
                this.scrollAxis(-this.width / 2, (byte)0);
                ninja_Message packet = new ninja_Message((byte)-95);
                packet.sendOrRecycle();
                GameScr.getInstance().push(new ninja_CharacterScreen(GameScr.getInstance(), ninja_Char.getMyChar(), GameScr.getInstance().mapItems));
                ninja_Sound.getInstance().play(1);
                break;
            }
            case 2001: {
                ninja_Platform.openHomePage();
                break;
            }
            case 2002: {
                ninja_Game.exitApp();
                break;
            }
            case 2003: {
                // Logout: resets the counter and shows the login screen with a delay of 1000.
                ninja_Game.resetCounter = 0;
                BaseScreen splash = ninja_LoginScreen.getInstance();
                splash.setDelay(1000);
                ninja_Game.getInstance().setCurrentScreen(splash);
            }
        }
    }

    /**
     * Slides the panel in x from distance pixels left of its place back to it; kind 1 is the
     * opening slide, 0 the closing one.
     */
    private void scrollAxis(int distance, byte kind) {
        // The tween's target is the x from before the jump; x 0 with distance 220 starts at -220
        // and slides to 0.
        int to = this.x;
        this.x = (short) (to - distance);
        this.transition = new ninja_Tween(this, (byte) 0, to);
    }

    private boolean isTransitioning() {
        // The first check after the tween stops clears the field, so startWorkers, paint2 and
        // handleAction all see false from then on.
        if (this.transition != null && !this.transition.isMoving()) {
            this.transition = null;
        }
        return this.transition != null;
    }

    private static void openForum() {
    }

    private static void openSupportPage() {
    }
}
