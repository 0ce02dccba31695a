package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer wrapper of the list screens' adapter chain: rows fade and slide in the first time
 * they are shown, as the list fills and as it is scrolled down.
 */
public class AnimatedAdapter extends HeaderAdapter {
    public static final long DURATION = 300;
    public int lastAnimatedPosition = -1;

    public AnimatedAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.setTranslationY(holder.itemView.getResources().getDisplayMetrics().density * 24);
            holder.itemView.animate().alpha(1f).translationY(0f).setDuration(DURATION).start();
        } else {
            holder.itemView.setAlpha(1f);
            holder.itemView.setTranslationY(0f);
        }
    }
}
