/*
 * Shows a quest dialog whose three tabs hold the current quest's details, entries gathered by
 * QuestEntries, and a reward track per item type, using progress values read from the opening
 * message. The constructor builds each tab once as rows of ninja_Label inside a ninja_scroller,
 * and each row is either a text line or an empty row that carries reward items. Text containing
 * the task key becomes a tappable link, and its waypoint sits at the same position in targets or
 * lines. paint2 draws the rows of the selected tab and saves that tab's index to GameScr.
 * getHitAreas rebuilds the tap areas for that tab on every call using the scroll position, and
 * handleAction turns taps into tab changes, item selection and outgoing messages 9 and -13.
 */
package dallelor;

import java.util.Vector;

public final class ninja_QuestDialog extends BaseDialog {
	private ninja_TabBar tabBar;
	/**
	 * One scroller per tab, indexed by tab. The constructor's placeholders are replaced by the
	 * build methods, and the text is first wrapped to the placeholder width.
	 */
	private ninja_scroller[] panels;
	/**
	 * Indexed by item type. buildRewardTab creates an entry only for types that get a reward row,
	 * so the rest stay null, and startWorkers checks for that.
	 */
	private ninja_scroller[] itemPanels;
	private ninja_Button[] buttons;
	/**
	 * entries[t][r] is row r of tab t. A row whose items vector is non-null is a reward row, drawn
	 * as item slots instead of text.
	 */
	private ninja_Label[][] entries;
	/**
	 * Item whose slot was last tapped, drawn highlighted. handleAction clears it on every action
	 * except reward button taps and link numbers 0 to 9.
	 */
	private ninja_Item selected = null;
	private ninja_Button upgradeButton;
	/**
	 * One waypoint per tab-0 text row that contains the task key, in row order, so link area 3000
	 * + n from getHitAreas lines up with element n.
	 */
	public Vector targets = new Vector();
	/**
	 * Same as targets but for tab 1; QuestEntries fills it alongside the texts.
	 */
	public Vector lines = new Vector();
	/**
	 * Progress per item type, in itemTypes order, as sent in the opening message.
	 */
	public int[] levels;
	/**
	 * Item type index of each tab-2 reward row, in row order. paint2 and getHitAreas count reward
	 * rows and look the type up here.
	 */
	private Vector rewardTypes = new Vector();

