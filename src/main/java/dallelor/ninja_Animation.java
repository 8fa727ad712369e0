/*
 * Animated effect that plays frames either from a template, looked up by templateId in the game's
 * template table, or from an explicit arrayID list of image ids. advanceFrame steps frameIndex and
 * uses up one repeat each time the index wraps to 0. drawAt draws the current frame at x,y plus an
 * offset and stops drawing once repeatCount is 0. It also stores the drawn image size in width and
 * height, which the bounds getters read.
 */
package dallelor;

public class ninja_Animation extends Entity {
	public short templateId;
	/**
	 * lưu số lần đã chạy hay k,nó sẽ chạy đến chừng nào là hết(0) nếu nó nhỏ
	 * hơn 0 thì ta mặc định nó chạy mãi mãi
	 */
	public byte repeatCount = -1;
	/**
	 * Starts at -1, so drawAt draws nothing until advanceFrame has moved it to 0.
	 */
	public byte frameIndex = -1;
	/**
	 * Steps by 30 on each advanceFrame and is reset on reaching 90, so it cycles 30, 60, 0.
	 */
	public byte frameTimer = 0;
	/**
	 * Zero draws plainly; a value beyond ±180 is applied as a tint, any other value as a hue
	 * shader angle.
	 */
	public int rotation;
	/**
	 * Only affects template frames, where the part's transform is flipped and its offsetX
	 * subtracted instead of added.
	 */
	public boolean mirrored;
	/**
	 * When positive, the index wraps back to 0 on reaching this value.
	 */
	public int max;
	/**
	 * When set, these image ids are drawn in turn in place of the template's parts.
	 */
	public int[] arrayID;

	/**
	 * Copies template id, position, repeat count, timer, mirror flag, frame and rotation into a
	 * new instance.
	 */
	private ninja_Animation makeCopy() {
		ninja_Animation h=new ninja_Animation(this.templateId, this.x, this.y, this.repeatCount);
		h.frameTimer = this.frameTimer;
		h.mirrored = this.mirrored;
		h.frameIndex = this.frameIndex;
		h.rotation = rotation;
		return h;
	}

	/**
	 * Null when the table is not loaded or the id lies past its end; advanceFrame and drawAt check
	 * for null before reading parts.
	 */
	public final ninja_AnimationTemplate getTemplate() {
		return (ninja_Game.getInstance().missions != null && templateId < ninja_Game.getInstance().missions.length)
				? ninja_Game.getInstance().missions[templateId]
				: null;
	}

	/**
	 * Plays the frames once: a repeatCount of 1 reaches 0 at the first wrap.
	 */
	public ninja_Animation(int r, int x, int y) {
		this.repeatCount = 1;
		this.templateId = (short) r;
		setPosition(x, y);
	}

	/**
	 * các tham số truyền vào ở đây phục vụ việc thiết lập sự kiện
	 * 
	 * @param r
	 *            (id)
	 * @param x
	 *            ,y (vị trí x ,y ở đâu)
	 * @param repeat
	 *            (số lần lặp)
	 */
	public ninja_Animation(int r, int x, int y, int repeat) {
		// The count is narrowed to a byte, so 300 becomes 44; a negative count never reaches 0 and
		// loops forever.
		this.repeatCount = (byte) repeat;
		this.templateId = (short) r;
		setPosition(x, y);
	}

	@Override
	public final int getLeft() {
		// Bounds are centred on x,y and use the size stored by the last drawAt.
		return x - width / 2;
	}

	@Override
	public final int getRight() {
		return x + width / 2;
	}

	@Override
	public final int getTop() {
		return y - height / 2;
	}

	@Override
	public final int getBottom() {
		return y + height / 2;
	}

	/**
	 * Only 0 counts as finished; a negative count keeps playing.
	 */
	public final boolean isFinished() {
		return this.repeatCount == 0;
	}

	public void advanceFrame() {
		frameTimer += 30;
		if (frameTimer >= 90)
			frameTimer = 0;
		// With an id list the index moves only on game frames whose counter is divisible by 3, so
		// each image shows for about three frames.
		if (arrayID == null || ninja_Game.getInstance().frameCounter % 3 == 0)
			frameIndex++;
		// The index wraps on passing the template's parts, on reaching max, or on reaching the
		// last id: with four ids it runs 0, 1, 2 and resets at 3. This check runs only when a
		// template exists.
		if (getTemplate() != null && (frameIndex >= getTemplate().parts.length
				|| (max > 0 && frameIndex >= max) || (arrayID != null && frameIndex >= arrayID.length - 1))) {
			frameIndex = 0;
			// Only positive counts drop, so a repeat of 2 finishes after its second wrap.
			if (repeatCount > 0) // Nếu lớn hơn 0 thì ta sẽ giảm biến đếm
									// đi
				repeatCount--;
		}
	}

	@Override
	public void draw(GameGraphics paramInf) {
		drawAt(paramInf, 0, 0);
	}

