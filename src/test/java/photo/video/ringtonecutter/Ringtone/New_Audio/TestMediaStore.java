/*
 * Answers media store queries in Robolectric tests and gives the tests shortcuts into the list
 * screen. install clears the static rows and registers the provider under the "media" authority,
 * and add queues rows. Each query returns a new MatrixCursor over all rows, whatever the selection
 * or sort order. launch starts the manifest's launcher activity and keeps its controller for later
 * lifecycle steps. row and choose idle the main looper so the RecyclerView and dialogs are laid
 * out before they are touched.
 */
package photo.video.ringtonecutter.Ringtone.New_Audio;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.ringtonecutter.R;

import static org.robolectric.Shadows.shadowOf;

/** The host's media store for tests: every query gets a fresh cursor over the rows added. */
public class TestMediaStore extends ContentProvider {
    /**
     * The list is static so that rows added before the provider instance exists still reach it;
     * install clears it so one test's rows do not carry into the next.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    /** The last launch's lifecycle, to leave the screen and return. */
    public static ActivityController<? extends Activity> controller;

    public static void install() {
        rows.clear();
        // "media" is the authority of the platform's MediaStore URIs, so the app's queries land in
        // this provider.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    public static void add(String id, File file, long duration) {
        // MatrixCursor.addRow places these values in the order of the query's projection and
        // throws if the counts differ. The app must therefore ask for exactly four columns, in the
        // order path, name, id, duration.
        rows.add(new Object[]{file.getPath(), file.getName(), id, duration});
    }

    /** Starts the app as the launcher does: the manifest's launch intent. */
    public static LoadAudioActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up from the intent, so the test follows whatever activity the
        // manifest names as the launcher.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        return (LoadAudioActivity) controller.get();
    }

    public static View row(Activity activity, int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_audio_list);
        // This call gives null for a position with no laid-out holder, and reading itemView then
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's "more" icon and picks an option in "Select Option". */
    public static void choose(Activity activity, int position, int option) {
        row(activity, position).findViewById(R.id.iv_recycler_item_more).performClick();
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(options).performItemClick(option);
        // Lets work posted by the item click, such as a new dialog or a list change, run before
        // the caller looks.
        ShadowLooper.idleMainLooper();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has exactly the columns asked for, so each query sees the values in its own
        // column order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
