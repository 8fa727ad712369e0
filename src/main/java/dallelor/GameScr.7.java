/*
 * Draws the in-game world and its heads-up display once per frame through paint3, after doing
 * per-frame housekeeping on the shared image caches. Before drawing, it pushes queued images to
 * textures, trims the image and icon tables, runs the pixmap update queues, and after a reload
 * releases stale icons and re-uploads sprites. The world is painted from gameEvents in two passes,
 * bodies then overlays, followed by pet attack animations and effects. The HUD artwork is composed
 * into the static off-screen image cachedFrame only when GameCanvas.pendingRequest is false, and
 * that frame is then blitted every frame under the status text and button groups. The static flags
 * busy and isLoading and the static queue cachedGraphics are set outside this class and consumed
 * here.
 */
package dallelor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class GameScr extends BaseScreen
{

    public Vector characters = new Vector<>();
    public Vector monsters = new Vector<>();
    public Vector npcs = new Vector<>();
    public Vector effects = new Vector<>();
    public Vector items = new Vector<>();
    public Vector drops = new Vector<>();
    public Vector projectiles = new Vector<>();
    public MapLayer[] layers;
    public MapZone[] zones;
    public MapInfo mapInfo;
    public Vector actionQueue = new Vector<>();
    public Vector messageList = new Vector<>();
    public Vector memberList = new Vector<>();
    public Vector itemList;
    public Vector skillList;
    public Vector questList;
    public long startTime;
    public long endTime;
    public int lastX;
    public int lastY;
    public short mapId;
    public Vector eventList = new Vector<>();
    public Vector partyList;
    public Vector gameEvents;
    public Vector waypointList;
    public ButtonGroup bottomMenu;
    public ButtonGroup rightButton;
    public ButtonGroup okButton;
    public ButtonGroup cancelButton;
    public ButtonGroup mainMenu;
    public ButtonGroup bottomButton;
    public ButtonGroup battleController;
    public ChatPopup chatTarget;
    public PadControl controlPad;
    /**
     * Three buttons that paint3 stacks above buttonClose whenever it rebuilds the HUD frame, at
     * 48, 32 and 16 scaled units plus 6 above it.
     */
    public Button[] buttons = new Button[3];
    private Button buttonClose;
    public Button attackButton;
    public Button btnDecline;
    public Button btnPrev;
    public Button btnNext;
    public Button buttonClose2;
    public Button btnAttack;
    public Button btnInfo;
    public Button iconButton;
    public ListBox arrowTarget;
    /**
     * When set and isIdle() is false, paint3 returns before drawing the world, so nothing but the
     * chat popup step runs that frame.
     */
    public static boolean busy;
    public MapObject selectedObject;
    public TargetMarker cursorMarker = new TargetMarker(0, 0, 0, -1);
    /**
     * Set outside this class after a reload, consumed once by paint3, which releases and refreshes
     * images and then clears it.
     */
    public static boolean isLoading;
    /**
     * Shared queue that PixmapDrawer.processQueue runs after the instance's own imageUpdates, and
     * only when it is non-null and non-empty.
     */
    public static Hashtable cachedGraphics;
    /**
     * A value of 2 fills the screen with a solid colour before the world is drawn; the HUD frame
     * is built and drawn only while it is 0.
     */
    public int pendingSkill2 = 0;
    private Button craftButton;
    private Button giftButton;
    private Button chatButton;
    /**
     * Chooses the first of the three mutually exclusive status lines drawn above the bottom of the
     * HUD.
     */
    public boolean moveCompleted;
    /**
     * Holds GameImage objects, not dialogs; paint3 drains it every frame and uploads each one to
     * its texture.
     */
    public Vector openDialogs = new Vector<>();
    /**
     * Static, so one HUD frame is shared by all instances; it is released before each rebuild so
     * only the newest frame stays allocated.
     */
    private static GameImage cachedFrame;
    /**
     * While true, the active status line is suppressed even if GameConfig is active.
     */
    public boolean isAttacking;

    /**
     * Runs the per-frame cache maintenance, then draws the world in camera space, then the HUD in
     * screen space. Several early returns end the frame partway: a finished pendingFrames
     * countdown, a chat popup still inside its 3000 ms window, and the busy flag. Any exception
     * thrown anywhere in the frame is logged and the rest of that frame is skipped.
     */
    @Override
    public final void paint3(Graphics g)
    {
        try
        {
            MainApp.getInstance().applyWindowMode();
            // Countdown of frames before a reset: with pendingFrames at 2, the first frame drops
            // it to 1 and draws normally, and the next drops it to 0, calls sendReset and draws
            // nothing.
            if (MainApp.getInstance().pendingFrames > 0)
            {
                MainApp.getInstance().pendingFrames--;

                if (MainApp.getInstance().pendingFrames == 0)
                {
                    GameCanvas.getInstance().sendReset();
                    return;
                }
            }
            int i;
            // Push queued images to their textures
            for (i = openDialogs.size() - 1; i >= 0; i--)
            {
                ImageManager.updateTexture((GameImage)openDialogs.remove(i));
            }

            if (GameConfig.clearImageCache)
            {
                // The flag is cleared before the caches are emptied, so a full clear happens once
                // per request.
                GameConfig.clearImageCache = false;
                ImageCache.clearAll();
            }
            else if (GameOptions.getInstance().isFlagSet(18))
            {
                // While option flag 18 is set, sprites are dropped every frame they exist and the
                // size-based eviction below is skipped.
                if (ImageCache.spriteTable.size() > 0)
                    ImageCache.clearSprites();
            }
            else
            {
                // Evict images once the caches grow too large
                if (ImageCache.imageTable.size() > 600)
                {
                    // Keys are copied out first so entries can be removed without changing the
                    // table while its key set is being iterated.
                    Vector rv = new Vector();
                    Iterator iter = ImageCache.imageTable.keySet().iterator();

                    while (iter.hasNext())
                    {
                        Object key;
                        try
                        {
                            key = (Short)iter.next();
                        }
                        catch (Exception e)
                        {
                            key = (Integer)iter.next();
                        }
                        rv.add(key);
                    }

                    // Removes in key-iteration order, disposing each image, and stops as soon as
                    // the table is down to 350: a table of 601 loses 251 entries.
                    for (i = 0; i < rv.size(); i++)
                    {
                        ((GameImage)ImageCache.imageTable.remove(rv.get(i))).dispose();
                        if (ImageCache.imageTable.size() <= 350)
                            break;
                    }
                }
                // The icon table has a higher trigger but the same floor: 751 icons drop to 350,
                // so 401 are disposed.
                if (ImageCache.iconTable.size() > 750)
                {
                    Vector rv2 = new Vector();
                    Iterator iter2 = ImageCache.iconTable.keySet().iterator();

                    while (iter2.hasNext())
                    {
                        // Only Integer keys are collected; a key of any other type fails the cast,
                        // is skipped, and its icon survives the eviction.
                        try
                        {
                            Object key = (Integer)iter2.next();
                            rv2.add(key);
                        }
                        catch (Exception EX)
                        {

                        }
                    }
                    for (i = 0; i < rv2.size(); i++)
                    {
                        ((GameImage)ImageCache.iconTable.remove(rv2.get(i))).dispose();
                        if (ImageCache.iconTable.size() <= 350)
                            break;
                    }
                }
            }

            // The instance's own image update queue always runs before the shared static one.
            PixmapDrawer.processQueue(this.imageUpdates);

            if (cachedGraphics != null &&
                    cachedGraphics.size() > 0)
            {
                cachedGraphics.size();
                PixmapDrawer.processQueue(cachedGraphics);
            }

            // After a reload, drop cached icons and refresh sprite textures
            if (isLoading)
            {
                GameImage img = null;
                // Icons can be stored under either a Short or an Integer key for the same id; the
                // Short lookup runs first, and continue skips the Integer lookup once it has
                // released one.
                for (int i1 = 0; i1 < GameCanvas.getInstance().knownIds.size(); i1++)
                {
                    short imgID = ((Short)GameCanvas.getInstance().knownIds.elementAt(i1)).shortValue();
                    if (ImageCache.iconTable.get(imgID) != null)
                    {
                        ImageManager.release((GameImage)ImageCache.iconTable.remove(Short.valueOf(imgID)));
                        continue;
                    }

                    if (ImageCache.iconTable.get(new Integer(imgID)) != null)
                        ImageManager.release((GameImage)ImageCache.iconTable.remove(new Integer(imgID)));
                }

                // Every sprite still cached is re-uploaded to its texture rather than dropped.
                Iterator iter = ImageCache.spriteTable.keySet().iterator();
                while (iter.hasNext())
                {
                    short imgID = ((Short)iter.next()).shortValue();
                    img = (GameImage)ImageCache.spriteTable.get(Short.valueOf(imgID));
                    ImageManager.updateTexture(img);
                }

                MapItem item;
                // Drops whose template kind is above 0 lose their cached sprite so it is loaded
                // afresh on next use; a failure while removing or releasing it is ignored so the
                // loop goes on.
                for (i = 0; i < this.drops.size(); i++)
                {
                    item = (MapItem)this.drops.get(i);
                    if (item.getTemplate().kind > 0)
                    {
                        try
                        {
                            img = (GameImage)ImageCache.spriteTable.remove(Short.valueOf(item.imageId));
                            ImageManager.release(img);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                // Cleared last so the whole reload step runs exactly once per raised flag.
                isLoading = false;
            }

            // Resets the translation so the chat popup is drawn in screen space.
            translate(g, 0, 0);

            // Keeps the popup as the only thing drawn until 3000 ms after endTime: at endTime +
            // 2999 the frame ends here, at endTime + 3000 chatTarget is cleared and normal drawing
            // resumes in the same frame.
            if (chatTarget != null)
            {
                chatTarget.paint2(g);
                if ((Util.currentTimeMillis() - endTime) < 3000L)
                    return;
                chatTarget = null;
            }

            // An idle screen drops any chat target; a non-idle screen stops drawing entirely while
            // busy is set.
            if (isIdle())
            {
                chatTarget = null;
            }
            else if (busy)
            {
                return;
            }

            if (this.pendingSkill2 == 2)
            {
                g.setColor(-7812062);
                g.fillRect(0, 0, width, height);
            }
            // Shifts drawing by the negative camera counters so map objects can paint at world
            // coordinates.
            translate(g, -GameCanvas.getInstance().counterI, -GameCanvas.getInstance().counterJ);
            // First pass: markers are skipped in simple mode, overlayOnly objects draw only their
            // overlay, and every other object draws its body.
            for (i = 0; i < gameEvents.size(); i++)
            {
                MapObject e2 = (MapObject)gameEvents.elementAt(i);
                if (!(e2 instanceof MapItem))
                {
                }
                if (e2 instanceof TargetMarker)
                {
                    TargetMarker mark = (TargetMarker)e2;
                    if (!Util.isSimpleMode())
                        mark.paint(g);
                }
                else
                {
                    if (e2.overlayOnly)
                    {
                        e2.paintOverlay(g);
                    }
                    else
                    {
                        if ((e2 instanceof MapItem) &&
                                ((MapItem)e2).imageId == 0)
                        {
                            ItemInfo info = ((MapItem)e2).info;
                        }
                        e2.paint(g);
                    }
                }
                if (!(e2 instanceof MapItem))
                {
                }
            }
            // Second pass paints every object's overlay after all bodies, so overlays sit on top
            // of any neighbouring object.
            for (i = 0; i < gameEvents.size(); i++)
                ((MapObject)gameEvents.elementAt(i)).paintOverlay(g);

            // The screen manager is painted only while an auto-target id above 0 is set.
            if (getAutoTargetId() > 0)
            {
                GameCanvas.getInstance().screenManager.paint(g);
            }

            // Backward walk so finished animations, those whose paint returns false, can be
            // removed in place.
            for (i = listAnimationPetAttack.size() - 1; i >= 0; i--)
            {
                AnimationPetAttack anim = listAnimationPetAttack.get(i);
                if (!anim.paint(g))
                    listAnimationPetAttack.remove(i);
            }

            Effects.paintAll(g);
            // Render the HUD once into an off-screen frame
            if (getInstance().pendingSkill2 == 0 &&
                    !GameCanvas.getInstance().pendingRequest &&
                    screenStack.lastElement().equals(this) && dialogs.size() == 0)
            {
                // Blocks further rebuilds until pendingRequest is cleared outside this method, so
                // the costly pixmap work runs once per request, not every frame.
                GameCanvas.getInstance().pendingRequest = true;
                ImageManager.release(cachedFrame);
                // The pixmap is sized in display pixels, so logical sizes are multiplied by
                // displayScale: a 400 by 240 screen at scale 2 gives an 800 by 480 pixmap.
                Pixmap pixmap = (cachedFrame = ImageManager.createImage(width * GameCanvas.getInstance().displayScale, height * GameCanvas.getInstance().displayScale)).pixmap;
                // Starts fully transparent so every area the HUD does not cover shows the world
                // drawn beneath it.
                pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
                pixmap.fill();
                int imgID = Util.scaled(14);
                GameConfig.getInstance();
                GameConfig.apply();
                int height = Util.scaled(20);
                // Bottom row position: imgID here holds Util.scaled(14), and the row is centred on
                // the two scaled heights and lifted 2 units off the bottom edge.
                int y = GameCanvas.getInstance().screenHeight - height / 2 - imgID / 2 - 2;
                int px = Util.scaled(16);
                craftButton.setSize((18), (18));
                GameCanvas.getInstance();
                giftButton.setSize((18), (18));
                btnDecline.setSize((18), (18));

                // The list is moved onto the bottom row and given height px, and its scroller is
                // rebuilt so scrolling matches the new size and current item count.
                arrowTarget.setPosition(arrowTarget.posX, y);
                arrowTarget.setSize(arrowTarget.width, px);
                arrowTarget.scroller = new Scroller((byte) 1, 0, 0, arrowTarget.width, arrowTarget.height, arrowTarget.itemHeight, arrowTarget.items.size());
                GameCanvas.getInstance();
                // Buttons are laid out around the list, gift 18 units and craft 38 units to its
                // left, close just past its right edge and decline 20 past it; positions only
                // change when this frame is rebuilt.
                giftButton.setPosition(arrowTarget.posX - (18), y);
                btnDecline.setPosition(arrowTarget.posX + arrowTarget.width + 20, y);
                craftButton.setPosition(arrowTarget.posX - (38), y);
                btnAttack.setPosition(90, 0);
                buttonClose.setPosition(arrowTarget.posX + arrowTarget.width + 1, y);
                // The three extra buttons hang above buttonClose, each 16 scaled units apart.
                buttons[0].setPosition(buttonClose.posX, buttonClose.posY - 6 - Util.scaled(48));
                buttons[1].setPosition(buttonClose.posX, buttonClose.posY - 6 - Util.scaled(32));
                buttons[2].setPosition(buttonClose.posX, buttonClose.posY - 6 - Util.scaled(16));
                pixmap.setColor(Util.toColor(-1288424396L));

                // SourceOver blends the translucent panel colour: one 40-unit panel left of the
                // list and two 20-unit panels on its right, the second starting 19 units past the
                // list edge so the two overlap by 1.
                pixmap.setBlending(Pixmap.Blending.SourceOver);
                GameCanvas.getInstance();
                pixmap.fillRectangle((arrowTarget.posX - (40)) * GameCanvas.getInstance().displayScale, (y - 2) * GameCanvas.getInstance().displayScale, (40) * GameCanvas.getInstance().displayScale, (px + 5) * GameCanvas.getInstance().displayScale);
                pixmap.fillRectangle((arrowTarget.posX + arrowTarget.width) * GameCanvas.getInstance().displayScale, (y - 2) * GameCanvas.getInstance().displayScale, (20) * GameCanvas.getInstance().displayScale, (px + 5) * GameCanvas.getInstance().displayScale);
                GameCanvas.getInstance();
                pixmap.fillRectangle((arrowTarget.posX + arrowTarget.width + (19)) * 
                        GameCanvas.getInstance().displayScale, (y - 2) * GameCanvas.getInstance().displayScale, (20) * GameCanvas.getInstance().displayScale, (px + 5) * GameCanvas.getInstance().displayScale);
                // With blending off the colour replaces pixels outright, giving the list area an
                // unblended backing 1 unit wider on each side.
                pixmap.setBlending(Pixmap.Blending.None);
                pixmap.fillRectangle((arrowTarget.posX - 1) *
                        GameCanvas.getInstance().displayScale, (arrowTarget.posY - 2) 
                        * GameCanvas.getInstance().displayScale, (arrowTarget.width + 2) *
                        GameCanvas.getInstance().displayScale, (arrowTarget.height + 5) * 
                        GameCanvas.getInstance().displayScale);

                pixmap.setColor(Util.toColor((long) Theme.getBorderColor()));
                pixmap.setBlending(Pixmap.Blending.SourceOver);
                GameCanvas.getInstance();
                // Outlines are drawn 1 unit inside each panel filled above, using the theme border
                // colour.
                pixmap.drawRectangle((arrowTarget.posX - (39)) * 
                        GameCanvas.getInstance().displayScale, (y - 1) * 
                        GameCanvas.getInstance().displayScale, (39) * 
                        GameCanvas.getInstance().displayScale, (px + 3) * 
                        GameCanvas.getInstance().displayScale);
                pixmap.drawRectangle((arrowTarget.posX + arrowTarget.width) *
                        GameCanvas.getInstance().displayScale, (y - 1) * 
                        GameCanvas.getInstance().displayScale, (19) * 
                        GameCanvas.getInstance().displayScale, (px + 3) * 
                        GameCanvas.getInstance().displayScale);
                GameCanvas.getInstance();
                pixmap.drawRectangle((arrowTarget.posX + arrowTarget.width + (19)) *
                        GameCanvas.getInstance().displayScale, (y - 1) * 
                        GameCanvas.getInstance().displayScale, (19) * 
                        GameCanvas.getInstance().displayScale, (px + 3) * 
                        GameCanvas.getInstance().displayScale);
                pixmap.drawRectangle((arrowTarget.posX) * 
                        GameCanvas.getInstance().displayScale, (arrowTarget.posY - 1) * 
                        GameCanvas.getInstance().displayScale, (arrowTarget.width) * 
                        GameCanvas.getInstance().displayScale, (arrowTarget.height + 3) * 
                        GameCanvas.getInstance().displayScale);

                pixmap.setBlending(Pixmap.Blending.SourceOver);
                GameCanvas.getInstance();
                // Vertical divider 19 units left of the list, between the gift button at posX - 18
                // and the craft button at posX - 38.
                pixmap.drawLine((arrowTarget.posX - (19)) * 
                        GameCanvas.getInstance().displayScale, (y - 1) * 
                        GameCanvas.getInstance().displayScale, (arrowTarget.posX - 19) * 
                        GameCanvas.getInstance().displayScale, (y + px + 1) * 
                        GameCanvas.getInstance().displayScale);

                GameImage img = ImageCache.get((17));
                // Stretched into the attack button's full rectangle with blending off, overwriting
                // the panel pixels under it.
                PixmapDrawer.drawRegion(pixmap, img.pixmap, 0, 0, (44) * GameCanvas.getInstance().displayScale, (44) * GameCanvas.getInstance().displayScale, attackButton.posX * GameCanvas.getInstance().displayScale, (attackButton.posY) * GameCanvas.getInstance().displayScale, attackButton.width * GameCanvas.getInstance().displayScale, attackButton.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.None);

                GameCanvas.getInstance();
                pixmap.setColor(Util.toColor((long) Graphics.getColor(-24)));

                // Backing block for btnInfo, inset 3 units from its left and extended 3 above it,
                // with two 1-unit lines under it offset right by 2.
                pixmap.fillRectangle(((btnInfo.posX + 3)) * GameCanvas.getInstance().displayScale, ((btnInfo.posY - 3)) * GameCanvas.getInstance().displayScale, (btnInfo.width - 4) * GameCanvas.getInstance().displayScale, (btnInfo.height + 4) * GameCanvas.getInstance().displayScale);

                pixmap.fillRectangle((((btnInfo.posX + 3) + 2)) * GameCanvas.getInstance().displayScale, (((btnInfo.posY - 3) + btnInfo.height + 4)) * GameCanvas.getInstance().displayScale, (btnInfo.width - 4) * GameCanvas.getInstance().displayScale, (1) * GameCanvas.getInstance().displayScale);

                pixmap.fillRectangle((((btnInfo.posX + 3) + 2)) * GameCanvas.getInstance().displayScale, (((btnInfo.posY - 3) + btnInfo.height + 4 + 1)) * GameCanvas.getInstance().displayScale, (btnInfo.width - 4) * GameCanvas.getInstance().displayScale, (1) * GameCanvas.getInstance().displayScale);

                img = ImageCache.get((15));
                // The same source image is rotated 270 degrees to supply a side edge piece.
                GameImage rot = GameImage.rotate(img, 0, 0, img.width, img.height, 270);

                PixmapDrawer.drawRegion(pixmap, rot.pixmap, (0), 0, (6) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, (btnInfo.posX + 2) * GameCanvas.getInstance().displayScale, ((-3 + btnInfo.height)) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                img = ImageCache.get((16));
                PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (6) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, (btnInfo.posX + 2 + 6) * GameCanvas.getInstance().displayScale, ((8) + btnInfo.height - (6)) * GameCanvas.getInstance().displayScale, btnInfo.width * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);

                rot = GameImage.rotate(img, 0, 0, img.width, img.height, 270);
                PixmapDrawer.drawRegion(pixmap, rot.pixmap, (0), 0, (6) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, (btnInfo.posX + 2) * GameCanvas.getInstance().displayScale, (-1) * GameCanvas.getInstance().displayScale, (6) * GameCanvas.getInstance().displayScale, btnInfo.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                img = ImageCache.get(73);
                PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (12) * GameCanvas.getInstance().displayScale, (12) * GameCanvas.getInstance().displayScale, (craftButton.posX + 3) * GameCanvas.getInstance().displayScale, (craftButton.posY + 3) * GameCanvas.getInstance().displayScale, (Util.scaled(12)) * GameCanvas.getInstance().displayScale, Util.scaled(12) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);

                img = ImageCache.get(ImageCache.resolveId(676));

                PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (25) * GameCanvas.getInstance().displayScale, (25) * GameCanvas.getInstance().displayScale, buttonClose2.posX * GameCanvas.getInstance().displayScale, (buttonClose2.posY) * GameCanvas.getInstance().displayScale, Util.scaled(25) * GameCanvas.getInstance().displayScale, Util.scaled(25) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);

                GameCanvas.getInstance();
                img = ImageCache.get((711));
                PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (12) * GameCanvas.getInstance().displayScale, (12) * GameCanvas.getInstance().displayScale, (btnDecline.posX + 3) * GameCanvas.getInstance().displayScale, (btnDecline.posY + 3) * GameCanvas.getInstance().displayScale, Util.scaled(12) * GameCanvas.getInstance().displayScale, Util.scaled(12) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                MainApp.getInstance();
                GameCanvas.getInstance();
                // The control pad artwork is drawn only when option 12 is 0; otherwise the pad
                // area stays transparent.
                if (GameOptions.getInstance().getOption(12) == 0)
                {
                    img = ImageCache.get((20));
                    PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (60) * GameCanvas.getInstance().displayScale, (60) * GameCanvas.getInstance().displayScale, controlPad.posX * GameCanvas.getInstance().displayScale, (controlPad.posY) * GameCanvas.getInstance().displayScale, controlPad.width * GameCanvas.getInstance().displayScale, controlPad.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.None);
                }

                img = ImageCache.get((iconButton.imageId));
                PixmapDrawer.drawScaled(pixmap, img.pixmap, iconButton.posX * (GameCanvas.getInstance().displayScale), iconButton.posY * GameCanvas.getInstance().displayScale, Util.scaled(100), Pixmap.Blending.None);

                img = ImageCache.get((btnAttack.imageId));
                // Drawn centred on the button's midpoint rather than from its top-left corner.
                PixmapDrawer.drawScaled(cachedFrame, img, (btnAttack.posX + btnAttack.width / 2) * GameCanvas.getInstance().displayScale, (btnAttack.posY + btnAttack.height / 2) * GameCanvas.getInstance().displayScale, Util.scaled(100), 3);
                img = ImageCache.get(554);

                PixmapDrawer.drawRegion(pixmap, img.pixmap, 0, 0, (25) * GameCanvas.getInstance().displayScale, (25) * GameCanvas.getInstance().displayScale, btnPrev.posX * GameCanvas.getInstance().displayScale, (btnPrev.posY) * GameCanvas.getInstance().displayScale, btnPrev.width * GameCanvas.getInstance().displayScale, btnPrev.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.None);

                img = ImageCache.get(554);
                PixmapDrawer.drawRegion(pixmap, img.pixmap, 0, 0, (25) *
                        GameCanvas.getInstance().displayScale, (25) * GameCanvas.getInstance().displayScale, btnNext.posX * GameCanvas.getInstance().displayScale, (btnNext.posY) * GameCanvas.getInstance().displayScale, btnNext.width * GameCanvas.getInstance().displayScale, btnNext.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.None);
                
                img = ImageCache.get(660);

                PixmapDrawer.drawRegion(pixmap, img.pixmap, (0), 0, (25) * GameCanvas.getInstance().displayScale, (25) * GameCanvas.getInstance().displayScale, chatButton.posX * GameCanvas.getInstance().displayScale, (chatButton.posY) * GameCanvas.getInstance().displayScale, chatButton.width * GameCanvas.getInstance().displayScale, chatButton.height * GameCanvas.getInstance().displayScale, Pixmap.Blending.None);
                GameCanvas.getInstance();
                img = ImageCache.get((giftButton.imageId));

                // The gift button icon is turned 180 degrees while the list is expanded, so it
                // flips along with the list's state.
                if (arrowTarget.expanded)
                    img = GameImage.rotate(img, 0, 0, img.width, img.height, 180);
                PixmapDrawer.drawRegion(pixmap, img.pixmap, 0, 0, (img.width) * GameCanvas.getInstance().displayScale, (img.height) * GameCanvas.getInstance().displayScale, (giftButton.posX + 3) * GameCanvas.getInstance().displayScale, (giftButton.posY + 3) * GameCanvas.getInstance().displayScale, (12) * GameCanvas.getInstance().displayScale, (12) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                // Slots in the right button group that are null or hidden leave no trace in the
                // frame.
                for (int i2 = 0; i2 < rightButton.slots.size(); i2++)
                {
                    Button b = (Button)rightButton.slots.get(i2);

                    if (b != null &&
                            !b.hidden)
                    {
                        img = ImageCache.get(b.imageId);

                        PixmapDrawer.drawAnchored(pixmap, img.pixmap, b.posX * GameCanvas.getInstance().displayScale, b.posY * GameCanvas.getInstance().displayScale, 20, Pixmap.Blending.SourceOver);
                    }
                }

                 img = ImageCache.get((34));
                 PixmapDrawer.drawStretched(pixmap, img.pixmap, (0 * GameCanvas.getInstance().displayScale), 0 * GameCanvas.getInstance().displayScale, Util.scaled(90) * GameCanvas.getInstance().displayScale, Util.scaled(34) * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                 // Icon for the tile at the current player's tileIndex, stretched to 26 by 26
                 // units one unit in from the corner.
                 img = ImageCache.get(GameCanvas.getInstance().mapTiles[Player.getCurrent().tileIndex].iconId);
                 PixmapDrawer.drawStretched(pixmap, img.pixmap, 1 * GameCanvas.getInstance().displayScale, 1 * GameCanvas.getInstance().displayScale, 26 * GameCanvas.getInstance().displayScale, 26 * GameCanvas.getInstance().displayScale, Pixmap.Blending.SourceOver);
                 // The pixmap is uploaded to its texture only after every draw, so g.drawImage
                 // below sees the finished frame.
                 ImageCache.commit();
                 ImageManager.updateTexture(cachedFrame);
            }

            // The HUD is drawn when this screen is on top, or when there are exactly two screens
            // and the top one is an OverlayScreen.
            if ((screenStack.size() > 0 &&
                    screenStack.lastElement().equals(this)) ||
                    (screenStack.size() == 2 && (screenStack.lastElement() instanceof OverlayScreen)))
            {
                // The camera offset is saved so the cached frame and text draw in screen space and
                // the button groups draw under the restored offset.
                int cox = g.offsetX;
                int coy = g.offsetY;
                translate(g, 0, 0);

                if (getInstance().pendingSkill2 == 0)
                {
                    g.drawImage(cachedFrame, 0, 0);
                    // At most one status line appears, in priority order moved, busy, then active,
                    // centred 74 units above the bottom.
                    if (moveCompleted)
                        TextRenderer.drawText(TextRenderer.defaultFont, g, Texts.moveCompletedText, GameCanvas.getInstance().screenWidth / 2, GameCanvas.getInstance().screenHeight - (50 + 24), (2), -32576, (4), 1);
                    else if (Player.getCurrent().isBusy())
                        TextRenderer.drawText(TextRenderer.defaultFont, g, Texts.busyText, GameCanvas.getInstance().screenWidth / 2, GameCanvas.getInstance().screenHeight - (50 + 24), (2), -2560, (4), 1);
                    else if (GameConfig.getInstance().active && !isAttacking)
                        TextRenderer.drawText(TextRenderer.defaultFont, g, Texts.activeText, GameCanvas.getInstance().screenWidth / 2, GameCanvas.getInstance().screenHeight - (50 + 24), (2), -16711808, (4), 1);
                }
                if (getInstance().pendingSkill2 == 0)
                {
                    // Drawn before the offset is restored, so it is positioned in screen space
                    // like the cached frame.
                    drawExpInfo(g);

                    translate(g, cox, coy);

                    bottomMenu.draw(g);
                    mainMenu.draw(g);
                    rightButton.draw(g);

                    cancelButton.draw(g);
                    bottomButton.draw(g);
                    battleController.draw(g);
                    okButton.draw(g);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception ends the frame here after logging; the next call to paint3 starts over
            // from the top.
            Util.logError(ex);
        }
    }

    /**
     * Pet attack animations drawn each frame by paint3, which removes each one once its paint call
     * returns false.
     */
    public Vector<AnimationPetAttack> listAnimationPetAttack = new Vector<>();
}
