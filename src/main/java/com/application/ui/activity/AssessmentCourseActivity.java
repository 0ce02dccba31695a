// A course assessment opened from a notification (id, moduleId, universal_object): its title and
// text, and a button that starts the assessment's quiz screen with the same extras.
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.application.beans.Universal;
import com.kotak.bemore.R;

import unnamed.AppUtils;

public class AssessmentCourseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_course);
        Universal universal = getIntent().getParcelableExtra("universal_object");
        TextView title = findViewById(R.id.toolbarTitleTv);
        TextView description = findViewById(R.id.assessmentCourseDescriptionTv);
        if (universal != null) {
            title.setText(universal.getTitle());
            description.setText(universal.getDescription());
        }
        findViewById(R.id.toolbarBackIv).setOnClickListener(v -> finish());
        findViewById(R.id.assessmentCourseStartBtn).setOnClickListener(v -> {
            Intent quiz = AppUtils.getContentIntent(this, "assessment");
            quiz.putExtras(getIntent());
            startActivity(quiz);
        });
    }
}
