/*
 * Pushes a MeetingConfirmationModel into three text views: the location text and its visibility
 * into locationView, the participants string into persons, and the title into title.
 * setMeetingModel sets dirty bit 0x1 and invalidateAll sets 0x2. executeBindings copies and clears
 * the flags under the lock, then reads and writes every value when either bit is set. No value is
 * derived, so there are no branch bits.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.MeetingConfirmationModel;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.BR;

public class MeetingInfoViewBindingImpl extends MeetingInfoViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is found by id alone; every mapped view carries a bound expression or is the
        // root.
        sViewsWithIds = null;
    }
    /**
     * All bits set, so a pending binding is reported until invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;

    public MeetingInfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root RelativeLayout at 0, title at 1, locationView at 2, persons at 3,
        // matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MeetingInfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomTextViewMedium) bindings[2]
            , (CustomTextViewMedium) bindings[3]
            , (CustomTextViewMedium) bindings[1]
            );
        this.locationView.setTag(null);
        // The root has no field in the base class, so it is kept here to clear its tag.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.persons.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // The first pass with no model sets every text to null and locationView's visibility to 0,
        // which is View.VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.meetingModel == variableId) {
            setMeetingModel((MeetingConfirmationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMeetingModel(@Nullable MeetingConfirmationModel MeetingModel) {
        this.mMeetingModel = MeetingModel;
        synchronized(this) {
            // OR keeps a pending 0x2 bit; either bit passes the 0x3 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.meetingModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock, so a model set during binding triggers a later pass.
            mDirtyFlags = 0;
        }
        // Stays 0, View.VISIBLE, when the model is null.
        int meetingModelLocVisibility = 0;
        String meetingModelWhere = null;
        String meetingModelTitle = null;
        MeetingConfirmationModel meetingModel = mMeetingModel;
        String meetingModelparticipantsAsString = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (meetingModel != null) {
                    // read meetingModel.locVisibility
                    meetingModelLocVisibility = meetingModel.getLocVisibility();
                    // read meetingModel.where
                    meetingModelWhere = meetingModel.getWhere();
                    // read meetingModel.title
                    meetingModelTitle = meetingModel.getTitle();
                    // read meetingModel.participantsAsString
                    meetingModelparticipantsAsString = meetingModel.getparticipantsAsString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.locationView, meetingModelWhere);
            // The model's int goes straight to setVisibility, so getLocVisibility must return
            // VISIBLE, INVISIBLE or GONE.
            this.locationView.setVisibility(meetingModelLocVisibility);
            TextViewBindingAdapter.setText(this.persons, meetingModelparticipantsAsString);
            TextViewBindingAdapter.setText(this.title, meetingModelTitle);
        }
    }
}
