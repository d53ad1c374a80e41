/*
 * Gson fills this class from the search reply. With no setters or constructor, it sets the private
 * fields by their names, and any field missing from the reply stays null or 0.
 */
package soltanor.sicpl.ayer.model;

/**
 * A song of the music service, as its search reply names the fields: duration is in milliseconds,
 * downloadUrl the address of the audio file.
 */
public class Song {
    private String title;
    private String image;
    private long duration;
    private long playCount;
    private String downloadUrl;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
