/*
 * Shows the player's current tasks as a scrolling list of three-row blocks, and turns a tap on a
 * block into a movement target. rebuildItems gathers text for the main quest and each side section
 * and packs every non-empty section into exactly three labels. It also fills actions, which
 * useItem reads as one element per three-row block. Each startWorkers tick snaps the scroll to
 * block boundaries and jumps to a header requested through the static stage field. While the main
 * menu is open at low city levels, it places or hides a pointer through screenManager, chosen by
 * cityLevel and currentSlot. paint2 draws the visible rows and its own scroll thumb, and
 * handleAction routes a tap through a cooldown to useItem.
 */
package dallelor;

import java.util.Vector;

public final class ninja_TaskPanel extends Component
{
	/**
	 * Holds the list's scroll state: index is the top row, segmentSize the row height, and the
	 * hover and drag fields are read by paint2, startWorkers and handleAction.
	 */
	public ninja_scroller scrollBar;
	/**
	 * Replaced on every rebuildItems; its length is a multiple of three, except for the single
	 * placeholder row shown when there are no sections.
	 */
	public ninja_Label[] items;
	/**
	 * Targets in the order the builders append them; useItem indexes it by row / 3, so it must
	 * stay aligned with the three-row blocks of items.
	 */
	public Vector actions = new Vector();
	/**
	 * Set once the current tutorial step is reached or acted on; it hides the pointer at the end
	 * of startWorkers and keeps tryBuy from acting twice.
	 */
	private boolean done;
	private boolean hintShown;
	private boolean dirty2;
	private String title = "";
	private int focusIndex = -1;
	/**
	 * Shared by all instances: checkState advances it, and startWorkers uses a non-negative value
	 * once as an index into its eight header strings, then resets it to -1.
	 */
	public static int stage = -1;
	/**
	 * tryBuy acts only while this static value is zero or more.
	 */
	public static int slot = -1;
	/**
	 * Index 0 is the main quest, then quest, raid, mission, hunt, bounty and event, in display
	 * order; rebuildItems only ever sets entries to true.
	 */
	public boolean[] sectionShown = new boolean[7];
	/**
	 * Scroll index at the end of the previous tick, compared with the current one so snapping
	 * follows the direction of travel.
	 */
	private int lastIndex;
	/**
	 * Ticks left after a drag during which taps are ignored.
	 */
	private int cooldown;

	public ninja_TaskPanel(int x, int y, int w, int h, BaseScreen owner)
	{
		this.setPosition(x, y);
		this.setSize(110, 70);
		this.parent = owner;
		this.scrollBar = new ninja_scroller((byte)1, 0, 2, 110, 66, 11, 0, true);
		// Must run here, because paint2 and startWorkers read items without checking for null.
		this.rebuildItems();
	}

	/**
	 * Flips config flag 13 and announces the change with event 0, then rebuilds so the list
	 * reflects the new flag.
	 */
	public final void toggleOption()
	{
		ninja_Config.getInstance().setFlag(13, !ninja_Config.getInstance().isFlagSet(13));
		ninja_EventBus.getInstance().post(0);
		this.rebuildItems();
	}

	/**
	 * Unlike toggleOption, sets flag 13 to a given value after switchSide(0) and posts no event.
	 */
	public final void setToggle(boolean val)
	{
		GameScr.getInstance().switchSide(0);
		ninja_Config.getInstance().setFlag(13, val);
		this.rebuildItems();
	}

	/**
	 * Walks stage through 0, 1 and 2, rebuilding and then probing the mission and raid builders
	 * with scratch vectors. When a probe returns true, stage stays at the value just set and false
	 * is returned, so the next startWorkers scrolls to headers[stage]. Example: from stage 0 with
	 * addMissionEntries true, stage becomes 1 and the result is false. Passing all probes resets
	 * stage to 0 and returns true; an exception returns false and leaves stage where it was.
	 */
	public final boolean checkState()
	{
		try
		{
			if (stage == 0)
			{
				stage = 1;
				this.rebuildItems();
				if(QuestEntries.addMissionEntries(new Vector(), new Vector(), ""))
					return false;
				stage = 2;
				this.rebuildItems();
				if(QuestEntries.addRaidEntries(new Vector(), new Vector(), ""))
					return false;
				stage = 0;
				return true;
			}
			else
			if(stage == 1)
			{
				stage = 2;
				this.rebuildItems();
				if(QuestEntries.addRaidEntries(new Vector(), new Vector(), ""))
					return false;
				stage = 0;
				return true;
			}
			else
			if(stage == 2)
			{
				stage = 0;
				return true;
			}
			return true;
		}catch(Exception e){}
		return false;
	}

