// The score screen's pages: the questions answered wrongly, each with the answer given and the right one.
package unnamed;

import androidx.fragment.app.FragmentManager;

import java.util.List;

public class QuizPagerAdapter extends QuestionPagerAdapter {

    public QuizPagerAdapter(FragmentManager fm, String fragmentType, boolean showAnswers, List<?> questions) {
        super(fm, fragmentType, true, showAnswers, questions);
    }
}
