package dallelor;

/**
 * A choice the server offers with a list answer (60-63, 68-71, 78): a tapped option goes back as
 * the generic list request with a value, 122 writeInt(list), writeInt(option index).
 */
public final class ChoicePanel extends RowListPanel {

    private byte list;

    public ChoicePanel(BaseScreen handler, String[] options, byte list) {
        super(handler, ninja_Text.titleChoices);
        this.list = list;
        for (int i = 0; i < options.length; ++i) {
            this.rows.addElement(options[i]);
        }
        setRows();
    }

    @Override
    protected void onRow(int index) {
        GameScr.sendSlotWithValue(this.list, index);
        close();
    }
}
