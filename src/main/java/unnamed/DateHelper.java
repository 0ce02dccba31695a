/*
 * The constructor builds two pickers set to the current month and year; the year picker covers the
 * ten years before this one and this one itself. show puts the pickers side by side in an
 * AlertDialog whose buttons call the listeners set beforehand, and callers then read the choice
 * through the getters. The pickers survive between shows, so a second show starts from the last
 * choice.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A month-and-year picker dialog (the leaderboard's month choice). MONTHS is indexed from 1, as
 * the callers look months up by their 1-based number.
 */
public class DateHelper {

    public static final String[] MONTHS = {"", "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private final Context context;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private DialogInterface.OnClickListener onSet;
    private DialogInterface.OnClickListener onCancel;

    public DateHelper(Context context) {
        this.context = context;
        Calendar now = Calendar.getInstance();
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        String[] names = new String[12];
        // The picker's values 0 to 11 match Calendar.MONTH. Copying MONTHS from index 1 skips its
        // empty first entry, so value 0 shows January.
        System.arraycopy(MONTHS, 1, names, 0, 12);
        monthPicker.setDisplayedValues(names);
        monthPicker.setValue(now.get(Calendar.MONTH));
        yearPicker = new NumberPicker(context);
        // The range is eleven years, from ten years before the current year to the current year.
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 10);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
    }

    /**
     * This must be called before show, because the buttons take the listeners when the dialog is
     * built. A null listener just closes the dialog.
     */
    public final void setOnDateSetListener(DialogInterface.OnClickListener onSet, DialogInterface.OnClickListener onCancel) {
        this.onSet = onSet;
        this.onCancel = onCancel;
    }

    public final void show() {
        LinearLayout layout = new LinearLayout(context);
        // A view can have only one parent. On a second show, the previous dialog's layout is
        // emptied first; without this, addView would throw IllegalStateException.
        if (monthPicker.getParent() != null) {
            ((LinearLayout) monthPicker.getParent()).removeAllViews();
        }
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, onSet)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    /** 0 for January, as Calendar counts. */
    public final int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public final int getSelectedYear() {
        return yearPicker.getValue();
    }
}
