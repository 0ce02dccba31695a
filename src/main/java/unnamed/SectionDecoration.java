// The divider builder under the name the conference list uses for its extra section lines.
package unnamed;

import android.content.Context;

public final class SectionDecoration {

    private SectionDecoration() {
    }

    public static class Builder extends DividerDecoration.DividerBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
