package dallelor;

/**
 * Base of the input controls. A control keeps its disabled (greyed, no input) state in
 * {@code selected} and takes no input and is not drawn while {@code hidden}.
 */
public abstract class ninja_Control extends Component {

    public boolean hidden;
    /** Forces the hover look. */
    public boolean highlighted;
    /** The touch area being pressed on this control, or null. */
    public ninja_Hitbox hitAreas;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDisabled(boolean disabled) {
        this.selected = disabled;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void onTouchEnd() {
        this.hitAreas = null;
    }

    public void handleAction(ninja_Hitbox area, int x, int y) {
        this.hitAreas = area;
    }
}
