/*
 * Runs music on XAgoraVideoEngine behind one app-wide instance that tracks the song list and the
 * playing song. Commands go straight to the engine. States come back only through
 * onMusicStateChanged into agoraStatus, which records each state and then either starts the next
 * song after a natural finish or forwards the state to the one callback. Whoever edits the list in
 * place must keep playingMusicPosition in step. The list persists only through putMusicToSP and
 * getMusicFormSP.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LocalMusic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import agora.XAgoraVideoEngine;

/**
 * The app's music player on the audio engine: the song list (saved in the settings), the playing
 * song and its index, play, pause, resume and stop, order or single-song cycle (at a song's end the
 * next one, or the same one, plays by itself), the volume, and the engine's state reported to the
 * one registered AudioStatusChange.
 */
public class MusicManageUtil implements XAgoraVideoEngine.MusicStateListener {

    /**
     * Built the first time Companion is used; the constructor then registers the instance as the
     * engine's music listener.
     */
    public static class Companion {

        private static final MusicManageUtil instance = new MusicManageUtil();

        public static MusicManageUtil getInstance() {
            return instance;
        }
    }

    /** What the player reports; position in onMusicPlay is milliseconds into the song. */
    public interface AudioStatusChange {

        /**
         * Receives the list index of the song started after the previous one finished.
         */
        void onAutoPlay(int position);

        void onMusicPlay(int position, int duration);

        void onMusicPaused();

        /**
         * fully is true when no song remains set, as after stopMusic.
         */
        void onMusicStop(boolean fully);

        void onMusicError();

        void onMusicListChange(List<LocalMusic> list);

        /** The hooks' default handling: nothing. */
        class DefaultImpls {

            public static void onAutoPlay(AudioStatusChange change, int position) {
            }

            public static void onMusicListChange(AudioStatusChange change, List<LocalMusic> list) {
            }
        }
    }

    private static final String SETTINGS = "music_manage";
    private static final String MUSICS = "local_musics";

    /**
     * getLocalMusics hands out this same object, so edits made through it are edits in place.
     */
    private List<LocalMusic> localMusics = new ArrayList<>();
    private LocalMusic playingMusic;
    /**
     * -1 means no song is playing or the playing song is not in the list.
     */
    private int playingMusicPosition = -1;
    private boolean orderCycle = true;
    private int volume = 100;
    /**
     * Changed only by agoraStatus, so it shows the last state the engine reported.
     */
    private int currentState = XAgoraVideoEngine.STATE_STOPPED;
    private int currentReason = XAgoraVideoEngine.REASON_REQUESTED;
    /**
     * Only one listener: setCallback replaces any earlier one, and with none, auto-play still
     * happens.
     */
    private AudioStatusChange callback;

    private MusicManageUtil() {
        XAgoraVideoEngine.instance().setMusicStateListener(this);
    }

    public List<LocalMusic> getLocalMusics() {
        return localMusics;
    }

    /**
     * Takes the song list. The list being edited in place keeps the playing index (its editor
     * moves it); a new list finds the playing song in it by path.
     */
    public void setLocalMusics(List<LocalMusic> musics) {
        // Compares identity, not equals. A new list relocates the playing song; for example, if
        // its third entry has the playing path, the position becomes 2.
        if (musics != localMusics)
            playingMusicPosition = indexOfPlaying(musics);
        localMusics = musics;
        if (callback != null)
            callback.onMusicListChange(musics);
    }

