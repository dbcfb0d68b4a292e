/*
 * Holds one tone's display name, numeric id and time string, plus an optional background, a URL
 * and a playing flag for a list row.
 */
package photo.video.ringtonecutter.Ringtone.Model;

public class MyRing {
     String bg;
    int id;
     boolean isPlaying;
     String name;
     String time;
     String url;



    /**
     * Neither constructor sets url or isPlaying, so getUrl returns null until setUrl is called,
     * and isPlaying returns false.
     */
    public MyRing(String name, int id, String time) {
        this.name = name;
        this.id = id;
        this.time = time;
    }

    public MyRing(String name, int id, String time, String bg) {
        this.time = time;
        this.name = name;
        this.id = id;
        this.bg = bg;
    }

    public String getBg() {
        return this.bg;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    /**
     * A stored "00:00" is rewritten to "00:01" on the first read and the field keeps the change; a
     * null time makes equals throw NullPointerException.
     */
    public String getTime() {
        if (this.time.equals("00:00")) {
            this.time = "00:01";
        }
        return this.time;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
