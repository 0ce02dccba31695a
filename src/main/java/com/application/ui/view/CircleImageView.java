// An image cropped to a circle (avatars).
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * No comment above this class is needed beyond its shape setup below; both constructors end in the
 * two-argument one, so every instance gets the circular shape.
 */
public class CircleImageView extends ShapeableImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A corner size relative to the bounds, at 0.5, rounds each corner by half the side, so a
        // square view shows as a full circle.
        setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(new RelativeCornerSize(0.5f)).build());
    }
}
