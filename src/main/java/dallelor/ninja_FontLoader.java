package dallelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Builds every font for the current displayScale. It runs again only after the scale changes or
 * when any required font is null.
 */
final class ninja_FontLoader implements Runnable {
	@Override
	public final void run() {
		if (ninja_App.getInstance().displayScale != ninja_Graphics.unset)
			ninja_Graphics.releaseFonts();
		if (ninja_Graphics.getMainFont() == null
				|| ninja_Graphics.getTitleFont() == null
				|| ninja_Graphics.getNumberFont() == null
				|| ninja_Graphics.getSmallFont() == null
				|| ninja_Graphics.getHeaderFont() == null) {
			// Fallback fonts are installed first, so drawing still has fonts while the new ones
			// are generated.
			ninja_Graphics.setMainFont(ninja_Graphics.getFallbackFont());
			ninja_Graphics.setLevelFonts(ninja_Graphics.getFallbackLevelFonts());
			// Storing the scale in unset stops the next run from releasing these fonts again.
			ninja_Graphics.unset = ninja_App.getInstance().displayScale;
			byte fontIndex;
			FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
			params.characters = ninja_Graphics.supportedChars;
			params.flip = true;
			params.borderColor = ninja_Util
					.toColor(-8765942L);
			ninja_App.getInstance();
			params.borderWidth = 0;
			params.shadowColor = Color.BLACK;
			params.shadowOffsetX = 1;
			params.shadowOffsetY = 1;
			params.spaceX = 0;
			params.color = Color.WHITE;
			params.borderColor = ninja_Util
					.toColor(-14013910L);

			FreeTypeFontGenerator generator = null;

			byte fontSize = 8;
			ninja_Graphics.decomposed = false;

			if (ninja_App.getInstance()
					.isDisabled()) {
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font"
						+ ".ttf"));

				// On this path each size is displayScale times a base. For example, scale 2 gives
				// a 9 * 2 = 18 main font and an 18 * 2 = 36 title font.
				params.size = (ninja_App.getInstance().displayScale) * 9;
				ninja_Graphics.setMainFont(generator
						.generateFont(params));
				if (ninja_Graphics.getSymbolFont() == null)
					ninja_Graphics.setSymbolFont(ninja_Graphics.getMainFont());
				switch (ninja_App.getInstance().displayScale) {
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
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font"
						+ ".ttf"));
				params.size = (ninja_App.getInstance().displayScale) * fontSize;

				ninja_Graphics.setTitleFont(generator.generateFont(params));
				generator = new FreeTypeFontGenerator(Gdx.files.internal("font" + ".ttf"));
				params.size = (ninja_App.getInstance().displayScale) * fontSize;
				ninja_Graphics.setHeaderFont(ninja_Graphics.setNumberFont
						(ninja_Graphics.setSmallFont(generator.generateFont(params))));
				ninja_Graphics.setLevelFonts( new BitmapFont[7]);
				for (int alverything = 0; alverything < ninja_Graphics
						.getLevelFonts().length; alverything++)
					ninja_Graphics.getLevelFonts()[alverything] = ninja_Graphics
							.getHeaderFont();
			} else {

				if (ninja_App.getInstance().displayScale == 1) {
					generator = new FreeTypeFontGenerator(ninja_Util
							.getFileHandle("font6" + ".ttf"));
					params.size = 9;

					ninja_Graphics.decomposed = false;
				} else {
					// Setting 25 chooses the font file. Cases 2 and 4 keep the default base of 8,
					// and a value outside 0..5 leaves generator null, so generateFont throws.
					switch ((fontIndex = ninja_Settings.getInstance().getValue(25))) {
					case 0:
						fontSize = 9;
						generator = new FreeTypeFontGenerator(ninja_Util
								.getFileHandle("font6" + ".ttf"));
						ninja_Graphics.decomposed = false;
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
					params.size = (ninja_App.getInstance().displayScale) * fontSize;

					if (fontIndex == 4)
						params.size += (ninja_App.getInstance().displayScale) / 2;
				}
				ninja_Graphics.setMainFont(generator.generateFont(params));
				if (ninja_Graphics.getSymbolFont() == null)
					ninja_Graphics.setSymbolFont(generator.generateFont(params));

				// In font mode 2 the other fonts are generated with a border one displayScale
				// wide. For example, scale 2 at base 9 gives a title of 2 * (9 + 12) = 42.
				if (ninja_Util.getFontMode() == 2) {
					params.borderWidth = (ninja_App.getInstance().displayScale);

					switch ((ninja_App.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 6);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 3);
						break;
					default:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 12);
						break;
					}

					ninja_Graphics.setTitleFont(generator.generateFont(params));

					switch ((ninja_App.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 8);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 3);
						break;
					default:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 14);
						break;
					}

					ninja_Graphics.setHeaderFont(generator.generateFont(params));

					switch ((ninja_App.getInstance().displayScale)) {
					case 3:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 12);
						break;
					case 4:
					case 5:
					case 6:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 6);
						break;
					default:
						params.size = (ninja_App.getInstance().displayScale)
								* (fontSize + 16);
						break;
					}

					ninja_Graphics.setNumberFont(generator.generateFont(params));
					ninja_Graphics.setSmallFont(generator.generateFont(params));

				} else {
					// Any other font mode loads prebuilt bitmap fonts instead. The first four
					// slots are also the header, number, small and title fonts.
					ninja_Graphics.setLevelFonts( new BitmapFont[7]);

					ninja_Graphics.getLevelFonts()[0] = ninja_Graphics
							.setHeaderFont(new BitmapFont(ninja_Util
									.getFileHandle("font1"), true));
					ninja_Graphics.getLevelFonts()[1] = ninja_Graphics
							.setNumberFont(new BitmapFont(ninja_Util
									.getFileHandle("font3"), true));
					ninja_Graphics.getLevelFonts()[2] = ninja_Graphics
							.setSmallFont(new BitmapFont(ninja_Util
									.getFileHandle("font5"), true));
					ninja_Graphics.getLevelFonts()[3] = ninja_Graphics
							.setTitleFont(new BitmapFont(ninja_Util
									.getFileHandle("font7"), true));
					ninja_Graphics.getLevelFonts()[4] = new BitmapFont(
							ninja_Util.getFileHandle("font9"), true);
					ninja_Graphics.getLevelFonts()[5] = new BitmapFont(
							ninja_Util.getFileHandle("font5"), true);
					ninja_Graphics.getLevelFonts()[6] = new BitmapFont(
							ninja_Util.getFileHandle("font5"), true);
				}
			}

			// Only the generator assigned last is disposed; earlier generators on the isDisabled
			// path are replaced without being disposed.
			generator.dispose();
			// Every ninja_Font is refreshed so that it picks up the new BitmapFonts.
			for (int i = 0; i < ninja_Font.allFonts.length; i++)
				ninja_Font.allFonts[i].refresh();
		}
	}
}
