/*
 * An abstract overlay dialog that centres itself on screen, keeps a corner button and a bottom row
 * of buttons, and lets the player drag it by its top strip. It also routes events raised by its
 * child components. Negative codes cycle focus, exit the app, return to GameScr, close the dialog
 * or pass the event to the owning screen. Other codes go back to the source's parent. zOrder
 * starts at 3; subclasses can change it, and both positionButton and close read it.
 */
package dallelor;

import java.util.Vector;

/**
 * Lớp cơ sở cho các dialog trong game.
 * Quản lý viewport, kích thước, header, các nút và sự kiện.
 * 
 * Được kế thừa bởi:
 * - {@link CompactDialog}
 * - {@link TabbedPanel} - Dialog có tab
 * 
 * @see CompactDialog
 * @see TabbedPanel
 * @see WidgetContainer
 */
public abstract class BaseDialog extends Overlay {

    /**
     * Created by the first setSizeAndCenter call. Later calls only move it.
     */
    protected ninja_Button menuButton;

    public boolean hasHeader;

    public BaseScreen handler;
    public ninja_windowDragger viewport;

    public BaseDialog() {
        hasHeader = false;
        this.zOrder = 3;
    }

    public int getHeaderHeight() {
        return 29;
    }

    public final int getContentTop() {
        // This is measured up from the bottom edge. With height 300 it gives 236 when there is a
        // header and 267 when there is not.
        return this.hasHeader ? (this.height - 64) : (this.height - 33);
    }

    /**
     * The position uses integer halves. On a 640x480 screen, a 300x200 dialog lands at (170, 140).
     * The zOrder must already be final, because positionButton reads it.
     */
    public final void setSizeAndCenter(final int n, final int n2) {

        this.setSize(n, n2);
        this.setPosition
        (
            ninja_Game.getInstance().screenWidth / 2 - n / 2,
            ninja_Game.getInstance().screenHeight / 2 - n2 / 2
        );
        if( this.menuButton == null )
            this.menuButton = createMenuButton();
        else
            this.positionButton( this.menuButton );
    }

    public final void addMenuButton() {
        this.removeChild( this.menuButton );
    }

    public final ninja_Button createMenuButton() {

        // The code -7 goes in the slot where the add*Button methods pass their caller's code.
        // sendEventFrom closes the dialog on -7.
        final ninja_Button gc = this.createButton(
                this.width - 14, -7, "", this, -7, 6);
        this.positionButton(gc);
        return gc;
    }

    private void positionButton(final ninja_Button gc) {
        // With zOrder 2 the button sits on the top edge. Otherwise it sits inside the corner: for
        // width 300, that is (286, -7) against (292, 11).
        if (this.zOrder == 2) {
            gc.setPosition(this.width - 14, -7);
        } else {
            gc.setPosition(this.width - 8, 11);
        }
    }

    public final ninja_Button addCenterButton(final String s, final int n) {
        // Bottom-row buttons sit at height - 29. For width 300 the left, centre and right buttons
        // start at x 85, 113 and 155.
        return this.createButton(this.width / 2 - 37, this.height - 29, s,
                this, n, 7);
    }

    public final ninja_Button addLeftButton(final String s, final int n) {
        return this.createButton(this.width / 2 - 65, this.height - 29, s,
                this, n, -8);
    }

    public final ninja_Button addRightButton(final String s, final int n) {
        return this.createButton(this.width / 2 + 5, this.height - 29, s,
                this, n, -8);
    }

    public final ninja_TextField addPanel(final int x, final int n2, final int n3, final String s, final int n4) {
        final ninja_TextField t = this.addTextField(x, 75, 50, s, this, 0);
        return t;
    }

    public final ninja_Button addLabel(final int n, final int n2, final String s, final int n3) {
        return this.createButton(n, n2, s, this, n3, -8);
    }

    @Override
    public final void draw() {
    }

    @Override
    public void handleAction(final ninja_Hitbox area, final int n, final int n2) {
    }

    @Override
    public Vector getHitAreas() {
        // Built on the first hit-area query as a full-width, 28-pixel drag strip aimed at this
        // dialog, then reused.
        if (this.viewport == null) {
            (this.viewport = new ninja_windowDragger((byte) 0, 0, 0, this.width, 28, 1, 1)).target = this;
        }
        final Vector<ninja_Hitbox> vector = new Vector<ninja_Hitbox>();
        vector.addElement(new ninja_Hitbox(-9999, 0, 0, this.viewport.width, this.viewport.height, this.viewport, this));
        // With a header, a second drag strip covers the area from height - 32 down to the bottom.
        if (this.hasHeader)
            vector.addElement(new ninja_Hitbox(-9999, 0, this.height - 32, this.viewport.width, this.height, this.viewport, this));
        return vector;
    }

    @Override
    public final void sendEventFrom(final int n, final Object o, final UiElement source) {
        // Events whose source is not a Component are ignored.
        if (source instanceof Component) {
            final Component widget = (Component) source;
            switch (n) {
                case -11: {
                    this.cycleFocus();
                    break;
                }
                case -10: {
                    ninja_Game.exitApp();
                    break;
                }
                case -9: {
                    // If GameScr is already showing, the dialog only closes. Otherwise GameScr
                    // becomes the current screen with a delay of 1000.
                    if (ninja_Game.getInstance().currentScreen instanceof GameScr) {
                        this.close();
                        break;
                    }
                    final BaseScreen screen = GameScr.getInstance();
                    screen.setDelay(1000);
                    ninja_Game.getInstance().setCurrentScreen(screen);
                    break;
                }
                case -8:
                case -6:
                case -5:
                case -4:
                case -3:
                case -1: {
                    // handler must be set before these codes arrive. TabbedPanel sets it in its
                    // constructor.
                    this.handler.sendEventFrom(n, o, source);
                    break;
                }
                case -7: {
                    this.close();
                    break;
                }
                default: {
                    // With no payload, the code is wrapped in a zero-size hitbox and handed to the
                    // parent's handleAction. With a payload, it is posted to the parent as an
                    // event.
                    if (o == null) {
                        widget.parent.handleAction(new ninja_Hitbox(n, 0, 0, 0, 0, (ninja_scroller) null, source), 0, 0);
                        return;
                    }
                    widget.parent.postEventFrom(n, o, source);
                    break;
                }
            }
        }
    }

    @Override
    public void sendEvent(final int n, final Object o) {
    }

    public void close() {
        // closePopup runs before the overlay is removed by its zOrder. After removal,
        // pendingRequest is cleared only if the screen's current element has zOrder 0.
        this.closePopup();
        this.handler.removeByType(this.zOrder);
        if (ninja_Game.getInstance().currentScreen.current.zOrder == 0) {
            ninja_Game.getInstance().pendingRequest = false;
        }
    }

    public void closePopup() {
        // Any exception during this check is caught, so close always goes on.
        try {
            // Sends slot 92 when the current slot item has type 43 and either slot 0 is paired
            // with an upgrade or forge dialog, or slot 1 is paired with the gem-removal screen.
            if (GameScr.getInstance().getCurrentSlotItem() != null
                    && GameScr.getInstance().getCurrentSlotItem().type == 43
                    && ((GameScr.getInstance().currentSlot == 0
                            && (this instanceof UpgradeDialog || this instanceof ForgeDialog))
                            || (GameScr.getInstance().currentSlot == 1 && this instanceof ninja_GemRemovalScreen))) {
                GameScr.getInstance();
                GameScr.sendSelectSlot(92);
            }
        } catch (Exception e) {
        }
    }
}
