/*
 * Shows a quick-reply template as a bottom sheet: a heading above a three-column grid of the
 * template's content values, with two close icons that dismiss the sheet. The caller must pass the
 * template through setData before the view is created, because onCreateView reads it without a
 * null check. onCreateView also sets dp1, which the show listener registered in onCreateDialog
 * uses to size the sheet once it appears.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kore.botssdk.adapter.ChatGuideValuesAdapter;
import kore.botssdk.models.QuickReplyTemplate;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.view.viewUtils.DimensionUtil;
import kore.botssdks.R;

public class ChatGuideBottomSheetDialog extends BottomSheetDialogFragment {
    View view;
    TextView tvChatGuideTitle;
    RecyclerView rvChatGuideValues;
    ImageView ivGuideClose, ivGuideClose2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate so it is already in place when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
    }

    /**
     * Kept so that both close icons dismiss this same dialog instance.
     */
    BottomSheetDialog bottomSheetDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        bottomSheetDialog.setOnShowListener(di -> {

            FrameLayout bottomSheet = ((BottomSheetDialog) di).findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Fixes the sheet at 500 dp in pixels, using dp1 as truncated in onCreateView; a
            // density of 2.625 becomes 2, giving 1000 px.
            layoutParams.height = dp1 * 500;
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // Opens the sheet fully expanded instead of at its collapsed peek height.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        });
        return bottomSheetDialog;
    }

    QuickReplyTemplate quickReplyTemplate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_guide_bottom_sheet, container, false);
        // Lays the sheet out right to left when the preferred language is "ar", in any letter
        // case.
        view.setLayoutDirection(SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar")?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        tvChatGuideTitle = view.findViewById(R.id.tvChatGuideTitle);
        rvChatGuideValues = view.findViewById(R.id.rvChatGuideValues);
        ivGuideClose = view.findViewById(R.id.ivGuideClose);
        ivGuideClose2 = view.findViewById(R.id.ivGuideClose2);

        dp1 = (int) DimensionUtil.dp1;

        // A null or empty heading hides the title view instead of leaving a blank row.
        if(!StringUtils.isNullOrEmpty(quickReplyTemplate.getHeading_title())){
            tvChatGuideTitle.setText(quickReplyTemplate.getHeading_title());
        }else {
            tvChatGuideTitle.setVisibility(View.GONE);
        }
        rvChatGuideValues.setLayoutManager(new GridLayoutManager(getContext(),3));
        rvChatGuideValues.setAdapter(new ChatGuideValuesAdapter(getContext(), quickReplyTemplate.getContent_value()));
        ivGuideClose.setOnClickListener(v -> {
            // Does nothing if the dialog is absent or already dismissed.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                bottomSheetDialog.dismiss();
        });
        ivGuideClose2.setOnClickListener(v -> {
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
                bottomSheetDialog.dismiss();
        });
        return view;
    }

    /**
     * Pixels per dp, truncated to an int, so fractional densities round down.
     */
    private int dp1;

    /**
     * Only stores the reference, which onCreateView reads later.
     */
    public void setData(QuickReplyTemplate quickReplyTemplate) {
        this.quickReplyTemplate = quickReplyTemplate;

    }
}
