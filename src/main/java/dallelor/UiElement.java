/*
 * Shares static image-loading state and draws tiled UI frames. A request goes from loadQueue to
 * loadImage, which either stores a cached image into request.values under its rank or moves the
 * request to retryQueue. From there downloadImage fetches, stores and decodes it. Three threads
 * started by startWorkers drain these queues, woken through loadLock and then retryLock; once
 * ninja_LevelInfo.hasBonus() holds, processQueues drains them on its own thread instead. Instances
 * draw dialogs through a chain from drawDialog down to drawFrameSimple, and static helpers draw
 * item slots and add popups, kept within the screen, to a parent Overlay.
 */
package dallelor;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Vector;

public class UiElement extends Position {
    /**
     * Monitor the load worker waits on; processQueues notifies it.
     */
    public static Object loadLock;
    /**
     * Monitor the download worker waits on; the load worker notifies it after each pass.
     */
    public static Object retryLock;
    public static Vector mainQueue;
    /**
     * Requests waiting for a cache lookup by loadImage.
     */
    public static Vector loadQueue;
    /**
     * Requests that loadImage could not serve from the cache, consumed by downloadImage.
     */
    public static Vector retryQueue;
    /**
     * True from startWorkers until any one of the three workers leaves its loop; processQueues
     * starts a new set only while this is false.
     */
    public static boolean workersRunning;
    /**
     * Fill tile that drawDialog passes to drawFrame; the default 61 is drawn by drawFrameSimple as
     * tile -24.
     */
    protected int frameTile;
    private int kind;
    public int tick;
    public short width;
    public short height;
    private String caption;
    private int offsetX;
    private int offsetY;
    private int padding;
    private boolean hideButton;
    
    public UiElement() {
        this.frameTile = 61;
        this.tick = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.padding = 10;
    }
    
    /**
     * Called to push queued requests along, either on this thread or through the worker threads.
     */
    public static void processQueues() {
        // The workers' loops stop on this same condition, so both queues are drained here. Loading
        // runs first, so its cache misses land in retryQueue before that queue is drained in the
        // same call.
        if (ninja_LevelInfo.hasBonus()) {
            while (UiElement.loadQueue.size() > 0) {
                loadImage((ImageRequest) UiElement.loadQueue.remove(0));
            }
            while (UiElement.retryQueue.size() > 0) {
                downloadImage((ImageRequest) UiElement.retryQueue.remove(0));
            }
        }
        else if (!UiElement.workersRunning) {
            startWorkers();
        }
        // Always wakes the load worker, which in turn wakes the download worker. A notify with no
        // waiting thread has no effect, but the workers' one-hour timed wait still brings them
        // back to the queues.
        synchronized (UiElement.loadLock) {
            UiElement.loadLock.notify();
        }
    }
    
    private static void startWorkers() {
        // The flag is set before any thread starts, so a later processQueues call already sees it
        // true.
        UiElement.workersRunning = true;
        new Thread(new KeepAliveWorker()).start();
        new Thread(new ImageLoadWorker()).start();
        new Thread(new ImageDownloadWorker()).start();
    }
    
    public void setSize(final int width, final int height) {
        this.width = (short)width;
        this.height = (short)height;
    }
    
    /**
     * Undoes the current graphics offset, then applies (x, y). Callers save offsetX and offsetY
     * first and call this again with them to restore their origin.
     */
    public void translateTo(final GameGraphics graphics, final int x, final int y) {
        graphics.translate(-graphics.offsetX, -graphics.offsetY);
        graphics.translate(x, y);
    }
    
