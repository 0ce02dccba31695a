// Search within a list screen (extras category, moduleFilter, moduleId, title...): the Search page
// in its own screen, with the extras as its arguments.
package com.application.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.application.ui.fragment.SearchFragment;
import com.kotak.bemore.R;

public class SearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        TextView title = findViewById(R.id.toolbarTitleTv);
        String text = getIntent().getStringExtra("title");
        title.setText(text != null ? text : getString(R.string.search_title));
        findViewById(R.id.toolbarBackIv).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activitySearchContainer, fragment).commitNow();
        }
    }
}
