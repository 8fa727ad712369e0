/*
 * Frame list of an animation, indexed by frame number.
 */
package dallelor;

public final class ninja_AnimationTemplate {
	public byte frameCount;
	public ninja_AnimationPart[] parts;
}
