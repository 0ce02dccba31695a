// The pages of a survey or quiz: one QuestionFragment per question. A page shows the question and
// its answer control by Element (choices for radio, stars, scale, smileys, thumbs; boxes for
// checkbox; a text box otherwise) and hands each answer to the screen's setUserAnswer; in review
// (QuizPagerAdapter) it shows the answer given and the right one instead.
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.beans.QuizQuestion;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.QuizActivity;
import com.kotak.bemore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a new QuestionFragment for each page from the shared question list, passing the question,
 * the category and both review flags as fragment arguments.
 */
public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

    private final String category;
    /**
     * review turns a page into read-only answer text; showAnswers adds the correct answer and is
     * read only when review is true.
     */
    private final boolean review, showAnswers;
    private final List<?> questions;

    /**
     * The answering mode: review and showAnswers are both false, and title is not used.
     */
    public QuestionPagerAdapter(FragmentManager fm, String category, String title, List<?> questions) {
        this(fm, category, false, false, questions);
    }

    protected QuestionPagerAdapter(FragmentManager fm, String category, boolean review, boolean showAnswers, List<?> questions) {
        // With this behaviour only the page on screen reaches the resumed state; pages beside it
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.category = category;
        this.review = review;
        this.showAnswers = showAnswers;
        this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Every list element must be a QuizQuestion, since it is cast here.
        args.putParcelable("question", (QuizQuestion) questions.get(position));
        args.putString("category", category);
        args.putBoolean("review", review);
        args.putBoolean("showAnswers", showAnswers);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // One page per question; an empty list gives a pager with no pages.
        return questions.size();
    }

    /** The choices of an Element that has none of its own: stars and smileys 1-5, scale 1-10, thumbs up/down. */
    static ArrayList<String[]> choicesOf(QuizQuestion question) {
        ArrayList<String[]> choices = question.getOptionList();
        String element = question.getElement();
        // Only an empty option list gets defaults; a question with its own options keeps them as
        // they are.
        if (choices.isEmpty()) {
            // Default count: 10 for scale, 2 for thumbs, and 5 for stars, smileys or any other
            // Element with no options, radio included.
            int count = element.equalsIgnoreCase("scale") ? 10 : element.equalsIgnoreCase("thumbs") ? 2 : 5;
            for (int i = 1; i <= count; i++) {
                // Ids run "1" to count; thumbs labels are Yes for 1 and No for 2, and other
                // elements show the number, so scale gives {"1","1"} to {"10","10"}.
                String text = element.equalsIgnoreCase("thumbs") ? (i == 1 ? "Yes" : "No") : String.valueOf(i);
                choices.add(new String[]{String.valueOf(i), text});
            }
        }
        return choices;
    }

    /**
     * One question page; it reads its question from its arguments and, outside review, writes the
     * user's answer back to that question and to the host screen.
     */
    public static class QuestionFragment extends Fragment {

        private QuizQuestion question;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_question, container, false);
            question = getArguments().getParcelable("question");
            ((TextView) view.findViewById(R.id.fragmentQuestionTv)).setText(question.getQuestion());
            LinearLayout answers = view.findViewById(R.id.fragmentQuestionAnswerLayout);
            // Review returns early with text lines only, so no answer control or listener is ever
            // made.
            if (getArguments().getBoolean("review")) {
                // getOptionText turns the stored answer id into its option label.
                addText(answers, getString(R.string.quiz_your_answer, question.getOptionText(question.getUserAnswerId())));
                if (getArguments().getBoolean("showAnswers")) {
                    addText(answers, getString(R.string.quiz_correct_answer, question.getOptionText(question.getCorrectOptionID())));
                }
                return view;
            }
            String element = question.getElement();
            if (element.equalsIgnoreCase("checkbox")) {
                addCheckBoxes(answers);
            } else if (element.matches("(?i)radio|stars|scale|smileys|thumbs")) {
                addChoices(answers);
            } else {
                // Any other Element, unknown ones too, gets a free-text box.
                addTextBox(answers);
            }
            return view;
        }

        private void addText(LinearLayout answers, String text) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            answers.addView(textView);
        }

        private void addChoices(LinearLayout answers) {
            // The RadioGroup keeps one button checked; setChecked preselects the option whose id
            // equals the stored answer id, so a revisited page shows the earlier choice.
            RadioGroup group = new RadioGroup(getContext());
            for (final String[] choice : choicesOf(question)) {
                RadioButton button = new RadioButton(getContext());
                button.setText(choice[1]);
                button.setChecked(choice[0].equals(question.getUserAnswerId()));
                // Each tap reports that option's id and label, including a second tap on the
                // option already chosen.
                button.setOnClickListener(v -> answer(choice[0], choice[1]));
                group.addView(button);
            }
            answers.addView(group);
        }

        private void addCheckBoxes(LinearLayout answers) {
            final ArrayList<String[]> choices = choicesOf(question);
            final ArrayList<CheckBox> boxes = new ArrayList<>();
            for (String[] choice : choices) {
                CheckBox box = new CheckBox(getContext());
                box.setText(choice[1]);
                // The stored answer is a comma-joined id list; wrapping both sides in commas
                // matches whole ids, e.g. ",1,12," contains ",1," and ",12," but not ",2,".
                box.setChecked(("," + question.getUserAnswerId() + ",").contains("," + choice[0] + ","));
                // Each click rebuilds the whole answer from every box's current state, in option
                // order, e.g. ids "1,3" with texts "A,C"; unticking all sends two empty strings.
                box.setOnClickListener(v -> {
                    ArrayList<String> ids = new ArrayList<>(), texts = new ArrayList<>();
                    // boxes and choices are filled in the same order, so index i of one matches
                    // the other; the listener reads boxes at click time, when every box has been
                    // added.
                    for (int i = 0; i < boxes.size(); i++) {
                        if (boxes.get(i).isChecked()) {
                            ids.add(choices.get(i)[0]);
                            texts.add(choices.get(i)[1]);
                        }
                    }
                    answer(TextUtils.join(",", ids), TextUtils.join(",", texts));
                });
                boxes.add(box);
                answers.addView(box);
            }
        }

        private void addTextBox(LinearLayout answers) {
            EditText edit = new EditText(getContext());
            // The stored value is set before the watcher is added, so filling the box in does not
            // report an answer.
            edit.setText(question.getUserAnswerValue());
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit and reports the trimmed text with an empty id.
                    answer("", s.toString().trim());
                }
            });
            answers.addView(edit);
        }

        /**
         * The answer is saved on the question first, so it survives even if the host is neither
         * screen; a detached fragment's null activity fails both instanceof tests.
         */
        private void answer(String answerId, String value) {
            question.setUserAnswerId(answerId);
            question.setUserAnswerValue(value);
            Activity host = getActivity();
            if (host instanceof FeedbackActivity) {
                ((FeedbackActivity) host).setUserAnswer(question.getQuestionID(), answerId, value);
            } else if (host instanceof QuizActivity) {
                ((QuizActivity) host).setUserAnswer(question.getQuestionID(), answerId, value);
            }
        }
    }
}
