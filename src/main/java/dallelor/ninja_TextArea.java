/*
 * A multi-line text field that word-wraps its text at width - 10 and tracks the cursor as a line
 * index plus a column. Edits flatten the lines back into one string, adding a space after each
 * non-final line that lacks one. They then compute the cursor's offset in that string, and
 * setTextAtCursor re-wraps and maps the offset back to line and column. processKeys turns input
 * into edits, and handleAction places the cursor from a click. While the text is empty, the
 * wrapped hint fills lines instead.
 */
package dallelor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public final class ninja_TextArea extends ninja_TextField {
	private int aditemcount;
	private int adheight;
	private String[] lines;

	public ninja_TextArea(int gx, int gy, int w, String hint, Overlay listener,
			int type, int maxItems) {
		super(gx, gy, w, hint, listener, -11, 0);
		tabtext = hint;
		parent = listener;
		eventId = -11;
		aditemcount = maxItems;
		// Single-line areas use 18-pixel rows and larger ones 14. For example, 3 rows give a
		// height of 3 × 14 + 4 = 46.
		adheight = (maxItems == 1 ? 18 : 14);

		setPosition(gx, gy);
		setSize(w, maxItems * adheight + 4);

		lineList = new ninja_scroller((byte) 1, 0, 2, width, adheight * maxItems,
				adheight, maxItems);

		lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, hint, width - 10).toArray(new String[0]);
		setText("");
		editable = true;
	}

	@Override
	public final int getLength() {
		int virtualPos = 0;
		for (int i = 0; i < line; i++) {
			virtualPos += lines[i].length() + 1;
		}

		return virtualPos;
	}

	@Override
	public final void setText(String text) {
		// Empty text resets the cursor and wraps the hint, so lines is never empty of content for
		// paint2 or clampCursor.
		if (text.equals("")) {
			cursorpos = 0;
			line = 0;

			this.text = "";
			lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, tabtext, width - 10).toArray(new String[0]);

			lineList.index = 0;
			lineList.clampPosition();
		} else {
			this.text = text;

			if (!this.text.equals("")) {
				lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, text, width - 10).toArray(new String[0]);

				lineList.index = line;
				updateScroll();
				lineList.clampPosition();
			} else {
				lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, tabtext, width - 10).toArray(new String[0]);

				lineList.index = 0;
				lineList.clampPosition();
			}
		}
	}

	@Override
	public final void replaceText(String string, int left, int mid) {
		if (string.equals("")) {
			cursorpos = 0;

			this.text = "";
			lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, tabtext, width - 10).toArray(new String[0]);

			lineList.index = 0;
			lineList.clampPosition();
		} else {
			// Replaces columns left up to cursorpos of the current line. For example, line start 0
			// with "hello", left 1, cursorpos 3 and string "XY" gives "hXYlo".
			string = this.text.substring(0, getLength() + left) + string
					+ this.text.substring((getLength() + cursorpos) + 0,
							this.text.length());

			this.text = string;

			if (!this.text.equals("")) {
				lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, this.text, width - 10).toArray(new String[0]);
				cursorpos = mid;
				// A new column past the current line's end moves to the next line, dropping that
				// line's length plus its separator.
				if (cursorpos > lines[line].length()) {
					cursorpos = cursorpos - lines[line].length() - 1;
					line++;
				}
				lineList.index = line;
				updateScroll();
				lineList.clampPosition();
			} else {
				lines = (String[]) ninja_Font.splitLines(ninja_Font.defaultFont, tabtext, width - 10).toArray(new String[0]);

				lineList.index = 0;
				lineList.clampPosition();
			}
		}
	}

	private String sanitize(String str) {
		if (str != null && str.length() > maxLength) {
			str = str.substring(0, maxLength);
		}
		// Numeric input is reparsed, so "007" becomes "7". Anything unparsable, including null,
		// becomes "".
		if (inputType == 2) {
			try {
				str = "" + Integer.parseInt(str);
			} catch (Exception e) {
				str = "";
			}
		}
		return str;
	}

	private void setTextAtCursor(String str, int virtualPos) {
		str = sanitize(str);
		setText(str);

		for (int i = 0; i < lines.length; i++) {
			String n = lines[i];
			if (i < lines.length - 1 && !n.endsWith(" ")) {
				n = n + " ";
			}
			if (virtualPos < n.length()) {
				line = i;
				cursorpos = virtualPos;
				return;
			}
			virtualPos -= n.length();
			line = i;
			cursorpos = n.length();
		}
	}

	@Override
	protected final void deleteChar(boolean backspace) {
		try {
			int virtualPos;

			if (text.equals("")) {
				return;
			}

			if (!backspace) {
				virtualPos = 0;
				String newText = "";
				String[] parts = { "" };
				if (text.length() > 0) {
					parts = lines;
				}
				for (int i = 0; i < parts.length; i++) {
					String n = parts[i];
					if (i < parts.length - 1 && !n.endsWith(" ")) {
						n = n + " ";
					}
					if (line == i) {
						// This removes the character under the cursor. At the end of a padded line
						// that is the separator, which joins the two lines. At the very end of the
						// last line the substring call throws, and the catch leaves the text
						// unchanged.
						n = n.substring(0, cursorpos)
								+ n.substring(cursorpos + 1, n.length());
						virtualPos += cursorpos;
					} else if (i < line) {
						virtualPos += n.length();
					}
					newText = newText + n;
				}
				newText = sanitize(newText);
				setTextAtCursor(newText, virtualPos);
			} else {
				virtualPos = 0;
				String newText = "";
				String[] parts = { "" };
				if (text.length() > 0) {
					parts = lines;
				}
				for (int i = 0; i < parts.length; i++) {
					String n = parts[i];
					if (i < parts.length - 1 && !n.endsWith(" ")) {
						n = n + " ";
					}
					if (line == i) {
						// At column 0 nothing is removed, but the offset still steps back one, so
						// the cursor moves to the previous line's end.
						if (cursorpos > 0) {
							n = n.substring(0, cursorpos - 1)
									+ n.substring(cursorpos, n.length());
						}
						virtualPos += cursorpos - 1;
					} else if (i < line) {
						virtualPos += n.length();
					}
					newText = newText + n;
				}
				// Backspace at the very start gives -1, clamped here.
				if (virtualPos < 0) {
					virtualPos = 0;
				}
				setTextAtCursor(newText, virtualPos);
			}
		} catch (Exception ex) {
		}
	}

	public final void insertText(String str) {
		int virtualPos = 0;
		String newText = "";
		String[] parts = { "" };
		if (text.length() > 0) {
			parts = lines;
		}
		for (int i = 0; i < parts.length; i++) {
			String n = parts[i];
			if (i < parts.length - 1 && !n.endsWith(" ")) {
				n = n + " ";
			}
			if (line == i) {
				// The cursor offset lands just after the inserted text. setTextAtCursor later
				// truncates the whole text to maxLength.
				n = n.substring(0, cursorpos) + str
						+ n.substring(cursorpos, n.length());
				virtualPos += cursorpos + str.length();
			} else if (i < line) {
				virtualPos += n.length();
			}
			newText = newText + n;
		}
		setTextAtCursor(newText, virtualPos);
	}

	@Override
	public final void processKeys() {
		// 1: re-wrap the text afterwards, 2: also clear the consumed input
		byte mode = 0;
		try {
			int keyChar;
			if ((keyChar = input.pollChar()) != Integer.MIN_VALUE) {
				mode = 2;

				char keychar = (char) keyChar;
				// Character code 22 pastes the clipboard text, then moves the cursor to the end of
				// the last line.
				if (keyChar == 22) {
					Clipboard c = Toolkit.getDefaultToolkit()
							.getSystemClipboard();
					DataFlavor df = DataFlavor.stringFlavor;
					if (c.isDataFlavorAvailable(df)) {
						final String text1 = (String) c.getData(df);
						insertText(text1);

						line = lines.length - 1;
						cursorpos = lines[line].length();
					}
				} else if (keychar == '\u007f') {
					deleteChar(false);
				} else if (keychar == '\b') {
					deleteChar(true);
				} else if (text.length() >= 0) {
					// Typed characters are only inserted while the text is shorter than maxLength.
					if (text.length() < maxLength) {
						insertText(String.valueOf(keychar));
					}
				}
			} else {
				int key;
				if ((key = input.lastKey) != Integer.MIN_VALUE) {
					mode = 1;

					if (key == 10) {
						parent.sendEventFrom(eventId, null, this);
						input.clear();
					} else if (key == 127) {
						deleteChar(false);
						mode = 2;
					} else if (key == 3) {
						line = 0;
						cursorpos = 0;
						// This return, and the one for key 132 below, still runs the finally block
						// with mode 1, which re-wraps and clamps the cursor.
						return;
					} else if (key == 132) {
						line = lines.length - 1;
						cursorpos = lines[line].length();
						return;
					}

					if (key == 8 || key == -8 || key == 204) {
						deleteChar(true);
						mode = 2;
					}

					if (key >= 32 && key != 127 && key != 204) {
						// Unlike typed characters, these key codes only insert into text that is
						// already non-empty.
						if (text.length() > 0
								&& text.length() < maxLength) {
							insertText(String.valueOf((char) key));
						}
						mode = 2;
					}

					pendingChar = Integer.MIN_VALUE;

					// Movement by key slot: slot 4 steps left and slot 6 steps right, both
					// wrapping across lines. Slots 2 and 8 change the line only, and the column is
					// fixed by clampCursor in the finally block.
					if (input.keys[4]) {

						if (cursorpos > 0) {
							cursorpos -= 1;
						} else if (line > 0) {
							line -= 1;
							cursorpos = lines[line].length();
						}

					} else if (input.keys[6]) {

						if (cursorpos < lines[line].length()) {
							cursorpos += 1;
						} else if (line < lines.length - 1) {
							line += 1;
							cursorpos = 0;
						}

					} else if (input.keys[2]) {
						line -= 1;

					} else if (input.keys[8]) {
						line += 1;

					} else if (key == 19) {
						deleteChar(true);
						mode = 2;
					} else {
						pendingChar = key;
					}

				}
			}
		} catch (Exception ex) {

		} finally {

			// Mode 2 also clears the input so the same character is not consumed again, while mode
			// 1 leaves it in place.
			if (mode == 2) {
				setText(text);
				clampCursor();
				input.clear();
			} else if (mode == 1) {
				setText(text);
				clampCursor();
			}
		}
	}

	private void clampCursor() {
		// The cursor is pulled into range: the line into 0 to lines.length - 1, then the column
		// into 0 to that line's length.
		if (line <= 0 || lines == null) {
			line = 0;
		}
		if (line >= lines.length) {
			line = lines.length - 1;
		}
		if (cursorpos <= 0) {
			cursorpos = 0;
		}
		if (cursorpos >= lines[line].length()) {
			cursorpos = lines[line].length();
		}
	}

	@Override
	protected final void updateScroll() {
		// The scroller is resized to the current line count, so scrolling reaches every wrapped
		// line.
		lineList.configure(lineList.stepSize, adheight, lines.length);
	}

	@Override
	public final void startWorkers() {
		lineList.startWorkers();
	}

	@Override
	public final void handleAction(ninja_Hitbox event, int gx,
			int gy) {
		try {
			int offset = 0;
			// The text is drawn 6 pixels in, so the click x is shifted to text coordinates.
			gx -= 5;

			switch (event.kind) {
			case -1001:

				if (text.equals("")) {
					ninja_TextInput.show(this, this.text, tabtext, maxLength,
							inputType, false);
				} else if (event.owner.hoverIndex >= 0) {
					line = event.owner.hoverIndex;
					String m = lines[line];
					// The cursor goes before character i when the click falls between the previous
					// midpoint and this character's midpoint, computed as the prefix width plus
					// half of the character's width. Clicks past the last midpoint put the cursor
					// at the line end.
					for (int i = 0; i < m.length(); i++) {
						int offset_ = offset;
						String c = m.substring(0, i);
						offset = ninja_Font.stringWidth(ninja_Font.defaultFont, c)
								+ ninja_Font.stringWidth(ninja_Font.defaultFont, "" + m.charAt(i)) / 2;

						if (offset_ <= gx && gx <= offset) {
							cursorpos = i;
							break;
						}

						if (i == m.length() - 1) {
							cursorpos = m.length();
						}
					}
					// Only kind -1001 is handled, and each click on the list ends by opening
					// ninja_TextInput with the current text.
					ninja_TextInput.show(this, this.text, tabtext, maxLength,
							inputType, false);
				}
				break;
			}
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	@Override
	public final void paint2(GameGraphics g) {
		ninja_ImageDrawer.drawEmptySlot(g, 0, 0, width, height, enabled);
		drawSprite(g, lineList);

		if (!this.text.equals("")) {
			for (int i = 0; i < lines.length; i++) {
				if (lineList.isIndexVisible(i)) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, lines[i], 6,
							adheight / 2 + i * adheight - 1, 0, -1, -16777216);
				}
			}
		} else if (!enabled) {
			for (int i = 0; i < lines.length; i++) {
				if (lineList.isIndexVisible(i)) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, lines[i], 6,
							adheight / 2 + i * adheight - 1, 0,
							-1432050524, 0);
				}
			}
		}
		if (enabled) {
			// The caret blinks, visible on 4 of every 20 frames (remainders 16 to 19).
			if (ninja_Game.getInstance().frameCounter % 20 > 15) {
				try {
					g.setColorArgb(11382189);

					String m = lines[line];
					String c = m.substring(0, cursorpos);
					int cursorOffset = ninja_Font.stringWidth(ninja_Font.defaultFont,
							c);
					if (cursorOffset < 0) {
						cursorOffset = 0;
					}
					// The caret is 16 pixels tall, centred on its row, and sits 6 pixels right of
					// the prefix width to match the text inset. Exceptions from a stale cursor are
					// swallowed.
					g.fillRectScaled(cursorOffset + 1 + 5, line
							* adheight + adheight / 2 - 7 - 1, 1, 16);
				} catch (Exception e) {
				}
			}
		}
		paintBounded(g);
	}

}
