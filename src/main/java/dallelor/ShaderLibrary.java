/*
 * Builds the libGDX ShaderPrograms used for SpriteBatch drawing, each on first request, and caches
 * them in static fields for later calls. All of them share one vertex shader and a fragment
 * header, and the two hue programs also share a rotation function. A program the driver rejects is
 * disposed and null is returned; because its field stays null, the next request tries to compile
 * it again. Creating a ShaderProgram needs a current GL context.
 */
package dallelor;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** The SpriteBatch shaders GameGraphics switches to: text outline, hue shift, gray and contrast. */
final class ShaderLibrary {
    /**
     * Passes the batch colour and texture coordinates through unchanged; the attribute and uniform
     * names match the ones SpriteBatch binds.
     */
    private static final String VERTEX = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";
    /**
     * The default float precision is declared only under GL_ES, where fragment shaders need one.
     */
    private static final String HEADER = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n";
    /**
     * Rotates c around the gray axis k = (1,1,1)/sqrt(3), and h is in turns. For example, h = 0.5
     * gives a = pi, so red (1,0,0) becomes (-1,0,0) + 2k·(k·c) = (-1/3, 2/3, 2/3); grays lie on
     * the axis and stay unchanged.
     */
    private static final String HUE = "vec3 hueShift(vec3 c, float h) {\n"
            + "    const vec3 k = vec3(0.57735);\n"
            + "    float a = h * 6.2831853;\n"
            + "    float ca = cos(a);\n"
            + "    return c * ca + cross(k, c) * sin(a) + k * dot(k, c) * (1.0 - ca);\n"
            + "}\n";
    private static ShaderProgram outline;
    private static ShaderProgram hue;
    private static ShaderProgram hueAlt;
    private static ShaderProgram gray;
    private static ShaderProgram contrast;

    /** Draws the glyphs as a black silhouette grown by one screen pixel, for outlined text. */
    static ShaderProgram outlineShader() {
        if (outline == null) {
            // The extension directive must come before any other code, so it is placed ahead of
            // HEADER. dFdx and dFdy give the texture-coordinate size of one screen pixel, and
            // taking the maximum alpha over the four neighbours dilates the glyph.
            outline = compile("#ifdef GL_ES\n#extension GL_OES_standard_derivatives : enable\n#endif\n" + HEADER
                    + "void main() {\n"
                    + "    vec2 d = abs(vec2(dFdx(v_texCoords.x), dFdy(v_texCoords.y)));\n"
                    + "    float a = texture2D(u_texture, v_texCoords).a;\n"
                    + "    a = max(a, texture2D(u_texture, v_texCoords + vec2(d.x, 0.0)).a);\n"
                    + "    a = max(a, texture2D(u_texture, v_texCoords - vec2(d.x, 0.0)).a);\n"
                    + "    a = max(a, texture2D(u_texture, v_texCoords + vec2(0.0, d.y)).a);\n"
                    + "    a = max(a, texture2D(u_texture, v_texCoords - vec2(0.0, d.y)).a);\n"
                    + "    gl_FragColor = vec4(0.0, 0.0, 0.0, a * v_color.a);\n"
                    + "}\n");
        }
        return outline;
    }

    /** Turns the colour around the hue circle by the uniform hue (1.0 = a full turn). */
    static ShaderProgram hueShader() {
        if (hue == null) {
            hue = compile(HEADER + "uniform float hue;\n" + HUE
                    + "void main() {\n"
                    + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
                    + "    gl_FragColor = vec4(hueShift(c.rgb, hue), c.a);\n"
                    + "}\n");
        }
        return hue;
    }

    /** Like hueShader, but shifts only the texture colour and multiplies the batch colour in afterwards. */
    static ShaderProgram hueShaderAlt() {
        if (hueAlt == null) {
            hueAlt = compile(HEADER + "uniform float hue;\n" + HUE
                    + "void main() {\n"
                    + "    vec4 t = texture2D(u_texture, v_texCoords);\n"
                    + "    gl_FragColor = v_color * vec4(hueShift(t.rgb, hue), t.a);\n"
                    + "}\n");
        }
        return hueAlt;
    }

    static ShaderProgram grayShader() {
        if (gray == null) {
            // The luma weights sum to 1, so white stays white and alpha is kept as it is.
            gray = compile(HEADER
                    + "void main() {\n"
                    + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
                    + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    gl_FragColor = vec4(l, l, l, c.a);\n"
                    + "}\n");
        }
        return gray;
    }

    /** Scales the colour around mid gray by contrast, then adds brightness. */
    static ShaderProgram contrastShader() {
        if (contrast == null) {
            // With contrast 2 and brightness 0, a channel of 0.75 becomes 1.0 and one of 0.3
            // becomes 0.1; the clamp keeps the results within 0 to 1.
            contrast = compile(HEADER + "uniform float contrast;\nuniform float brightness;\n"
                    + "void main() {\n"
                    + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
                    + "    gl_FragColor = vec4(clamp((c.rgb - 0.5) * contrast + 0.5 + brightness, 0.0, 1.0), c.a);\n"
                    + "}\n");
        }
        return contrast;
    }

    /** Returns null when the driver rejects the program. */
    private static ShaderProgram compile(String fragment) {
        // isCompiled is false if either shader fails, and dispose then frees the GL objects
        // already made, so callers of every getter must handle null.
        ShaderProgram program = new ShaderProgram(VERTEX, fragment);
        if (!program.isCompiled()) {
            program.dispose();
            return null;
        }
        return program;
    }
}
