package dallelor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/** Image backed by a CPU-side Pixmap and a lazily created GPU Texture. */
public final class GameImage {
   
	public int width;
	public int height;
	/** Pixmap data (CPU-side) */
	public Pixmap pixmap;
	/** GPU texture (lazy-created) */
	public Texture texture;

	/** Time of the last getTexture() call, in milliseconds. */
	public long lastUsed; 
	/**
	 * Copies the top-left sw x sh pixels of parent into a new GameImage;
	 * sx, sy and trans are not used.
	 */
	public static GameImage copyRegion(GameImage parent, int sx, int sy, int sw, int sh, int trans) {
		try {
			GameImage result = new GameImage();
			// The new pixmap is sw x sh, so the copy below reads only the top-left region of
			// parent and expects parent to be at least that large.
			result.pixmap = new Pixmap(sw, sh, Pixmap.Format.RGBA8888);
			result.readSize();
			ImageUtil.copyPixmap(result.pixmap, parent.pixmap, 0, 0, 0, 0, sw, sh, Pixmap.Blending.None);
			return result;
		} catch (Exception e) {
			ninja_Util.logError(e);
			return null;
		}
	}

	

	public static GameImage fromBytes(byte[] data, int offset, int length) {
		try {
			GameImage result = new GameImage();
			// Only the length bytes starting at offset are decoded. Returns
			// null on a decode failure.
			result.pixmap = new Pixmap(data, offset, length);
			result.readSize();
			return result;
		} catch (Exception e) {
			ninja_Util.logError(e);
			return null;
		}
	}

	/** Uploads the pixmap again into an existing texture after the pixmap was drawn into. */
	public static void upload(GameImage image) {
		if (image.texture != null && image.pixmap != null) {
			image.texture.draw(image.pixmap, 0, 0);
		}
	}

	public static GameImage create(int w, int h) {
		try {
			GameImage result = new GameImage();
			result.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
			result.readSize();
			return result;
		} catch (Exception e) {
			ninja_Util.logError(e);
			return null;
		}
	}

	/** Disposes the pixmap and hands the texture to the recycle pool. */
	public final void release() {
		try {
			// The shared default image is never disposed, because other images may still refer to
			// it.
			if (!equals(ImageCache.defaultImage)) {
				if (pixmap != null) {
					pixmap.dispose();
					pixmap = null;
				}
				if (texture != null) {
					// The texture is queued rather than disposed here, so that disposal can happen
					// later on the thread that owns the GL context.
					TextureManager.texturesToDispose.addElement(texture);
					texture = null;
				}
			}
		} catch (Exception e) {
		}
	}

	private void readSize() {
		width = pixmap.getWidth();
		height = pixmap.getHeight();
	}

	public final Texture getTexture() {
		try {
			// While setting 18 is above 1 no texture is created, and callers receive null.
			if (ninja_Config.getInstance().getValue(18) > 1) {
				return null;
			}
			if (texture == null) {
				texture = new Texture(pixmap);
				// An image is registered in loadedImages only when its texture is first created;
				// lastUsed is then refreshed on every call.
				TextureManager.loadedImages.add(this);
			}
			lastUsed = System.currentTimeMillis();
			return texture;
		} catch (Exception e) {
			return null;
		}
	}

	public final boolean disposeTexture() {
		// Returns false when there is no pixmap, because the texture could not be rebuilt from it;
		// the texture is then left in place.
		if (pixmap == null) {
			return false;
		}
		try {
			// Any exception, including a null texture, is swallowed so that the texture field is
			// always cleared.
			texture.dispose();
		} catch (Exception e) {
		}
		texture = null;
		return true;
	}

	public final void convertToTexture() {
		try {
			if (equals(ImageCache.defaultImage) || pixmap == null) {
				return;
			}
			if (texture == null) {
				texture = new Texture(pixmap);
			}
			// Once the pixmap is disposed, getTexture can no longer rebuild the texture after
			// disposeTexture, and disposeTexture returns false.
			pixmap.dispose();
			pixmap = null;
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	/**
	 * Returns a copy of the top-left w x h pixels of img, flipped or rotated
	 * according to trans; x and y are not used.
	 */
	public static GameImage rotate(GameImage img, int x, int y, int w, int h, int trans) {
		GameImage result = null;
        int x1 = 0;
        int y1 = 0;
		// Any trans value not tested below returns null. Rotations by 90, -90, 270 and -270 swap
		// the output size to h x w.
		if (trans == 0) {
			result = create(w, h);
			ImageUtil.copyPixmap(result.pixmap, img.pixmap, 0, 0, 0, 0, w, h,
					Pixmap.Blending.None);
			return result;
		} else if (trans == -360){
			result = create(w, h);
			for (int i = 0; i < h; i++) {
				for (int j = w - 1; j >= 0; j--) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(j, i));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		}else if (trans == -180) {
			result = create(w, h);
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(j, h - 1 - i));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		}else if (trans == 180) {
			result = create(w, h);
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(w - 1 - j, h - 1 - i));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		}else if (trans == 270) {
			// Output row i is taken from source column w-1-i. For w=3 the first output row reads
			// column 2.
			result = create(h, w);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(w - 1 - i, j));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		} else if (trans == -270) {
			result = create(h, w);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(w - 1 - i, h - 1 - j));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		} else if (trans == 90) {
			result = create(h, w);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(i, h - 1 - j));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		} else if (trans == -270) {
			result = create(h, w);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(i, h - 1 - j));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		} else if (trans == -90) {
			result = create(h, w);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					ImageUtil.setPixel(result, x1, y1,
							img.pixmap.getPixel(i, j));
					x1++;
				}
				x1 = 0;
				y1 += 1;
			}
		}
		return result;

	}
}
