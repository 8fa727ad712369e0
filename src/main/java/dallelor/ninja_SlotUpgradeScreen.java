package dallelor;

/**
 * What the next level of the own character's passive skill in slot slot of the character sheet
 * gives: the options of the skillUpgrades entry with the skill's itemId and the next level, one
 * row each, or the max-level text when the table has no such entry.
 */
public final class ninja_SlotUpgradeScreen extends RowListPanel {

    public ninja_SlotUpgradeScreen(BaseScreen handler, int slot) {
        super(handler, ninja_Text.openText1);
        ninja_skill skill = (ninja_skill) ninja_Char.getMyChar().slotItems.elementAt(slot);
        addText(skill.getItemDef().name);
        ninja_skill next = null;
        ninja_skill[] table = ninja_Game.getInstance().skillUpgrades;
        for (int i = 0; i < table.length; ++i) {
            if (table[i].itemId == skill.itemId && table[i].level == skill.level + 1) {
                next = table[i];
                break;
            }
        }
        if (next == null) {
            addText(ninja_Text.maxLevelReached);
        } else {
            addText(ninja_Text.levelText + (next.level + 1));
            ninja_ItemStat[] options = next.getOptions();
            for (int i = 0; options != null && i < options.length; ++i) {
                String description = options[i].getDescription(0);
                if (description != null && description.length() > 0) {
                    addText(description);
                }
            }
        }
        setRows();
    }
}
