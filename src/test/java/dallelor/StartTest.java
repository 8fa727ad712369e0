package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.Test;

import stubs.DataFile;
import stubs.Portal;

public class StartTest {

	@Test
	public void theStartFetchesTheDataFromThePortalAndShowsTheLoginScreen() throws Exception {
		Headless.start();
		ninja_Storage.delete("arr_data_game.bin");
		Portal.start();
		try {
			ninja_Game game = ninja_Game.getInstance();
			game.dataUrl = "http://127.0.0.1:8080/new/";
			game.init(640, 360);
			assertTrue(game.currentScreen instanceof TitleScreen);
			// The headless backend is not the desktop type, so after the login screen the start also
			// opens the account form, as it does on phones.
			for (int i = 0; i < 3000 && !(game.currentScreen instanceof ninja_LoginForm); i++) {
				game.tick();
				Thread.sleep(2);
			}
			assertTrue(game.currentScreen instanceof ninja_LoginForm);
			assertEquals(DataFile.build().length, ninja_Storage.load("arr_data_game").length);
			assertEquals("127.0.0.1", game.serverHost);
			assertEquals(6868, game.serverPort);
		} finally {
			Portal.stop();
		}
	}

	@Test
	public void anImageLoadedFromTheCacheBeforeTheWorldGoesIntoItsTable() throws Exception {
		Headless.start();
		assertNull(GameScr.peekInstance());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new PixmapIO.PNG().write(png, new Pixmap(4, 4, Pixmap.Format.RGBA8888));
		ImageCache.store("img_5", png.toByteArray());
		Hashtable table = new Hashtable();
		UiElement.loadImage(new ImageRequest("5.png", "img_5", 5, table));
		assertEquals(4, ((GameImage) table.get(Short.valueOf((short) 5))).width);
	}

	@Test
	public void theFontsCapitalsAreNearlyAsTallAsTheMainFontsAtScaleOne() {
		Headless.start();
		// A GL that does nothing, so the font loader can make its textures headless.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
		try {
			new ninja_FontLoader().run();
			float main = GameGraphics.getFontById(0).getCapHeight();
			// Title, number, header, small and the fifth level font (font7, 3, 1, 5, 9).
			for (int id : new int[] { 2, 3, 4, 7, 13 })
				assertTrue("font id " + id, GameGraphics.getFontById(id).getCapHeight() >= main * 3 / 4);
			// The settings' third detail row makes the title, number, header and small fonts from the main font's file.
			ninja_Config.getInstance().setValue(25, 2);
			new ReloadRunnable().run();
			for (int id : new int[] { 2, 3, 4, 7 })
				assertTrue("detail 3, font id " + id, GameGraphics.getFontById(id).getCapHeight() >= main * 3 / 4);
		} finally {
			ninja_Config.getInstance().setValue(25, 0);
			Gdx.gl = Gdx.gl20 = null;
		}
	}
}
