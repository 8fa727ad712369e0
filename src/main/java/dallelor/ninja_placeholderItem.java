/*
 * Empty list item: every number it reports is 0, every text is null, both paint methods draw
 * nothing, and getType reports 4. It only carries a flag and a reference to its owning item, both
 * set at construction.
 */
package dallelor;

public final class ninja_placeholderItem extends ninja_listItem
  {

    public ninja_placeholderItem(boolean flag, int x, int y, ninja_listItem owner)
      {
        setPosition(x, y);
        visible3 = flag;
        parent = owner;
      }

    @Override
    public final int getIcon()
      {
          return 0;
      }

    @Override
    public final int getQuantity()
      {
          return 0;
      }

    @Override
    public final int getPrice()
      {
          return 0;
      }

    @Override
    public final int getLevel()
      {
          return 0;
      }

    @Override
    public final void paintIcon(GameGraphics g)
      {
      }

    @Override
    public final String getName()
      {
          // Callers that show the name must handle null here, as with the description and info
          // below.
          return null;
      }

    @Override
    public final String getDescription()
      {
          return null;
      }

    @Override
    public final String getInfo()
      {
          return null;
      }

    @Override
    public final void paintDetails(GameGraphics g)
      {
      }

    @Override
    public final int getType()
      {
          return 4;
      }

    public boolean visible3;
    private ninja_listItem parent;
  }
