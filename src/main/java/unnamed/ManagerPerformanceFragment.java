/*
 * Shows a manager's own performance from a ManagerDashboardV2: assigned and completed module
 * counts, a KRA percentage, a read-only seek bar, and a module list chosen by the spinner filter.
 * The bar's thumb is a bitmap drawn from an inflated label that reads the percentage. onCreateView
 * binds views, sets up the list, fills the data and then adds listeners. setDashboard later sends
 * new data through the same updatePerformance path. The activity and dashboard arrive from
 * newInstance as plain fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.ManagerDashboardV2;
import com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2;
import com.kotak.bemore.R;

public class ManagerPerformanceFragment extends Fragment {

    public static final String TAG = ManagerPerformanceFragment.class.getSimpleName();

    public ManagerDashboardV2 dashboard;

    public AppCompatTextView titleView, moduleAssignedCount, moduleCompletedCount, kraPercentageValue;
    public AppCompatTextView modulesAssignedTitle, modulesCompletedTitle, kraPercentageTitle, moduleListTitle;
    public Spinner filterSpinner;


    public RecyclerView modulesList;
    public ModuleListAdapter adapter;
    public FilterAdapter filterAdapter;

    public AppCompatSeekBar performanceSeekBar;
    public View thumbView;

    /**
     * Set only by newInstance; bindViews and the list setup use it as the Context and for
     * resources, so it must be set before onCreateView runs.
     */
    public ManagerDashboardActivity_V2 activity;

    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;

    public ManagerPerformanceFragment() {
        // Required empty public constructor
    }

    public static ManagerPerformanceFragment newInstance(ManagerDashboardActivity_V2 activity, ManagerDashboardV2 dashboard) {
        ManagerPerformanceFragment fragment = new ManagerPerformanceFragment();
        fragment.activity = activity;
        fragment.dashboard = dashboard;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_managerdashboard_myperformance, container, false);
        // updatePerformance needs the bound views, the thumb view and the adapter, so binding and
        // adapter setup come first. Listeners come last, so the first setProgress does not reach
        // onProgressChanged.
        bindViews(view);
        setupLayoutManager();
        setupAdapter();
        updatePerformance();
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Runs on every resume; the setters replace the listeners from the earlier call rather
            // than adding more, and errors here are logged instead of thrown.
            setupListeners();
            onRefresh();

        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    /**
     * updatePerformance catches only NumberFormatException, so call this only after onCreateView
     * has bound the views and created the adapter.
     */
    public void setDashboard(ManagerDashboardV2 dashboard) {
        this.dashboard = dashboard;
        updatePerformance();
    }

    public final void onRefresh() {
    }

    /**
     * Uses dashboard.getMyPerformance() when an employee ID is present and otherwise shows the
     * empty layout with placeholders. 333 is the code the spinner sends for position 0, so the
     * list matches the default filter.
     */
    public final void updatePerformance() {
        try {
            int performancePercentage = 0;
            if (dashboard != null && !TextUtils.isEmpty(dashboard.getMyPerformance().getEmployeeID())) {
                adapter.updateData(dashboard, 333);
                moduleAssignedCount.setText(dashboard.getMyPerformance().getModuleAssigned());
                moduleCompletedCount.setText(dashboard.getMyPerformance().getModuleCompleted());
                kraPercentageValue.setText(dashboard.getMyPerformance().getKeyResultAreaPercentage());
                String value = dashboard.getMyPerformance().getPerformancePercentage();
                // Accepts values like "75 %": the sign is removed and the rest trimmed, giving 75.
                // A value like "75.5" makes parseInt throw, which skips the rest, so the empty
                // layout, bar and thumb keep their previous state.
                if (value.contains("%")) {
                    value = value.replace("%", "").trim();
                }
                performancePercentage = Integer.parseInt(value);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                moduleAssignedCount.setText("0");
                moduleCompletedCount.setText("0");
                kraPercentageValue.setText("-");
                // An empty dashboard clears rows left from earlier data; performancePercentage
                // stays 0, so the bar shows 0%.
                adapter.updateData(new ManagerDashboardV2(), 333);
            }
            performanceSeekBar.setProgress(performancePercentage);
            performanceSeekBar.setThumb(createThumbDrawable(performancePercentage));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the single detached thumbView on each call. It sets the text, measures the view at
     * its natural size, lays it out at that size and draws it into a new ARGB bitmap, so pos 40
     * gives a drawable showing "40%". Bitmap.createBitmap throws if the measured width or height
     * is 0.
     */
    public Drawable createThumbDrawable(int pos) {
        //Create thumb displaying progress

        AppCompatTextView textView = thumbView.findViewById(R.id.tvProgress);
        AppUtils.styleTextView(textView);
        textView.setText(pos + "%");
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * All lookups share one try block, so an exception is logged and the fields after the failing
     * step stay null.
     */
    public final void bindViews(View view) {
        try {
            contentLayout = view.findViewById(R.id.layout_fragment_content);
            emptyLayout = view.findViewById(R.id.layout_fragment_Empty);

            filterSpinner = view.findViewById(R.id.spinner_filter_module_myperformance);

            titleView = view.findViewById(R.id.tv_my_performance_title_myperformance);
            modulesAssignedTitle = view.findViewById(R.id.tv_modules_assigned_title_myperformance);
            moduleAssignedCount = view.findViewById(R.id.tv_module_assigned_count_myperformance);

            moduleCompletedCount = view.findViewById(R.id.tv_module_completed_count_myperformance);
            modulesCompletedTitle = view.findViewById(R.id.tv_modules_completed_title_myperformance);

            performanceSeekBar = view.findViewById(R.id.seekBarPerformancePercentage_myperformance);

            kraPercentageTitle = view.findViewById(R.id.tv_kra_percentage_title_myperformance);
            kraPercentageValue = view.findViewById(R.id.tv_kra_percentage_myperformance);

            moduleListTitle = view.findViewById(R.id.tv_module_list_title_myperformance);
            modulesList = view.findViewById(R.id.rv_modules_list_myperformance);
            // Inflated without a parent and never added to the screen; createThumbDrawable only
            // renders it off-screen.
            thumbView = LayoutInflater.from(getContext()).inflate(R.layout.layout_seekbar_thumb, null, false);

            if (performanceSeekBar != null) {
                // The bar stays enabled and keeps its normal look, while the touch listener below
                // consumes input, so progress changes only come from code.
                performanceSeekBar.setEnabled(true);
                performanceSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar));
                //To disable form manual draging of seekBar
                performanceSeekBar.setOnTouchListener((v, event) -> {
                    return true;
                });
                performanceSeekBar.setVisibility(View.VISIBLE);
                performanceSeekBar.setVisibility(View.VISIBLE);
            }

            AppUtils.styleTextView(titleView);
            AppUtils.styleTextView(moduleAssignedCount);
            AppUtils.styleTextView(moduleCompletedCount);
            AppUtils.styleTextView(kraPercentageValue);
            AppUtils.styleTextView(modulesAssignedTitle);
            AppUtils.styleTextView(modulesCompletedTitle);
            AppUtils.styleTextView(kraPercentageTitle);
            AppUtils.styleTextView(moduleListTitle);

            // Spinner positions index this string array; the selection listener maps them to the
            // adapter's filter codes.
            filterAdapter = new FilterAdapter(activity, R.layout.layout_spinner_item, activity.getResources().getStringArray(R.array.module_completion_stats));
            filterSpinner.setAdapter(filterAdapter);
            filterSpinner.setSelection(0);

            emptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    public final void setupAdapter() {
        adapter = new ModuleListAdapter(activity, 1);
        modulesList.setAdapter(adapter);
        modulesList.setNestedScrollingEnabled(false);
    }

    public final void setupLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        modulesList.setLayoutManager(linearLayoutManager);
    }


    /**
     * Called from onCreateView and again on every onResume.
     */
    public final void setupListeners() {

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 sends 111, position 2 sends 222, and position 0 or any other sends
                // 333, always with the current dashboard field.
                if (position != 1) {
                    if (position == 2)
                        adapter.updateData(dashboard, 222);
                    else
                        adapter.updateData(dashboard, 333);
                } else
                    adapter.updateData(dashboard, 111);

                AppLog.log(TAG, "Selected position >>" + position);

                // Child 0 is the view showing the current selection. It becomes right-aligned 18sp
                // text in md_color_3 with the anchor icon shown, but only when both views exist in
                // the item layout.
                View v = parent.getChildAt(0);
                if (v != null) {
                    AppCompatTextView title = (AppCompatTextView) v.findViewById(R.id.tv_sp_title);
                    ImageView anchor = (AppCompatImageView) v.findViewById(R.id.iv_sp_anchor);

                    if ((title != null) && (anchor != null)) {
                        //Selected status
                        title.setGravity(Gravity.END);
                        String value = title.getText().toString();
                        AppLog.log(TAG, "Filter selected : " + value);
                        title.setText(value);
                        title.setTextColor(getResources().getColor(R.color.md_color_3));
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        AppUtils.styleTextView(title);
                        anchor.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Redraws the thumb label on every progress change, including setProgress calls from
        // updatePerformance that change the value.
        performanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                performanceSeekBar.setThumb(createThumbDrawable(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
