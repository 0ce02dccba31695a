// The pages of a post's pictures: each shows the downloaded file (or loads the link). In a post's
// detail a tap opens the full-screen gallery at that picture.
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.beans.FileInfo;
import com.application.ui.activity.ImageFullScreenActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Each page is a new ImagePageFragment whose arguments carry the whole file list and its own
 * index; the fragment picks its file from these in onCreateView.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final String moduleId;
    private final ArrayList<FileInfo> files;
    private final boolean fullScreen;

    public ImagePagerAdapter(FragmentManager fm, String moduleId, ArrayList<FileInfo> files, boolean fullScreen) {
        // Only the visible page is resumed; the pages beside it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.moduleId = moduleId;
        this.files = files;
        this.fullScreen = fullScreen;
    }

    /** The full-screen gallery's pages (the starting page is set on the pager). */
    public ImagePagerAdapter(FragmentManager fm, ArrayList<FileInfo> files, int position) {
        // position is not used here. fullScreen is true, so the pages never open the gallery
        // again, and moduleId is null.
        this(fm, null, files, true);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The whole list goes into every page's arguments, so each page's saved state holds every
        // FileInfo.
        args.putParcelableArrayList("object", files);
        args.putInt("position", position);
        args.putString("moduleId", moduleId);
        args.putBoolean("fullScreen", fullScreen);
        ImagePageFragment fragment = new ImagePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return files == null ? 0 : files.size();
    }

    public static class ImagePageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Bundle args = requireArguments();
            final int position = args.getInt("position");
            final ArrayList<FileInfo> files = args.getParcelableArrayList("object");
            // position comes from getItem, so it is within the list given to the adapter.
            FileInfo file = files.get(position);
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // getRemoteURLPath is treated as a local path: if that file exists it is shown
            // directly, and otherwise getRemoteURL is loaded through ImageLoader.
            String path = file.getRemoteURLPath();
            if (path != null && new File(path).exists()) {
                imageView.setImageURI(Uri.fromFile(new File(path)));
            } else {
                ImageLoader.getInstance().load(file.getRemoteURL()).into(imageView);
            }
            if (!args.getBoolean("fullScreen")) {
                // Opens the gallery with the same list, this page's position and the moduleId
                // passed to the adapter.
                imageView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ImageFullScreenActivity.class)
                        .putParcelableArrayListExtra("object", files).putExtra("position", position)
                        .putExtra("moduleId", args.getString("moduleId"))));
            }
            return imageView;
        }
    }
}