    private SharedPreferences settings() {
        return RuntimeData.getInstance().getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public void putMusicToSP() {
        // Nothing saves on its own, so changes since the last call are lost unless it is called.
        settings().edit().putString(MUSICS, new Gson().toJson(localMusics)).apply();
    }

    public List<LocalMusic> getMusicFormSP() {
        // With nothing saved, "[]" gives an empty list. Copying into an ArrayList makes the result
        // growable, since Arrays.asList is fixed-size.
        LocalMusic[] saved = new Gson().fromJson(settings().getString(MUSICS, "[]"), LocalMusic[].class);
        return new ArrayList<>(Arrays.asList(saved));
    }

    /** Where the playing song (the same file) stands in the list, or -1. */
    private int indexOfPlaying(List<LocalMusic> musics) {
        // The playingMusic check makes the loop return -1 at once when nothing is playing.
        for (int i = 0; playingMusic != null && i < musics.size(); i++) {
            if (musics.get(i).getPath().equals(playingMusic.getPath()))
                return i;
        }
        return -1;
    }

    public int getPlayingMusicPosition() {
        return playingMusicPosition;
    }

    /** Where the playing song now stands in the list being edited in place; its editor moves it. */
    public void setPlayingMusicPosition(int position) {
        playingMusicPosition = position;
    }

    public LocalMusic getPlayingMusic() {
        return playingMusic;
    }

    public void playMusic(LocalMusic music) {
        playingMusic = music;
        // indexOf uses equals, which LocalMusic doesn't override, so only the very object held in
        // localMusics finds its index; a copy gives -1.
        playingMusicPosition = localMusics.indexOf(music);
        XAgoraVideoEngine.instance().startMusic(music.getPath(), (int) music.getDuration());
    }

    /**
     * Pause and resume don't touch currentState; it changes when the engine reports back.
     */
    public void pauseMusic() {
        XAgoraVideoEngine.instance().pauseMusic();
    }

    public void resumeMusic() {
        XAgoraVideoEngine.instance().resumeMusic();
    }

    public void stopMusic() {
        // Cleared before the engine stops, so the resulting stop finds no song: nothing
        // auto-plays, and onMusicStop gets true.
        playingMusic = null;
        playingMusicPosition = -1;
        XAgoraVideoEngine.instance().stopMusic();
    }

    public boolean isPlaying() {
        return currentState == XAgoraVideoEngine.STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == XAgoraVideoEngine.STATE_PAUSED;
    }

    public boolean isOrderCycle() {
        return orderCycle;
    }

    public void setSingleCycle() {
        orderCycle = false;
    }

    public void setOrderCycle() {
        orderCycle = true;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setCallback(AudioStatusChange callback) {
        this.callback = callback;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getCurrentReason() {
        return currentReason;
    }

    @Override
    public void onMusicStateChanged(int state, int reason) {
        // Engine reports always arrive with code 0.
        agoraStatus(0, state, reason);
    }

    /**
     * Takes a state of the engine (code says where it comes from; the dialog replays the current
     * state with its own) and reports it. At a song's end the next song of the list plays (the first
     * when the song has left the list), or the same one in single cycle.
     */
    public void agoraStatus(int code, int state, int reason) {
        currentState = state;
        currentReason = reason;
        // Auto-advance needs all four conditions. With an empty list the call falls through, and
        // the listener gets onMusicStop(false).
        if (state == XAgoraVideoEngine.STATE_STOPPED && reason == XAgoraVideoEngine.REASON_FINISHED && playingMusic != null && !localMusics.isEmpty()) {
            int playing = indexOfPlaying(localMusics);
            // With three songs, index 2 in order cycle gives (2+1)%3 = 0, the first song. Single
            // cycle gives 2 again, and a song gone from the list (-1) gives 0.
            int next = playing < 0 ? 0 : orderCycle ? (playing + 1) % localMusics.size() : playing;
            playMusic(localMusics.get(next));
            if (callback != null)
                callback.onAutoPlay(next);
            // The finished song's stop is not reported; the listener hears onAutoPlay instead.
            return;
        }
        if (callback == null)
            return;
        // The position is read from the engine at report time, and the duration comes from the
        // playing song.
        if (state == XAgoraVideoEngine.STATE_PLAYING)
            callback.onMusicPlay(XAgoraVideoEngine.instance().getCurrentPosition(), (int) playingMusic.getDuration());
        else if (state == XAgoraVideoEngine.STATE_PAUSED)
            callback.onMusicPaused();
        else
            callback.onMusicStop(playingMusic == null);
    }
}
