/*
 * Binds a card layout to a single MeetingConfirmationModel variable. The card's RelativeLayout
 * contains an included meeting info layout, and the card also has a RecyclerView and confirm and
 * decline views. The constructor maps the inflated views into seven slots, registers the included
 * MeetingInfoViewBinding as a contained binding and marks everything dirty. setMeetingModel stores
 * the model, sets a dirty bit and requests a rebind. executeBindings then reads and clears the
 * bits under the object's lock and passes the model down to the included binding before running
 * that binding's own pending work. Invalidation, pending checks and the lifecycle owner are all
 * forwarded to the included binding.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kore.botssdks.BR;
import kore.botssdks.R;

public class AttendeeSlotSelectionViewBindingImpl extends AttendeeSlotSelectionViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include named meeting_info_view sits inside the view in slot 1, and its binding goes
        // to slot 2, which the constructor casts to MeetingInfoViewBinding.
        sIncludes.setIncludes(1, 
            new String[] {"meeting_info_view"},
            new int[] {2},
            new int[] {R.layout.meeting_info_view});
        // Views that have ids but no expressions get the fixed slots 3 to 6, and slot 0 is the
        // root CardView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slots_list, 3);
        sViewsWithIds.put(R.id.actions, 4);
        sViewsWithIds.put(R.id.confirm, 5);
        sViewsWithIds.put(R.id.decline, 6);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public AttendeeSlotSelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AttendeeSlotSelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, namely the included binding.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[4]
            , (kore.botssdk.views.CustomTextView) bindings[5]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[6]
            , (MeetingInfoViewBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Registering meetingInfoBar as a contained binding routes its change events to
        // onFieldChange as local field 0.
        setContainedBinding(this.meetingInfoBar);
        this.meetingLayout.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x4 bit is set, and the mask 0x6 in executeBindings includes it, so a
                // full pass still pushes the model. The include is invalidated separately because
                // its own flags are not held here.
                mDirtyFlags = 0x4L;
        }
        meetingInfoBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside the included binding also counts, so this returns true even when
        // only the meeting info bar is stale.
        if (meetingInfoBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.meetingModel == variableId) {
            setMeetingModel((kore.botssdk.models.MeetingConfirmationModel) variable);
        }
        else {
            // Any id other than meetingModel is left unset and reported as false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMeetingModel(@Nullable kore.botssdk.models.MeetingConfirmationModel MeetingModel) {
        this.mMeetingModel = MeetingModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.meetingModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        meetingInfoBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMeetingInfoBar((MeetingInfoViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMeetingInfoBar(MeetingInfoViewBinding MeetingInfoBar, int fieldId) {
        // Only a whole-binding change of the include (BR._all) is recorded. Any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A setter racing with this pass therefore
        // sets its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.models.MeetingConfirmationModel meetingModel = mMeetingModel;
        // 0x6 is true for a new model (0x2) or a full invalidation (0x4).
        if ((dirtyFlags & 0x6L) != 0) {
            this.meetingInfoBar.setMeetingModel(meetingModel);
        }
        // Runs the included binding's pending work within this same pass, after it has received
        // the model.
        executeBindingsOn(meetingInfoBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): MeetingInfoBar
        flag 1 (0x2L): meetingModel
        flag 2 (0x4L): null
    flag mapping end*/
}
