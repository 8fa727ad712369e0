/*
 * Builds the game's fonts, rebuilding them when the display scale changes or a font slot is empty.
 * The build first installs fallback fonts and records the scale, then fills the slots by one of
 * three routes: TrueType fonts from "font.ttf" when GameGraphics.disabled is set; otherwise a
 * TrueType main font chosen by scale and config value 25, followed by either larger TrueType fonts
 * in font mode 2 or prebuilt bitmap fonts. Finally the last generator is disposed and the caches
 * of each font in ninja_Font.allFonts are cleared.
 */
package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

final class ninja_FontLoader implements Runnable {
	@Override
	public final void run() {
		// A scale that differs from the one recorded at the last build releases the current fonts
		// before the null check below.
		if (ninja_Game.getInstance().displayScale != GameGraphics.unset)
			GameGraphics.releaseFonts();
		if (GameGraphics.getMainFont() == null
				|| GameGraphics.getTitleFont() == null
				|| GameGraphics.getNumberFont() == null
				|| GameGraphics.getSmallFont() == null
				|| GameGraphics.getHeaderFont() == null) {
			// Fallbacks go in first, so any slot the chosen route leaves alone still holds a font.
			// On the font-mode-2 route the level fonts are never replaced and keep these.
			GameGraphics.setMainFont(GameGraphics.getFallbackFont());
			GameGraphics.setLevelFonts(GameGraphics.getFallbackLevelFonts());
			// Recording the scale means a later run at the same scale skips the release at the
			// top.
			GameGraphics.unset = ninja_Game.getInstance().displayScale;
			byte fontIndex;
			FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
			params.characters = GameGraphics.supportedChars;
			params.flip = true;
			params.borderColor = ninja_Util
					.toColor(-8765942L);
			// With a zero border, the border colour only matters once the font-mode-2 route sets
			// borderWidth.
			params.borderWidth = 0;
			params.shadowColor = Color.BLACK;
			params.shadowOffsetX = 1;
			params.shadowOffsetY = 1;
			params.spaceX = 0;
			params.color = Color.WHITE;
			params.borderColor = ninja_Util
					.toColor(-14013910L);

			FreeTypeFontGenerator generator = null;

			// This base size stays 8 at scale 1 and for config cases 2, 4 and 5. It also feeds the
			// font-mode-2 sizes below.
			byte fontSize = 8;
			GameGraphics.decomposed = false;

			if (GameGraphics.disabled) {
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font"
						+ ".ttf"));

				// The main font is 9 pixels per scale step, for example 27 at scale 3.
				params.size = (ninja_Game.getInstance().displayScale) * 9;
				GameGraphics.setMainFont(generator
						.generateFont(params));
				if (GameGraphics.getSymbolFont() == null)
					GameGraphics.setSymbolFont(GameGraphics.getMainFont());
				switch (ninja_Game.getInstance().displayScale) {
				case 1:
					fontSize = 14;
					break;
				case 2:
					fontSize = 18;
					break;
				case 3:
					fontSize = 16;
					break;
				default:
					fontSize = 14;
					break;
				}
				// Each font gets a fresh generator, and the old one is disposed before its
				// reference is replaced.
				generator.dispose();
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font"
						+ ".ttf"));
				params.size = (ninja_Game.getInstance().displayScale) * fontSize;

				GameGraphics.setTitleFont(generator.generateFont(params));
				generator.dispose();
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font" + ".ttf"));
				params.size = (ninja_Game.getInstance().displayScale) * fontSize;
				// The setters return the font they store, so the header, number and small slots
				// share one BitmapFont instance.
				GameGraphics.setHeaderFont(GameGraphics.setNumberFont
						(GameGraphics.setSmallFont(generator.generateFont(params))));
				// All seven level slots point at that same shared header font.
				GameGraphics.setLevelFonts( new BitmapFont[7]);
				for (int alverything = 0; alverything < GameGraphics
						.getLevelFonts().length; alverything++)
					GameGraphics.getLevelFonts()[alverything] = GameGraphics
							.getHeaderFont();
			} else {

				// Scale 1 ignores the config and uses font6 at a fixed size of 9, with no scale
				// multiplier.
				if (ninja_Game.getInstance().displayScale == 1) {
					generator = new FreeTypeFontGenerator(ninja_Util
							.getFileHandle("font6" + ".ttf"));
					params.size = 9;

					GameGraphics.decomposed = false;
				} else {
					// Config value 25 picks the font file and base size. For example, value 1 at
					// scale 2 uses font2 at 2 × 12 = 24.
					switch ((fontIndex = ninja_Config.getInstance().getValue(25))) {
					case 0:
						fontSize = 9;
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font6" + ".ttf"));
						GameGraphics.decomposed = false;
						break;
					case 1:
						fontSize = 12;
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font2" + ".ttf"));
						break;
					case 2:
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font3" + ".ttf"));
						break;
					case 3:
						fontSize = 8;
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font7" + ".ttf"));
						break;
					case 4:
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font4" + ".ttf"));
						break;
					case 5:
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font1" + ".ttf"));
						break;
					}
					params.size = (ninja_Game.getInstance().displayScale) * fontSize;

					// Integer division adds 1 at scales 2 and 3 and 2 at scale 4.
					if (fontIndex == 4)
						params.size += (ninja_Game.getInstance().displayScale) / 2;
				}
				GameGraphics.setMainFont(generator.generateFont(params));
				// Here the symbol font is a separate instance generated from the same parameters,
				// not the main font itself.
				if (GameGraphics.getSymbolFont() == null)
					GameGraphics.setSymbolFont(generator.generateFont(params));

				if (ninja_Util.getFontMode() == 2) {
					// These are drawn at displayScale / 4 (GameGraphics' sized fonts), so at scale 1
					// they are made at scale 2's size, as the bitmap fonts are made at four times.
					final int scale = Math.max(2, ninja_Game.getInstance().displayScale);
					// The border width follows the clamped scale, so only these larger fonts are
					// outlined.
					params.borderWidth = scale;

					// Worked sizes with base 8: scale 1 (clamped to 2) gives title 40, header 44
					// and number/small 48; scale 3 gives 42, 48 and 60; scale 4 gives 44, 44 and
					// 56.
					switch ((ninja_Game.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 6);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 3);
						break;
					default:
						params.size = scale * (fontSize + 12);
						break;
					}

					GameGraphics.setTitleFont(generator.generateFont(params));

					switch ((ninja_Game.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 8);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 3);
						break;
					default:
						params.size = scale * (fontSize + 14);
						break;
					}

					GameGraphics.setHeaderFont(generator.generateFont(params));

					switch ((ninja_Game.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 12);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_Game.getInstance().displayScale)
								* (fontSize + 6);
						break;
					default:
						params.size = scale * (fontSize + 16);
						break;
					}

					GameGraphics.setNumberFont(generator.generateFont(params));
					// The number and small fonts are two separate instances of the same size.
					GameGraphics.setSmallFont(generator.generateFont(params));

				} else {
					// The bitmap fonts are loaded flipped. Level slots 0–3 share their instances
					// with the header, number, small and title fonts, while slots 4–6 are
					// separate. font5 is loaded three times, as distinct objects.
					GameGraphics.setLevelFonts( new BitmapFont[7]);

					GameGraphics.getLevelFonts()[0] = GameGraphics
							.setHeaderFont(new BitmapFont(ninja_Util
									.getFileHandle("font1"), true));
					GameGraphics.getLevelFonts()[1] = GameGraphics
							.setNumberFont(new BitmapFont(ninja_Util
									.getFileHandle("font3"), true));
					GameGraphics.getLevelFonts()[2] = GameGraphics
							.setSmallFont(new BitmapFont(ninja_Util
									.getFileHandle("font5"), true));
					GameGraphics.getLevelFonts()[3] = GameGraphics
							.setTitleFont(new BitmapFont(ninja_Util
									.getFileHandle("font7"), true));
					GameGraphics.getLevelFonts()[4] = new BitmapFont(
							ninja_Util.getFileHandle("font9"), true);
					GameGraphics.getLevelFonts()[5] = new BitmapFont(
							ninja_Util.getFileHandle("font5"), true);
					GameGraphics.getLevelFonts()[6] = new BitmapFont(
							ninja_Util.getFileHandle("font5"), true);
				}
			}

			// The generator assigned last is disposed here; earlier generators on the isDisabled
			// path are disposed before they are replaced.
			generator.dispose();
			// Clearing every ninja_Font cache drops data built from the fonts that were just
			// replaced.
			for (int i = 0; i < ninja_Font.allFonts.length; i++)
				ninja_Font.allFonts[i].clearCaches();
		}
	}
}
