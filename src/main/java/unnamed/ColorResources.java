package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/** A colour resource as a ColorStateList (ColorResolver's look-up under the forum's name). */
public class ColorResources {

    public static ColorStateList getColorStateList(Context context, int colorId) { return ColorResolver.getColor(context, colorId); }
}
