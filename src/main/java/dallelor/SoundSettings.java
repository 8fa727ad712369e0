/*
 * Builds a dialog of fourteen check boxes. Boxes 0 to 7 switch entries of the shared
 * Channels.states array, and 8 to 13 mirror numbered ninja_Config flags. A box change reaches
 * postEventFrom, which updates the state or flag, re-reads every box with refreshToggles and
 * stores the channel states. Button kind 2001 restores default flags and channel states. load,
 * initChannels, refreshToggles and save are static and share the static arrays, so they work
 * before any dialog exists, and a new dialog replaces the earlier boxes.
 */
package dallelor;

import java.util.Vector;

public final class SoundSettings extends BaseDialog
{

    /**
     * Each box sits at the index equal to the last value passed to addCheckBox for it.
     */
    private static ninja_CheckBox toggles[];
    /**
     * Value written to Channels.states[i] when box i is switched on; filled by initChannels.
     */
    public static byte defaultChannels[];

    public SoundSettings(int type, BaseScreen handler)
    {
        this.zOrder = 2;
        this.hasHeader = false;
        this.setSizeAndCenter(250, 200);
        this.handler = handler;

        // Kind 2001 is answered in handleAction by resetting flags and channel states.
        ninja_Button closeButton = addCenterButton(ninja_Text.logo, 2001);
        closeButton.setPosition(closeButton.x, closeButton.y - 5);
        toggles = new ninja_CheckBox[14];
        int split = toggles.length / 2;

        // two columns of toggles; rows 4 to 6 hold the pairs from the upper half of the array
        for (int i = 0; i < split; i++)
        {
            switch (i)
            {
                // At row 3 the two columns are swapped: toggles[7] is on the left with label 7,
                // and toggles[3] is on the right with label 3.
                case 3:
                    toggles[4 + i] = addCheckBox(20, 25 + i * 18, ninja_Text.toggleLabels[4 + i], 4 + i);
                    toggles[i] = addCheckBox(135, 25 + i * 18, ninja_Text.toggleLabels[i], i);
                    break;
                case 4:
                case 5:
                    // Left boxes are placed (i + 1) rows below y 28 and right boxes i rows, so the
                    // left one sits a row lower: at i = 4, toggles[8] is at y 118 and toggles[9]
                    // at y 100.
                    toggles[i * 2] = addCheckBox(20, 28 + (i + 1) * 18, ninja_Text.toggleLabels[i * 2], i * 2);
                    toggles[i * 2 + 1] = addCheckBox(135, 28 + i * 18, ninja_Text.toggleLabels[i * 2 + 1], i * 2 + 1);
                    break;
                case 6:
                    toggles[i * 2] = addCheckBox(20, 28 + (i + 1) * 18, ninja_Text.toggleLabels[i * 2], i * 2);
                    toggles[i * 2].setPressed(true);
                    toggles[i * 2 + 1] = addCheckBox(135, 28 + i * 18, ninja_Text.toggleLabels[i * 2 + 1], i * 2 + 1);

                    break;
                default:
                    toggles[i] = addCheckBox(20, 25 + i * 18, ninja_Text.toggleLabels[i], i);
                    toggles[4 + i] = addCheckBox(135, 25 + i * 18, ninja_Text.toggleLabels[4 + i], 4 + i);
                    break;
            }
        }
        // Both presses come before load(), whose refreshToggles then sets checked from the flags
        // and stored states.
        toggles[9].setPressed(true);
        load();
    }

    @Override
    public void postEvent(int kind, Object parameter)
    {
    }

    @Override
    public void paint2(GameGraphics g)
    {
        drawSlot(g, 0, 0, width, height, -24, 55, 56);

        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.titleIcon, 15, 15, 0, -1);

