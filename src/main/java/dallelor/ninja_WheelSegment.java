/*
 * Holds one wheel segment's start and end angles in degrees, plus its owning dialog.
 */
package dallelor;

final class ninja_WheelSegment {
    public int startAngle;
    public int endAngle;
    final BaseDialog wheel;

    public ninja_WheelSegment(BaseDialog wheel, int start, int end) {
        this.wheel = wheel;
        this.startAngle = start;
        this.endAngle = end;
    }
}
