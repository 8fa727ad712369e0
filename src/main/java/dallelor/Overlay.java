package dallelor;

import java.util.Vector;

/**
 * Container of child components, shown on a screen's overlay stack; zOrder is the stack layer
 * (0 the screen itself; one overlay per other layer is kept).
 */
public abstract class Overlay extends Component {

    public Vector children = new Vector();
    public int zOrder;
    /** The popup that holds the input while it is open. */
    public Component capturedWidget;

    public void addChild(Component child) {
        children.addElement(child);
    }

    public void removeChild(Component child) {
        children.removeElement(child);
    }

    /** Removes a child and releases the capture if the child held it. */
    public void pop(Component child) {
        removeChild(child);
        if (capturedWidget == child) {
            capturedWidget = null;
        }
    }

    /** Makes this overlay the parent of every overlay in the vector. */
    public final void setOverlays(Vector overlays) {
        for (int i = 0; i < overlays.size(); ++i) {
            ((Overlay) overlays.elementAt(i)).parent = this;
        }
    }

    /** Adds a button; the size follows from the style and the label. */
    public final ninja_Button createButton(int x, int y, String label, Overlay listener, int id, int style) {
        ninja_Button button = new ninja_Button(x, y, 0, 0, label, listener, id, style);
        addChild(button);
        return button;
    }

    public final ninja_TextField addTextField(int x, int y, int width, String text, Overlay listener, int inputType) {
        ninja_TextField field = new ninja_TextField(x, y, width, text, listener, 0, inputType);
        addChild(field);
        return field;
    }

    public final ninja_TextField addTextField(int x, int y, int width, String text, Overlay listener, int id, int inputType) {
        ninja_TextField field = new ninja_TextField(x, y, width, text, listener, id, inputType);
        addChild(field);
        return field;
    }

    public final ninja_CheckBox addCheckBox(int x, int y, String text, Overlay listener, int id) {
        ninja_CheckBox box = new ninja_CheckBox(x, y, text, listener, id);
        addChild(box);
        return box;
    }

    public final ninja_CheckBox addCheckBox(int x, int y, String text, int id) {
        return addCheckBox(x, y, text, this, id);
    }

    public final ninja_RadioButton addRadioButton(int x, int y, String text, Overlay listener, ninja_Grid group) {
        ninja_RadioButton button = new ninja_RadioButton(x, y, text, listener, group);
        addChild(button);
        return button;
    }

    /** A picked row is sent to the listener as the model's id (the callers handle it there). */
    public final ninja_ComboBox addComboBox(int x, int y, int width, int rows, ninja_CustomOption model, Overlay listener, int direction) {
        ninja_ComboBox box = new ninja_ComboBox(x, y, width, rows, model, listener, direction, true);
        addChild(box);
        return box;
    }

    /** Moves the input focus to the next text field among the children. */
    public final void cycleFocus() {
        Vector fields = new Vector();
        int focused = -1;
        for (int i = 0; i < children.size(); ++i) {
            if (children.elementAt(i) instanceof ninja_TextField) {
                ninja_TextField field = (ninja_TextField) children.elementAt(i);
                if (field.enabled) {
                    focused = fields.size();
                }
                fields.addElement(field);
            }
        }
        if (fields.size() == 0) {
            return;
        }
        if (focused >= 0) {
            ((ninja_TextField) fields.elementAt(focused)).setFocused(false);
        }
        ((ninja_TextField) fields.elementAt((focused + 1) % fields.size())).setFocused(true);
    }

    /** A button's event: without data it comes back as a zero-sized area of that kind. */
    public void sendEventFrom(int id, Object data, UiElement source) {
        if (data == null) {
            handleAction(new ninja_Hitbox(id, 0, 0, 0, 0, (ninja_scroller) null, source), 0, 0);
        } else {
            postEventFrom(id, data, source);
        }
    }

    public void sendEvent(int id, Object data) {
        postEvent(id, data);
    }

    public void postEventFrom(int id, Object data, UiElement source) {
        postEvent(id, data);
    }

    public void postEvent(int id, Object data) {
    }

    public void draw() {
    }

