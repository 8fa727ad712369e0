package dallelor;

/**
 * Các hàm tiện ích dùng chung cho nhóm ô item:
 * tạo vùng chọn, vẽ item và cập nhật trạng thái chọn.
 */
public abstract class ItemSlotGroup extends Component {

    /**
     * Tạo vùng chọn cho từng item trong mảng.
     */
    public static ninja_scroller[] createSlots(final Component[] array) {
        // The result is parallel to the input; null widgets leave a null slot at the same index.
        final ninja_scroller[] array2 = new ninja_scroller[array.length];
        for (int i = 0; i < array2.length; ++i) {
            if (array[i] != null) {
                array2[i] = new ninja_scroller((byte) 1, array[i].x,
                        array[i].y, array[i].width, array[i].height, array[i].height, 1);
            }
        }
        return array2;
    }

    /**
     * Vẽ tất cả items.
     */
    public final void drawItems(final GameGraphics g, final Component[] array, final int n, final int n2) {
        // Each item is drawn from a fresh translation to (n, n2), so the offsets do not add up
        // from item to item.
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != null) {
                this.translateTo(g, n, n2);
                g.translate(array[i].x, array[i].y);
                array[i].paint2(g);
            }
        }
    }

    /**
     * Cập nhật vùng chọn và đánh dấu item đang được chọn.
     */
    public static void updateSlots(final Component[] array, final ninja_scroller[] array2) {
        // The loop runs over array2's length, so array must be at least as long; slots for null
        // widgets are skipped.
        for (int i = 0; i < array2.length; ++i) {
            if (array[i] != null) {
                array2[i].startWorkers();
                // An item is marked dirty exactly while its slot has a pending hover index.
                if (array2[i].hoverIndexPending != -1) {
                    array[i].dirty = true;
                } else {
                    array[i].dirty = false;
                }
            }
        }
    }
}
