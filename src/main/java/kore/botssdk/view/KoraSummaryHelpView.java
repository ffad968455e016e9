package kore.botssdk.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The view that holds a KoraSummaryHelp card; its bindings keep it as their view base. */
public class KoraSummaryHelpView extends LinearLayout {
    /**
     * With only this constructor, the view can be built in code but not inflated from XML.
     */
    public KoraSummaryHelpView(Context context) {
        super(context);
    }
}