    /** Ticks this overlay and its children; drop-downs tick once a frame in ninja_Game.tick. */
    public void startWorkers() {
        for (int i = 0; i < children.size(); ++i) {
            if (!(children.elementAt(i) instanceof ninja_ComboBox)) {
                ((Component) children.elementAt(i)).startWorkers();
            }
        }
    }

    /**
     * Paints this overlay at its position, then the children, each at its own position, in the clip
     * the overlay was given (a paint may leave the clip of the list it drew last). A child that a
     * widget group holds is left to the group, which draws it while it shows it.
     */
    public final void paintAll(GameGraphics g) {
        final int offsetX = g.offsetX;
        final int offsetY = g.offsetY;
        final int clipX = g.getDrawX();
        final int clipY = g.getDrawY();
        final int clipWidth = g.width;
        final int clipHeight = g.height;
        translateTo(g, getX(), getY());
        paint2(g);
        translateTo(g, offsetX, offsetY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        for (int i = 0; i < children.size(); ++i) {
            Component child = (Component) children.elementAt(i);
            if (child.inGroup()) {
                continue;
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            translateTo(g, child.getX(), child.getY());
            child.paint2(g);
        }
        translateTo(g, offsetX, offsetY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * A tap at screen point (px, py): the topmost touch area under it, children first from the
     * last added, then this overlay's own areas, gets the press and release and its action; a child
     * that a widget group holds takes it only while the group shows it.
     */
    public void onTouch(int px, int py) {
        pointerX = px;
        pointerY = py;
        for (int i = children.size() - 1; i >= -1; --i) {
            Component target = i >= 0 ? (Component) children.elementAt(i) : this;
            if (i >= 0 && target.inGroup() && !target.animation.shows(target)) {
                continue;
            }
            int rx = px - target.getX();
            int ry = py - target.getY();
            Vector areas = target.getHitAreas();
            if (areas == null) {
                continue;
            }
            // A component's areas are tried in the order it gives them: the first lies on top.
            for (int j = 0; j < areas.size(); ++j) {
                ninja_Hitbox area = (ninja_Hitbox) areas.elementAt(j);
                if (rx < area.left || rx >= area.right || ry < area.top || ry >= area.bottom) {
                    continue;
                }
                if (area.owner != null) {
                    // Relative to the owner by the area's own offset, which holds for moved areas too.
                    area.owner.onPress(rx - area.left + area.offsetX, ry - area.top + area.offsetY);
                    area.owner.onRelease(rx - area.left + area.offsetX, ry - area.top + area.offsetY);
                }
                // The component whose areas these are handles the tap, also for areas made for its parent.
                target.handleAction(area, rx, ry);
                target.onTouchEnd();
                return;
            }
        }
    }

    private ninja_scroller dragOwner;
    private int dragX;
    private int dragY;

    /** A drag from screen point (px, py) by (dx, dy): the list whose touch area lies there follows it. */
    public void onDrag(int px, int py, int dx, int dy) {
        if (this.dragOwner == null) {
            for (int i = children.size() - 1; i >= -1 && this.dragOwner == null; --i) {
                Component target = i >= 0 ? (Component) children.elementAt(i) : this;
                Vector areas = target.getHitAreas();
                for (int j = 0; areas != null && j < areas.size(); ++j) {
                    ninja_Hitbox area = (ninja_Hitbox) areas.elementAt(j);
                    int rx = px - target.getX();
                    int ry = py - target.getY();
                    if (area.owner != null && rx >= area.left && rx < area.right && ry >= area.top && ry < area.bottom) {
                        this.dragOwner = area.owner;
                        this.dragX = rx - area.left + area.offsetX;
                        this.dragY = ry - area.top + area.offsetY;
                        this.dragOwner.onPress(this.dragX, this.dragY);
                        break;
                    }
                }
            }
            if (this.dragOwner == null) {
                return;
            }
        }
        this.dragOwner.onDrag(dx, dy);
    }

    /** The end of a drag: the list stays where it was dragged to. */
    public void endDrag() {
        if (this.dragOwner != null) {
            this.dragOwner.onRelease(this.dragX, this.dragY);
            this.dragOwner = null;
        }
    }
}
