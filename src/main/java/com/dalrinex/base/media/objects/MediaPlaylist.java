/*
 * Holds one playlist as MediaRunnable parses it from JSON. Its lookups give empty or -1 results
 * instead of failing on bad input.
 */
package com.dalrinex.base.media.objects;

import com.dalrinex.base.core.cache.CacheFile;

import java.util.ArrayList;

/**
 * One playlist (series) of the vendor media API, with its tracks.
 */
public class MediaPlaylist {

    private int id = 0;
    private String name = "";
    private CacheFile image = new CacheFile();
    private ArrayList<MediaTrack> tracks = new ArrayList<>();

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CacheFile getImage() {
        return image;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /**
     * An index out of range gives an empty track.
     */
    public MediaTrack getTrack(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : new MediaTrack();
    }

    /**
     * Linear search for the position of the track with this id. It gives the first match, or -1
     * when no track has the id.
     */
    public int getTrackForID(int id) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getID() == id) return i;
        }
        return -1;
    }
}