    public final void drawDialog(final GameGraphics graphics, final int x, final int y, final int w, final int h, final String title, final byte kind, final boolean hideButton) {
        // Saved so the final translateTo puts the caller's origin back.
        final int offsetX = graphics.offsetX;
        final int offsetY = graphics.offsetY;
        this.caption = title;
        this.kind = kind;
        this.hideButton = hideButton;
        this.translateTo(graphics, x, y);
        try {
            // With the default frameTile 61 and padding 0, none of drawFrameWithFlag's special
            // cases match. drawFrameSimple then gets corner 22, which starts the frame 24 pixels
            // below y and pushes the border 4 pixels outward; h + 2 adds two pixels of height.
            this.drawFrame(graphics, 0, 0, w, h + 2, this.frameTile, 22, 23, 0, 0);
        }
        catch (Exception ex) {
            graphics.setColorArgb(-8044263);
            graphics.fillRectScaled(0, 0, w, h);
            graphics.setColorArgb(-10275328);
            graphics.fillRectScaled(1, 1, w - 2, h - 2);
            graphics.setColorArgb(-4101081);
            graphics.fillRectScaled(2, 2, w - 4, h - 4);
            graphics.setColorArgb(-2200046);
            graphics.fillRectScaled(2, 2, w - 4, 25);
            graphics.setColorArgb(-199529);
            graphics.fillRectScaled(2, 26, w - 4, 1);
            if (!hideButton) {
                ninja_ImageDrawer.drawImage(graphics, 24, 0, -1, -1, 0);
            }
            graphics.resetTint();
        }
        // Only kind 2 with a non-empty title gets the 78-wide title plate centred on w/2; for w =
        // 200 it starts at x 61, and the text is drawn at x 100.
        if (kind == 2 && title.length() > 0) {
            ninja_ImageDrawer.drawTile(graphics, 78, 0, w / 2 - 39, 3, 78, 20);
            ninja_Font.drawString(ninja_Font.titleFont, graphics, title, w / 2, 13, 2, -8765942, 0);
        }
        graphics.resetTint();
        this.translateTo(graphics, offsetX, offsetY);
    }
    
    public final void drawFrame(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int fillTile, final int cornerTile, final int edgeTile, final int padX, final int padY) {
        this.drawFrameWithFlag(graphics, x, y, w, h, fillTile, cornerTile, edgeTile, padX, padY, false);
    }
    
    public final void drawFrameWithFlag(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int fillTile, final int cornerTile, final int edgeTile, final int padX, final int padY, final boolean highlighted) {
        // A -29 fill always gets corner 84, edge 5 and padding 1, whatever was passed.
        if (fillTile == -29) {
            this.drawFrameBase(graphics, x, y, w, h, fillTile, 84, 5, 1, 1, 0);
        }
        else if (h < 30 && cornerTile == 84 && edgeTile == 5) {
            graphics.setTintHex("b5b59fe0");
            ninja_ImageDrawer.drawEmptySlot(graphics, x, y, w, h, highlighted);
            graphics.resetTint();
        }
        else if (cornerTile == 55 && edgeTile == 56) {
            this.drawFrameBase(graphics, x, y, w, h, fillTile, 84, 5, 1, 1, 0);
        }
        else if (fillTile == -11 && cornerTile == 22 && edgeTile == 23 && padX == 1 && padY == 1) {
            this.drawFrameBase(graphics, x, y, w, h, 61, 84, 5, 1, 1, 0);
        }
        else if (fillTile == 61 && cornerTile == 22 && edgeTile == 23 && padX == 1 && padY == 1) {
            // Fill 61 with the 22/23 border and padding 1 gets 2 extra pixels of height, like
            // drawDialog's call.
            this.drawFrameBase(graphics, x, y, w, h + 2, 61, 22, 23, 1, 1, 0);
        }
        else {
            this.drawFrameBase(graphics, x, y, w, h, fillTile, cornerTile, edgeTile, padX, padY, 0);
        }
    }
    
    private void drawFrameBase(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int fillTile, final int cornerTile, final int edgeTile, final int padX, final int padY, final int ignored) {
        // Passes edgeTile as both the horizontal and the vertical edge, with no rotation of the
        // fill.
        this.drawFrameSimple(graphics, x, y, w, h, fillTile, cornerTile, edgeTile, edgeTile, padX, padY, 0);
    }
    
