package dallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;

import core.listener.DialogTextListener;

import java.util.LinkedList;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class UiToolkitTest {

	/** The texts the player types into the launcher's text dialog, one per dialog opened. */
	private static final LinkedList<String> typed = new LinkedList<String>();

	@BeforeClass
	public static void start() {
		Headless.start();
		ninja_Platform.listener = new DialogTextListener() {
			public void showTextDialog(Input.TextInputListener listener, String title, String placeHolder, String defaultText) {
				listener.input(typed.removeFirst());
			}

			public int compareText(String title, String message) {
				return 0;
			}
		};
	}

	private static BaseScreen screen() {
		BaseScreen screen = new BaseScreen() {
			public void init() {
			}

			public void tick() {
			}
		};
		ninja_Game.getInstance().currentScreen = screen;
		return screen;
	}

	/** A tap at the middle of the component, through the screen as the input hands it on. */
	private static void tap(BaseScreen screen, Component c) {
		screen.dispatchTouch(c.getX() + c.width / 2, c.getY() + c.height / 2);
	}

	private static ninja_Button button(Overlay overlay, int id) {
		for (Object child : overlay.children)
			if (child instanceof ninja_Button && ((ninja_Button) child).index == id)
				return (ninja_Button) child;
		throw new AssertionError("no button " + id);
	}

	private static Object hidden(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static ninja_TextField field(Overlay overlay, int n) {
		for (Object child : overlay.children)
			if (child instanceof ninja_TextField && n-- == 0)
				return (ninja_TextField) child;
		throw new AssertionError("no field");
	}

	@Test
	public void tappedFieldsKeepTheirMaxLengthAndConfirmSendsThem() throws Exception {
		BaseScreen screen = screen();
		ninja_TwoFieldDialog dialog = new ninja_TwoFieldDialog(screen);
		screen.push(dialog);
		typed.add("averyveryverylongname");
		typed.add("12345");
		tap(screen, field(dialog, 0));
		tap(screen, field(dialog, 1));
		assertEquals("averyveryver", field(dialog, 0).getText());
		assertEquals("123", field(dialog, 1).getText());
		try (Loopback server = new Loopback()) {
			tap(screen, button(dialog, 100));
			ninja_Message m = server.receive();
			assertEquals(-106, m.type);
			assertEquals("averyveryver", m.readString());
			assertEquals("123", m.readString());
		}
	}

	@Test
	public void quantityButtonsAndTypedNumbersStayWithinOneAndTheStack() {
		BaseScreen screen = screen();
		ninja_UseDialog dialog = new ninja_UseDialog(screen, new ninja_Item(1, false, 3));
		screen.push(dialog);
		ninja_TextField count = field(dialog, 0);
		for (int i = 0; i < 4; i++)
			tap(screen, button(dialog, 1002));
		assertEquals("3", count.getText());
		tap(screen, button(dialog, 1001));
		assertEquals("2", count.getText());
		typed.add("1a2");
		tap(screen, count);
		assertEquals("3", count.getText());
		typed.add("0");
		tap(screen, count);
		assertEquals("1", count.getText());
		tap(screen, button(dialog, 1001));
		assertEquals("1", count.getText());
		tap(screen, button(dialog, 1004));
		assertEquals("3", count.getText());
		tap(screen, button(dialog, -7));
		assertSame(screen, screen.current);
	}

	@Test
	public void theTargetSearchJumpsTheListToTheLastMatchingName() throws Exception {
		BaseScreen screen = screen();
		Vector targets = new Vector();
		for (int i = 0; i < 8; i++) {
			ninja_Char c = new ninja_Char(i);
			c.name = "ninja" + i;
			targets.addElement(c);
		}
		TargetListDialog dialog = new TargetListDialog(screen, targets);
		screen.addChild(dialog);
		// The search field sits 5 in from the dialog's left and 48 up from its bottom.
		typed.add("ninja7 and more");
		screen.dispatchTouch(dialog.getX() + 10, dialog.getY() + dialog.height - 40);
		// The tapped search field joins the screen, cut to its 12 characters.
		ninja_TextField search = field(screen, 0);
		assertEquals("ninja7 and m", search.getText());
		typed.add("ninja7");
		screen.dispatchTouch(dialog.getX() + 10, dialog.getY() + dialog.height - 40);
		dialog.startWorkers();
		// Row 7 is picked; the list scrolls only as far as its last five rows, so row 3 is on top.
		ninja_scroller list = (ninja_scroller) hidden(dialog, "listView");
		assertEquals(7, list.hoverIndex);
		assertEquals(3, list.index);
	}

	@Test
	public void aListPicksTheRowUnderThePointAndClampsItsScroll() {
		// Ten rows of 18 in a view of 7 rows: the top row stops at 3, so the last row ends the view.
		ninja_scroller list = new ninja_scroller((byte) 1, 5, 5, 60, 126, 18, 10);
		list.setIndex(99);
		assertEquals(3, list.index);
		for (int i = 0; i < 100; i++)
			list.startWorkers();
		assertEquals(54, list.position);
		list.onPress(10, 20);
		list.onRelease(10, 20);
		assertEquals(4, list.hoverIndex);
		list.setIndex(-4);
		assertEquals(0, list.index);
		// Below the last of three rows nothing is picked.
		ninja_scroller shortList = new ninja_scroller((byte) 1, 5, 5, 60, 126, 18, 3);
		shortList.onPress(10, 60);
		shortList.onRelease(10, 60);
		assertEquals(-1, shortList.hoverIndex);
		shortList.onPress(10, 40);
		shortList.onRelease(10, 40);
		assertEquals(2, shortList.hoverIndex);
	}

	@Test
	public void aWindowPaintsOnAtItsPlaceAfterAListAndItsChildrenGetTheWholeClip() {
		GameGraphics g = new GameGraphics(null);
		g.setClip(0, 0, 640, 360);
		final int[] seen = new int[4];
		Overlay window = new Overlay() {
			private final ninja_scroller list = new ninja_scroller((byte) 1, 4, 30, 100, 50, 10, 5);

			public void paint2(GameGraphics gr) {
				drawSprite(gr, list);
				paintBounded(gr);
				seen[0] = gr.offsetX;
				seen[1] = gr.offsetY;
				drawSprite(gr, list); // leaves the list's clip, as a window painting its list twice does
			}
		};
		window.parent = screen();
		window.setPosition(100, 50);
		window.addChild(new Component() {
			public void paint2(GameGraphics gr) {
				seen[2] = gr.width;
				seen[3] = gr.height;
			}
		});
		((Component) window.children.lastElement()).parent = window;
		window.paintAll(g);
		assertEquals(100, seen[0]);
		assertEquals(50, seen[1]);
		assertEquals(640, seen[2]);
		assertEquals(360, seen[3]);
	}

	@Test
	public void aWindowDraggedByItsTitleFollowsThePointerFromWhereItWasPressed() {
		BaseScreen screen = screen();
		ninja_noticedialog notice = new ninja_noticedialog("Notice", screen);
		screen.push(notice);
		int x = notice.x, y = notice.y;
		// The input hands on the whole move from the press point at every step.
		notice.onDrag(x + 100, y + 10, 10, 5);
		notice.onDrag(x + 100, y + 10, 20, 10);
		notice.endDrag();
		assertEquals(x + 20, notice.x);
		assertEquals(y + 10, notice.y);
	}
}
