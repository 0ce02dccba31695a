package com.application.beans;

/** A course, quiz, question-bank or feedback post; Universal reads its questions and files from the same object. */
public class QuizList extends BaseBroadcast {
}
