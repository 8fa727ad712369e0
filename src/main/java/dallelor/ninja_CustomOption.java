package dallelor;

/**
 * Option descriptor: text list, value list, current index, flags and label.
 */
public final class ninja_CustomOption {
    public int id;
    /**
     * -1 means no entry is chosen.
     */
    public int index = -1;
    public String label;
    public short[] values;
    public String[] texts;
    public int flags;


    public ninja_CustomOption(int id) {
        this.id = id;
    }


    /**
     * values stays null with this constructor, so readers must allow for that.
     */
    public ninja_CustomOption(int id, String[] texts) {
        this.id = id;
        this.texts = texts;
    }

    public ninja_CustomOption(int id, short[] values, String[] texts) {
        this.id = id;
        this.values = values;
        this.texts = texts;
    }

    /**
     * @param id
     * @param values
     * @param texts
     * @param label
     */
    public ninja_CustomOption(int id, short[] values, String[] texts, String label) {
        this.id = id;
        this.values = values;
        this.texts = texts;
        this.label = label;
    }

}
