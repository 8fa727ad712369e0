package dallelor;

/**
 * Template of a monster kind, filled by ninja_Game from the game data. It grows from the option
 * template (name, tier, kind, values) because the game's monster table serves both uses.
 */
public class ninja_MonsterTemplate extends ninja_ItemDef {
    public String description;
    public int type;
    public int behavior;
    public int count;
    public int layer;
    public int priority;
    public int mode;
    public int spriteId;
    public int iconId;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int range;
    public int maxHp;
    public ninja_TileSet[] parts;
    public byte[][] frames;
    /** Attack kinds, one picked at random per shot. */
    public int[] xValues = new int[0];
    /** Effect ids, one picked at random. */
    public int[] yValues = new int[0];

    public ninja_MonsterTemplate(int id) {
        super(id);
    }

    /** Reads xValues and yValues from two comma-separated number lists; "" gives an empty list. */
    public final void parseFrames(String xText, String yText) {
        this.xValues = parseInts(xText);
        this.yValues = parseInts(yText);
    }

    private static int[] parseInts(String text) {
        if (text.length() == 0) {
            return new int[0];
        }
        String[] parts = ninja_Util.split(text, ",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