        ninja_Font.drawString(ninja_Font.defaultFont, g, ninja_Text.footerIcon, 15, 105, 0, -1);
    }

    @Override
    public void handleAction(ninja_Hitbox event, int x, int y)
    {
        switch (event.kind)
        {
            case 2001:
                // Sets flags 16, 21 and 22 off and 20 on; flags 0 and 1, which drive music and
                // sound effects, are left as they are.
                ninja_Config.getInstance().setFlag(16, false);
                ninja_Config.getInstance().setFlag(20, true);
                ninja_Config.getInstance().setFlag(21, false);
                ninja_Config.getInstance().setFlag(22, false);
                initChannels();
                save();
                break;
        }
    }

    @Override
    public void postEventFrom(int kind, Object parameter, UiElement from)
    {
        switch (kind)
        {
            case 8:
                // Boxes 8 to 13 map in order to flags 20, 16, 21, 1, 22 and 0, the same mapping
                // refreshToggles reads back. Only 11 and 13 save the config at once and switch
                // sound effects or music.
                ninja_Config.getInstance().setFlag(20, toggles[kind].checked);
                break;
            case 9:
                ninja_Config.getInstance().setFlag(16, toggles[kind].checked);
                break;
            case 10:
                ninja_Config.getInstance().setFlag(21, toggles[kind].checked);
                break;
            case 11:
                ninja_Config.getInstance().setFlag(1, toggles[kind].checked);
                ninja_Config.getInstance().save();
                ninja_Sound.getInstance().setSfxEnabled(toggles[kind].checked);
                break;
            case 12:
                ninja_Config.getInstance().setFlag(22, toggles[kind].checked);
                break;
            case 13:
                ninja_Config.getInstance().setFlag(0, toggles[kind].checked);
                ninja_Config.getInstance().save();
                ninja_Sound.getInstance().setMusicEnabled(toggles[kind].checked);
                break;
            default:
                // Expects kind 0 to 7, the length of both channel arrays. A checked box sets its
                // channel to the default value and a cleared box sets it to -1; e.g. box 2
                // switched on gives 8, not its initial 2.
                Channels.states[kind] = toggles[kind].checked ? defaultChannels[kind] : -1;
                break;
        }
        refreshToggles();
        // Channel states are saved on every change, while config flags are saved only for boxes 11
        // and 13.
        save();
    }

    public static void load()
    {
        try
        {
            initChannels();
            // A stored array is used only when its length matches the current 8 states; otherwise
            // the defaults just set stay. The key must match the one in save().
            byte states[] = ninja_Storage.load("chanels");
            if (states != null && states.length == Channels.states.length)
            {
                for (int i = 0; i < states.length; i++)
                {
                    Channels.states[i] = states[i];
                }
            }
        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }

        // Runs even when loading throws, so the boxes match the states held in memory.
        refreshToggles();



    }

    private static void initChannels()
    {
        // Every default equals its index except entry 2, which is 8.
        defaultChannels = new byte[]
                {
                    0, 1, 8, 3, 4, 5, 6, 7
                };



        // Channels 0 to 2 start on and 3 to 7 start off at -1.
        Channels.states = new byte[]
                {
                    0, 1, 2, -1, -1, -1, -1, -1
                };
        refreshToggles();
    }

    private static void refreshToggles()
    {
        try
        {
            // toggles is null until a dialog is built, as when load runs before any dialog.
            if (toggles != null)
            {
                for (int i = 0; i < toggles.length; i++)
                {
                    if (toggles[i] != null)
                    {
                        toggles[i].checked = (i == 8 ? ninja_Config.getInstance().isFlagSet(20)
                                : i == 9 ? ninja_Config.getInstance().isFlagSet(16)
                                : i == 10 ? ninja_Config.getInstance().isFlagSet(21)
                                : i == 11 ? ninja_Config.getInstance().isFlagSet(1)
                                : i == 12 ? ninja_Config.getInstance().isFlagSet(22)
                                : i == 13 ? ninja_Config.getInstance().isFlagSet(0)
                                : Channels.states[i] >= 0);
                    }
                }
            }

        }
        catch (Exception e)
        {
            ninja_Util.logError(e);
        }
    }

    private static void save()
    {
        ninja_Storage.save("chanels", Channels.states);
    }

    @Override
    public final void startWorkers()
    {
    }

    @Override
    public final Vector getHitAreas()
    {
        super.getHitAreas();
        Vector v = new Vector();
        // The only area returned is one hitbox of kind 0 covering the whole dialog.
        v.addElement(new ninja_Hitbox(0, 0, 0, width, height, viewport, this));
        return v;
    }
}
