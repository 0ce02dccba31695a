// A custom leaderboard's ranking: rank, name (the optional middle column) and score of each
// leader, with their picture; setData's query keeps the leaders whose name contains it.
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CustomLeaders;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter shows its own filtered copy in leaders. The list passed to setData is only read, so
 * calling setData again with another query filters the full list afresh.
 */
public class CustomLeaderboardAdapter extends RecyclerView.Adapter<CustomLeaderboardAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Context context;
    public final ArrayList<CustomLeaders> leaders = new ArrayList<>();
    public OnItemClickListener listener;

    public CustomLeaderboardAdapter(Context context) {
        this.context = context;
    }

    public final void setData(ArrayList<CustomLeaders> data, String query) {
        leaders.clear();
        // Both sides are lowercased in Locale.ROOT, so matching ignores case. A null query becomes
        // "", which every name contains, so all leaders are kept. For example, "ra" keeps both
        // "Ravi" and "Kiran".
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (CustomLeaders leader : data) {
            if (leader.getName().toLowerCase(Locale.ROOT).contains(q)) {
                leaders.add(leader);
            }
        }
        // The whole list is redrawn, since any number of rows may have been added or removed.
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_custom_leaderboard, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CustomLeaders leader = leaders.get(position);
        holder.rank.setText(leader.getRank());
        holder.name.setText(leader.getName());
        // When the name is empty, its view collapses and the row shows only rank, picture and
        // score.
        holder.name.setVisibility(TextUtils.isEmpty(leader.getName()) ? View.GONE : View.VISIBLE);
        holder.points.setText(leader.getPoints());
        ImageLoader.getInstance().loadProfilePicture(leader.getImageUrl(), holder.photo);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than at bind, so it matches leaders
                // after rows move. RecyclerView gives NO_POSITION (-1) while the row is being
                // removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView rank, name, points;
        public final ImageView photo;

        public Holder(View view) {
            super(view);
            rank = view.findViewById(R.id.tv_cl_rank);
            name = view.findViewById(R.id.tv_cl_name);
            points = view.findViewById(R.id.tv_cl_points);
            photo = view.findViewById(R.id.iv_cl_photo);
        }
    }
}
