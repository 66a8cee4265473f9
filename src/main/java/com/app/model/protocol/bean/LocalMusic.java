/*
 * A song record built in code. MusicManageUtil also round-trips whole lists of these through Gson
 * when it saves and restores its song list.
 */
package com.app.model.protocol.bean;

/**
 * A song on the device: its name, file path and length in milliseconds.
 */
public class LocalMusic {

    private String name;
    /**
     * The key MusicManageUtil uses to find the playing song in a list.
     */
    private String path;
    /**
     * Milliseconds; MusicManageUtil casts it to int when it starts playback.
     */
    private long duration;

    public LocalMusic(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
