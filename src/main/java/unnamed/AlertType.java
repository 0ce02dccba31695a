package unnamed;

import android.graphics.Color;

/**
 * The kinds of in-screen notices (croutons) AppUtils.showCrouton shows; each has its colour.
 */
public enum AlertType {
    ERROR(Color.parseColor("#D32F2F")),
    ALERT(Color.parseColor("#F57C00")),
    MESSAGE(Color.parseColor("#388E3C")),
    PROGRESS(Color.parseColor("#1976D2"));

    public final int color;

    AlertType(int color) {
        this.color = color;
    }
}
