/*
 * Carries one MediaStore audio row for the list: its id, display name, file path and duration as
 * strings, how many later rows repeated its id, and whether its preview is playing.
 */
package photo.video.ringtonecutter.Ringtone.New_Audio;

public class AudioItem {
    public String id;
    public String displayName;
    public String path;
    public String duration;
    public int duplicateCount;
    public boolean playing;

    public AudioItem(String id, String displayName, String path, String duration, boolean playing) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.duration = duration;
        this.playing = playing;
    }

    public String getPath() {
        return this.path;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return this.playing;
    }
}
