package dallelor;

/**
 * Lines of information (one a row) that close by themselves after duration milliseconds.
 */
public final class ninja_InfoDialog extends RowListPanel {

    private long closeTime;

    public ninja_InfoDialog(BaseScreen handler, String title, String[] lines, int duration) {
        super(handler, title);
        for (int i = 0; i < lines.length; ++i) {
            this.rows.addElement(lines[i]);
        }
        setRows();
        this.closeTime = ninja_Util.now() + duration;
    }

    @Override
    public void startWorkers() {
        super.startWorkers();
        if (ninja_Util.now() >= this.closeTime) {
            close();
        }
    }
}
