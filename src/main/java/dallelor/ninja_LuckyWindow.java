package dallelor;

/**
 * A lucky draw's result window: setBlockEntries puts in the amount won and up to eight reward
 * items (state 1); once state reaches targetState the window closes itself about six seconds
 * later. reset empties it before the bag is replaced.
 */
public final class ninja_LuckyWindow extends RowListPanel {

    /** 0 waiting, 1 the result is in. */
    public int state;
    /** The state after which the window closes by itself. */
    public int targetState = 1;
    public int amount;
    public ninja_Item[] rewards = new ninja_Item[8];
    /** When the window closes (ms); 0 while open. */
    public long closeTime;

    public ninja_LuckyWindow(BaseScreen handler) {
        super(handler, ninja_Text.luck);
    }

    public final void reset() {
        this.state = 0;
        this.amount = 0;
        this.closeTime = 0L;
        for (int i = 0; i < this.rewards.length; ++i) {
            this.rewards[i] = null;
        }
        this.rows.clear();
        setRows();
    }

    @Override
    public final void startWorkers() {
        super.startWorkers();
        if (this.state == 1 && this.rows.isEmpty()) {
            this.rows.addElement(ninja_Util.formatNumber(this.amount));
            for (int i = 0; i < this.rewards.length; ++i) {
                if (this.rewards[i] != null) {
                    this.rows.addElement(this.rewards[i].getName() + " x" + this.rewards[i].getQuantity());
                }
            }
            setRows();
        }
        if (this.closeTime > 0L && ninja_Util.now() >= this.closeTime) {
            close();
        }
    }
}
