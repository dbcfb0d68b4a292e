package photo.video.ringtonecutter.Ringtone.Model;

import java.util.ArrayList;

/**
 * Static state and helpers for playback timing. music, notification and ringtone folder paths are
 * built from app_name, so renaming it moves them; alarmPath spells the name out as a literal.
 */
public class Glob {
    public static int songPosition;
    public static String alarmPath = "Ringtone_Maker/alarms/";
    public static String app_link = "https://play.google.com/store/apps/details?id=photo.video.ringtonecutter";
    public static String app_name = "Ringtone_Maker";
    public static ArrayList<String> fileList = new ArrayList<>();
    public static String musicPath = app_name + "/music/";
    public static String notificationPath = app_name + "/notifications/";
    public static String ringtonePath = app_name + "/ringtones/";

    /**
     * Function to get Progress percentage, both durations in milliseconds
     * and compared in whole seconds
     */
    public int getProgressPercentage(long songsCurrentDuration, long songsTimeTotal) {
        // Both values are truncated to whole seconds before dividing, so 5999 ms of 10000 ms gives
        // 5/10 = 50, not 59. Under 1000 ms total divides by 0.0: NaN gives 0 and Infinity gives
        // Integer.MAX_VALUE.
        return (int) (((double) (int) (songsCurrentDuration / 1000) / (int) (songsTimeTotal / 1000)) * 100.0d);
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public String milliSecondsToTimer(long milliseconds) {
        int seconds, minutes, hours;
        String finalTimerString = "";
        // Convert total duration into time
        hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes are taken within the hour and seconds within the minute: 3725000 ms gives 1 h, 2
        // min, 5 s, shown as "1:2:05".
        minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Prepending 0 to seconds if it is one digit
        String secondsString = (seconds < 10) ? "0" + seconds : "" + seconds;
        // Only seconds are zero-padded, so 65000 ms gives "1:05".
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      progress in percent
     * @param totalDuration total duration in milliseconds
     * @return current duration in milliseconds
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Total and result are both truncated to whole seconds, so the result is a multiple of
        // 1000: 50 percent of 9999 ms gives 9 s, then 4.5 becomes 4, and 4000 is returned.
        totalDuration = totalDuration / 1000;
        int currentDuration = (int) (((double) progress / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
