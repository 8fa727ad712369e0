package dallelor;

/**
 * The top-up window of the phone builds (list answer 77 on Android and iOS): it shows the payment
 * methods only; nothing is bought or credited here.
 */
public final class MobilePaymentPanel extends RowListPanel {

    public MobilePaymentPanel(BaseScreen handler) {
        super(handler, ninja_Text.information);
        for (int i = 0; i < ninja_Text.paymentMethods.length; ++i) {
            this.rows.addElement(ninja_Text.paymentMethods[i]);
        }
        setRows();
    }
}
