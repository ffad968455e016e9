/*
 * Shows a full-height bottom sheet that lists dropdown options, filters them as the user types in
 * a search box, and reports the chosen option. The caller must supply the options and title
 * through setData, and the spinner text view, session listener and compose footer through their
 * setters, before the sheet is shown, since onCreateView and the item click read them directly.
 * Picking a row dismisses the sheet, writes the option's title into the caller's spinner text
 * view, passes it to the session listener and sends it through the compose footer. Theme colours
 * for the title and bottom layout are read from the "THEME_NAME" shared preferences.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import kore.botssdk.adapter.CustomDDSheetAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.listener.ListClickableListner;
import kore.botssdk.listener.SessionExpiryListner;
import kore.botssdk.models.CustomDropDownModel;
import kore.botssdk.utils.StringUtils;

public class CustomDropDownSheetFragment extends BottomSheetDialogFragment {
    ComposeFooterInterface composeFooterInterface;
    private BottomSheetDialog bottomSheetDialog;
    private ImageView ivCrossCLose;
    private ImageView ivCLose;
    private int count;
    private boolean showHeader = true;
    private LinearLayout llCloseBottomSheet;
    private View view;
    private EditText edtSearch;
    private CustomDDSheetAdapter customDDSheetAdapter;
    private ArrayList<CustomDropDownModel> model;
    private ArrayList<CustomDropDownModel> tempModel;
    private ListView lvMoreData;
    private ListClickableListner listClickableListner;
    private LinearLayout llBottomLayout;
    private TextView tvOptionsTitle;
    private String title;
    private boolean enable;
    private int dp1;
    private String lang;
    private TextView tvSpinner;
    private SessionExpiryListner sessionExpiryListner;
    InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    private SharedPreferences sharedPreferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The show listener runs only once the dialog is displayed and the sheet container exists;
        // it sets both the container height and the peek height to the full screen height, so the
        // sheet opens completely expanded, and turns dragging off so a swipe cannot collapse or
        // dismiss it.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = (int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight;
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight((int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight);
            behavior.setDraggable(false);
        });
        return bottomSheetDialog;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(kore.botssdks.R.layout.custom_dd_sheet, container, false);
        // Only "ar" (any case) switches the sheet to right-to-left; any other non-empty code
        // forces left-to-right, and a null or empty code leaves the inflated layout's direction as
        // it is.
        if (!StringUtils.isNullOrEmpty(lang)) {
            view.setLayoutDirection(lang.equalsIgnoreCase("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }

        edtSearch = view.findViewById(kore.botssdks.R.id.edtSearch);
        lvMoreData = view.findViewById(kore.botssdks.R.id.lvMoreData);
        llCloseBottomSheet = view.findViewById(kore.botssdks.R.id.llCloseBottomSheet);
        ivCrossCLose = view.findViewById(kore.botssdks.R.id.ivCrossCLose);
        ivCLose = view.findViewById(kore.botssdks.R.id.ivClose);
        tvOptionsTitle = view.findViewById(kore.botssdks.R.id.tvOptionsTitle);
        llBottomLayout = view.findViewById(kore.botssdks.R.id.llBottomLayout);
        // Both colour lookups below fall back to black text and a white background when no theme
        // value is stored, but a stored string that Color.parseColor cannot read makes it throw.
        sharedPreferences =  getActivity().getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE);
        tvOptionsTitle.setVisibility(View.VISIBLE);
        dp1 = (int) AppControl.getInstance().getDimensionUtil().dp1;

        lvMoreData.setVisibility(View.VISIBLE);
        // The adapter is built from whatever list setData stored before the view was created; the
        // search watcher later swaps its data between this full list and filtered copies.
        if (lvMoreData.getAdapter() == null) {
            customDDSheetAdapter = new CustomDDSheetAdapter(getContext(), model);
            lvMoreData.setAdapter(customDDSheetAdapter);
        }

        lvMoreData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first closes the sheet before the callbacks run; the spinner view,
                // session listener and compose footer must all have been set, or the click stops
                // with a NullPointerException.
                if(bottomSheetDialog!=null){
                    bottomSheetDialog.dismiss();
                }
                // The row's own option: after a search the list shows only the options kept.
                CustomDropDownModel picked = (CustomDropDownModel) parent.getItemAtPosition(position);
                tvSpinner.setText(picked.getTitle());
                sessionExpiryListner.sessionExpired(picked.getTitle(),"");
                 // The picked title is sent as the message with the flag set to true.
                 composeFooterInterface.onSendClick(picked.getTitle(),true);
            }
        });

        // A null or empty title hides the title view entirely instead of showing it blank.
        if (!StringUtils.isNullOrEmpty(this.title)) {
            tvOptionsTitle.setText(this.title);
            if (sharedPreferences != null) {
                tvOptionsTitle.setTextColor(Color.parseColor(sharedPreferences.getString("WIDGET_TXT_COLOR", "#000000")));
            }
        } else {
            tvOptionsTitle.setVisibility(View.GONE);
        }

        if (sharedPreferences != null) {
            llBottomLayout.setBackgroundColor(Color.parseColor(sharedPreferences.getString("WIDGET_BG_COLOR","#FFFFFF")));
        }

        // Both close icons do the same thing: they only dismiss the sheet, so nothing is sent and
        // the spinner text is left unchanged.
        ivCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        ivCrossCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change rebuilds a fresh filtered list from the full option list and hands
                // it to the adapter. A title is kept if it contains the trimmed query as typed, or
                // if its lower-cased form contains it: for "Apple", the query "Ap" matches through
                // the first test and "ap" through the second, but "AP" matches neither.
                if (charSequence.length() > 0) {
                    tempModel = new ArrayList<>();
                    for (int pos = 0; pos < model.size(); pos++) {
                        if (model.get(pos).getTitle().contains(charSequence.toString().trim()) || model.get(pos).getTitle().toLowerCase(Locale.ROOT).contains(charSequence.toString().trim())) {
                            tempModel.add(model.get(pos));
                        }
                    }
                    if (customDDSheetAdapter != null) {
                        customDDSheetAdapter.setData(tempModel);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box shows nothing from onTextChanged, so this step restores the
                // full unfiltered list once the text becomes empty.
                if(s.length() == 0) {
                    if (customDDSheetAdapter != null) {
                        customDDSheetAdapter.setData(model);
                    }
                }
            }
        });
        return view;
    }


    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }

    /**
     * Only stores the references; the list is used as the adapter's data when the view is first
     * created, so later calls don't refresh a list that is already showing.
     */
    public void setData(String title, ArrayList<CustomDropDownModel> model) {
        this.model = model;
        this.title = title;
    }

    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setAlignment(String lang) {
        this.lang = lang;
    }

    /**
     * Stores the listener that the item click notifies with the chosen title and an empty second
     * argument.
     */
    public void setListClickableListner(SessionExpiryListner sessionExpiryListner) {
        this.sessionExpiryListner = sessionExpiryListner;
    }

    public void setListClickable(boolean enable) {
        this.enable = enable;
    }

    public void setListClickableInterface(ListClickableListner listClickableListner) {
        this.listClickableListner = listClickableListner;
    }

    /**
     * The given text view is overwritten with the chosen option's title whenever a row is picked.
     */
    public void setSpinnerText(TextView tvSpinner) {
        this.tvSpinner = tvSpinner;
    }
}
