package dallelor;

/**
 * Entry of an item list: the values the list shows for it, and how it paints its icon and details.
 */
public abstract class ninja_listItem extends Component {

    public abstract int getIcon();

    public abstract int getQuantity();

    public abstract int getPrice();

    public abstract int getLevel();

    public abstract void paintIcon(GameGraphics g);

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getInfo();

    public abstract void paintDetails(GameGraphics g);

    /** The kind of entry; 4 is an empty placeholder. */
    public abstract int getType();
}
