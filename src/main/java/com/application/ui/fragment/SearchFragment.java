// The Search page (and SearchActivity's body): a word finds the stored posts whose title or text
// holds it, optionally within one module (moduleFilter, moduleId); a tap opens the post.
package com.application.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.application.beans.LanguagesKeySet;
import com.application.beans.Universal;
import com.application.ui.activity.MotherActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BroadcastContract;
import unnamed.BroadcastOpener;
import unnamed.Logger;

/**
 * Runs a new query on every text change and reruns it when the host activity notifies it.
 */
public class SearchFragment extends BaseFragment implements MotherActivity.SearchFragmentCommunicator {

    public static final String TAG = "SearchFragment";

    public EditText searchEditText;
    public TextView emptyText;
    public ListView resultList;
    public ArrayList<Universal> results = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering lets MotherActivity reach notifyFragment through searchCommunicator.
        if (activity instanceof MotherActivity) {
            ((MotherActivity) activity).searchCommunicator = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchEditText = view.findViewById(R.id.searchEditText);
        emptyText = view.findViewById(R.id.searchEmptyTv);
        resultList = view.findViewById(R.id.searchListView);
        searchEditText.setHint(LanguagesKeySet.getInstance().getApp_search("Search"));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, so each edit searches the whole trimmed text, and
                // clearing the field shows the prompt again.
                search(s.toString().trim());
            }
        });
        resultList.setOnItemClickListener((parent, v, position, id) -> {
            // results and the adapter's titles come from the same list in the same order, so the
            // position indexes the tapped post.
            Universal post = results.get(position);
            BroadcastOpener.open(getActivity(), post.getModuleID(), post.getBroadcastID(),
                    AppUtils.getContentType(post.getType()), post.getTitle(), post.getModuleID(), false, 5);
        });
        // Starts with an empty query, which shows the "type a word" prompt and no results.
        search("");
        return view;
    }

    public final void search(String word) {
        try {
            results = new ArrayList<>();
            // An empty word skips the query, so results stays empty.
            if (!word.isEmpty()) {
                Bundle args = getArguments();
                String selection = "(_title LIKE ? OR _description LIKE ?)";
                // The word is wrapped for a substring match, so "loan" becomes "%loan%" for both
                // title and description. A % or _ typed by the user also acts as a LIKE wildcard.
                String[] selectionArgs = {"%" + word + "%", "%" + word + "%"};
                // The module filter applies only when the moduleFilter argument is true and a
                // moduleId is given; the query then has three arguments.
                if (args != null && args.getBoolean("moduleFilter", false) && args.getString("moduleId") != null) {
                    selection += " AND _moduleid=?";
                    selectionArgs = new String[]{selectionArgs[0], selectionArgs[1], args.getString("moduleId")};
                }
                try (Cursor cursor = getActivity().getContentResolver().query(BroadcastContract.CONTENT_URI, null,
                        selection, selectionArgs, "_unixtimestamp DESC")) {
                    // A null cursor leaves the results empty, so the no-results text is shown.
                    if (cursor != null) {
                        results = Universal.retrieveFromDatabase(cursor);
                    }
                }
            }
            ArrayList<String> titles = new ArrayList<>();
            for (Universal post : results) {
                titles.add(post.getTitle());
            }
            resultList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            // The same empty view shows the prompt when nothing is typed, and "no results" when a
            // typed word matched nothing.
            emptyText.setText(word.isEmpty() ? getString(R.string.search_type_a_word) : getString(R.string.search_no_results));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void notifyFragment(int viewState, String languageId, String moduleAccessID, boolean canUnregisterCommunicator) {
        // The view may not exist yet when the activity notifies, so the field is checked for null
        // first.
        if (searchEditText != null) {
            search(searchEditText.getText().toString().trim());
        }
    }
}
