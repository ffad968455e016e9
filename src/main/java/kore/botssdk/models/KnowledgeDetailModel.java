package kore.botssdk.models;

import android.text.Html;
import android.text.Spanned;

/** A knowledge article. */
public class KnowledgeDetailModel {
    private int nUpVotes;
    private int nDownVotes;
    private int nShares;
    private int nComments;
    /**
     * nViews is a long, while the other counts are int.
     */
    private long nViews;
    private String imageUrl;
    private String desc;
    private String title;
    private String lastModifiedDate;

    public int getNUpVotes() {
        return nUpVotes;
    }

    public int getNDownVotes() {
        return nDownVotes;
    }

    public int getNShares() {
        return nShares;
    }

    public int getNComments() {
        return nComments;
    }

    public long getNViews() {
        return nViews;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * FROM_HTML_MODE_LEGACY needs API 24 or later. A null desc gives null here rather than an
     * empty Spanned, so callers must check.
     */
    public Spanned getSpannedString() {
        return desc != null ? Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY) : null;
    }
}
