package core.listener;

/**
 * Told when the launcher has answered a request for the microphone.
 */
public interface VoiceRecordPermissionCallback {

	void onPermissionResult();
}
