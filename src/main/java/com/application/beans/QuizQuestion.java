package com.application.beans;

import com.google.gson.JsonObject;

/** One question of a quiz or feedback post, with the user's answer. */
public class QuizQuestion {

    private String QuestionID = "", QuestionType = "", AttemptCount = "0", IsOptional = "false", Element = "";
    private String UserAnswerId = "", UserAnswerValue = "";

    public final void dataSetter(JsonObject json) {
        QuestionID = EmployeeDetail.read(json, "QuestionID");
        QuestionType = EmployeeDetail.read(json, "QuestionType");
        AttemptCount = EmployeeDetail.read(json, "AttemptCount");
        IsOptional = EmployeeDetail.read(json, "IsOptional");
        Element = json.has("Element") ? json.get("Element").toString() : "";
    }

    public String getQuestionID() { return QuestionID; }
    public String getQuestionType() { return QuestionType; }
    public String getAttemptCount() { return AttemptCount; }
    public String getIsOptional() { return IsOptional; }
    public String getElement() { return Element; }
    public String getUserAnswerId() { return UserAnswerId; }
    public void setUserAnswerId(String userAnswerId) { UserAnswerId = userAnswerId; }
    public String getUserAnswerValue() { return UserAnswerValue; }
    public void setUserAnswerValue(String userAnswerValue) { UserAnswerValue = userAnswerValue; }
}
