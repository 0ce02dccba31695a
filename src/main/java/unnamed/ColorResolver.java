package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Resolves a colour resource as a ColorStateList, which both text colours and chip backgrounds take.
 */
public class ColorResolver {

    public static ColorStateList getColor(Context context, int colorId) {
        return AppCompatResources.getColorStateList(context, colorId);
    }
}
