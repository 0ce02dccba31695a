// The home screen's banners, one image a page; a tap opens the banner's post or its web page.
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.application.beans.Banner;
import com.application.ui.activity.MotherActivity;

import java.util.ArrayList;

/**
 * Each page is one ImageView, created in instantiateItem and removed in destroyItem. The view
 * itself serves as the page key, so isViewFromObject only checks identity.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public final Context context;
    /**
     * Kept untyped; each element is cast to Banner when its page is built. A null list gives zero
     * pages.
     */
    public final ArrayList banners;
    public final boolean clickable;

    public BannerPagerAdapter(Context context, ArrayList banners, boolean clickable) {
        this.context = context;
        this.banners = banners;
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = (Banner) banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(banner.getmTitle());
        ModuleAdapter.loadIcon(image, banner.getmImagePath(), banner.getmImageURL());
        if (clickable) {
            // A banner with an external link opens it; any other opens its post in the app.
            image.setOnClickListener(v -> {
                // Taps act only when the pager sits in a MotherActivity; in any other context the
                // tap does nothing.
                if (context instanceof MotherActivity) {
                    ((MotherActivity) context).openBanner(banner, TextUtils.isEmpty(banner.getmExternalURL()));
                }
            });
        }
        container.addView(image);
        // The returned object must be the same view added to the container, because
        // isViewFromObject matches by identity.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
