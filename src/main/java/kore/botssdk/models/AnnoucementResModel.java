package kore.botssdk.models;

import android.view.View;

import kore.botssdk.utils.StringUtils;

/** An announcement card. */
public class AnnoucementResModel {
    private String title;
    private String desc;
    private String sharedUserList;
    private Owner owner;
    /**
     * Boxed Long, so a missing count stays null; unboxing a null throws.
     */
    private Long nUpVotes;
    private Long nComments;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSharedUserList() {
        return sharedUserList;
    }

    public Owner getOwner() {
        return owner;
    }

    public Long getNUpVotes() {
        return nUpVotes;
    }

    public Long getNComments() {
        return nComments;
    }

    /**
     * Null and empty text hide the view, but whitespace-only text still shows.
     */
    public int getTitleVisiblity() {
        return StringUtils.isNullOrEmpty(title) ? View.GONE : View.VISIBLE;
    }

    public int getDescriptionVisiblity() {
        return StringUtils.isNullOrEmpty(desc) ? View.GONE : View.VISIBLE;
    }

    public int getSharedVisiblity() {
        return StringUtils.isNullOrEmpty(sharedUserList) ? View.GONE : View.VISIBLE;
    }

    public static class Owner {
        private String fullName;

        public String getFullName() {
            return fullName;
        }
    }
}
