package unnamed;

import android.net.Uri;

/** The knowledge-bank table (KnowledgeBankContract) under the name KnowledgeBankRecyclerActivity uses. */
public final class DbContract {

    public static final Uri CONTENT_URI_KNOWLEDGE_BANK = KnowledgeBankContract.CONTENT_URI;
}
