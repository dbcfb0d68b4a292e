package photo.video.ringtonecutter.Ringtone;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import photo.video.ringtonecutter.R;
import photo.video.ringtonecutter.Ringtone.Model.Glob;

/**
 * Cuts the file of the intent's data: the user picks the start and the end of the part to keep, in
 * percent, and Save writes that part of the file's bytes to the ringtone folder.
 */
public class EditAudioActivity extends Activity {

    private Glob glob = new Glob();
    private File source;
    private int duration;
    private SeekBar sb_edit_start;
    private SeekBar sb_edit_end;
    private TextView tv_edit_start_time;
    private TextView tv_edit_end_time;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_audio);
        this.source = new File(getIntent().getData().getPath());
        ((TextView) findViewById(R.id.tv_edit_file_name)).setText(this.source.getName());
        // The length comes from the decoder, as for the row preview.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, getIntent().getData());
        if (mediaPlayer != null) {
            this.duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        this.tv_edit_start_time = findViewById(R.id.tv_edit_start_time);
        this.tv_edit_end_time = findViewById(R.id.tv_edit_end_time);
        this.sb_edit_start = findViewById(R.id.sb_edit_start);
        this.sb_edit_end = findViewById(R.id.sb_edit_end);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditAudioActivity.this.showTimes();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.sb_edit_start.setOnSeekBarChangeListener(listener);
        this.sb_edit_end.setOnSeekBarChangeListener(listener);
        this.sb_edit_end.setProgress(100);
        showTimes();
        findViewById(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditAudioActivity.this.save();
            }
        });
    }

    private void showTimes() {
        this.tv_edit_start_time.setText("Start " + this.glob.milliSecondsToTimer(this.glob.progressToTimer(this.sb_edit_start.getProgress(), this.duration)));
        this.tv_edit_end_time.setText("End " + this.glob.milliSecondsToTimer(this.glob.progressToTimer(this.sb_edit_end.getProgress(), this.duration)));
    }

    /**
     * Writes the bytes between the two chosen fractions of the file's size: an MP3's frames stand
     * on their own, so that byte range plays as the cut.
     */
    private void save() {
        int start = this.sb_edit_start.getProgress();
        int end = this.sb_edit_end.getProgress();
        if (end <= start) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.ringtonePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "cut_" + this.source.getName());
        long from = this.source.length() * start / 100;
        byte[] part = new byte[(int) (this.source.length() * end / 100 - from)];
        try (RandomAccessFile input = new RandomAccessFile(this.source, "r");
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            input.seek(from);
            input.readFully(part);
            fileOutputStream.write(part);
        } catch (IOException e) {
            Toast.makeText(this, "Couldn't save: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The scanner adds the new file to the media store, so the list shows it on return.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        finish();
    }
}
