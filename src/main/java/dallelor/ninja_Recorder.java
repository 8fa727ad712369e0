package dallelor;

import core.listener.AppEventListener;

/**
 * Voice messages of the chat's microphone button. The launcher owns the microphone
 * (ninja_Game.appEventListener); a recording runs from GameScr.pendingSince until finishRecording.
 */
public final class ninja_Recorder {

    private static ninja_Recorder instance;

    public static ninja_Recorder getInstance() {
        if (instance == null) {
            instance = new ninja_Recorder();
        }
        return instance;
    }

    /**
     * Ends the recording in progress. Without microphone access, or when no recording runs, the
     * player is told how to record; a recording held under two seconds is dropped with a hint.
     */
    public final void finishRecording() {
        AppEventListener launcher = ninja_Game.getInstance().appEventListener;
        GameScr screen = GameScr.getInstance();
        long started = screen.pendingSince;
        screen.pendingSince = 0L;
        if (!launcher.hasVoiceRecordPermission()) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.micUnavailable, -65536);
            return;
        }
        if (started <= 0L) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.pressMicToRecord, -1);
            return;
        }
        if (ninja_Util.now() - started < 2000L) {
            ninja_Game.getInstance().currentScreen.showAlertToast(ninja_Text.holdMicButton, -2560);
        }
    }
}
