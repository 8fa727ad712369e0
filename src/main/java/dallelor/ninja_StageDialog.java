package dallelor;

/**
 * The current quest stage: its description and the text of each step, one wrapped row each;
 * reload reads the stage again and relayout rebuilds the list after a stage change.
 */
public final class ninja_StageDialog extends RowListPanel {

    public ninja_StageDialog(BaseScreen handler) {
        super(handler, "");
        reload();
        relayout();
    }

    public final void reload() {
        this.rows.clear();
        ninja_Stage stage = GameScr.getInstance().getCurrentStage();
        if (stage == null) {
            this.title = "";
            return;
        }
        this.title = stage.name;
        addText(stage.description);
        for (int i = 0; i < stage.steps.size(); ++i) {
            addText(((ninja_QuestTask) stage.steps.elementAt(i)).text);
        }
    }

    public final void relayout() {
        setRows();
    }
}