    private void drawFrameSimple(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int fillTile, final int cornerTile, final int hEdgeTile, final int vEdgeTile, final int padX, final int padY, final int rotation) {
        byte inset = 0;
        int top = y;
        int innerHeight = h;
        int innerPadX = padX;
        // Corner 22 draws edges and corners 4 pixels outside the box and starts it 24 pixels below
        // y, leaving that space above; corner 84 only widens the horizontal fill padding by 1.
        if (cornerTile == 22) {
            inset = 4;
            top = y + 24;
            innerHeight = h - 24;
        }
        else if (cornerTile == 84) {
            ++innerPadX;
        }
        int fill = fillTile;
        if (fillTile == 61) {
            fill = -24;
        }
        // Image widths are divided by the display scale; for example, a 48-pixel corner at scale 2
        // gives 24 layout units.
        final int cornerSize = ImageCache.get(cornerTile).width / ninja_Game.getInstance().displayScale;
        int edgeSize;
        // When the edge image is the cache's default image, the corner size also sets the edge
        // thickness.
        if (ImageCache.get(hEdgeTile) == ImageCache.defaultImage) {
            edgeSize = cornerSize;
        }
        else {
            edgeSize = ImageCache.get(hEdgeTile).width / ninja_Game.getInstance().displayScale;
        }
        // Integer division gives 0 when an image is narrower than the scale, and then nothing at
        // all is drawn.
        if (cornerSize == 0 || edgeSize == 0) {
            return;
        }
        final int offsetX = graphics.offsetX;
        final int offsetY = graphics.offsetY;
        // Everything below is drawn relative to (x, top); the saved offset is restored at the end.
        graphics.translate(x, top);
        if (fill == 643) {
            ninja_ImageDrawer.drawImageRegion(graphics, fill, -360, innerPadX, padY, 0, 0, 0, 0, w - innerPadX * 2, innerHeight - padY * 2, 20);
        }
        else {
            // The fill covers the inside minus padding on each side: w 100 with corner 84 and padX
            // 1 gives innerPadX 2 and a fill 96 wide.
            ninja_ImageDrawer.drawTile(graphics, fill, rotation, innerPadX, padY, w - innerPadX * 2, innerHeight - padY * 2);
        }
        // Top and bottom edges run between the corners, lengthened by the inset at both ends; the
        // bottom one is turned 180 degrees.
        ninja_ImageDrawer.drawTile(graphics, hEdgeTile, 0, cornerSize - inset, -inset, w - cornerSize * 2 + inset * 2, edgeSize);
        ninja_ImageDrawer.drawTile(graphics, hEdgeTile, 180, cornerSize - inset, innerHeight - edgeSize + inset, w - cornerSize * 2 + inset * 2, edgeSize);
        // Left and right edges are turned -90 and 90 degrees and span the height between the
        // corners.
        ninja_ImageDrawer.drawTile(graphics, vEdgeTile, -90, -inset, cornerSize - inset, edgeSize, innerHeight - cornerSize * 2 + inset * 2);
        ninja_ImageDrawer.drawTile(graphics, vEdgeTile, 90, w - edgeSize + inset, cornerSize - inset, edgeSize, innerHeight - cornerSize * 2 + inset * 2);
        // Corners are drawn last, over the ends of the edges.
        ninja_ImageDrawer.drawImage(graphics, cornerTile, 0, -inset, -inset, 20);
        ninja_ImageDrawer.drawImage(graphics, cornerTile, -360, w + inset, -inset, 24);
        ninja_ImageDrawer.drawImage(graphics, cornerTile, -180, -inset, innerHeight + inset, 36);
        ninja_ImageDrawer.drawImage(graphics, cornerTile, 180, w + inset, innerHeight + inset, 40);
        this.translateTo(graphics, offsetX, offsetY);
    }
    
