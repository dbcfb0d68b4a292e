/*
 * Lists the device's audio files from MediaStore in a RecyclerView, lets each row loop a preview
 * through one shared MediaPlayer, and opens an option dialog for each row. loadAudioFiles rebuilds
 * the item list and a fresh AudioAdapter on create and on every resume, releasing the previous
 * adapter's player first. Tapping a row's more button stores that row's path, position and raw
 * resource on the activity and adapter. The dialog's OptionClickListener then reads that shared
 * state, so a choice acts on the row whose more button was tapped last. The item list is one
 * ArrayList object held by both the activity and the adapter, so a delete through the adapter
 * changes both.
 */
package photo.video.ringtonecutter.Ringtone.New_Audio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import photo.video.ringtonecutter.R;

public class LoadAudioActivity extends Activity {

    /**
     * Holds one AudioItem per distinct MediaStore _id whose file exists on disk; the adapter keeps
     * a reference to this same list.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private AudioAdapter adapter;
    /**
     * Path of the row whose more button was tapped last; read by the delete, editor, ringtone and
     * contact options.
     */
    private String selectedPath;
    /**
     * When true, onResume cancels the pending hintRunnable instead of scheduling it.
     */
    private boolean isDelayedPending = false;
    /**
     * Built while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private Handler timerHandler = new Handler();
    private Runnable hintRunnable = new Runnable() {
        public void run() {
        }
    };

    /**
     * Queries the external audio table for path, display name, id and duration, keeps the first
     * row for each id and counts later rows with that id on the kept item, drops rows whose file
     * no longer exists, then swaps in a new adapter over the result. If the query returns null the
     * list is not cleared, so the previous items are shown again.
     */
    private void loadAudioFiles() {
        String dataColumn = "_data";
        Cursor query = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{dataColumn, "_display_name", "_id", "duration"}, null, null, null);
        if (query != null) {
            // Holds the ids, not the paths, of kept items, added in step with audioItems so that
            // indexOf here gives the matching index there. Example: with ids "7" and "9" kept, a
            // second "9" row increments audioItems.get(1).duplicateCount.
            ArrayList<String> paths = new ArrayList<>();
            AudioItem audioItem;
            this.audioItems.clear();
            while (query.moveToNext()) {
                audioItem = new AudioItem("", "", "", "", false);
                audioItem.id = query.getString(query.getColumnIndex("_id"));
                if (paths.contains(audioItem.id)) {
                    // Already listed: count the repeat on the existing entry
                    this.audioItems.get(paths.indexOf(audioItem.id)).duplicateCount++;
                } else {
                    audioItem.displayName = query.getString(query.getColumnIndex("_display_name"));
                    audioItem.path = query.getString(query.getColumnIndex(dataColumn));
                    audioItem.duration = query.getString(query.getColumnIndex("duration"));
                    // A row whose file is missing is skipped and its id is not recorded, so a
                    // later row with the same id is checked again.
                    if (new File(audioItem.path).exists()) {
                        this.audioItems.add(audioItem);
                        paths.add(audioItem.id);
                    }
                }
            }
            query.close();
        }
        // The old adapter's preview player is released before its adapter is replaced.
        if (this.adapter != null && this.adapter.mediaPlayer != null) {
            this.adapter.mediaPlayer.release();
        }
        // After a successful query every item is newly built with playing false, which matches the
        // freshly released player.
        this.adapter = new AudioAdapter(this, this.audioItems, this, new String[]{"Edit", "Delete"});
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_load_audio);
        this.recyclerView = findViewById(R.id.rv_audio_list);
        loadAudioFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the scheduled hint so it cannot fire while the activity is in the background.
        this.timerHandler.removeCallbacks(this.hintRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules the hint 4000 ms after resume unless isDelayedPending is set; onPause cancels
        // it again.
        if (this.isDelayedPending) {
            this.timerHandler.removeCallbacks(this.hintRunnable);
        } else {
            this.timerHandler.postDelayed(this.hintRunnable, 4000);
        }
        // onResume follows onCreate, so the list loads on first start and again on each return
        // from another screen, picking up files added or deleted meanwhile.
        loadAudioFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A preview still looping when the screen closes would go on with no row to stop it.
        if (this.adapter != null && this.adapter.mediaPlayer != null) {
            this.adapter.mediaPlayer.release();
        }
    }

    /**
     * Binds AudioItems to rows, owns the single preview player and the per-row option state;
     * mediaPlayer can be null after a preview stops, so each reader checks it first.
     */
    public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final LoadAudioActivity activity;
        private Context context;
        private ArrayList<AudioItem> list;
        private AudioItem sItem;
        private int selectedPosition;
        private String sfname;
        private int sfraw;
        /**
         * Shared by all rows so only one preview plays at a time; set to null after release and
         * replaced by MediaPlayer.create on the next play.
         */
        private MediaPlayer mediaPlayer = new MediaPlayer();
        private String[] options;
        /**
         * Raw resources indexed by the row position of the last more-button tap; only the
         * notification-copy option reads the chosen one.
         */
        private Integer[] ring_list = new Integer[]{R.raw.a1, R.raw.a2, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10, R.raw.a11, R.raw.a12, R.raw.a13, R.raw.a14, R.raw.a15, R.raw.a16, R.raw.a17, R.raw.a18, R.raw.a19, R.raw.a20, R.raw.a21, R.raw.a22, R.raw.a23, R.raw.a24, R.raw.a25, R.raw.a26, R.raw.a27, R.raw.a28, R.raw.a29, R.raw.a30, R.raw.a31, R.raw.a33, R.raw.a36, R.raw.a37, R.raw.a38, R.raw.a39, R.raw.a40, R.raw.a41, R.raw.a42, R.raw.a43, R.raw.a44, R.raw.a45, R.raw.a46, R.raw.a47, R.raw.a48, R.raw.a49, R.raw.a50, R.raw.a51, R.raw.a52, R.raw.a53, R.raw.a54, R.raw.a55, R.raw.a56, R.raw.a57, R.raw.a58};

        /**
         * Handles a tap in the option dialog: turns the chosen label into an action code, then
         * runs that action against selectedPath and selectedPosition from the last more tap.
         */
        class OptionClickListener implements DialogInterface.OnClickListener {
            OptionClickListener() {
            }

            public void onClick(DialogInterface dialogInterface, int i) {
                // The label is looked up by the tapped index and lowercased, so matching ignores
                // case. With the options this activity passes, index 0 ("Edit") gives action 0 and
                // index 1 ("Delete") gives action 1.
                String lowerCase = AudioAdapter.this.options[i].toLowerCase();
                // Unknown options fall back to the editor
                int action = 0;
                switch (lowerCase) {
                    case "make default ringtone":
                        action = 3;
                        break;
                    case "assign to contact":
                        action = 4;
                        break;
                    case "edit":
                        action = 0;
                        break;
                    case "delete":
                        action = 1;
                        break;
                    case "set as message tone":
                        action = 2;
                        break;
                }
                switch (action) {
                    case 0:
                        AudioAdapter.this.openEditor();
                        break;
                    case 1:
                        // Delete asks again in a second dialog; the option dialog is dismissed
                        // right after that confirmation is shown.
                        AlertDialog confirmDialog = new AlertDialog.Builder(AudioAdapter.this.context).create();
                        confirmDialog.setTitle("Confirmation !");
                        confirmDialog.setTitle("Are you sure you want to delete this file ?");
                        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On Yes the file is deleted if present and the row at
                                // selectedPosition is removed from the shared list; the index and
                                // the path both come from the same more tap.
                                File file = new File(LoadAudioActivity.this.selectedPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                AudioAdapter.this.list.remove(AudioAdapter.this.selectedPosition);
                                AudioAdapter.this.notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        });
                        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        confirmDialog.show();
                        dialogInterface.dismiss();
                        break;
                    case 2:
                        // From Android M on, writing the system default needs write-settings
                        // access. Without it the user is sent to the system settings page for this
                        // package, and no tone is set on this tap.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(AudioAdapter.this.context)) {
                            RingtoneManager.setActualDefaultRingtoneUri(AudioAdapter.this.context, RingtoneManager.TYPE_RINGTONE, Uri.parse(LoadAudioActivity.this.selectedPath));
                            Toast.makeText(AudioAdapter.this.context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                        } else {
                            ((Activity) AudioAdapter.this.context).startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + AudioAdapter.this.context.getPackageName())), 200);
                        }
                        dialogInterface.dismiss();
                        break;
                    case 3:
                        // Passes the selected path as the data of an EDIT intent to the contact
                        // chooser screen.
                        AudioAdapter.this.openContactChooser(Uri.parse(LoadAudioActivity.this.selectedPath));
                        break;
                    case 4:
                        // Copies the raw resource picked by the last more tap to external storage
                        // under system/picx, in a file named after the chosen option index. It
                        // then registers the file in MediaStore and makes it the default
                        // notification sound. A file already there under that name is reused
                        // without copying.
                        String systemDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/";
                        File file = new File(systemDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(systemDir + "/picx");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(systemDir + "/picx", String.valueOf(i));
                        if (!file.exists()) {
                            try {
                                InputStream input = AudioAdapter.this.context.getResources().openRawResource(AudioAdapter.this.sfraw);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                // Copies in 1024-byte chunks until read returns -1 at the end of
                                // the stream, or 0. I/O errors are only printed, and the
                                // MediaStore insert still runs.
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                }
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", file.getAbsolutePath());
                        contentValues.put("title", file.getName());
                        contentValues.put("_size", 215454);
                        contentValues.put("mime_type", "audio/*");
                        contentValues.put("duration", 230);
                        contentValues.put("is_ringtone", false);
                        contentValues.put("is_notification", true);
                        contentValues.put("is_alarm", true);
                        contentValues.put("is_music", true);
                        AudioAdapter.this.context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
                        RingtoneManager.setActualDefaultRingtoneUri(AudioAdapter.this.context, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(file));
                        break;
                    default:
                        break;
                }
                // Every action ends by dismissing the option dialog, including actions that have
                // already dismissed it.
                dialogInterface.dismiss();
            }
        }

        /**
         * Starts the contact chooser by explicit class name with request code 1; if it cannot be
         * started, the failure is only logged.
         */
        private void openContactChooser(Uri uri) {
            try {
                Intent intent = new Intent("android.intent.action.EDIT", uri);
                intent.setClassName("photo.video.ringtonecutter", "photo.video.ringtonecutter.Activity.ChooseContactActivity");
                ((Activity) this.context).startActivityForResult(intent, 1);
            } catch (Exception e) {
                Log.e("Ringdroid", "Couldn't open Choose Contact window");
            }
        }

        /**
         * Opens the editor screen on selectedPath with was_get_content_intent set to false; a
         * failure to start is logged, not shown to the user.
         */
        private void openEditor() {
            String path = LoadAudioActivity.this.selectedPath;
            try {
                Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(path));
                intent.putExtra("was_get_content_intent", false);
                intent.setClassName("photo.video.ringtonecutter", "photo.video.ringtonecutter.Ringtone.EditAudioActivity");
                this.context.startActivity(intent);
            } catch (Exception e) {
                Log.e("Ringdroid", "Couldn't start editor");
            }
        }

        /**
         * Keeps the passed list by reference, so removals here also change the activity's
         * audioItems.
         */
        public AudioAdapter(LoadAudioActivity loadAudioActivity, ArrayList<AudioItem> arrayList, Context context, String[] options) {
            this.activity = loadAudioActivity;
            this.list = arrayList;
            this.context = context;
            this.options = options;
        }

        /**
         * No item is preselected (-1), and a tap on any item fires OptionClickListener at once
         * with that item's index.
         */
        private void showOptionsDialog(int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Select Option");
            builder.setSingleChoiceItems(this.options, -1, new OptionClickListener());
            builder.show();
        }

        public AudioViewHolder createHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.audio_list_item, null);
            return new AudioViewHolder(this, inflate);
        }

        /**
         * Fills a row with the file name taken from the path, a minutes-and-seconds duration and a
         * play or pause icon, then wires the play and more buttons with this position.
         */
        public void bindItem(final AudioViewHolder holder, final int position) {
            holder.tv_recycler_item_file_name.setText(new File(this.list.get(position).path).getName());
            if (this.list.get(position).duration != "" && this.list.get(position).duration != null) {
                TextView textView = holder.tv_recycler_item_duration;
                // Minutes are the whole minutes in the duration and seconds the remainder. For
                // "185000" ms, toMinutes gives 3 and toSeconds gives 185; minus 180 leaves "3 min,
                // 5 sec". A non-numeric duration makes parseLong throw NumberFormatException.
                String text = String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(this.list.get(position).duration)), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(this.list.get(position).duration)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(this.list.get(position).duration))));
                textView.setText(text);
            } else {
                holder.tv_recycler_item_duration.setText("");
            }
            if (this.list.get(position).isPlaying()) {
                holder.iv_recycler_item_play.setImageResource(R.mipmap.gopause);
            } else {
                holder.iv_recycler_item_play.setImageResource(R.mipmap.goplay);
            }
            holder.iv_recycler_item_play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Tapping the playing row stops and frees the player, leaving it null. Tapping
                    // any other row first stops the current player, then creates one for the new
                    // path.
                    AudioAdapter.this.sItem = AudioAdapter.this.list.get(position);
                    if (AudioAdapter.this.sItem != null) {
                        if (AudioAdapter.this.sItem.isPlaying()) {
                            AudioAdapter.this.mediaPlayer.stop();
                            AudioAdapter.this.mediaPlayer.release();
                            AudioAdapter.this.mediaPlayer = null;
                            AudioAdapter.this.list.get(position).setPlaying(false);
                        } else {
                            if (AudioAdapter.this.mediaPlayer != null) {
                                AudioAdapter.this.mediaPlayer.stop();
                                AudioAdapter.this.mediaPlayer.release();
                                AudioAdapter.this.mediaPlayer = null;
                            }
                            AudioAdapter.this.mediaPlayer = MediaPlayer.create(AudioAdapter.this.context, Uri.parse(AudioAdapter.this.sItem.getPath()));
                            // Looping keeps the preview going until it is tapped again or another
                            // row starts.
                            // A file that create cannot open or decode gives null; the row stays on
                            // play.
                            if (AudioAdapter.this.mediaPlayer != null) {
                                AudioAdapter.this.mediaPlayer.setLooping(true);
                                AudioAdapter.this.mediaPlayer.start();
                                AudioAdapter.this.list.get(position).setPlaying(true);
                            }
                        }
                    }
                    // Only the item actually playing keeps the pause icon
                    for (int i = 0; i < AudioAdapter.this.list.size(); i++) {
                        AudioAdapter.this.list.get(i).setPlaying(false);
                    }
                    if (AudioAdapter.this.mediaPlayer != null && AudioAdapter.this.mediaPlayer.isPlaying()) {
                        AudioAdapter.this.list.get(position).setPlaying(true);
                    }
                    AudioAdapter.this.notifyDataSetChanged();
                }
            });
            holder.iv_recycler_item_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    LoadAudioActivity.this.selectedPath = AudioAdapter.this.list.get(position).getPath();
                    AudioAdapter.this.selectedPosition = position;
                    // sfname comes from the position, so position 0 gives "a1.mp3". sfraw is
                    // updated only for positions inside ring_list, so a row beyond it keeps the
                    // previous value.
                    AudioAdapter.this.sfname = "a" + (position + 1) + ".mp3";
                    if (position < AudioAdapter.this.ring_list.length) {
                        AudioAdapter.this.sfraw = AudioAdapter.this.ring_list[position];
                    }
                    AudioAdapter.this.showOptionsDialog(AudioAdapter.this.selectedPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((AudioViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * Looks up the row's views once when the holder is created, so bindItem can set text,
         * icons and listeners without searching again.
         */
        public class AudioViewHolder extends RecyclerView.ViewHolder {
            AudioAdapter adapter;
            private ImageView iv_recycler_item_icon;
            private ImageView iv_recycler_item_more;
            private ImageView iv_recycler_item_play;
            private TextView tv_recycler_item_duration;
            private TextView tv_recycler_item_file_name;

            public AudioViewHolder(AudioAdapter audioAdapter, View view) {
                super(view);
                this.adapter = audioAdapter;
                this.iv_recycler_item_icon = view.findViewById(R.id.iv_recycler_item_icon);
                this.iv_recycler_item_more = view.findViewById(R.id.iv_recycler_item_more);
                this.iv_recycler_item_play = view.findViewById(R.id.iv_recycler_item_play);
                this.tv_recycler_item_file_name = view.findViewById(R.id.tv_recycler_item_file_name);
                this.tv_recycler_item_duration = view.findViewById(R.id.tv_recycler_item_duration);
            }
        }
    }
}
