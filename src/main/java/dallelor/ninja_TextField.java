package dallelor;

import java.util.Vector;

/**
 * One-line text input. inputType 2 takes digits only and clamps the value to
 * [minValue, maxValue] when maxValue is above minValue; tabtext is the hint shown while empty.
 * A tap focuses the field and opens the text input; Enter posts eventId to the parent.
 */
public class ninja_TextField extends ninja_Control {

    public String text = "";
    public String tabtext;
    public int eventId;
    public int inputType;
    /** A mode the numeric dialogs set (1, 4, 12), apart from inputType; nothing here reads it. */
    public byte inputMode;
    public int maxLength;
    public int minValue;
    public int maxValue;
    /** Icon kind drawn after the text (see {@link UiElement#drawTextLabel}); -1 for none. */
    public int kind = -1;
    public int fontId;
    public boolean masked;
    public boolean editable = true;
    /** Takes the typed keys even while not focused (the world's chat field). */
    public boolean alwaysActive;
    /** Draws no fill, or no border, behind the text. */
    public boolean hideBackground;
    public boolean hideBorder;
    /** Told when the field is tapped and when its text is entered; the parent by default. */
    public ItemListener listener;
    public ninja_scroller scroller;
    public ninja_scroller lineList;
    public int line;
    public int cursorpos;
    public int pendingChar = Integer.MIN_VALUE;
    public ninja_KeyInput input = ninja_KeyInput.getInstance();

    public ninja_TextField(int x, int y, int w, String hint, Overlay parent, int id, int inputType) {
        this.tabtext = hint;
        this.parent = parent;
        this.eventId = id;
        this.index = id;
        this.inputType = inputType;
        this.maxLength = inputType == 2 ? 9 : 30;
        if (parent instanceof ItemListener) {
            this.listener = (ItemListener) parent;
        }
        setPosition(x, y);
        setSize(w, 22);
    }

    public ninja_TextField(int x, int y, int w, String hint, Overlay parent, int id, int inputType, int kind) {
        this(x, y, w, hint, parent, id, inputType);
        this.kind = kind;
    }

    public String getText() {
        return this.text;
    }

