// A question bank's quiz (from the feed and the score screen's Retake): the quiz screen itself.
package com.application.ui.activity;

public class AssessmentQuizActivity extends QuizActivity {
}
