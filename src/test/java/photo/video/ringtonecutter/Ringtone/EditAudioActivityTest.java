/*
 * Drives the editor through Robolectric over a 400-byte file that the shadowed player reports as 8
 * seconds long. One test reaches the editor from the list's "Edit" option, then checks the shown
 * name and times, the saved byte range, the media scan and that the screen closes. The other
 * checks that an end not after the start writes nothing and leaves the screen open.
 */
package photo.video.ringtonecutter.Ringtone;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import photo.video.ringtonecutter.R;
import photo.video.ringtonecutter.Ringtone.Model.Glob;
import photo.video.ringtonecutter.Ringtone.New_Audio.LoadAudioActivity;
import photo.video.ringtonecutter.Ringtone.New_Audio.TestMediaStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAudioActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File song;
    /**
     * 400 bytes make each whole percent land on a whole byte: 25% is byte 100 and 75% is byte 300.
     */
    private byte[] bytes = new byte[400];
    private File ringtones;

    @Before
    public void addSong() throws Exception {
        for (int i = 0; i < bytes.length; i++) {
            // Each byte holds its own index, so the saved part shows the offset it was read from.
            bytes[i] = (byte) i;
        }
        song = folder.newFile("song.mp3");
        Files.write(song.toPath(), bytes);
        // Without this entry MediaPlayer.create has no length for the path. 8000 ms gives 0:08 at
        // 100%, 0:02 at 25% and 0:06 at 75%.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // This is the folder the editor's save builds, so the tests look for its output here.
        ringtones = new File(Environment.getExternalStorageDirectory(), Glob.ringtonePath);
    }

    private String text(EditAudioActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void editOpensTheEditorThatSavesTheChosenPart() throws Exception {
        TestMediaStore.install();
        TestMediaStore.add("1", song, 8000);
        LoadAudioActivity list = TestMediaStore.launch();
        // Row 0, option 0 is "Edit" in the row's option dialog.
        TestMediaStore.choose(list, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Resolving through the package manager checks the intent against the manifest, not
        // against a class name set on the intent.
        ResolveInfo info = list.getPackageManager().resolveActivity(intent, 0);
        assertEquals(EditAudioActivity.class.getName(), info.activityInfo.name);
        // The editor turns this URI's path back into the file, so the URI must carry the plain
        // file path.
        assertEquals(Uri.parse(song.getPath()), intent.getData());

        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        assertEquals("song.mp3", text(editor, R.id.tv_edit_file_name));
        assertEquals("End 0:08", text(editor, R.id.tv_edit_end_time));
        ((SeekBar) editor.findViewById(R.id.sb_edit_start)).setProgress(25);
        ((SeekBar) editor.findViewById(R.id.sb_edit_end)).setProgress(75);
        assertEquals("Start 0:02", text(editor, R.id.tv_edit_start_time));
        assertEquals("End 0:06", text(editor, R.id.tv_edit_end_time));
        editor.findViewById(R.id.btn_edit_save).performClick();

        File saved = new File(ringtones, "cut_song.mp3");
        // Save cuts from 400*25/100 = 100 to 400*75/100 = 300, so the file holds the 200 bytes at
        // offsets 100 to 299.
        assertArrayEquals(Arrays.copyOfRange(bytes, 100, 300), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void endAtOrBeforeStartSavesNothing() {
        // The editor reads only the data URI, so a hand-built intent is enough here.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.getPath()));
        EditAudioActivity editor = Robolectric.buildActivity(EditAudioActivity.class, intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.sb_edit_start)).setProgress(50);
        ((SeekBar) editor.findViewById(R.id.sb_edit_end)).setProgress(50);
        editor.findViewById(R.id.btn_edit_save).performClick();
        // Equal start and end make save return at its first check, before the folder or the file
        // is touched.
        assertFalse(new File(ringtones, "cut_song.mp3").exists());
        assertFalse(editor.isFinishing());
    }
}
