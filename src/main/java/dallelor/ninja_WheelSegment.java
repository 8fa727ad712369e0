package dallelor;

/**
 * Angular range in degrees, both ends included, for one segment of the wheel.
 */
final class ninja_WheelSegment {
    public int startAngle;
    public int endAngle;
    final ninja_LuckyWheel wheel;

    public ninja_WheelSegment(ninja_LuckyWheel wheel, int start, int end) {
        this.wheel = wheel;
        this.startAngle = start;
        this.endAngle = end;
    }
}
