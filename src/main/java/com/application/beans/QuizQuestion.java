/*
 * Holds one question of a quiz or feedback post, together with the answer the user picked or
 * typed. dataSetter fills the server fields from the question's JSON but never touches
 * UserAnswerId or UserAnswerValue, so an answer survives a reload. The choices stay as JSON array
 * text in Options; getOptionList parses them on each call, and getOptionText and
 * isAnsweredCorrectly build on that result and on the stored ids. Parcelling writes all thirteen
 * fields as one string array in a fixed order, and CREATOR reads them back in the same order.
 */
package com.application.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * One question of a quiz or feedback post, with the user's answer. Element is the answer control
 * (radio, checkbox, stars, scale, smileys, thumbs, shorttext, longtext...); Options the choices
 * {OptionID, Option}; a quiz question has its CorrectOptionID and Points.
 */
public class QuizQuestion implements Parcelable {

    public static final Creator<QuizQuestion> CREATOR = new Creator<QuizQuestion>() {
        @Override
        public QuizQuestion createFromParcel(Parcel parcel) {
            QuizQuestion q = new QuizQuestion();
            // Positions 0 to 12 must match the array order in writeToParcel exactly; a new field
            // has to be added at the same index on both sides, or every later field shifts.
            String[] s = parcel.createStringArray();
            q.QuestionID = s[0]; q.BroadcastID = s[1]; q.ModuleID = s[2]; q.QuestionType = s[3]; q.AttemptCount = s[4];
            q.IsOptional = s[5]; q.Element = s[6]; q.Question = s[7]; q.Options = s[8]; q.CorrectOptionID = s[9];
            q.Points = s[10]; q.UserAnswerId = s[11]; q.UserAnswerValue = s[12];
            return q;
        }

        @Override
        public QuizQuestion[] newArray(int size) {
            return new QuizQuestion[size];
        }
    };

    /**
     * Defaults ("" for texts, "0" for counts, "false" for IsOptional, "[]" for Options) mean a
     * question that was never filled still parses its options and shows zero points.
     */
    private String QuestionID = "", BroadcastID = "", ModuleID = "", QuestionType = "", AttemptCount = "0", IsOptional = "false", Element = "";
    private String Question = "", Options = "[]", CorrectOptionID = "", Points = "0";
    private String UserAnswerId = "", UserAnswerValue = "";

    public final void dataSetter(JsonObject json) {
        QuestionID = EmployeeDetail.read(json, "QuestionID");
        BroadcastID = EmployeeDetail.read(json, "BroadcastID");
        ModuleID = EmployeeDetail.read(json, "ModuleID");
        QuestionType = EmployeeDetail.read(json, "QuestionType");
        // AttemptCount and Points fall back to "0" only when the key is absent; the other keys are
        // read directly.
        AttemptCount = json.has("AttemptCount") ? EmployeeDetail.read(json, "AttemptCount") : "0";
        IsOptional = EmployeeDetail.read(json, "IsOptional");
        Element = EmployeeDetail.read(json, "Element");
        Question = EmployeeDetail.read(json, "Question");
        // A missing or non-array Options value becomes "[]", so getOptionList then returns an
        // empty list instead of failing.
        Options = json.has("Options") && json.get("Options").isJsonArray() ? json.get("Options").toString() : "[]";
        CorrectOptionID = EmployeeDetail.read(json, "CorrectOptionID");
        Points = json.has("Points") ? EmployeeDetail.read(json, "Points") : "0";
    }

    /** The choices as {id, text} pairs, in order. */
    public final ArrayList<String[]> getOptionList() {
        ArrayList<String[]> list = new ArrayList<>();
        // The text is re-parsed on every call, and each element must be a JSON object, or
        // getAsJsonObject throws.
        for (JsonElement o : JsonParser.parseString(Options).getAsJsonArray()) {
            list.add(new String[]{EmployeeDetail.read(o.getAsJsonObject(), "OptionID"), EmployeeDetail.read(o.getAsJsonObject(), "Option")});
        }
        return list;
    }

    /** The text of the choice with this id ("" when none). */
    public final String getOptionText(String optionId) {
        for (String[] option : getOptionList()) {
            // The first matching id wins, and a null optionId matches nothing. With
            // [{OptionID:"7",Option:"Blue"}], "7" gives "Blue" and "8" gives "".
            if (option[0].equals(optionId)) {
                return option[1];
            }
        }
        return "";
    }

    /** A quiz question is answered right when the chosen id is its correct one. */
    public final boolean isAnsweredCorrectly() {
        // A question with an empty CorrectOptionID never counts as right, even when UserAnswerId
        // is also empty.
        return !CorrectOptionID.isEmpty() && CorrectOptionID.equals(UserAnswerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringArray(new String[]{QuestionID, BroadcastID, ModuleID, QuestionType, AttemptCount, IsOptional,
                Element, Question, Options, CorrectOptionID, Points, UserAnswerId, UserAnswerValue});
    }

    public String getQuestionID() { return QuestionID; }
    public String getQuestionType() { return QuestionType; }
    public String getAttemptCount() { return AttemptCount; }
    public void setAttemptCount(String attemptCount) { AttemptCount = attemptCount; }
    /**
     * IsOptional is stored as text, and Universal.truth decides whether it means true.
     */
    public boolean getIsOptional() { return Universal.truth(IsOptional); }
    public String getElement() { return Element; }
    public String getQuestion() { return Question; }
    public String getCorrectOptionID() { return CorrectOptionID; }
    public String getPoints() { return Points; }
    public String getUserAnswerId() { return UserAnswerId; }
    public void setUserAnswerId(String userAnswerId) { UserAnswerId = userAnswerId; }
    public String getUserAnswerValue() { return UserAnswerValue; }
    public void setUserAnswerValue(String userAnswerValue) { UserAnswerValue = userAnswerValue; }
}
