// The attachments picked on a form (raise a grievance, capture, to-do reply): each row shows the
// file's kind, name and size, plays an mp3 in place and hands clicks (the delete icon above all)
// to the screen's listener with the row's position.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.kotak.bemore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each row is one Capture from items. One MediaPlayer is shared by all rows, so starting a clip
 * stops any clip already playing. The delete icon and the row itself send their clicks to the same
 * listener.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final String TAG = AttachmentAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Never null: setItems turns a null list into an empty one, so getItemCount returns 0 instead
     * of throwing. A non-null list is held as given, not copied.
     */
    private ArrayList<Capture> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Null when nothing is playing. play() and stopAudio() are the only places that replace it.
     */
    private MediaPlayer player;

    /** source: the form showing the list (0 capture, 1 grievance, 2 to-do); the rows are alike. */
    public AttachmentAdapter(Context context, int source, ApprovalData approvalData) {
        this.context = context;
    }

    public final void setItems(ArrayList<Capture> items) {
        this.items = items == null ? new ArrayList<>() : items;
        refresh();
    }

    public final void refresh() {
        // Rebinds every row. Nothing here reports finer-grained changes.
        notifyDataSetChanged();
    }

    public final void initialize() { refresh(); }

    public final void init() { refresh(); }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Stops and releases the mp3 being played, if any. */
    public final void stopAudio() {
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Cleared even when stop() throws, so the next play() builds a fresh player and never
        // reuses one in an unknown state.
        player = null;
    }

    public final void stopPlayback() { stopAudio(); }

    private void play(String path) {
        // Stop first, so a second tap (on this row or another) cannot leave the earlier player
        // running.
        stopAudio();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // prepare() is the synchronous form: it returns only once the file is ready to play,
            // on the calling thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Release and drop the half-built player, so a later stopAudio() does not call stop()
            // on a player that never started.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recycler_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Capture capture = items.get(position);
        String extension = capture.getType();
        // Locale.US keeps the case mapping the same on every device; for example "mp3" always
        // becomes "MP3".
        holder.type.setText(extension.toUpperCase(Locale.US));
        File file = new File(capture.getmFilePath());
        holder.name.setText(file.getName());
        String size = capture.getmFileSize();  // the server's Size is in bytes
        // If the local file exists, its real length is shown. Otherwise a stored size made only of
        // digits is formatted ("2048" goes to formatFileSize(2048)), and any other text, or null,
        // is passed through unchanged.
        holder.size.setText(file.exists() ? AppUtils.formatFileSize(file.length())
                : size != null && size.matches("\\d+") ? AppUtils.formatFileSize(Long.parseLong(size)) : size);
        // The play icon shows only when the type matches mp3, ignoring case.
        holder.play.setVisibility(extension.equalsIgnoreCase("mp3") ? View.VISIBLE : View.GONE);
        holder.play.setOnClickListener(v -> play(capture.getmFilePath()));
        View.OnClickListener click = v -> {
            if (listener != null) {
                // The position is read at click time, not bind time, so it follows rows that have
                // moved. It can be RecyclerView.NO_POSITION (-1) while the list is being changed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        };
        holder.delete.setOnClickListener(click);
        // The delete icon and the whole row share one handler, so the listener tells them apart by
        // the View it receives.
        holder.itemView.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView type, name, size;
        final ImageView play, delete;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.itemRecyclerCaptureTypeTv);
            name = view.findViewById(R.id.itemRecyclerCaptureNameTv);
            size = view.findViewById(R.id.itemRecyclerCaptureSizeTv);
            play = view.findViewById(R.id.itemRecyclerCapturePlayIv);
            delete = view.findViewById(R.id.itemRecyclerCaptureDeleteIv);
        }
    }
}
