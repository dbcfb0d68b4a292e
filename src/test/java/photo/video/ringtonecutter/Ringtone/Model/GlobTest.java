/*
 * Pins the Glob timing results the editor's labels rest on: the hour part shows only when there
 * are hours, and half of 9999 ms gives 4000, not 4999.5.
 */
package photo.video.ringtonecutter.Ringtone.Model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GlobTest {
    @Test
    public void timingRulesTheEditorRestsOn() {
        Glob glob = new Glob();
        assertEquals("1:2:05", glob.milliSecondsToTimer(3725000));
        assertEquals("1:05", glob.milliSecondsToTimer(65000));
        assertEquals(4000, glob.progressToTimer(50, 9999));
        assertEquals(50, glob.getProgressPercentage(5999, 10000));
    }
}
