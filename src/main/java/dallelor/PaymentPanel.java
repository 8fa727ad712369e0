package dallelor;

import java.io.IOException;

/**
 * The top-up packages, list answer 77. Layout after the sub byte: readByte n,
 * {readUTF productId, readUTF label}×n. A tapped row asks for that package with the store's
 * request, -114 writeUTF(account name), writeUTF(productId); the server decides, nothing is credited here.
 */
public final class PaymentPanel extends RowListPanel {

    private String[] productIds;

    public PaymentPanel(BaseScreen handler, ninja_Message msg) throws IOException {
        super(handler, ninja_Text.information);
        this.productIds = new String[msg.reader.readByte()];
        for (int i = 0; i < this.productIds.length; ++i) {
            this.productIds[i] = msg.reader.readUTF();
            this.rows.addElement(msg.reader.readUTF());
        }
        setRows();
    }

    @Override
    protected void onRow(int index) {
        try {
            ninja_Message msg = new ninja_Message((byte) -114);
            msg.writeString(String.valueOf(ninja_Game.getInstance().accountName));
            msg.writeString(this.productIds[index]);
            msg.sendOrRecycle();
        } catch (Exception e) {
            ninja_Util.logError(e);
        }
    }
}
