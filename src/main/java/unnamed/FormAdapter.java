// The capture (CPV) form's rows: a tag header, a field of each element type (text, numeric, search,
// dropdown with or without "others", date-time, geo, photo slots) or the Submit / Save as Draft row.
// Entered values go straight into the RCU items; taps on search, date and submit go to the screen's
// listener, and a photo slot tap is broadcast to the screen (action = CPVRecyclerActivity's name).
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.Capture;
import com.application.beans.RCU;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the caller's list itself and writes entered values into its RCU objects, so the screen
 * reads results from the same list. Implementing OnRecyclerItemListener lets a divider decoration
 * ask per row whether to hide its divider.
 */
public class FormAdapter extends RecyclerView.Adapter<FormAdapter.Holder> implements BaseDividerDecoration.OnRecyclerItemListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final String TAG = FormAdapter.class.getSimpleName();
    /**
     * sendSlot limits this broadcast to the app's own package.
     */
    private static final String SLOT_ACTION = "com.application.ui.activity.CPVRecyclerActivity";
    private final Context context;
    private final ArrayList<RCU> items;
    private OnItemClickListener listener;

    public FormAdapter(Context context, ArrayList<RCU> items) {
        this.context = context;
        this.items = items;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /** Headers get no divider. */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // The bounds check answers false for positions past the list.
        return position < getItemCount() && "header".equalsIgnoreCase(items.get(position).getmElementType());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates one layout; onBindViewHolder shows only the parts that the element
        // type needs.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recycler_rcu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        // Listeners created in the Holder constructor read items.get(position) when they fire, so
        // the holder's current row must be stored here.
        h.position = position;
        // While binding is true, setText and setSelection below do not write back into the item
        // through the Watchers or the spinner listener.
        h.binding = true;
        try {
            RCU item = items.get(position);
            // The type is lowercased so the cases match any casing; a null type becomes "" and
            // falls to the plain text field.
            String type = item.getmElementType() == null ? "" : item.getmElementType().toLowerCase();
            // Holders are recycled, so every part is hidden first and each case turns on only its
            // own views.
            for (View v : h.parts) v.setVisibility(View.GONE);
            // A hidden item collapses the whole row but is still bound.
            h.itemView.setVisibility(item.ismHidden() ? View.GONE : View.VISIBLE);
            h.label.setVisibility(View.VISIBLE);
            // A required field gets " *"; an empty label shows nothing, even for a required field.
            h.label.setText(TextUtils.isEmpty(item.getmLabel()) ? "" : item.getmLabel() + (item.ismRequired() ? " *" : ""));
            String value = item.getmValue() == null ? "" : item.getmValue();
            switch (type) {
                case "header":
                    break;
                case "submit":
                    h.label.setVisibility(View.GONE);
                    h.submit.setVisibility(View.VISIBLE);
                    h.draft.setVisibility(View.VISIBLE);
                    break;
                case "datetimepicker":
                    show(h.date, value, item.getmHint());
                    break;
                case "geo":
                    show(h.geo, value, "Fetching location ...");
                    break;
                case "file":
                    bindFiles(h, item, position);
                    break;
                case "ddsingle":
                case "ddsingleopen":
                case "radio":
                    // A type ending in "open" adds the others option: "ddsingleopen" does, while
                    // "ddsingle" and "radio" do not.
                    bindSpinner(h, item, type.endsWith("open"));
                    break;
                case "ddmultiple":
                case "ddmultipleopen":
                case "checkbox":
                    bindChecks(h, item, type.endsWith("open"));
                    break;
                default:
                    // A filter type that is neither empty nor the text "null" turns the field into
                    // a tappable search field instead of a text box.
                    if (!TextUtils.isEmpty(item.getmFilterType()) && !item.getmFilterType().equalsIgnoreCase("null")) {
                        show(h.search, value, item.getmHint());
                    } else {
                        h.text.setVisibility(View.VISIBLE);
                        // "numeric" gives a number keyboard, "longtext" multi-line text, and any
                        // other type single-line text.
                        h.text.setInputType(type.equals("numeric") ? InputType.TYPE_CLASS_NUMBER
                                : type.equals("longtext") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_CLASS_TEXT);
                        h.text.setHint(item.getmHint());
                        h.text.setText(value);
                    }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // This is outside the try, so binding is cleared even after a failed bind.
        h.binding = false;
    }

    private void show(TextView view, String value, String hint) {
        view.setVisibility(View.VISIBLE);
        view.setText(value);
        view.setHint(hint);
    }

    private List<String> options(RCU item, boolean open) {
        List<String> list = new ArrayList<>();
        // The options are a comma list, each trimmed: "A, B ,C" gives [A, B, C]. Empty options or
        // the text "null" give none.
        if (!TextUtils.isEmpty(item.getmOptions()) && !item.getmOptions().equalsIgnoreCase("null"))
            for (String o : item.getmOptions().split(",")) list.add(o.trim());
        // The others label always goes last.
        if (open && !TextUtils.isEmpty(item.getmDefaultOthers()))
            list.add(item.getmDefaultOthers());
        return list;
    }

    /** Single choice; position 0 is the hint (no value). The "others" choice opens its text box. */
    private void bindSpinner(Holder h, RCU item, boolean open) {
        List<String> list = options(item, open);
        // The hint takes index 0 and shifts each option by one; an empty or "null" hint shows as
        // "Select".
        list.add(0, TextUtils.isEmpty(item.getmHint()) || item.getmHint().equalsIgnoreCase("null") ? "Select" : item.getmHint());
        h.spinner.setVisibility(View.VISIBLE);
        h.spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list));
        // indexOf gives -1 for an empty or unknown value, which is clamped to 0, the hint. For
        // example, options [A, B] with value "B" become [Select, A, B] and select index 2.
        int selected = Math.max(0, list.indexOf(item.getmValue()));
        h.spinner.setSelection(selected, false);
        showOthers(h, item);
    }

    /** Several choices: the value is the checked options joined by commas, their indexes likewise. */
    private void bindChecks(Holder h, RCU item, boolean open) {
        List<String> list = options(item, open);
        // The stored value is split on commas without trimming, so a box is checked only when its
        // option text matches exactly.
        List<String> values = TextUtils.isEmpty(item.getmValue()) ? new ArrayList<>() : Arrays.asList(item.getmValue().split(","));
        // Old boxes are removed because the holder may last have been bound to another row.
        h.checks.removeAllViews();
        h.checks.setVisibility(View.VISIBLE);
        for (String option : list) {
            CheckBox box = new CheckBox(context);
            box.setText(option);
            box.setChecked(values.contains(option));
            // The listener reads h.position when it fires and rebuilds the whole value from every
            // box. For example, checking the first and third of [A, B, C] stores "A,C" and
            // positions "0,2". These indexes have no hint offset, unlike the spinner's. setChecked
            // above runs before this listener is attached, so binding does not trigger it.
            box.setOnCheckedChangeListener((b, checked) -> {
                RCU rcu = items.get(h.position);
                List<String> chosen = new ArrayList<>(), positions = new ArrayList<>();
                for (int i = 0; i < h.checks.getChildCount(); i++) {
                    CheckBox c = (CheckBox) h.checks.getChildAt(i);
                    if (c.isChecked()) {
                        chosen.add(c.getText().toString());
                        positions.add(String.valueOf(i));
                    }
                }
                rcu.setmValue(TextUtils.join(",", chosen));
                rcu.setmValuePosition(TextUtils.join(",", positions));
                // Others is flagged only for open types, and only while the others option is
                // checked.
                rcu.setOthersSelected(open && chosen.contains(rcu.getmDefaultOthers()));
                showOthers(h, rcu);
            });
            h.checks.addView(box);
        }
        showOthers(h, item);
    }

    private void showOthers(Holder h, RCU item) {
        // binding is saved and restored so that setText on the others box does not write back
        // through its Watcher, while a call made during onBindViewHolder still leaves binding true
        // afterwards.
        boolean wasBinding = h.binding;
        h.binding = true;
        h.others.setVisibility(item.isOthersSelected() ? View.VISIBLE : View.GONE);
        h.others.setText(item.getmValueOthers());
        h.binding = wasBinding;
    }

    /** One box per slot: a taken photo shows, an empty slot asks for one; a long press on a photo removes it. */
    private void bindFiles(Holder h, RCU item, int position) {
        h.files.removeAllViews();
        h.files.setVisibility(View.VISIBLE);
        // A null file list gives no boxes.
        ArrayList<Capture> slots = item.getmListFile() == null ? new ArrayList<>() : item.getmListFile();
        int size = context.getResources().getDimensionPixelSize(R.dimen.item_rcu_file_size);
        for (int i = 0; i < slots.size(); i++) {
            final int slot = i;
            ImageView box = new ImageView(context);
            box.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            box.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = slots.get(i).getmFilePath();
            if (TextUtils.isEmpty(path)) {
                box.setImageResource(R.drawable.rcu_add_photo);
            } else {
                box.setImageBitmap(BitmapFactory.decodeFile(path));
                // A long press is possible only on a slot that has a photo, and it sends
                // capture=false.
                box.setOnLongClickListener(v -> sendSlot(position, slot, false));
            }
            // A tap on any slot sends capture=true.
            box.setOnClickListener(v -> sendSlot(position, slot, true));
            h.files.addView(box);
        }
    }

    /**
     * position is the form row, itemPosition the slot within it, and the "category" extra carries
     * the capture flag: true for a tap, false for removal. Returning true consumes the long press.
     */
    private boolean sendSlot(int position, int slot, boolean capture) {
        Intent intent = new Intent(SLOT_ACTION).setPackage(context.getPackageName());
        intent.putExtra("position", position);
        intent.putExtra("itemPosition", slot);
        intent.putExtra("category", capture);
        context.sendBroadcast(intent);
        return true;
    }

    public class Holder extends RecyclerView.ViewHolder {
        int position;
        /**
         * True while the row is being filled; the listeners skip write-backs then.
         */
        boolean binding;
        final TextView label, search, date, geo, submit, draft;
        final EditText text, others;
        final Spinner spinner;
        final LinearLayout checks, files;
        final View[] parts;

        Holder(View v) {
            super(v);
            label = v.findViewById(R.id.itemRecyclerRCVLabelTv);
            text = v.findViewById(R.id.itemRecyclerRCVValueEv);
            search = v.findViewById(R.id.itemRecyclerRCVSearchEv);
            date = v.findViewById(R.id.itemRecyclerRCVDateEv);
            geo = v.findViewById(R.id.itemRecyclerRCVGeoTv);
            spinner = v.findViewById(R.id.itemRecyclerRCVSpinner);
            checks = v.findViewById(R.id.itemRecyclerRCVChecksLayout);
            others = v.findViewById(R.id.itemRecyclerRCVOthersEv);
            files = v.findViewById(R.id.itemRecyclerRCVFilesLayout);
            submit = v.findViewById(R.id.itemRecyclerRCVSubmitTv);
            draft = v.findViewById(R.id.itemRecyclerRCVSaveAsDraftTv);
            // These are all the type-specific views, so bind can hide them in one loop; the label
            // is handled separately.
            parts = new View[]{text, search, date, geo, spinner, checks, others, files, submit, draft};
            // These four views only report the tap with the holder's current row, and the screen's
            // listener decides what follows.
            for (View clickable : new View[]{search, date, submit, draft})
                clickable.setOnClickListener(view -> {
                    if (listener != null) listener.onItemClick(view, position);
                });
            text.addTextChangedListener(new Watcher(false));
            others.addTextChangedListener(new Watcher(true));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // Selections made while binding are ignored.
                    if (binding) return;
                    RCU rcu = items.get(position);
                    String option = String.valueOf(parent.getItemAtPosition(index));
                    // Index 0 is the hint and stores an empty value; the stored position is the
                    // spinner index, hint included.
                    rcu.setmValue(index == 0 ? "" : option);
                    rcu.setmValuePosition(String.valueOf(index));
                    // Others is flagged only for an open type, and only when the chosen option
                    // equals the others label.
                    rcu.setOthersSelected(index > 0 && rcu.getmElementType().toLowerCase().endsWith("open") && option.equals(rcu.getmDefaultOthers()));
                    showOthers(Holder.this, rcu);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        /** Writes typed text into the row's value (or its others text). */
        private class Watcher implements TextWatcher {
            private final boolean othersText;

            Watcher(boolean othersText) {
                this.othersText = othersText;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The size check skips rows beyond a list that shrank after binding.
                if (binding || position >= items.size()) return;
                if (othersText) items.get(position).setmValueOthers(s.toString());
                else items.get(position).setmValue(s.toString());
            }
        }
    }
}
