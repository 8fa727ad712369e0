package core.listener;

/**
 * Platform services the game asks of its launcher: voice recording and audio transport.
 */
public interface AppEventListener {

	void requestVoiceRecordPermission(VoiceRecordPermissionCallback callback);

	boolean hasVoiceRecordPermission();

	void sendAudioData(byte[] data);

	byte[] encodeAudio(byte[] data);

	/** True while the launcher's window is not shown (the desktop launcher reports a hidden window). */
	boolean isVoiceRecording();

	byte[] readAudioRange(byte[] pcmData, int playbackTime, int length);
}
