package dallelor;

/**
 * Moves one value of a UI element (axis 0 x, 1 y, 2 width, 3 height) toward a target at speed
 * units per second. The value follows the time since the target was set, so asking it several
 * times a frame does no harm.
 */
public final class ninja_Tween {

    public int speed = 600;
    private UiElement target;
    private byte axis;
    private int from;
    private int to;
    private long startTime;
    private boolean moving;
    private boolean done;

    public ninja_Tween(UiElement target, byte axis, int to) {
        this.target = target;
        this.axis = axis;
        setTarget(to);
    }

    public void setTarget(int to) {
        this.from = get();
        this.to = to;
        this.startTime = ninja_Util.now();
        this.moving = this.from != to;
        this.done = false;
    }

    /** Sets the value for the time passed; on arrival the tween stops and counts as done. */
    public void update() {
        if (!this.moving) {
            return;
        }
        int moved = (int) ((ninja_Util.now() - this.startTime) * this.speed / 1000);
        if (moved >= Math.abs(this.to - this.from)) {
            set(this.to);
            this.moving = false;
            this.done = true;
        } else {
            set(this.to > this.from ? this.from + moved : this.from - moved);
        }
    }

    /** Stops the move where it is. */
    public void stop() {
        this.moving = false;
    }

    public boolean isMoving() {
        update();
        return this.moving;
    }

    /** True once, on the first call after the value reached its target. */
    public boolean isDone() {
        update();
        boolean wasDone = this.done;
        this.done = false;
        return wasDone;
    }

    private int get() {
        switch (this.axis) {
            case 0:
                return this.target.x;
            case 1:
                return this.target.y;
            case 2:
                return this.target.width;
            default:
                return this.target.height;
        }
    }

    private void set(int value) {
        switch (this.axis) {
            case 0:
                this.target.x = (short) value;
                break;
            case 1:
                this.target.y = (short) value;
                break;
            case 2:
                this.target.width = (short) value;
                break;
            default:
                this.target.height = (short) value;
        }
    }
}
