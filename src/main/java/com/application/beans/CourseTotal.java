package com.application.beans;

/**
 * A training post's course totals as the feed rows show them: the question count, the total timer
 * text and whether the post holds a course at all (made by AppUtils.getCourseTotal).
 */
public class CourseTotal {
    private final String mQuestionCount;
    private final String mTotalTimer;
    private final boolean coursePresent;

    public CourseTotal(String mQuestionCount, String mTotalTimer, boolean coursePresent) {
        this.mQuestionCount = mQuestionCount;
        this.mTotalTimer = mTotalTimer;
        this.coursePresent = coursePresent;
    }

    public String getmQuestionCount() { return mQuestionCount; }

    public String getmTotalTimer() { return mTotalTimer; }

    public boolean isCoursePresent() { return coursePresent; }
}
