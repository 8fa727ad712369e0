/*
 * SpriteBatch whose two methods restart the batch with end then begin before setting the shader's
 * offset and alpha uniforms; beginWithOffset adds offset/100 to the base, so 50 adds 0.5.
 */
package dallelor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class ShaderBatch extends SpriteBatch {
	ShaderProgram shader;
	protected int offsetLocation;
	protected int alphaLocation;
	private float baseOffset;
	private float baseAlpha;

	public final void beginWithOffset(int offset) {
		end();
		begin();
		shader.setUniformf(offsetLocation, baseOffset + offset / 100.0F);
		shader.setUniformf(alphaLocation, baseAlpha);
	}

	public final void beginBase() {
		end();
		begin();
		shader.setUniformf(offsetLocation, baseOffset);
		shader.setUniformf(alphaLocation, baseAlpha);
	}
}