	public final void drawAt(GameGraphics paramInf, int offsetX, int offsetY) {
		try {
			// With setting flag 11 on, only an animation whose template id matches GameScr's
			// highlightColor is drawn.
			if (!ninja_Config.getInstance().isFlagSet(11) || templateId == GameScr.getInstance().highlightColor.templateId) {
				if (this.isFinished() == true) {
					return;
				}
				short[] paramTable;
				if (arrayID != null) {
					// An out-of-range index, such as -1 before the first advance, draws nothing.
					if (frameIndex < 0 || frameIndex >= arrayID.length)
						return;
					if (rotation != 0) {
						if (rotation > 180 || rotation < -180) {
							paramInf.setTint(rotation);
							if (mirrored)
								paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex],
										ninja_Util.flipTransform((byte) 0), offsetX + this.x, offsetY + this.y, 3);
							else
								paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex],
										ninja_Util.flipTransform((byte) 0), offsetX + this.x, offsetY + this.y, 3);
							paramInf.resetTint();
						} else {
							paramInf.applyHueShader((float) rotation);
							if (mirrored)
								paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex],
										ninja_Util.flipTransform((byte) 0), offsetX + this.x, offsetY + this.y, 3);
							else
								paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex],
										ninja_Util.flipTransform((byte) 0), offsetX + this.x, offsetY + this.y, 3);
							paramInf.endShader();
						}
					} else {
						if (mirrored)
							paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex], ninja_Util.flipTransform((byte) 0),
									offsetX + this.x, offsetY + this.y, 3);
						else
							paramTable = ninja_ImageDrawer.drawImage(paramInf, arrayID[frameIndex], ninja_Util.flipTransform((byte) 0),
									offsetX + this.x, offsetY + this.y, 3);
					}
					// The returned table holds the drawn width, then height; both feed the four
					// bounds getters.
					this.width = (int) paramTable[0];
					if (rotation > 0)
						paramInf.resetTint();
					this.height = (int) paramTable[1];

				} else {
					// Same range guard for template frames; it also covers a missing template.
					if (getTemplate() == null || frameIndex < 0 || frameIndex >= getTemplate().parts.length)
						return;
					if (rotation != 0) {
						if (rotation > 180 || rotation < -180) {
							paramInf.setTint(rotation);
							// Mirroring subtracts offsetX, so the part lands on the opposite side
							// of x.
							if (mirrored)
								paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
										ninja_Util.flipTransform(getTemplate().parts[frameIndex].layer),
										offsetX + this.x - (int) getTemplate().parts[frameIndex].offsetX,
										offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
							else
								paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
										ninja_Util.transform(getTemplate().parts[frameIndex].layer),
										offsetX + this.x + (int) getTemplate().parts[frameIndex].offsetX,
										offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
							paramInf.resetTint();
						} else {
							paramInf.applyHueShader((float) rotation);
							if (mirrored)
								paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
										ninja_Util.flipTransform(getTemplate().parts[frameIndex].layer),
										offsetX + this.x - (int) getTemplate().parts[frameIndex].offsetX,
										offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
							else
								paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
										ninja_Util.transform(getTemplate().parts[frameIndex].layer),
										offsetX + this.x + (int) getTemplate().parts[frameIndex].offsetX,
										offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
							paramInf.endShader();
						}
					} else {
						if (mirrored)
							paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
									ninja_Util.flipTransform(getTemplate().parts[frameIndex].layer),
									offsetX + this.x - (int) getTemplate().parts[frameIndex].offsetX,
									offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
						else
							paramTable = ninja_ImageDrawer.drawImage(paramInf, getTemplate().parts[frameIndex].imageId,
									ninja_Util.transform(getTemplate().parts[frameIndex].layer),
									offsetX + this.x + (int) getTemplate().parts[frameIndex].offsetX,
									offsetY + this.y + (int) getTemplate().parts[frameIndex].offsetY, 3);
					}
					this.width = (int) paramTable[0];
					if (rotation > 0)
						paramInf.resetTint();
					this.height = (int) paramTable[1];
				}
			}
		} catch (Exception e) {
			// Any drawing error is logged and swallowed, so the caller keeps running.
			ninja_Util.logError(e);
		}
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	public final String getLabel() {
		return null;
	}

	@Override
	public final String getInfo() {
		return null;
	}

	@Override
	public final void drawShadow(GameGraphics paramInf) {
	}

	@Override
	public final int getLevel() {
		// Returns the template's frameCount; getTemplate must not be null here.
		return getTemplate().frameCount;
	}

	/**
	 * True only for template 7 when its top or bottom edge, or either edge moved up by 100, lies
	 * between the game's viewTop and viewBottom.
	 */
	public final boolean isInDanger() {
		return this.templateId == 7 && (this.getTop() >=ninja_Game.getInstance().viewTop
				&& this.getTop() <=ninja_Game.getInstance().viewBottom || this.getBottom() >=ninja_Game.getInstance().viewTop
						&& this.getBottom() <=ninja_Game.getInstance().viewBottom
				|| this.getTop() - 100 >=ninja_Game.getInstance().viewTop && this.getTop() - 100 <=ninja_Game.getInstance().viewBottom
				|| this.getBottom() - 100 >=ninja_Game.getInstance().viewTop
						&& this.getBottom() - 100 <=ninja_Game.getInstance().viewBottom);
	}

	/**
	 * Both copy and clone return a new instance built by makeCopy.
	 */
	public final Entity copy() {
		return this.makeCopy();
	}
	@Override
	public Object clone(){
		return this.makeCopy();
	}
}
