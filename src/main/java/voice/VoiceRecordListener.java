/*
 * Callbacks for a hold-to-talk recorder: isRecordEnabled and requestPermission are what it asks,
 * onRecordFinish delivers the file path and duration, and the rest report its states.
 */
package voice;

/**
 * What a hold-to-talk recorder asks and reports. requestPermission is true when it has asked for
 * the microphone, and then nothing is recorded.
 */
public interface VoiceRecordListener {

    void onRecordReady();

    void onRecordWarning();

    void onRecordTimeout();

    void onError(String message);

    void onToast(String tip);

    void onRecordReset();

    boolean isRecordEnabled();

    void onRecordStart();

    void onRecordCancel();

    boolean requestPermission();

    void onRecordFinish(String audioPath, long audioDuration);
}
