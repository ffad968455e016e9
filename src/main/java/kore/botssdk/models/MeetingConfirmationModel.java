package kore.botssdk.models;

import android.view.View;

import java.util.List;

import kore.botssdk.utils.StringUtils;

/** A meeting to confirm. */
public class MeetingConfirmationModel {
    private String title;
    private String where;
    private List<String> participants;

    public String getTitle() {
        return title;
    }

    public String getWhere() {
        return where;
    }

    /**
     * Only null or empty hides the location; whitespace still shows.
     */
    public int getLocVisibility() {
        return StringUtils.isNullOrEmpty(where) ? View.GONE : View.VISIBLE;
    }

    /**
     * Joins with a comma and a space, so ["A", "B"] gives "A, B" and a null list gives "".
     */
    public String getparticipantsAsString() {
        return participants != null ? String.join(", ", participants) : "";
    }
}