	public final void selectItem(int i)
	{
		this.scrollBar.setIndex(i);
	}

	/**
	 * Builds per-section line lists, then packs each non-empty one into three labels in a fixed
	 * display order; actions is cleared first, so all its entries come from this pass.
	 */
	public final void rebuildItems()
	{
		this.actions.clear();
		this.done = false;
		this.focusIndex = -1;
		Vector mainLines = new Vector();
		Vector questLines = new Vector();
		Vector eventLines = new Vector();
		Vector missionLines = new Vector();
		Vector huntLines = new Vector();
		Vector bountyLines = new Vector();
		Vector raidLines = new Vector();
		// title is handed to the builders below and switches to the side-task title for them;
		// buildEntries keeps any line containing either title on a single row.
		this.title = ninja_Text.mainQuestTitle;
		// Past the last quest template there is no main-quest section at all.
		if(GameScr.getInstance().cityLevel < ninja_Game.getInstance().questTemplates.length)
		{
			ninja_Stage quest = ninja_Game.getInstance().questTemplates[GameScr.getInstance().cityLevel];
			mainLines.addElement(ninja_Colors.colorCyanKey() + title + ninja_Colors.colorWhiteKey() + quest.name);
			ninja_NpcTemplate npc = ninja_Game.getInstance().spriteSets[quest.npcId];
			// Each of the four branches appends exactly one action, matching the single block the
			// main section becomes. A negative currentSlot gives the NPC line with acceptSuffix
			// and a target at the quest's map spot.
			if(GameScr.getInstance().currentSlot < 0)
			{
				String s = npc.name;
				if(npc.description.length() > 0)
					s = s + ninja_Colors.colorCyanKey() + " (" + npc.description + ")";
				mainLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.npcLabel + ninja_Colors.taskKey() + s + ninja_Colors.colorWhiteKey() + ninja_Text.acceptSuffix);
				this.actions.addElement(new ninja_MoveTarget(quest.npcId, -1, -1, quest.mapId, quest.x, quest.y));
			} else
			if(ninja_Char.getMyChar().getLevel() < quest.level)
			{
				mainLines.addElement(ninja_Colors.colorRedKey() + ninja_Text.levelRequiredLabel + quest.level);
				// A target of all -1 keeps actions aligned with the block even though it gives
				// nowhere to go.
				this.actions.addElement(new ninja_MoveTarget(-1, -1, -1, -1, -1, -1));
			} else
			if(GameScr.getInstance().currentSlot >= quest.steps.size())
			{
				String npcName = npc.name;
				if(npc.description.length() > 0)
					npcName = npcName + ninja_Colors.colorCyanKey() + " (" + npc.description + ")";
				mainLines.addElement(ninja_Colors.colorWhiteKey() + ninja_Text.npcLabel + ninja_Colors.taskKey() + npcName + ninja_Colors.colorWhiteKey() + ninja_Text.returnSuffix);
				this.actions.addElement(new ninja_MoveTarget(quest.npcId, -1, -1, quest.mapId, quest.x, quest.y));
			} else
			{
				ninja_QuestTask step = (ninja_QuestTask)quest.steps.elementAt(GameScr.getInstance().currentSlot);
				this.actions.addElement(new ninja_MoveTarget(step.npcId, step.itemId, step.monsterId, step.mapId, step.x, step.y));
				// Counted steps show progress: currentCounter 3 with count 10 appends " 3/10"
				// followed by the unit suffix.
				if(step.count <= 1)
					mainLines.addElement(ninja_Colors.colorBlueKey() + "- " + ninja_Colors.taskKey() + step.getText());
				else
					mainLines.addElement(ninja_Colors.colorBlueKey() + "- " + ninja_Colors.taskKey() + step.getText() + " " + GameScr.getInstance().currentCounter + "/" + step.count + step.getUnitSuffix());
			}
		}
		this.title = ninja_Text.sideTaskTitle;
		// Builders append to actions in call order, while the if blocks below decide the display
		// order.
		QuestEntries.addQuestEntries(questLines, this.actions, this.title);
		QuestEntries.addRaidEntries(raidLines, this.actions, this.title);
		QuestEntries.addMissionEntries(missionLines, this.actions, this.title);
		QuestEntries.addHuntEntries(huntLines, this.actions, this.title);
		QuestEntries.addBountyEntries(questLines, this.actions, this.title);
		QuestEntries.addEventEntries(eventLines, this.actions, this.title);
		QuestEntries.addBountyEntries(bountyLines, this.actions, this.title);
		Vector allLines = new Vector();
		// Sections are appended in the order main, quest, raid, mission, hunt, bounty, event, and
		// sectionShown uses the same indexes.
		if(mainLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(mainLines));
			this.sectionShown[0] = true;
		}
		if(questLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(questLines));
			this.sectionShown[1] = true;
		}
		if(raidLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(raidLines));
			this.sectionShown[2] = true;
		}
		if(missionLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(missionLines));
			this.sectionShown[3] = true;
		}
		if(huntLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(huntLines));
			this.sectionShown[4] = true;
		}
		if(bountyLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(bountyLines));
			this.sectionShown[5] = true;
		}
		if(eventLines.size() > 0)
		{
			allLines.addAll(this.buildEntries(eventLines));
			this.sectionShown[6] = true;
		}
		// One placeholder row keeps items non-empty for paint2 and startWorkers.
		if(allLines.size() == 0)
			allLines.add(new ninja_Label(1, ninja_Text.noTasksText));
		this.items = new ninja_Label[allLines.size()];
		for(int i = 0; i < allLines.size(); i++)
			this.items[i] = (ninja_Label)allLines.elementAt(i);

		// Keeps the scroller's step and row size and only updates the row count, so the scroll
		// limits follow the new list length.
		this.scrollBar.configure(this.scrollBar.stepSize, this.scrollBar.segmentSize, this.items.length);
		this.dirty2 = false;
	}

	// Wraps the lines of one section into at most three rows, padded to exactly three.
	private Vector buildEntries(Vector vector)
	{
		Vector entries = new Vector();
		for(int i = 0; i < vector.size(); i++)
		{
			// formatLine runs before wrapping, and the wrap width is the scroller width less 8.
			String s = ninja_Util.formatLine(String.valueOf(vector.elementAt(i)));
			s.contains(ninja_Colors.taskKey());
			Vector lines = new Vector();
			// Lines carrying either section title stay as one row, so a header is never split.
			if(!s.contains(ninja_Text.mainQuestTitle) && !s.contains(ninja_Text.sideTaskTitle))
				lines = ninja_Font.splitLines(ninja_Font.defaultFont, s, this.scrollBar.width - 8);
			else
				lines.add(s);
			for(int j = 0; j < lines.size(); j++)
			{
				s = (String)lines.elementAt(j);
				s.contains(ninja_Colors.taskKey());
				entries.add(new ninja_Label(1, s));
				// Returning at three drops the rest of this line and every later line of the
				// section. Example: a header row followed by a line that wraps to three rows keeps
				// the header and the first two wrapped rows.
				if(entries.size() >= 3)
					return entries;
			}
		}

		// An empty input returns an empty vector; rebuildItems calls this only with non-empty
		// lists, so every block it receives has exactly three rows.
		if(entries.size() > 0)
		{
			for(int k = entries.size(); k < 3; k++)
				entries.add(new ninja_Label(1, ""));

		}
		return entries;
	}

	@Override
	public final void paint2(GameGraphics g)
	{
		try
		{
			int color = -1288424396;
			g.tintColor = color;
			g.fillRectScaled(0, 0, this.width, this.height);
			g.setColorArgb(16775334);
			g.drawBorder(1, 1, this.width - 3, this.height - 3);
			this.drawSprite(g, this.scrollBar);
			// While hoverIndexPending is set, the scroller decides visibility row by row; at rest,
			// exactly six rows (two blocks) from index are drawn. Row i is centred at i *
			// segmentSize + segmentSize / 2.
			for(int i = 0; i < this.items.length; i++)
				if(this.scrollBar.hoverIndexPending != -1)
				{
					if(this.scrollBar.isIndexVisible(i))
						ninja_Font.drawString(ninja_Font.defaultFont, g, this.items[i].text, 6, i * this.scrollBar.segmentSize + this.scrollBar.segmentSize / 2, 0, -1, -10275328);
				} else
				if(i >= this.scrollBar.index && i < this.scrollBar.index + 6)
					ninja_Font.drawString(ninja_Font.defaultFont, g, this.items[i].text, 6, i * this.scrollBar.segmentSize + this.scrollBar.segmentSize / 2, 0, -1, -10275328);

			this.paintBounded(g);
			ninja_scroller list;
			short baseX;
			short baseY;
			int dx;
			int dy;
			boolean painted = false;
			painted = true;
			list = this.scrollBar;
			// Inside a dialog, the thumb is shifted by the dialog's position, because it is drawn
			// in absolute coordinates below.
			if(this.parent instanceof BaseDialog)
			{
				list.offsetX4 = this.parent.x;
				list.offsetY3 = this.parent.y;
			}
			// The custom thumb is drawn only for a vertical scroller whose rows overflow its
			// height.
			if(list.orientation == 1 && list.segmentCount * list.segmentSize > list.height)
			{
				dx = g.offsetX;
				dy = g.offsetY;
				baseX = this.x;
				baseY = this.y;
				// Drawing happens from origin 0,0 with baseX and baseY added by hand; the saved
				// offsets dx and dy are restored afterwards.
				this.translateTo(g, 0, 0);
				// Fraction of travel is position over (maxPos - segmentSize), clamped so a thumb
				// one segmentSize tall never passes the track end. Example: segmentSize 11 and
				// travelLength 55 cap f at 0.8, giving offset 44 and a thumb bottom at 55.
				float f = (float)list.position / (list.maxPos - list.segmentSize);
				if(f < 0.0F)
					f = 0.0F;
				if(f > 1.0F - (float)list.segmentSize / list.travelLength)
					f = 1.0F - (float)list.segmentSize / list.travelLength;
				int thumbOffset = (int)(f * list.travelLength);
				if(thumbOffset < 0)
					thumbOffset = 0;
				System.currentTimeMillis();
				// tickCount and tickSpacing receive the thumb's x and top y, including the parent
				// offsets but not the panel's own position.
				list.tickCount = list.x + list.width - 5 - 1 + list.offsetX4;
				list.tickSpacing = list.y + list.getDelay() + list.offsetY3;
				g.setColorArgb(list.thumbColor);
				g.fillRectScaled(baseX + list.x + list.width - 5 - 1 + list.offsetX4, baseY + list.y + thumbOffset + list.getDelay() + list.offsetY3, 2, list.segmentSize);
				list.translateTo(g, dx, dy);
			}
		}
		catch(Exception exception)
		{
		}
	}

	@Override
	public final void startWorkers()
	{
		if(this.scrollBar != null)
			this.scrollBar.startWorkers();
		// snap scrolling to whole blocks of three rows
		if(this.scrollBar.hoverIndexPending == -1)
		{
			int i = this.scrollBar.index;
			// Example: index 4 reached from 3 moves forward to 6, and index 4 reached from 6 moves
			// back to 3; multiples of three stay put.
			if(this.scrollBar.index % 3 != 0)
			{
				i = (this.scrollBar.index / 3) * 3;
				if(this.scrollBar.index > this.lastIndex)
					i += 3;
			}
			this.scrollBar.setIndex(i);
		}
		// A request from checkState scrolls to the first row containing headers[stage], then is
		// consumed so it fires only once.
		if(stage >= 0)
		{
			String headers[] = {
				ninja_Text.questSectionHeader, ninja_Text.taskSectionHeader, ninja_Text.missionSectionHeader, ninja_Text.huntSectionHeader, ninja_Text.eventSectionHeader, ninja_Text.mainQuestTitle, ninja_Text.taskSectionHeader, ninja_Text.taskSectionHeader
			};
			for(int j = 0; j < this.items.length; j++)
				if(this.items[j].text.contains(headers[stage]))
				{
					this.scrollBar.setIndex(j);
					break;
				}

			stage = -1;
		}
		// Only a settled index is remembered, so snapping compares against the last resting
		// position.
		if(this.scrollBar.hoverIndexPending == -1)
			this.lastIndex = this.scrollBar.index;
		// Holds cooldown at 5 while dragging and counts it down each tick afterwards, so releasing
		// a drag is not read as a tap.
		if(this.scrollBar.dragging)
			this.cooldown = 5;
		else
		if(this.cooldown > 0)
			this.cooldown--;
		if(!ninja_Game.isCityLevelHigh() && GameScr.getInstance().mainMenu.isOpen())
		{
			BaseScreen host = (BaseScreen) this.parent;
			ninja_QuestTask currentSlotItem = GameScr.getInstance().getCurrentSlotItem();
			ninja_Stage currentStage = GameScr.getInstance().getCurrentStage();
			// The pointer is placed only when the panel is scrolled to the top with the game
			// screen on top of the host stack, or when exactly two screens are stacked with a
			// dialog on top.
			if((host.stack.size() > 0 && this.scrollBar.index == 0 && host.stack.lastElement().equals(GameScr.getInstance())) || (host.stack.size() == 2 && host.stack.lastElement() instanceof BaseDialog))
			{
				// Default pointer spot for an untaken quest; the cityLevel cases below may move or
				// hide it.
				if(GameScr.getInstance().currentSlot == -1)
				{
					int hand_x = this.x + 60;
					ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
					ninja_Game.getInstance().screenManager.visible = true;
				}
				this.done = false;
				// Each case picks a horizontal pointer offset by currentSlot. Where a level check
				// applies, a character below currentStage.level hides the pointer. done is set
				// when the character stands exactly on the step's x,y or currentCounter is already
				// above 0.
				switch(GameScr.getInstance().cityLevel)
				{
				case 0:
					// Hidden first at this level; only slots -1, 2 and 3 show it again.
					ninja_Game.getInstance().screenManager.visible = false;
					switch(GameScr.getInstance().currentSlot)
					{
					case -1:
						this.showHint(40);
						break;

					case 2:
						this.showHint(60);
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
							this.done = false;
						break;

					case 3:
						this.showHint(60);
						break;

					default:
						break;
					}
					break;

				case 1:
					switch(GameScr.getInstance().currentSlot)
					{
					case -1:
						this.showHint(60);
						break;

					case 0:
					{
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
						{
							this.done = true;
							break;
						}
						int hand_x = this.x + 30;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}

					case 1:
						this.tryBuy(currentSlotItem, 40);
						break;

					case 2:
						this.done = false;
						this.showHint(40);
						break;

					default:
						break;
					}
					break;

				case 2:
					if(GameScr.getInstance().cityLevel == 8)
					{
						int hand_x = this.x + 50;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 55);
						ninja_Game.getInstance().screenManager.visible = true;
					}
					if(GameScr.getInstance().currentSlot == 0)
					{
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						this.tryBuy(currentSlotItem, 40);
						break;
					}
					if(GameScr.getInstance().currentSlot == 1)
						this.showHint(40);
					break;

				case 3:
					switch(GameScr.getInstance().currentSlot)
					{
					case 0:
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						this.tryBuy(currentSlotItem, 40);
						break;

					case 1:
						this.showHint(40);
						break;

					case 3:
					{
						int hand_x = this.x + 50;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
						{
							this.showHint(40);
						}
						break;
					}

					default:
						this.showHint(40);
						break;
					}
					break;

				case 4:
					switch(GameScr.getInstance().currentSlot)
					{
					case 0:
					{
						int hand_x = this.x + 30;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
							this.showHint(25);
						break;
					}

					case 1:
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						this.tryBuy(currentSlotItem, 25);
						break;

					default:
						this.showHint(25);
						break;
					}
					break;

				case 5:
					if(GameScr.getInstance().currentSlot == 0)
						this.tryBuy(currentSlotItem, 40);
					else
					if(GameScr.getInstance().currentSlot == 3)
						ninja_Game.getInstance().screenManager.visible = false;
					else
						this.showHint(40);
					break;

				case 6:
				case 7:
					if(GameScr.getInstance().currentSlot >= 0)
						this.tryBuy(currentSlotItem, 40);
					break;

				case 8:
					switch(GameScr.getInstance().currentSlot)
					{
					case 0:
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
							this.showHint(20);
						break;

					case 1:
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
							this.showHint(40);
						break;

					case 9:
					case 10:
						ninja_Game.getInstance().screenManager.visible = false;
						break;

					default:
						this.showHint(40);
						break;
					}
					break;

				case 9:
				{
					int hand_x = this.x + 50;
					ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
					ninja_Game.getInstance().screenManager.visible = true;
					if(GameScr.getInstance().currentSlot == 0 || GameScr.getInstance().currentSlot == 1 || GameScr.getInstance().currentSlot == 2 || GameScr.getInstance().currentSlot == 4)
					{
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						if((currentSlotItem != null && ninja_Char.getMyChar().x == currentSlotItem.x && ninja_Char.getMyChar().y == currentSlotItem.y) || GameScr.getInstance().currentCounter > 0)
							this.done = true;
						else
							this.showHint(40);
					} else
					{
						this.showHint(40);
					}
					break;
				}

				case 10:
				case 11:
				case 13:
					this.tryBuy(currentSlotItem, 40);
					break;

				case 12:
					switch(GameScr.getInstance().currentSlot)
					{
					case -1:
					{
						int hand_x = this.x + 35;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}

					case 1:
						ninja_Game.getInstance().screenManager.visible = false;
						break;

					default:
					{
						int hand_x = this.x + 40;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}
					}
					break;

				case 14:
					switch(GameScr.getInstance().currentSlot)
					{
					case 0:
					{
						if(ninja_Char.getMyChar().getLevel() < currentStage.level)
						{
							ninja_Game.getInstance().screenManager.visible = false;
							break;
						}
						int hand_x = this.x + 50;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}

					case 1:
					{
						int hand_x = this.x + 25;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}

					case 2:
						ninja_Game.getInstance().screenManager.visible = false;
						break;

					default:
					{
						int hand_x = this.x + 40;
						ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
						ninja_Game.getInstance().screenManager.visible = true;
						break;
					}
					}
					break;

				default:
					break;
				}
				// Final say on visibility: with layoutState 1 and hintShown false, the pointer
				// moves to x+30, y+10. Otherwise, layoutState 1 or a done step hides whatever the
				// cases above showed.
				if(!this.hintShown && GameScr.getInstance().layoutState == 1)
				{
					ninja_Game.getInstance().screenManager.moveTo(this.x + 30, this.y + 10);
					ninja_Game.getInstance().screenManager.visible = true;
				} else
				if(GameScr.getInstance().layoutState == 1 || this.done)
					ninja_Game.getInstance().screenManager.visible = false;
			}
		}
	}

	/**
	 * Shows the hint at offset i unless the character stands on the step's x,y, done is false and
	 * slot is zero or more. In that case it marks done and, if a monster of step.monsterId is
	 * found, clears the current state and sends the stop for it. done keeps this from repeating on
	 * later ticks.
	 */
	private void tryBuy(ninja_QuestTask step, int i)
	{
		if(step == null || this.done || !(ninja_Char.getMyChar().x == step.x && ninja_Char.getMyChar().y == step.y) || slot < 0)
		{
			this.showHint(i);
		} else
		{
			this.done = true;
			ninja_Monster entity = GameScr.getInstance().findMonsterByType(step.monsterId);
			if(entity != null)
			{
				GameScr.getInstance().clearCurrentState();
				GameScr.sendStopSprite(entity);
			}
		}
	}

	/**
	 * Always clears done, so any step that shows the hint counts as unfinished; the pointer sits
	 * at y+15 with i as the x offset.
	 */
	private void showHint(int i)
	{
		this.done = false;
		int hand_x = this.x + i;
		ninja_Game.getInstance().screenManager.moveTo(hand_x, this.y + 15);
		ninja_Game.getInstance().screenManager.visible = true;
	}

	/**
	 * One area of kind 4000 covers the whole panel and carries the scroller, whose hoverIndex
	 * handleAction turns into a block. Nothing is tappable while the main menu is closed or
	 * actions is empty.
	 */
	@Override
	public final Vector getHitAreas()
	{
		Vector vector = new Vector();
		if(!GameScr.getInstance().mainMenu.isOpen())
			return vector;
		if(this.actions.size() != 0)
			vector.addElement(new ninja_Hitbox(4000, 0, 0, this.width, this.height, this.scrollBar, this));
		return vector;
	}

	@Override
	public final void handleAction(ninja_Hitbox area, int i, int j)
	{
		switch(area.kind)
		{
		default:
			break;

		case 4000:
			// Row to block: hoverIndex 7 selects action 2. A tap is ignored while cooldown is
			// non-zero after a drag.
			if(area.owner.hoverIndex >= 0 && this.cooldown == 0)
			{
				this.useItem(area.owner.hoverIndex / 3);
				return;
			}
			break;

		case 4001:
			this.toggleOption();
			return;

		case 4002:
			ninja_Game.getInstance().currentScreen.showMessage(ninja_Text.guideText, 2100, GameScr.getInstance());
			break;
		}
	}

	@Override
	public final void onTouchEnd()
	{
		super.onTouchEnd();
		// Clears pressIndex so the scroller holds no pressed row after release.
		this.scrollBar.pressIndex = -1;
	}

	/**
	 * Resolves one block's action into a pending target for the game. An out-of-range index or any
	 * other exception is logged, and whatever waypoint was set by then is returned.
	 */
	private ninja_MoveTarget useItem(int i)
	{
		ninja_MoveTarget waypoint = null;
		try
		{
			ninja_MoveTarget source = (ninja_MoveTarget)this.actions.elementAt(i);
			// The stored action is updated in place: an NPC found on the current map pins mapId to
			// this map, and a still-unknown map lets chooseTarget fill it in, so later taps reuse
			// the result.
			if(source.npcId >= 0)
			{
				if(GameScr.getInstance().findSpotById(source.npcId) != null)
					source.mapId = GameScr.getInstance().mapId;
				if(source.mapId < 0)
				{
					GameScr.getInstance();
					GameScr.chooseTarget(source);
				}
			}
			// Later changes apply only to the copy, so the action in actions keeps its resolved
			// map.
			waypoint = source.copy();
			GameScr gs = GameScr.getInstance();
			gs.facing = -1;
			ninja_Char.getMyChar().stopMoving();
			ninja_QuestTask item = GameScr.getInstance().getCurrentSlotItem();
			if(waypoint.mapId < 0)
				gs.getCurrentStage();
			// With no current step the copy is used as it is; otherwise the step type decides.
			if(item == null)
				gs.setPendingTarget(waypoint);
			else
			if(item.type == 21)
				gs.showInfoToast(ninja_Text.unreachableMessage, -2560);
			else
			if(item.type == 22)
				gs.showInfoToast(ninja_Text.unavailableMessage, -2560);
			else
			if(item.type == 10)
			{
				// Looks for an option whose first value is 105 on the item the character holds.
				// Without such an option, or without the item, sendHeroState is called instead of
				// setting a target.
				boolean flag = false;
				ninja_Item gear = ninja_Char.getMyChar().findItem(item.itemId);
				if(gear == null)
					flag = false;
				else
				{
					ninja_ItemStat options[] = gear.getOptions();
					if(options != null)
					{
						for(int j = 0; j < options.length; j++)
						{
							if(options[j].v[0] != 105)
								continue;
							flag = true;
							break;
						}

					}
				}
				if(!flag)
					GameScr.sendHeroState(gear);
				else
					gs.setPendingTarget(new ninja_MoveTarget(item.mapId, item.x, item.y));
			} else
			{
				// Type 51 drops the monster target and, while effect 103 is active, redirects to
				// the current stage's NPC and map.
				if(item.type == 51)
				{
					if(ninja_Char.getMyChar().findEffect(103) != null)
					{
						waypoint.npcId = gs.getCurrentStage().npcId;
						waypoint.mapId = gs.getCurrentStage().mapId;
					}
					waypoint.monsterTypeId = -1;
				}
				if(item.type == 12 || item.type == 2)
					waypoint.autoInteract = true;
				// Travels straight to the waypoint when there is no monster type, the map differs,
				// or the counter already equals the step count. Otherwise a monster of that type
				// found here sets the spot: the step's x,y for behavior 3, else the monster's
				// home. If none is found, no target is set.
				if(waypoint.monsterTypeId <= 0 || waypoint.mapId != gs.mapId || item.count == GameScr.getInstance().currentCounter)
					gs.setPendingTarget(waypoint);
				else
				{
					ninja_Monster monster = gs.findMonsterByType(waypoint.monsterTypeId);
					if(monster != null)
					{
						if(monster.getTemplate().behavior == 3)
						{
							waypoint.x = item.x;
							waypoint.y = item.y;
						} else
						{
							waypoint.x = monster.homeX;
							waypoint.y = monster.homeY;
						}
						gs.setPendingTarget(waypoint);
					}
				}
			}
			// Runs after every branch that did not throw, including the toast branches.
			ninja_Controller.getInstance().setEnabled(false);
		}
		catch(Exception exception)
		{
			ninja_Util.logError(exception);
		}
		return waypoint;
	}
}
