// An image with rounded corners (list thumbnails).
package com.application.ui.pagerui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.kotak.bemore.R;

/**
 * The rounding comes from the shape appearance model, so the image is clipped to rounded corners.
 */
public class RoundishImageView extends ShapeableImageView {

    public RoundishImageView(Context context) {
        // Delegates to the two-argument constructor, so both ways of creating the view get the
        // same corners.
        this(context, null);
    }

    public RoundishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getDimension turns the resource into pixels. It is applied after super, so it replaces
        // any shape set by XML attributes.
        float corner = getResources().getDimension(R.dimen.views_roundish_corner);
        setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(corner).build());
    }
}