    public final void drawColorFrame(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int tintColor) {
        graphics.setTint(tintColor);
        // Fill -12, corner 380 and edge -12 match no special case in drawFrameWithFlag, so the
        // tinted frame is tiled with padding 3.
        this.drawSlot(graphics, x, y, w, h, -12, 380, -12);
        graphics.resetTint();
    }
    
    public static void drawPanelBackground(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int color, final int borderColor) {
        // the fill tint is fixed; x, y and color are not used
        graphics.tintColor = -617335756;
        graphics.fillRectScaled(0, 0, w, h);
        graphics.setColorArgb(borderColor);
        graphics.drawBorder(2, 2, w - 5, h - 5);
    }
    
    public final void drawLabelBox(final GameGraphics graphics, final int x, final int y, final int w, final int h) {
        this.drawColorFrame(graphics, x, y, w, h, GameGraphics.mapColorCode(-30));
    }
    
    public final void drawSlot(final GameGraphics graphics, final int x, final int y, final int w, final int h, final int fillTile, final int cornerTile, final int edgeTile) {
        this.drawFrame(graphics, x, y, w, h, fillTile, cornerTile, edgeTile, 3, 3);
    }
    
    public static void drawTextLabel(final GameGraphics graphics, int x, final int y, final String text, final byte type) {
        // Moves x past the text plus a 5-pixel gap: 40-pixel text at x 10 puts the icon at x 55.
        x += ninja_Font.stringWidth(ninja_Font.defaultFont, text) + 5;
        // Types 0 to 7 each pick an icon and offset; any other type draws nothing in either
        // switch.
        switch (type) {
            case 0:
            case 1: {
                ninja_ImageDrawer.drawImage(graphics, 35, 0, x, y - 6, 0);
                break;
            }
            case 2:
            case 3: {
                ninja_ImageDrawer.drawImage(graphics, 25, 0, x, y - 6, 0);
                break;
            }
            case 4:
            case 5: {
                ninja_ImageDrawer.drawImage(graphics, 234, 0, x - 3, y - 5, 0);
                break;
            }
            case 6: {
                ninja_ImageDrawer.drawImage(graphics, 377, 0, x - 3, y - 6, 0);
                break;
            }
            case 7: {
                ninja_ImageDrawer.drawImage(graphics, 325, 0, x - 3, y - 6, 0);
                break;
            }
        }
        // Types 1, 3 and 5 also draw image 44 ten pixels further right, level with y.
        switch (type) {
            case 1:
            case 3: {
                ninja_ImageDrawer.drawImage(graphics, 44, 0, x + 10, y, 0);
                break;
            }
            case 5: {
                ninja_ImageDrawer.drawImage(graphics, 44, 0, x + 10, y, 0);
                break;
            }
        }
    }
    
    public static void drawItemSlot(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled, final int iconId) {
        drawItemSlotCore(graphics, x, y, item, disabled, true, iconId, null);
    }
    
    public static void drawItemSlotFixed(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled, final int iconId) {
        drawItemSlotCore(graphics, x, y, item, disabled, true, iconId, null);
    }
    
    public static void drawItemSlotNamed(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled, final String label) {
        drawItemSlotCore(graphics, x, y, item, disabled, true, -1, label);
    }
    
    public static void drawItemSlotBasic(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled) {
        drawItemSlotCore(graphics, x, y, item, disabled, true, -1, null);
    }
    
    public static void drawItemSlotNoCount(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled) {
        drawItemSlotCore(graphics, x, y, item, disabled, false, -1, null);
    }
    
    public static void drawItemSlotNamedNoCount(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled, final String label) {
        drawItemSlotCore(graphics, x, y, item, disabled, false, -1, label);
    }
    
