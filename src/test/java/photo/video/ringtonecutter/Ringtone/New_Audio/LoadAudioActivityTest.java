/*
 * Launches the list over a test media store that holds four rows: one file twice under the same
 * id, one path with no file behind it, and one more file. The tests check that only existing files
 * are listed, each once, with their lengths. They check that the play icon runs a single looping
 * preview at a time and that leaving the screen ends it, and that a player error keeps the play
 * icon. They also check that the option dialog offers Edit and Delete, and that Delete acts only
 * on Yes.
 */
package photo.video.ringtonecutter.Ringtone.New_Audio;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import photo.video.ringtonecutter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadAudioActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File one;
    private File two;
    private LoadAudioActivity activity;

    @Before
    public void startWithThreeRowsOfWhichOneIsGoneAndOneRepeated() throws Exception {
        one = folder.newFile("one.mp3");
        two = folder.newFile("two.mp3");
        TestMediaStore.install();
        TestMediaStore.add("1", one, 125000);
        // Only a path is built here and no file is created, so this row stands for media that is
        // gone from disk.
        TestMediaStore.add("2", new File(folder.getRoot(), "gone.mp3"), 1000);
        TestMediaStore.add("3", two, 61000);
        // Repeats row "1" so the list has to merge it; the merge shows in duplicateCount.
        TestMediaStore.add("1", one, 125000);
        // Registers the two real files with the shadowed player so a preview can prepare them;
        // "gone.mp3" gets no entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(two.getPath()), new ShadowMediaPlayer.MediaInfo(61000, 0));
        activity = TestMediaStore.launch();
    }

    private String text(int position, int id) {
        return ((TextView) TestMediaStore.row(activity, position).findViewById(id)).getText().toString();
    }

    private int playIcon(int position) {
        ImageView play = TestMediaStore.row(activity, position).findViewById(R.id.iv_recycler_item_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private void tapPlay(int position) {
        TestMediaStore.row(activity, position).findViewById(R.id.iv_recycler_item_play).performClick();
    }

    private MediaPlayer player() {
        RecyclerView list = activity.findViewById(R.id.rv_audio_list);
        // The adapter keeps its player in a private field, read here by reflection; after a stop
        // the tests expect null.
        return ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
    }

    private int rowCount() {
        // Idling first lets posted list updates, such as a removal after Delete, reach the adapter
        // before the count.
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) activity.findViewById(R.id.rv_audio_list)).getAdapter().getItemCount();
    }

    @Test
    public void listsExistingFilesOnceWithNameAndLength() {
        assertEquals(2, rowCount());
        assertEquals("one.mp3", text(0, R.id.tv_recycler_item_file_name));
        // 125000 ms is 2 minutes and 5 seconds.
        assertEquals("2 min, 5 sec", text(0, R.id.tv_recycler_item_duration));
        assertEquals("two.mp3", text(1, R.id.tv_recycler_item_file_name));
        assertEquals("1 min, 1 sec", text(1, R.id.tv_recycler_item_duration));
        ArrayList<AudioItem> items = ReflectionHelpers.getField(activity, "audioItems");
        // The single kept "one.mp3" item counts the one repeat of row "1".
        assertEquals(1, items.get(0).duplicateCount);
    }

    @Test
    public void previewPlaysOneRowLoopingAndStopsOnSecondTap() {
        assertEquals(R.mipmap.goplay, playIcon(0));
        assertEquals(R.mipmap.goplay, playIcon(1));

        tapPlay(0);
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());
        assertEquals(DataSource.toDataSource(one.getPath()), shadowOf(first).getDataSource());
        assertEquals(R.mipmap.gopause, playIcon(0));
        assertEquals(R.mipmap.goplay, playIcon(1));

        tapPlay(1);
        // Starting another row releases the first player, which the shadow records as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(two.getPath()), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
        assertEquals(R.mipmap.goplay, playIcon(0));
        assertEquals(R.mipmap.gopause, playIcon(1));

        // A second tap on the playing row stops it and leaves no player.
        tapPlay(1);
        assertNull(player());
        assertEquals(R.mipmap.goplay, playIcon(1));

        tapPlay(0);
        MediaPlayer left = player();
        // Leaving the screen and coming back runs onPause and onStop, which must end the preview
        // and reset its icon.
        TestMediaStore.controller.pause().stop().restart().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
        assertEquals(R.mipmap.goplay, playIcon(0));

        tapPlay(0);
        left = player();
        // The same check for leaving for good: pause, stop, then destroy.
        TestMediaStore.controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
    }

    @Test
    public void previewOfAFileThePlayerCannotOpenKeepsThePlayIcon() {
        // Makes the shadowed player throw for this source, as a file that cannot be decoded would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(two.getPath()), new IOException("cannot decode"));
        tapPlay(1);
        assertNull(player());
        assertEquals(R.mipmap.goplay, playIcon(1));
    }

    @Test
    public void moreOpensSelectOptionWithEditAndDelete() {
        TestMediaStore.row(activity, 1).findViewById(R.id.iv_recycler_item_more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Select Option", title.getText().toString());
        // There are exactly two options, in this order; TestMediaStore.choose picks them by this
        // index.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Edit", dialog.getListView().getAdapter().getItem(0));
        assertEquals("Delete", dialog.getListView().getAdapter().getItem(1));
    }

    @Test
    public void deleteRemovesFileAndRowOnlyOnYes() {
        TestMediaStore.choose(activity, 0, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps both the file and its row.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, rowCount());
        assertTrue(one.exists());

        TestMediaStore.choose(activity, 0, 1);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, rowCount());
        assertFalse(one.exists());
        // The remaining row moves up to position 0.
        assertEquals("two.mp3", text(0, R.id.tv_recycler_item_file_name));
    }
}
