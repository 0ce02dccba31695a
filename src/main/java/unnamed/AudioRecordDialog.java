// A dialog that records a voice note with the device's MediaRecorder: Record starts, Stop ends
// the take, and the action button (e.g. "ATTACH") hands the recorded file's path to the caller.
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kotak.bemore.R;

import java.io.File;

/**
 * While recorder is non-null a take is running, and the toggle button decides between start and
 * stop from that alone. Each start writes a new file, and its path replaces the previous one.
 */
public class AudioRecordDialog extends DialogFragment {

    /** Receives the path of the recorded file. */
    public interface AudioRecorderInterface {
        void audioPathURI(String path);
    }

    private static final String TAG = AudioRecordDialog.class.getSimpleName();

    private String message = "";
    /**
     * Both start empty. The message must be set before the dialog is built; the label may come
     * later, because setOnAttachListener also updates the live button.
     */
    private String actionLabel = "";
    private AudioRecorderInterface listener;
    private MediaRecorder recorder;
    /**
     * Null until the first start. Every later start replaces it with the new take's file.
     */
    private String path;
    private Button actionButton;

    public static AudioRecordDialog newInstance(String title) {
        AudioRecordDialog dialog = new AudioRecordDialog();
        Bundle args = new Bundle();
        // The title travels in the arguments Bundle, which the framework restores when it
        // recreates the fragment.
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /** The action button's label and what it does with the recording. */
    public final void setOnAttachListener(String label, AudioRecorderInterface listener) {
        this.actionLabel = label;
        this.listener = listener;
        // The button is null until onCreateDialog runs; until then the label is only stored and
        // gets applied there.
        if (actionButton != null) {
            actionButton.setText(label);
        }
    }

    public final void setAttachAction(String label, AudioRecorderInterface listener) { setOnAttachListener(label, listener); }

    public final void setActionButton(String label, AudioRecorderInterface listener) { setOnAttachListener(label, listener); }

    public final void setPositiveButton(String label, AudioRecorderInterface listener) { setOnAttachListener(label, listener); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_audio_record_dialog, null);
        ((TextView) view.findViewById(R.id.audioRecordTitleTv)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.audioRecordMessageTv)).setText(message);
        Button toggle = view.findViewById(R.id.audioRecordToggleBtn);
        actionButton = view.findViewById(R.id.audioRecordAttachBtn);
        actionButton.setText(actionLabel);
        // Stays disabled until a take has been stopped and its file has data.
        actionButton.setEnabled(false);
        toggle.setOnClickListener(v -> {
            if (recorder == null) {
                actionButton.setEnabled(false);
                startRecording();
                // The label flips only if startRecording succeeded; on failure recorder stays null
                // and the toggle still offers start.
                if (recorder != null) {
                    toggle.setText(R.string.audio_record_stop);
                }
            } else {
                stopRecording();
                toggle.setText(R.string.audio_record_start);
                // File.length() is 0 for a missing file, so a failed or empty take keeps the
                // action button disabled.
                actionButton.setEnabled(path != null && new File(path).length() > 0);
            }
        });
        actionButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.audioPathURI(path);
            }
            // The dialog closes whether or not a listener was set.
            dismiss();
        });
        view.findViewById(R.id.audioRecordCancelBtn).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private void startRecording() {
        try {
            // Each take gets a new name of the form REC_<current millis>.mp3 in the app's external
            // files directory.
            path = new File(getActivity().getExternalFilesDir(null), "REC_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
            recorder = new MediaRecorder();
            // MediaRecorder requires this order (source, format, encoder, output file, prepare,
            // start); calling a setter out of order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Free the partly set-up recorder and null it, so the toggle treats the dialog as
            // idle.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    private void stopRecording() {
        try {
            // stop() throws a RuntimeException when no audio was captured, for example when Stop
            // follows Record at once. Catching it lets release() still run.
            recorder.stop();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        recorder.release();
        recorder = null;
    }

    @Override
    public void onDestroyView() {
        // If the dialog is closed mid-take, the recorder is stopped and the microphone released
        // before the view goes away.
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroyView();
    }
}