    /**
     * Draws a tinted slot background at (x, y), then the item (or an icon or label for an empty
     * slot), its count and marks, and finally the disabled overlay.
     */
    private static void drawItemSlotCore(final GameGraphics graphics, final int x, final int y, final ninja_Item item, final boolean disabled, final boolean showCount, final int iconId, final String label) {
        graphics.setTintHex("7e6843b5");
        ninja_ImageDrawer.drawImage(graphics, 53, 0, x, y, 0);
        graphics.resetTint();
        // The placeholder icon and the label appear only while the slot has no item.
        if (iconId >= 0 && item == null) {
            ninja_ImageDrawer.drawImage(graphics, iconId, 0, x + 14, y + 14, 3);
        }
        if (item == null && label != null) {
            final String[] words;
            // A label of two or more words shows its first two words on two lines at y + 10 and y
            // + 18, and any further words are not drawn; a one-word label is drawn once at y + 14.
            if ((words = ninja_Util.split(label, " ")).length >= 2) {
                ninja_Font.drawString(ninja_Font.smallFont, graphics, words[0], x + 14, y + 10, 2, -1, -10275328);
                ninja_Font.drawString(ninja_Font.smallFont, graphics, words[1], x + 14, y + 18, 2, -1, -10275328);
            }
            else {
                ninja_Font.drawString(ninja_Font.smallFont, graphics, words[0], x + 14, y + 14, 2, -1, -10275328);
            }
        }
        // The current offset is saved; item.paint runs with the origin at the slot centre (x + 14,
        // y + 15) relative to it, and the origin is restored whether or not an item was painted.
        final int offsetX = graphics.offsetX;
        final int offsetY = graphics.offsetY;
        if (item != null) {
            graphics.translate(-graphics.offsetX + offsetX + x + 14, -graphics.offsetY + offsetY + y + 15);
            item.paint(graphics);
        }
        graphics.translate(-graphics.offsetX + offsetX, -graphics.offsetY + offsetY);
        if (item != null) {
            int quantity;
            // Counts above 1 are drawn at the bottom right. From 1,000,000 the count is divided by
            // 1000 and shown with K, and from 1,000,000,000 by 1,000,000 with M, so 2,500,000
            // shows as 2500 formatted plus K.
            if ((quantity = item.getQuantity()) > 1) {
                String text;
                if (quantity >= 1000000000) {
                    text = ninja_Util.formatNumber(quantity / 1000000) + "M";
                }
                else if (quantity >= 1000000) {
                    text = ninja_Util.formatNumber(quantity / 1000) + "K";
                }
                else {
                    text = ninja_Util.formatNumber(quantity);
                }
                ninja_Font.drawString(ninja_Font.smallFont, graphics, text, x + 27, y + 23, 1, -1, -10275328);
            }
            // Locked items get a 6 by 7 mark near the top-left corner.
            if (item.locked) {
                ninja_ImageDrawer.drawTile(graphics, 44, 0, x + 3, y + 3, 6, 7);
            }
            // Types 388 to 390 and 319 show upgradePrefix plus the upgrade level, and templates
            // 501 to 510 show their name. Exceptions here are swallowed, so the disabled overlay
            // below is still drawn.
            try {
                if ((item.getTemplate().typeId >= 388 && item.getTemplate().typeId <= 390) || item.getTemplate().typeId == 319) {
                    ninja_Font.drawString(ninja_Font.smallFont, graphics, ninja_Text.upgradePrefix + item.upgrade, x + 17, y + 4, 2, -6488, -10275328);
                }
                else if (item.templateId >= 501 && item.templateId <= 510) {
                    ninja_Font.drawString(ninja_Font.smallFont, graphics, item.getTemplate().name, x + 17, y + 4, 2, -6488, -10275328);
                }
            }
            catch (Exception ex) {}
        }
        // A disabled slot gets image 40 drawn over it under a black tint.
        if (disabled) {
            graphics.setTintHex("000000");
            ninja_ImageDrawer.drawImage(graphics, 40, 0, x, y, 0);
            graphics.resetTint();
        }
    }
    