    /** The text as a number; 0 when it is not one. */
    public int getValue() {
        try {
            return Integer.parseInt(this.text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setValue(int value) {
        setText("" + value);
    }

    public void setText(String text) {
        this.text = text;
        this.cursorpos = text.length();
        updateText();
    }

    public final void setHint(String hint) {
        this.tabtext = hint;
    }

    public final void setMasked(boolean masked) {
        this.masked = masked;
    }

    /** Focus: the focused field takes the typed keys and shows the caret. */
    public final void setFocused(boolean focused) {
        this.enabled = focused;
        this.input.clear();
    }

    /** Offset of the current line's start in text. */
    public int getLength() {
        return 0;
    }

    /** Replaces text from the line start plus left up to the caret, then puts the caret at mid. */
    public void replaceText(String string, int left, int mid) {
        this.text = this.text.substring(0, getLength() + left) + string + this.text.substring(getLength() + this.cursorpos);
        this.cursorpos = mid;
        updateText();
    }

    /** Inserts at the caret, within maxLength. */
    public void insertText(String string) {
        if (this.text.length() + string.length() > this.maxLength) {
            string = string.substring(0, Math.max(0, this.maxLength - this.text.length()));
        }
        replaceText(string, this.cursorpos, this.cursorpos + string.length());
    }

    protected void deleteChar(boolean backspace) {
        if (backspace && this.cursorpos > 0) {
            replaceText("", this.cursorpos - 1, this.cursorpos - 1);
        } else if (!backspace && this.cursorpos < this.text.length()) {
            this.text = this.text.substring(0, this.cursorpos) + this.text.substring(this.cursorpos + 1);
            updateText();
        }
    }

    /** Run after every change of text: numbers drop other characters and are clamped. */
    public void updateText() {
        if (this.inputType == 2 && this.text.length() > 0) {
            String digits = "";
            for (int i = 0; i < this.text.length(); ++i) {
                if (Character.isDigit(this.text.charAt(i))) {
                    digits += this.text.charAt(i);
                }
            }
            this.text = digits;
            if (this.maxValue > this.minValue && digits.length() > 0) {
                int value = getValue();
                if (value > this.maxValue || digits.length() > 9) {
                    this.text = "" + this.maxValue;
                } else if (value < this.minValue) {
                    this.text = "" + this.minValue;
                }
            }
        }
        if (this.cursorpos > this.text.length()) {
            this.cursorpos = this.text.length();
        }
        if (this.cursorpos < 0) {
            this.cursorpos = 0;
        }
    }

    protected void updateScroll() {
    }

    /** Takes the typed characters and editing keys while focused. */
    public void processKeys() {
        int key;
        while ((key = this.input.pollChar()) != Integer.MIN_VALUE) {
            if (key == '\b') {
                deleteChar(true);
            } else if (key == 127) {
                deleteChar(false);
            } else if (key == '\n' || key == '\r') {
                this.parent.sendEventFrom(this.eventId, null, this);
            } else if (key >= 32 && this.text.length() < this.maxLength) {
                insertText(String.valueOf((char) key));
            }
        }
        if (this.input.keys[4] && this.cursorpos > 0) {
            --this.cursorpos;
        } else if (this.input.keys[6] && this.cursorpos < this.text.length()) {
            ++this.cursorpos;
        }
        this.input.clear();
    }

    public void startWorkers() {
        if ((this.enabled || this.alwaysActive) && this.editable && !this.hidden) {
            processKeys();
        }
    }

    public Vector getHitAreas() {
        Vector areas = new Vector();
        if (!this.hidden && !this.selected) {
            areas.addElement(new ninja_Hitbox(-1001, 0, 0, this.width, this.height, (ninja_scroller) null, this));
        }
        return areas;
    }

    /** Areas moved by (dx, dy). */
    public final Vector getHitAreasAt(int dx, int dy) {
        Vector areas = getHitAreas();
        for (int i = 0; i < areas.size(); ++i) {
            ninja_Hitbox area = (ninja_Hitbox) areas.elementAt(i);
            area.left += dx;
            area.right += dx;
            area.top += dy;
            area.bottom += dy;
        }
        return areas;
    }

    public void handleAction(ninja_Hitbox area, int x, int y) {
        if (!this.editable || this.hidden || this.selected) {
            return;
        }
        for (int i = 0; i < this.parent.children.size(); ++i) {
            if (this.parent.children.elementAt(i) instanceof ninja_TextField) {
                ((ninja_TextField) this.parent.children.elementAt(i)).enabled = false;
            }
        }
        setFocused(true);
        if (this.listener != null) {
            this.listener.onItemSelected(this);
        }
        ninja_TextInput.show(this, this.text, this.tabtext, this.maxLength, this.inputType, this.masked);
    }

    /** Sets text entered in the text input and tells the listener. */
    public final void enterText(String text) {
        setText(text.length() > this.maxLength ? text.substring(0, this.maxLength) : text);
        if (this.listener != null) {
            this.listener.onItemChanged(this);
        }
    }

    public void paint2(GameGraphics g) {
        if (this.hidden) {
            return;
        }
        if (!this.hideBackground) {
            ninja_ImageDrawer.drawImage(g, -13, 0, 0, 0, this.width, this.height);
        }
        if (!this.hideBorder) {
            g.setColorArgb(GameGraphics.mapColorCode(this.enabled ? -26 : -30));
            g.drawBorder(0, 0, this.width - 1, this.height - 1);
            g.resetTint();
        }
        String shown = this.text;
        if (this.masked) {
            shown = "";
            for (int i = 0; i < this.text.length(); ++i) {
                shown += "*";
            }
        }
        if (shown.length() > 0) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, shown, 6, this.height / 2, 0, this.selected ? -4868683 : -1, -16777216);
        } else if (this.tabtext != null && !this.enabled) {
            ninja_Font.drawString(ninja_Font.defaultFont, g, this.tabtext, 6, this.height / 2, 0, -1432050524, 0);
        }
        if (this.kind >= 0) {
            drawTextLabel(g, 6, this.height / 2, shown, (byte) this.kind);
        }
        // The caret shows for 4 of every 20 ticks.
        if (this.enabled && ninja_Game.getInstance().frameCounter % 20 > 15) {
            g.setColorArgb(11382189);
            g.fillRectScaled(ninja_Font.stringWidth(ninja_Font.defaultFont, shown.substring(0, Math.min(this.cursorpos, shown.length()))) + 7, this.height / 2 - 8, 1, 16);
        }
    }
}
