/*
 * One piece of a frame: image id, transform byte and offset.
 */
package dallelor;

public final class ninja_AnimationPart {
	public byte layer;
	public short imageId;
	public short offsetX;
	public short offsetY;
}