    /**
     * Screen bounds are turned into parent coordinates by subtracting parent.x and parent.y before
     * clamping.
     */
    public static TextListPanel createPopup(final String text, final Overlay parent, final int x, final int y, final int size) {
        final TextListPanel popup;
        // Pulls the popup left if its right edge passes the screen; if that leaves it left of x,
        // it flips to end 3 pixels before x. The left screen edge is applied last and wins.
        // Example: screen 320, parent.x 0, width 100, popup at 280: clamped to 220, which is under
        // 280, so it moves to 280 - 103 = 177.
        if ((popup = new TextListPanel(x, y, size, parent, text)).x > ninja_Game.getInstance().screenWidth - popup.width - parent.x) {
            popup.x = (short)(ninja_Game.getInstance().screenWidth - popup.width - parent.x);
        }
        if (popup.x < x) {
            popup.x = (short)(x - (popup.width + 3));
        }
        if (popup.x < -parent.x) {
            popup.x = (short)(-parent.x);
        }
        // Vertically it is only moved up, so its bottom stays on screen.
        if (popup.y > ninja_Game.getInstance().screenHeight - popup.height - parent.y) {
            popup.y = (short)(ninja_Game.getInstance().screenHeight - popup.height - parent.y);
        }
        parent.addChild(popup);
        return popup;
    }
    
    public static LabelPopup createLabel(final String title, final String text, final Overlay parent, final int x, final int y) {
        final LabelPopup label;
        // Added at the given (x, y) with no on-screen adjustment.
        parent.addChild(label = new LabelPopup(x, y, parent, title, text));
        return label;
    }
    
    public static MenuPopup createMenu(final String title, final Overlay parent, final int x, final int y, final int anchorWidth) {
        closeItemPopup(parent);
        final MenuPopup menu;
        if ((menu = new MenuPopup(x, y, parent, title)).x > ninja_Game.getInstance().screenWidth - menu.width - parent.x) {
            menu.x = (short)(ninja_Game.getInstance().screenWidth - menu.width - parent.x);
        }
        // Flips only when the clamped x falls left of the anchor's centre, and then the menu sits
        // left of the whole anchor. Example: x 300, anchor 32, width 80, screen 320: clamped to
        // 240, which is under 284, so it moves to 300 - 115 = 185.
        if (menu.x < x - anchorWidth / 2) {
            menu.x = (short)(x - (menu.width + anchorWidth + 3));
        }
        if (menu.x < -parent.x) {
            menu.x = (short)(-parent.x);
        }
        if (menu.y > ninja_Game.getInstance().screenHeight - menu.height - parent.y) {
            menu.y = (short)(ninja_Game.getInstance().screenHeight - menu.height - parent.y);
        }
        parent.addChild(menu);
        return menu;
    }
    
    public static OptionMenu createWindow(final Overlay parent, final int x, final int y, final ninja_CustomOption model) {
        closeItemPopup(parent);
        final OptionMenu window;
        // A window is only clamped into the screen, never flipped to the other side of x.
        if ((window = new OptionMenu(x, y, parent, model)).x > ninja_Game.getInstance().screenWidth - window.width - parent.x) {
            window.x = (short)(ninja_Game.getInstance().screenWidth - window.width - parent.x);
        }
        if (window.x < -parent.x) {
            window.x = (short)(-parent.x);
        }
        if (window.y > ninja_Game.getInstance().screenHeight - window.height - parent.y) {
            window.y = (short)(ninja_Game.getInstance().screenHeight - window.height - parent.y);
        }
        parent.addChild(window);
        return window;
    }
    
