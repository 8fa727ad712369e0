package dallelor;

/**
 * The details of the own character's passive skill in slot slot of the character sheet: its
 * name, description, level and the options of that level, one row each.
 */
public final class ninja_SlotDetailScreen extends RowListPanel {

    public ninja_SlotDetailScreen(BaseScreen handler, int slot) {
        super(handler, ninja_Text.openText2);
        ninja_skill skill = (ninja_skill) ninja_Char.getMyChar().slotItems.elementAt(slot);
        addText(skill.getItemDef().name);
        if (skill.getItemDef().description != null) {
            addText(skill.getItemDef().description);
        }
        addText(ninja_Text.levelText + (skill.level + 1));
        ninja_ItemStat[] options = skill.getOptions();
        for (int i = 0; options != null && i < options.length; ++i) {
            String description = options[i].getDescription(0);
            if (description != null && description.length() > 0) {
                addText(description);
            }
        }
        setRows();
    }
}
