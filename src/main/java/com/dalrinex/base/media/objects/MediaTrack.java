/*
 * Read-only track data filled from the media JSON, with checks for which of the audio and video
 * addresses are present.
 */
package com.dalrinex.base.media.objects;

import com.dalrinex.base.core.cache.CacheFile;

import java.util.Date;

/**
 * One media item (sermon) of a playlist.
 */
public class MediaTrack {

    private int id = 0;
    private String name = "";
    private String speaker = "";
    private String reference = "";
    /**
     * Has no default, so date stays null when the JSON leaves it out.
     */
    private Date date;
    private CacheFile image = new CacheFile();
    private String audioURL = "";
    private String videoURL = "";

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getReference() {
        return reference;
    }

    public Date getDate() {
        return date;
    }

    public CacheFile getImage() {
        return image;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    /**
     * Treats null and empty alike, since a key sent as JSON null can leave the field null despite
     * its default.
     */
    public boolean hasAudioURL() {
        return audioURL != null && !audioURL.isEmpty();
    }

    public boolean hasVideoURL() {
        return videoURL != null && !videoURL.isEmpty();
    }
}