    public static ItemPopup createItemButton(final Overlay parent, final int x, final int y, final int anchorWidth, final ninja_Item item) {
        closeItemPopup(parent);
        if (item == null) {
            return null;
        }
        final ninja_ItemMenu panel;
        // If the panel would pass the right screen edge, it moves wholly left of the anchor to x -
        // anchorWidth - 3 - width. Otherwise, if it starts left of the anchor's centre, it moves
        // to end 3 pixels before x.
        if ((panel = new ninja_ItemMenu(x, y, 1044, parent, item)).x > ninja_Game.getInstance().screenWidth - panel.width - parent.x) {
            panel.x = (short)(x - anchorWidth - 3 - panel.width);
        }
        else if (panel.x < x - anchorWidth / 2) {
            panel.x = (short)(x - (panel.width + 3));
        }
        if (panel.x < -parent.x) {
            panel.x = (short)(-parent.x);
        }
        if (panel.y > ninja_Game.getInstance().screenHeight - panel.height - parent.y) {
            panel.y = (short)(ninja_Game.getInstance().screenHeight - panel.height - parent.y);
        }
        // The panel is wrapped in an ItemPopup built with (x - 32, y + 32), and that wrapper is
        // what the parent receives.
        final ItemPopup popup = new ItemPopup(x - 32, y + 32, panel);
        parent.addChild(popup);
        return popup;
    }
    
    /**
     * The popup of the item tapped before, or a box's label, leaves: the new tap's popup (none for an
     * empty cell) takes its place.
     */
    private static void closeItemPopup(final Overlay parent) {
        // Any other kind of captured widget is left in place.
        if (parent.capturedWidget instanceof ItemPopup || parent.capturedWidget instanceof MenuPopup) {
            parent.pop(parent.capturedWidget);
        }
    }

    public static ItemPopup createGridItem(final ninja_Hitbox cell, final Overlay parent, final ninja_Item item) {
        closeItemPopup(parent);
        if (item == null) {
            return null;
        }
        final ninja_gridScroller grid;
        // Only a hover index from 0 up to segmentCount * lockLimit - 1 opens a popup.
        if ((grid = (ninja_gridScroller)cell.owner).hoverIndex >= 0 && grid.hoverIndex < grid.segmentCount * grid.lockLimit) {
            grid.clampPosition();
            // A negative scroll index counts as 0. Example with orientation 1: lockLimit 5,
            // hoverIndex 12, index 1 gives column 2, row 1; with segmentSize 30 and the grid at
            // (10, 40), the popup anchor is x 100, y 70, the cell's right edge.
            int column = grid.hoverIndex % grid.lockLimit;
            int row = grid.hoverIndex / grid.lockLimit - ((grid.index >= 0) ? grid.index : 0);
            // Orientation 0 swaps the roles: segmentCount cells per row, and the scroll index
            // shifts the column instead of the row.
            if (grid.orientation == 0) {
                column = grid.hoverIndex % grid.segmentCount - ((grid.index >= 0) ? grid.index : 0);
                row = grid.hoverIndex / grid.segmentCount;
            }
            return createItemButton(parent, column * grid.segmentSize + grid.segmentSize + grid.x, row * grid.segmentSize + grid.y, grid.segmentSize, item);
        }
        return null;
    }
    
    public static ItemPopup createGridItemAt(final ninja_Hitbox cell, final Overlay parent, final ninja_Item item) {
        closeItemPopup(parent);
        if (item == null) {
            return null;
        }
        final ninja_gridScroller grid;
        // Same placement as createGridItem, but with no upper bound on hoverIndex.
        if ((grid = (ninja_gridScroller)cell.owner).hoverIndex >= 0) {
            grid.clampPosition();
            int column = grid.hoverIndex % grid.lockLimit;
            int row = grid.hoverIndex / grid.lockLimit - ((grid.index >= 0) ? grid.index : 0);
            if (grid.orientation == 0) {
                column = grid.hoverIndex % grid.segmentCount - ((grid.index >= 0) ? grid.index : 0);
                row = grid.hoverIndex / grid.segmentCount;
            }
            return createItemButton(parent, column * grid.segmentSize + grid.segmentSize + grid.x, row * grid.segmentSize + grid.y, grid.segmentSize, item);
        }
        return null;
    }
    
