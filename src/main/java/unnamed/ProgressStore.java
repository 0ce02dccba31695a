/*
 * Keeps one shared ProgressStore, made when the class loads and reached through getInstance.
 * Progress and quiz percentage are strings that start at "0", and the two flags start as not
 * changed and first load. Values live only in memory, so they go back to these starting values
 * when the process starts again.
 */
package unnamed;

/** CourseActivity's in-memory course state: progress and quiz percentage text, and whether they changed or were loaded first. */
public class ProgressStore {

    private static final ProgressStore INSTANCE = new ProgressStore();

    private String progress = "0", quizPercentage = "0";
    private boolean changed, firstLoad = true;

    public static ProgressStore getInstance() {
        return INSTANCE;
    }

    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }
    public String getQuizPercentage() { return quizPercentage; }
    public void setQuizPercentage(String quizPercentage) { this.quizPercentage = quizPercentage; }
    public boolean isChanged() { return changed; }
    public void setChanged(boolean changed) { this.changed = changed; }
    public boolean isFirstLoad() { return firstLoad; }
    public void setFirstLoad(boolean firstLoad) { this.firstLoad = firstLoad; }
}
