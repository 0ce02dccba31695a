// The tiles of the home grid and of a group's module list: icon, name and unread count of each module.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.ModuleConfig;
import com.kotak.bemore.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Context context;
    public ArrayList modules;
    public OnItemClickListener listener;

    public ModuleAdapter(Context context, ArrayList modules) {
        this.context = context;
        this.modules = modules;
    }

    public final void setModules(ArrayList modules) {
        this.modules = modules;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_module, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModuleHolder holder, int position) {
        bind(holder, modules.get(position));
        holder.root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /** Fills one tile; a subclass with other items fills the same views. */
    public void bind(ModuleHolder holder, Object item) {
        ModuleConfig module = (ModuleConfig) item;
        holder.title.setText(TextUtils.isEmpty(module.getmClientName()) ? module.getmName() : module.getmClientName());
        holder.unread.setVisibility(module.getmUnread() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(module.getmUnread()));
        try {
            holder.icon.setBackgroundColor(Color.parseColor(module.getmColor()));
        } catch (Exception e) {
            holder.icon.setBackgroundColor(AppUtils.getThemeColor());
        }
        loadIcon(holder.icon, module.getmIconPath(), module.getmIconURL());
    }

    public static void loadIcon(ImageView view, String path, String url) {
        view.setImageResource(R.drawable.placeholder_icon);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Picasso.get().load(new File(path)).placeholder(R.drawable.placeholder_icon).into(view);
        } else if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            Picasso.get().load(url).placeholder(R.drawable.placeholder_icon).into(view);
        }
    }

    public static class ModuleHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView icon;
        public final TextView title, unread;

        public ModuleHolder(View view) {
            super(view);
            root = view.findViewById(R.id.itemRecyclerModuleRootLayout);
            icon = view.findViewById(R.id.itemRecyclerModuleIv);
            title = view.findViewById(R.id.itemRecyclerModuleTitleTv);
            unread = view.findViewById(R.id.itemRecyclerModuleUnreadTv);
        }
    }
}