    public static ItemPopup createListItem(final ninja_Hitbox cell, final Overlay parent, final ninja_Item item) {
        // Anchored 2 pixels right of the cell and level with its top, using a fixed anchor width
        // of 32.
        return createItemButton(parent, cell.right + 2, cell.top, 32, item);
    }
    
    public static void loadImage(final ImageRequest request) {
        GameImage image = null;
        try {
            // missing or too small images are handed to the download worker
            if ((image = ImageCache.getCached(request.tag)) == null || image.width <= ninja_Game.getInstance().displayScale && image.height <= ninja_Game.getInstance().displayScale) {
                // Reached when the cache has nothing for the tag, or both sides are at most the
                // display scale: at scale 2, a 2 by 2 image is retried but a 2 by 3 one is not.
                UiElement.retryQueue.add(request);
                return;
            }
            // Requests whose data contains "char" in any case are keyed by an Integer rank, and
            // all others by a Short rank cut to 16 bits. Integer and Short keys never compare
            // equal, so lookups must use the matching boxed type.
            if (request.data.toLowerCase().contains("char")) {
                request.values.put(new Integer(request.rank), image);
            }
            else {
                request.values.put(new Short((short)request.rank), image);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (image != null && GameScr.peekInstance() != null) {
                // Every image obtained is added to the world screen's texture pool, even if storing
                // it into the request failed; before the world there is no pool.
                GameScr.peekInstance().openDialogs.add(image);
            }
        }
    }
    
    public static void downloadImage(final ImageRequest request) {
        GameImage image = null;
        try {
            // Until the game reports ready, the request is dropped rather than queued again.
            if (!ninja_Game.isReady()) {
                return;
            }
            final byte[] data;
            // The URL is baseUrl + imagePath + (quality level + 1) + "/" + data, so quality level
            // 0 fetches from path segment 1; a null fetch drops the request.
            if ((data = ImageCache.fetchBytes(ninja_Game.getInstance().baseUrl + ninja_Game.getInstance().imagePath + (ninja_Game.getQualityLevel(request.data) + 1) + "/" + request.data)) == null) {
                return;
            }
            // The bytes are stored under the tag before decoding, so they stay stored even if
            // decoding later throws.
            ImageCache.store(request.tag, data);
            // Small-map tags only refresh an open minimap screen; no image is created or stored
            // into the request for them.
            if (request.tag.startsWith("mapsmall_") && GameScr.peekInstance().current instanceof MiniMapScreen) {
                ((MiniMapScreen)GameScr.peekInstance().current).refresh();
            }
            else {
                try {
                    // decoding test only; falls back to converted bytes on failure
                    new Pixmap(data, 0, data.length).dispose();
                    image = ImageCache.createImage(data);
                }
                catch (Exception e) {
                    image = ImageCache.createImage(ninja_Util.decodeBytes(data));
                }
                // Keyed exactly as in loadImage: Integer for "char" data, Short otherwise.
                if (request.data.toLowerCase().contains("char")) {
                    request.values.put(new Integer(request.rank), image);
                }
                else {
                    request.values.put(new Short((short)request.rank), image);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (image != null && GameScr.peekInstance() != null) {
                GameScr.peekInstance().openDialogs.add(image);
            }
        }
    }
    
    static {
        UiElement.loadLock = new Object();
        UiElement.retryLock = new Object();
        UiElement.mainQueue = new Vector();
        UiElement.loadQueue = new Vector();
        UiElement.retryQueue = new Vector();
        // Workers start as soon as the class is initialised, so the locks and queues they read are
        // assigned before this call.
        startWorkers();
    }
}
