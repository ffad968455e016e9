package kore.botssdk.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The view that holds a WelcomeSummary card; its bindings keep it as their view base. */
public class WelcomeSummaryView extends LinearLayout {
    /**
     * Only this code constructor exists, so the view cannot be inflated from XML.
     */
    public WelcomeSummaryView(Context context) {
        super(context);
    }
}