	public ninja_QuestDialog(BaseScreen parent, ninja_Message data) {

		try {
			// Reads one unsigned short per item type. Any exception is swallowed, so the dialog
			// still opens with the values read so far and zeros after them.
			levels = new int[ninja_Game.getInstance().itemTypes.length];
			for (int index = 0; index < levels.length; index++)
				levels[index] = data.reader.readUnsignedShort();
		} catch (Exception e) {
		}
		
		handler = parent;
		hasHeader = false;
		setSize(280, 200);

		ninja_CustomOption tabBarModel = new ninja_CustomOption(1001);
		tabBarModel.texts = ninja_Text.questTabTitles;
		// Option id 1001 is the kind that handleAction matches for taps on the tab bar.
		tabBar = new ninja_TabBar(tabBarModel, width, 1, getHeaderHeight() - 3, 87, getContentTop() + 6, 33, this);

		panels = new ninja_scroller[3];
		// These only give the build methods a width to wrap to (width - 104). Each build method
		// replaces its own slot.
		panels[0] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 10, width - 8 - 96, height - 54, 15, 0);
		panels[1] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 10, width - 8 - 96, height - 54, 15, 0);
		panels[2] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 10, width - 8 - 96, height - 54, 15, 0);
		// Action 1012 is handled in handleAction as the request to start the quest step.
		upgradeButton = createButton(width - 79, height - 31, ninja_Text.questButtonText, this, 1012, 15);

		entries = new ninja_Label[3][];

		// Added to tab 0 only, so it shows only while that tab is selected.
		tabBar.addToTab(upgradeButton, 0);
		buttons = new ninja_Button[ninja_Game.getInstance().itemTypes.length];
		itemPanels = new ninja_scroller[ninja_Game.getInstance().itemTypes.length];
		for (int index = 0; index < ninja_Game.getInstance().itemTypes.length; index++) {
			// Buttons are sized and placed later by buildRewardTab. They are indexed the same as
			// itemTypes and levels.
			buttons[index] = new ninja_Button(0, 0, 65, 20, ninja_Text.defaultButtonText, this, 0, 7);
		}

		// Order matters. buildDetail wraps text to panels[0].width, and buildList and
		// buildRewardTab wrap to panels[1].width, so those panels must already exist. All entries
		// must be filled before the saved tab is selected.
		buildDetail();
		buildList();
		buildRewardTab();

		// menuIndex is written by paint2, so the dialog reopens on the tab that was last drawn.
		tabBar.select(GameScr.getInstance().menuIndex);
	}

	/**
	 * Rebuilds tab 0 from GameScr's cityLevel and currentSlot. It first collects colored lines in
	 * explain and reward items in data, then wraps the lines into rows and replaces panels[0]. A
	 * negative currentSlot shows a visit line and keeps the upgrade button. A non-negative one
	 * hides the button and lists the steps, then either a return line or the hint, then the
	 * rewards.
	 */
	public void buildDetail() {
		// targets is rebuilt in step with the link lines below, so it must start empty.
		targets.clear();
		upgradeButton.setHidden(false);

		Vector data = new Vector();

		Vector explain = new Vector();

		// cityLevel indexes questTemplates; a value at or past the end leaves no quest to show.
		if (GameScr.getInstance().cityLevel >= ninja_Game.getInstance().questTemplates.length) {
			explain.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.noQuestText);
		} else {
			ninja_Stage mission = ninja_Game.getInstance().questTemplates[GameScr.getInstance().cityLevel];

			explain.addElement(ninja_Colors.colorYellowKey()
					+ ninja_Text.questTitleText
					+ ninja_Colors.colorWhiteKey() + mission.name);
			// The quest's NPC is looked up by npcId in spriteSets. Its description is added in
			// brackets when it is not empty.
			ninja_NpcTemplate building = ninja_Game.getInstance().spriteSets[mission.npcId];
			if (GameScr.getInstance().currentSlot < 0) {
				String name = building.name;
				if (building.description.length() > 0)
					name += ninja_Colors.colorCyanKey() + " (" + building.description + ")";
				// The task key marks the NPC name as a link, and the waypoint added next is the
				// one that link maps to.
				explain.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.visitText + ninja_Colors.taskKey() + name + ninja_Colors.colorWhiteKey() + ninja_Text.visitSuffixText);
				targets.addElement(new ninja_Waypoint(mission.npcId, -1, -1, mission.mapId, mission.x, mission.y));
			} else {
				upgradeButton.setHidden(true);
				// The level line is red when the character's level is below the quest level.
				if (ninja_Char.getMyChar().getLevel() < mission.level)
					explain.addElement(ninja_Colors.colorRedKey() + ninja_Text.requiredLevelText + mission.level);
				else
					explain.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.requiredLevelText + mission.level);

				for (int index = 0; index < mission.steps.size(); index++) {
					ninja_QuestTask event = (ninja_QuestTask) mission.steps.elementAt(index);

					String stepText = event.getText();
					// Steps with a count of 0 or 1 show no counter. Only the step at currentSlot
					// is green and a link.
					if (event.count <= 1) {
						if (GameScr.getInstance().currentSlot == index) {
							explain.addElement(ninja_Colors.colorGreenKey()
									+ "  - "
									+ ninja_Colors.taskKey() + stepText);
							targets.addElement(new ninja_Waypoint(event.npcId, event.itemId, event.monsterId, event.mapId, event.x, event.y));
						} else {
							explain.addElement(ninja_Colors.colorWhiteKey() + "  - " + stepText);
						}
					} else if (ninja_Char.getMyChar().getLevel() >= mission.level) {
						// Counted steps show progress only when the level is met. With count 10
						// and currentSlot 2, step 1 shows 10/10, step 2 shows currentCounter/10 as
						// a link, and step 3 shows 0/10.
						if (GameScr.getInstance().currentSlot == index) {
							explain.addElement(ninja_Colors.colorGreenKey()
									+ "  - "
									+ ninja_Colors.taskKey() + stepText
									+ " " + GameScr.getInstance().currentCounter + "/"
									+ event.count + event.getUnitSuffix());
							targets.addElement(new ninja_Waypoint(event.npcId, event.itemId, event.monsterId, event.mapId, event.x, event.y));
						} else {
							if ((GameScr.getInstance().currentSlot > index)) {
								explain.addElement(ninja_Colors.colorWhiteKey()
										+ "  - " + stepText + " " + event.count + "/" + event.count
										+ event.getUnitSuffix());
							} else {
								explain.addElement(ninja_Colors.colorWhiteKey()
										+ "  - " + stepText + " 0" + "/" + event.count + event.getUnitSuffix());
							}
						}
					} else {
						// Below the quest level every counted step shows 0, including the current
						// one, and none of them is a link.
						explain.addElement(ninja_Colors.colorWhiteKey() + "  - " + stepText + " 0" + "/" + event.count + event.getUnitSuffix());

					}
				}

				// A currentSlot past the last step means every step is done, so the line links
				// back to the quest's NPC.
				if (GameScr.getInstance().currentSlot >= mission.steps.size()) {
					String name = building.name;
					if (building.description.length() > 0)
						name += ninja_Colors.colorCyanKey() + " (" + building.description + ")";
					explain.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.returnText + ninja_Colors.taskKey() + name + ninja_Colors.colorWhiteKey() + ninja_Text.returnSuffixText);
					targets.addElement(new ninja_Waypoint(mission.npcId, -1, -1, mission.mapId, mission.x, mission.y));
				} else {
					if (mission.hint.length() > 0)
						explain.addElement(ninja_Colors.colorWhiteKey() + mission.hint);
				}

				// Each non-zero reward field becomes an item with that quantity. The skill point
				// item is the only one without showAmount set.
				if (GameScr.getInstance().cityLevel < ninja_Game.getInstance().questTemplates.length && GameScr.getInstance().currentSlot >= 0) {
					if (mission.moneyReward > 0) {
						ninja_Item item = new ninja_Item(190);
						item.setQuantity(mission.moneyReward);
						item.showAmount = true;
						data.add(item);
					}
					if (mission.starReward > 0) {
						ninja_Item item = new ninja_Item(192);
						item.setQuantity(mission.starReward);
						item.showAmount = true;
						data.add(item);
					}
					if (mission.skillPointReward > 0) {
						ninja_Item item = new ninja_Item(191);
						item.setQuantity(mission.skillPointReward);
						data.add(item);
					}
					if (mission.goopReward > 0) {
						ninja_Item item = new ninja_Item(163);
						item.setQuantity(mission.goopReward);
						item.showAmount = true;
						data.add(item);
					}
					ninja_Item item;
					// The extra reward item is optional; null adds nothing.
					if ((item = mission.getRewardItem()) != null) {
						data.add(item);
					}

					// "===" marks the line that shows the reward items
					if (data.size() > 0)
						explain.addElement(ninja_Colors.colorBlueKey() + ninja_Text.rewardText + "\n===\n");

				}
			}

		}

		Vector lineEntries = new Vector();

		int targetIndex = -1;
		// targetIndex counts link lines before wrapping, and each link line has added one
		// waypoint, so it points at the waypoint for the current line.
		for (int index = 0; index < explain.size(); index++) {
			String text = String.valueOf(explain.elementAt(index));
			if (text.contains(ninja_Colors.taskKey()))
				targetIndex++;
			Vector wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, text, panels[0].width - 8);

			int linkCount = 0;
			for (int wrapIndex = 0; wrapIndex < wrapped.size(); wrapIndex++) {
				text = (String) wrapped.elementAt(wrapIndex);
				if (text.contains(ninja_Colors.taskKey()))
					linkCount++;

				// The === row gets an empty label carrying every item in data, so all rewards show
				// as one row of slots.
				if (text.contains("==="))
					lineEntries.add(new ninja_Label(1, "", data));
				else {

					lineEntries.add(new ninja_Label(1, text));
				}
			}

			// a link wrapped over several lines needs its target once per line
			if (linkCount > 1) {
				// With targets [A, B] and the second line wrapping into three link rows,
				// targetIndex is 1 and B is inserted twice. That gives [A, B, B, B] and leaves
				// targetIndex at 3, the last copy.
				ninja_Waypoint target = (ninja_Waypoint) targets.elementAt(targetIndex);
				for (int copy = 1; copy < linkCount; ++copy) {
					targets.insertElementAt(target, targetIndex);
					++targetIndex;
				}
			}
		}

		entries[0] = new ninja_Label[lineEntries.size()];
		for (int index = 0; index < lineEntries.size(); index++) {
			entries[0][index] = ((ninja_Label) lineEntries.elementAt(index));
		}
		// The replacement panel is wider than the placeholder and gets three rows beyond the
		// entries. A later call to buildDetail wraps to this wider width.
		panels[0] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 28, width - 8 - 5, 105, 15, entries[0].length + 3);
	}

	/**
	 * Rebuilds tab 1 from the six QuestEntries sources, which append display texts to texts and
	 * waypoints to lines. It wraps and maps rows the same way as buildDetail, keeping one waypoint
	 * per link row in lines.
	 */
	public void buildList() {
		lines.clear();

		Vector texts = new Vector();
		// The order of these calls sets the order of the rows and of the waypoints in lines.
		QuestEntries.addQuestEntries(texts, lines, ninja_Text.questTitleText);
		QuestEntries.addMissionEntries(texts, lines, ninja_Text.questTitleText);
		QuestEntries.addRaidEntries(texts, lines, ninja_Text.questTitleText);
		QuestEntries.addBountyEntries(texts, lines, ninja_Text.questTitleText);
		QuestEntries.addHuntEntries(texts, lines, ninja_Text.questTitleText);
		QuestEntries.addEventEntries(texts, lines, ninja_Text.questTitleText);

		Vector lineEntries = new Vector();

		int targetIndex = -1;
		for (int index = 0; index < texts.size(); index++) {
			String text = String.valueOf(texts.elementAt(index));
			if (text.contains(ninja_Colors.taskKey())) {
				targetIndex++;
			}
			Vector wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, text, panels[1].width - 8);

			int linkCount = 0;
			for (int wrapIndex = 0; wrapIndex < wrapped.size(); wrapIndex++) {
				text = (String) wrapped.elementAt(wrapIndex);
				if (text.contains(ninja_Colors.taskKey())) {
					linkCount++;
				}
				lineEntries.add(new ninja_Label(1, text));
			}

			// a link wrapped over several lines needs its target once per line
			if (linkCount > 1) {
				ninja_Waypoint target = (ninja_Waypoint) lines.elementAt(targetIndex);
				for (int copy = 1; copy < linkCount; ++copy) {
					lines.insertElementAt(target, targetIndex);
					++targetIndex;
				}
			}
		}

		entries[1] = new ninja_Label[lineEntries.size()];
		for (int index = 0; index < lineEntries.size(); index++) {
			entries[1][index] = ((ninja_Label) lineEntries.elementAt(index));
		}
		// No extra rows here. buildRewardTab also wraps to this panel's width.
		panels[1] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 28, width - 8 - 5, 135, 15, entries[1].length);
	}

	/**
	 * Builds tab 2 with one text block per item type in itemTypes order: the type's name, a
	 * counter when requiredCount is above 1, and, if it has rewards, a reward line and a === row.
	 * It also sets each type's button label and state. For each reward row it records the button
	 * position, the type index and an item panel.
	 */
	private void buildRewardTab() {
		Vector transitions = new Vector();
		Vector rewards = new Vector();


		for (int index = 0; index < ninja_Game.getInstance().itemTypes.length; index++) {
			// progress is a display copy that gets capped; the button states below compare the raw
			// levels value.
			int progress = levels[index];
			Vector rewardList = new Vector();
			if (ninja_Game.getInstance().itemTypes[index].moneyReward > 0) {
				ninja_Item item = new ninja_Item(190);
				item.setQuantity(ninja_Game.getInstance().itemTypes[index].moneyReward);
				item.showAmount = true;
				rewardList.add(item);
			}
			if (ninja_Game.getInstance().itemTypes[index].starReward > 0) {
				ninja_Item item = new ninja_Item(192);
				item.setQuantity(ninja_Game.getInstance().itemTypes[index].starReward);
				item.showAmount = true;
				rewardList.add(item);
			}
			if (ninja_Game.getInstance().itemTypes[index].skillPointReward > 0) {
				ninja_Item item = new ninja_Item(191);
				item.setQuantity(ninja_Game.getInstance().itemTypes[index].skillPointReward);
				rewardList.add(item);
			}
			if (ninja_Game.getInstance().itemTypes[index].goopReward > 0) {
				ninja_Item item = new ninja_Item(163);
				item.setQuantity(ninja_Game.getInstance().itemTypes[index].goopReward);
				item.showAmount = true;
				rewardList.add(item);
			}
			ninja_Item item;
			if ((item = ninja_Game.getInstance().itemTypes[index].getRewardItem()) != null) {
				rewardList.add(item);
			}

			String transition = "";

			// Progress is capped for display: levels 7 with requiredCount 5 shows 5/5 in yellow,
			// while 3 shows 3/5 in white.
			if (progress >= ninja_Game.getInstance().itemTypes[index].requiredCount) {
				progress = ninja_Game.getInstance().itemTypes[index].requiredCount;
				transition += ninja_Colors.colorYellowKey() + "- " + ninja_Game.getInstance().itemTypes[index].name;
			} else {
				transition += ninja_Colors.colorWhiteKey() + "- " + ninja_Game.getInstance().itemTypes[index].name;
			}
			if (ninja_Game.getInstance().itemTypes[index].requiredCount > 1)
				transition += " " + progress + "/" + ninja_Game.getInstance().itemTypes[index].requiredCount;

			// Only types with rewards get a === row, and each such row adds one list to rewards,
			// in the same order the loop below takes them from the front.
			if (rewardList.size() > 0) {
				transition += "\n" + ninja_Colors.colorBlueKey() + ninja_Text.rewardText + "\n===";
				rewards.add(rewardList);
			}
			transitions.add(transition);

			// Three states come from levels against requiredCount. Above it sets style 9 and the
			// received label, equal sets the receive label with setActive(false), and below sets
			// the in-progress label. With requiredCount 5, the values 6, 5 and 3 pick the three
			// cases in that order.
			if (levels[index] > ninja_Game.getInstance().itemTypes[index].requiredCount) {
				buttons[index].setStyle(9);
				buttons[index].setActive(true);
				buttons[index].label = ninja_Text.receivedText;
			} else if (levels[index] == ninja_Game.getInstance().itemTypes[index].requiredCount) {
				buttons[index].setActive(false);
				buttons[index].label = ninja_Text.receiveText;
			} else {
				buttons[index].setActive(true);
				buttons[index].label = ninja_Text.inProgressText;
			}
			// Overrides the 65x20 size given in the constructor; getHitAreas makes the tap area 60
			// wide to match.
			buttons[index].setSize(60, 20);
		}
		Vector lineEntries = new Vector();

		for (int index = 0; index < transitions.size(); index++) {
			String text = String.valueOf(transitions.elementAt(index));
			// Wraps to panels[1]'s width, not panels[2]'s. At construction that is the panel
			// buildList has just made, while panels[2] is still a placeholder.
			Vector wrapped = ninja_Font.splitLines(ninja_Font.defaultFont, text, panels[1].width - 8);
			for (int wrapIndex = 0; wrapIndex < wrapped.size(); wrapIndex++) {
				text = (String) wrapped.elementAt(wrapIndex);
				if (text.contains("===")) {
					// The === row takes the next reward list and records this type index, so
					// rewardTypes stays in reward-row order.
					lineEntries.add(new ninja_Label(1, "", (Vector) rewards.remove(0)));
					rewardTypes.addElement(Integer.valueOf(index));
					// lineEntries.size() already counts this row, so y is (row + 1) * 15 - 19,
					// which equals row * 15 - 4: row 3 gives 41. This assumes rows are 15 pixels
					// apart.
					buttons[index].setPosition(4, lineEntries.size() * 15 - 17 - 2);

					if (itemPanels[index] == null) {
						// Made once per type, one row high at row * 15 + 5. getHitAreas uses it as
						// the owner of the button's tap area.
						itemPanels[index] = new ninja_scroller((byte) 1, 4, lineEntries.size() * 15 - 10, 50, 20, 1, 1);
					}

				} else
					lineEntries.add(new ninja_Label(1, text));
			}
		}
		entries[2] = new ninja_Label[lineEntries.size()];
		for (int index = 0; index < lineEntries.size(); index++) {
			entries[2][index] = ((ninja_Label) lineEntries.elementAt(index));
		}
		panels[2] = new ninja_scroller((byte) 1, tabBar.getRight() + 5, getHeaderHeight() + 28, width - 8 - 5, 135, 15, entries[2].length);
	}

	@Override
	public final void postEventFrom(int eventId, Object eventData, UiElement source) {
	}

	@Override
	public final void postEvent(int eventId, Object eventData) {
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int touchX, int touchY) {
		// The base class handles the area first, before this dialog reacts to its kind.
		super.handleAction(area, touchX, touchY);
		// getHitAreas numbers link areas 3000 + n. Numbers 0 to 9 return here and keep the
		// selection; higher numbers fall through and clear it.
		if (area.kind >= 3000 && area.kind < 3010) {
			return;
		}
		// Reward buttons are 4000 + item type index. A button not marked selected sends message
		// -13 with that index written as a byte.
		if (area.kind >= 4000 && area.kind < 5000) {
			int buttonIndex = area.kind - 4000;
			if (!buttons[buttonIndex].selected) {
				try {
					ninja_Message message = new ninja_Message((byte) -13);
					message.writeByte(buttonIndex);
					message.sendOrRecycle();
				} catch (Exception ex) {
					ninja_Util.logError(ex);
				}
			}
			return;
		}
		selected = null;
		switch (area.kind) {
		case 1001:
			// The tab changes only when the tab bar reports a hovered tab; a negative hoverIndex
			// is ignored.
			if (area.owner.hoverIndex >= 0) {
				tabBar.select(area.owner.hoverIndex);
			}
			break;
		case 1012:
			// At cityLevel 11 the request goes out at once. Otherwise a confirmation is shown with
			// action 2001, which case 2001 answers by sending the same request.
			if (GameScr.getInstance().cityLevel == 11) {
				sendRequest();
			} else {
				ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.questConfirmText, 2001, this);
			}
			break;
		case 2001:
			sendRequest();
			break;
		case 5000:
			// Item slot areas carry their item as data. It becomes the highlighted selection, and
			// the item button created at the touch point is kept in capturedWidget.
			selected = (ninja_Item) area.data;
			capturedWidget = createItemButton(this, touchX, touchY, 28, selected);
			break;
		}
	}

	@Override
	public final void paint2(GameGraphics g) {
		// Draws the frame and tab bar, then the rows of the selected tab inside its scroller,
		// skipping rows that are not visible.
		drawDialog(g, x, y, width, height, ninja_Text.questDialogTitle, (byte) 2, hasHeader);
		tabBar.paint(g, -11);
		// Saving the tab index here is what lets the constructor reopen on the same tab.
		GameScr.getInstance().menuIndex = (byte) tabBar.model.index;

		switch (tabBar.model.index) {
		case 0:
			drawSprite(g, panels[tabBar.model.index]);
			for (int index = 0; index < entries[tabBar.model.index].length; index++) {
				if (panels[tabBar.model.index].isIndexVisible(index)) {
					// Text sits at the vertical middle of its row: with a segmentSize of 15, row 2
					// is drawn at y 37.
					ninja_Font.drawString(ninja_Font.defaultFont, g, entries[tabBar.model.index][index].text, 6, index * panels[tabBar.model.index].segmentSize + panels[tabBar.model.index].segmentSize / 2, 0, -1, 0xff000000);
					if (entries[tabBar.model.index][index].items != null)
						for (int itemIndex = 0; itemIndex < entries[tabBar.model.index][index].items.size(); itemIndex++) {
							ninja_Item item = (ninja_Item) entries[tabBar.model.index][index].items.get(itemIndex);
							// Reward slots start at x 4 and step 35; getHitAreas uses the same 4
							// and 35 for their tap areas.
							drawItemSlotBasic(g, 4 + itemIndex * 35, index * panels[tabBar.model.index].segmentSize, item, selected != null && selected.equals(item));
						}
				}
			}
			paintBounded(g);
			panels[tabBar.model.index].drawAt(g, -12, -13);
			break;
		case 1:
			drawSprite(g, panels[tabBar.model.index]);
			for (int index = 0; index < entries[tabBar.model.index].length; index++) {
				if (panels[tabBar.model.index].isIndexVisible(index)) {
					ninja_Font.drawString(ninja_Font.defaultFont, g, entries[tabBar.model.index][index].text, 6, index * panels[tabBar.model.index].segmentSize + panels[tabBar.model.index].segmentSize / 2, 0, -1, 0xff000000);
				}
			}
			paintBounded(g);
			panels[tabBar.model.index].drawAt(g, -12, -13);
			break;
		case 2:

			drawSprite(g, panels[tabBar.model.index]);
			// Counts every row that has items, visible or scrolled out, so it matches the order in
			// which buildRewardTab handed out buttons.
			int buttonIndex = 0;
			for (int index = 0; index < entries[tabBar.model.index].length; index++) {
				if (panels[tabBar.model.index].isIndexVisible(index)) {
					// Lines with the blue key, the reward headings, are drawn one pixel higher.
					if (entries[tabBar.model.index][index].text.contains(ninja_Colors.colorBlueKey()))
						ninja_Font.drawString(ninja_Font.defaultFont, g, entries[tabBar.model.index][index].text, 6, index * panels[tabBar.model.index].segmentSize + panels[tabBar.model.index].segmentSize / 2 - 1, 0, -1, 0xff000000);
					else
						ninja_Font.drawString(ninja_Font.defaultFont, g, entries[tabBar.model.index][index].text, 6, index * panels[tabBar.model.index].segmentSize + panels[tabBar.model.index].segmentSize / 2, 0, -1, 0xff000000);
					if (entries[tabBar.model.index][index].items != null) {
						for (int itemIndex = 0; itemIndex < entries[tabBar.model.index][index].items.size(); itemIndex++) {
							ninja_Item item = (ninja_Item) entries[tabBar.model.index][index].items.get(itemIndex);
							// Slots start at x 70 and sit 14 pixels above the row top. getHitAreas
							// places their areas at panel x + 4 + 66 with the same -14 offset.
							drawItemSlotBasic(g, 70 + itemIndex * 35, index * panels[tabBar.model.index].segmentSize - 14, item, selected != null && selected.equals(item));
						}
						// draw the claim button relative to the current translation
						int offsetX = g.offsetX, offsetY = g.offsetY;
						// buttonIndex counts reward rows, and rewardTypes maps that count to the
						// item type whose button belongs to this row.
						int typeIndex = ((Integer) rewardTypes.elementAt(buttonIndex)).intValue();
						translateTo(g, offsetX + buttons[typeIndex].x,
								offsetY + buttons[typeIndex].y);
						// The button's x and y were set in buildRewardTab relative to the panel
						// content. The translation is restored right after, so later rows draw
						// from the same origin.
						buttons[typeIndex].paint2(g);
						translateTo(g, offsetX, offsetY);
					}
				}
				if (entries[tabBar.model.index][index].items != null) {
					buttonIndex++;
				}
			}
			paintBounded(g);
			panels[tabBar.model.index].drawAt(g, -12, -13);
			break;
		}

		// Returns the origin to the dialog after the scroller's translation.
		translateTo(g, x, y);
		g.resetOffset();
	}

	@Override
	public final void startWorkers() {
		// Advances the tab bar and all three panels on every call, not only the selected one.
		tabBar.startWorkers();
		for (int index = 0; index < panels.length; index++) {
			panels[index].startWorkers();
		}
		// On tab 2, each reward button shows pressed while its item panel has a pending hover;
		// types without an item panel are left unpressed.
		if (tabBar.model.index == 2) {
			for (int index = 0; index < itemPanels.length; index++) {
				if (itemPanels[index] != null && itemPanels[index].hoverIndexPending != -1) {
					buttons[index].pressed = true;
				} else {
					buttons[index].pressed = false;
				}
			}
		}

		// At cityLevel 10 and currentSlot 1, screenManager is moved to 5 pixels in from the
		// dialog's top-right corner and shown.
		if (GameScr.getInstance().cityLevel == 10 && GameScr.getInstance().currentSlot == 1) {
			ninja_Game.getInstance().screenManager.moveTo(x + width - 5, y + 5);
			ninja_Game.getInstance().screenManager.visible = true;
		}
	}

	@Override
	public final Vector getHitAreas() {
		// Rebuilds the tap areas for the selected tab on every call, so they follow scrolling and
		// tab changes.
		Vector areas = super.getHitAreas();

		areas.addElement(tabBar.getHitArea());
		// targetIndex numbers link rows in the same order that buildDetail and buildList used when
		// copying waypoints. So kind 3000 + n lines up with element n of targets on tab 0 and of
		// lines on tab 1.
		int targetIndex = -1;
		for (int index = 0; index < entries[tabBar.model.index].length; index++) {

			String text;
			if ((text = entries[tabBar.model.index][index].text).contains(ninja_Colors.taskKey())) {
				targetIndex++;
				String[] parts = text.split(ninja_Colors.taskKey());
				// The link starts after the pixel width of the text before the task key. y follows
				// the scroll position, so a row scrolled by 30 pixels sits 30 higher.
				int linkX = panels[tabBar.model.index].x + 5 + ninja_Font.stringWidth(ninja_Font.defaultFont, parts[0]);
				int linkY = panels[tabBar.model.index].y + index * panels[tabBar.model.index].segmentSize - panels[tabBar.model.index].position;
				ninja_TextTag tag;
				// The link text ends at the first text tag after the key, so the area spans only
				// the marked name.
				if ((tag = ninja_Font.findFirstTag(text = parts[1])) != null) {
					text = text.split(tag.code)[0];
				}
				ninja_Hitbox linkArea = new ninja_Hitbox(3000 + targetIndex, linkX, linkY, linkX + ninja_Font.stringWidth(ninja_Font.defaultFont, text), linkY
						+ panels[tabBar.model.index].segmentSize, panels[tabBar.model.index], this, new ninja_Label(0, text));
				// The area is added only when the row is visible and the area's center falls
				// inside the panel.
				if (panels[tabBar.model.index].isIndexVisible(index)) {
					if (ninja_Util.containsPoint(panels[tabBar.model.index].x, panels[tabBar.model.index].y, panels[tabBar.model.index].x + panels[tabBar.model.index].width, panels[tabBar.model.index].y + panels[tabBar.model.index].height, linkArea.getCenterX(),
							linkArea.getCenterY()))
						areas.addElement(linkArea);
				}
			}
		}

		// Tab 0 gets these areas only with a quest in range and a non-negative currentSlot, the
		// same case in which buildDetail adds a reward row.
		if (tabBar.model.index == 0 && GameScr.getInstance().cityLevel < ninja_Game.getInstance().questTemplates.length && GameScr.getInstance().currentSlot >= 0
				|| tabBar.model.index == 2) {
			// Two kind-1100 strips, 11 pixels above the panel and 50 pixels below it, use the same
			// kind as the panel region added at the end.
			areas.addElement(new ninja_Hitbox(1100, panels[tabBar.model.index].x, panels[tabBar.model.index].y - 11, panels[tabBar.model.index].x + panels[tabBar.model.index].width, panels[tabBar.model.index].y, (ninja_scroller) null, this));
			areas.addElement(new ninja_Hitbox(1100, panels[tabBar.model.index].x, panels[tabBar.model.index].y + panels[tabBar.model.index].height, panels[tabBar.model.index].x + panels[tabBar.model.index].width,
					panels[tabBar.model.index].y + panels[tabBar.model.index].height + 50, (ninja_scroller) null, this));

			for (int index = 0; index < entries[tabBar.model.index].length; index++)
				if (entries[tabBar.model.index][index].items != null) {
					// This continues counting from the link count, so the reward row lookup below
					// matches the button order only when the tab has no link lines before the
					// reward rows.
					targetIndex++;

					if (panels[tabBar.model.index].isIndexVisible(index)) {

						int itemX = panels[tabBar.model.index].x + 4;
						int itemY = panels[tabBar.model.index].y + index * panels[tabBar.model.index].segmentSize - panels[tabBar.model.index].position;

						if (tabBar.model.index == 2) {
							int typeIndex = ((Integer) rewardTypes.elementAt(targetIndex)).intValue();
							// The button area is 60 by 18, starting 2 above the row's on-screen
							// top. It is owned by that type's item panel, which startWorkers reads
							// to show the button pressed.
							ninja_Hitbox buttonTarget = new ninja_Hitbox(4000 + typeIndex, itemX, itemY - 2, itemX + 60, itemY - 2 + 18, itemPanels[typeIndex], this);
							areas.addElement(buttonTarget);
						}

						for (int itemIndex = 0; itemIndex < entries[tabBar.model.index][index].items.size(); itemIndex++) {
							ninja_Item item = (ninja_Item) entries[tabBar.model.index][index].items.get(itemIndex);
							ninja_Hitbox linkTarget;
							switch (tabBar.model.index) {
							case 0:
								// Tab 0 slots are 28 pixels square at the row top. Other tabs
								// shift them 66 right and 14 up to match paint2.
								linkTarget = new ninja_Hitbox(5000, itemX, itemY, itemX + 28, itemY + 28, panels[tabBar.model.index], this, item);
								break;
							default:
								linkTarget = new ninja_Hitbox(5000, itemX + 66, itemY - 14, itemX + 66 + 28, itemY + 28 - 14, panels[tabBar.model.index], this, item);
								break;
							}
							areas.addElement(linkTarget);
							// Each slot steps 35 to the right, the same step paint2 uses.
							itemX += 35;
						}
					}
				}

		}
		// The scroller's own region is added last, after the specific areas built above.
		areas.addElement(panels[tabBar.model.index].createRegion(1100, this));

		return areas;
	}

	private static void sendRequest() {
		try {
			// Sends message 9 with no payload; a failure is logged and the dialog stays as it is.
			ninja_Message data = new ninja_Message((byte) 9);
			data.sendOrRecycle();
		} catch (Exception e) {
			ninja_Util.logError(e);
		}
	}

	@Override
	public final void closePopup() {
		try{
		// When the current slot item has itemId 43, sendSelectSlot(92) is sent before closing.
		if (GameScr.getInstance().getCurrentSlotItem() != null && GameScr.getInstance().getCurrentSlotItem().itemId == 43) {
			GameScr.getInstance();
			GameScr.sendSelectSlot(92);
		}
		}catch (Exception ex) {

		}
		// Any exception above is swallowed, so it does not stop the popup from closing.
		super.closePopup();
	}
}
