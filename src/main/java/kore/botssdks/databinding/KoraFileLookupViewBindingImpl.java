/*
 * Shows one file lookup result: the model's file name goes into title, its last modified date into
 * lastEdited, and its shared-by details into sharedBy, which is hidden when those details are null
 * or blank. Setting the model sets dirty bit 0x1 and requests a rebind, and invalidateAll sets bit
 * 0x2. executeBindings takes and clears the dirty flags under the object lock, derives the values,
 * and writes the views only when 0x1 or 0x2 is set. Bits 0x4/0x8 and 0x10/0x20 live only in the
 * local copy and record which way the null check and the null-or-blank check went.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.models.KaFileLookupModel;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.BR;
import kore.botssdks.R;

public class KoraFileLookupViewBindingImpl extends KoraFileLookupViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only image and divider are listed, so mapBindings puts them in slots 4 and 5; the
        // private constructor casts those slots to ImageView and View.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }
    /**
     * All bits set, so hasPendingBindings reports true until the constructor's invalidateAll
     * replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public KoraFileLookupViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the length of the bindings array, slots 0 to 5, and must match the highest index
        // cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private KoraFileLookupViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[5]
            , (ImageView) bindings[4]
            , (CustomTextViewMedium) bindings[3]
            , (RelativeLayout) bindings[0]
            , (CustomTextViewMedium) bindings[2]
            , (CustomTextViewMedium) bindings[1]
            );
        this.lastEdited.setTag(null);
        this.rootLayout.setTag(null);
        this.sharedBy.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Forces a first pass even with no model set: with a null model every text is null, and
        // sharedBy becomes GONE because null details count as empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; together with the model bit 0x1 it forms the 0x3
                // mask tested throughout executeBindings.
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
        if (BR.fileModel == variableId) {
            setFileModel((KaFileLookupModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFileModel(@Nullable KaFileLookupModel FileModel) {
        this.mFileModel = FileModel;
        synchronized(this) {
            // OR keeps any pending 0x2 bit, so a model set right after construction still gets a
            // full pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fileModel);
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
            // Flags are copied and cleared in one locked step, so a setter called during binding
            // sets fresh bits for the next pass instead of losing them.
            mDirtyFlags = 0;
        }
        String fileModelLastModifiedDate = null;
        String fileModelSharedByDetails = null;
        KaFileLookupModel fileModel = mFileModel;
        boolean sharedByDetailsNullOrEmpty = false;
        boolean sharedByDetailsEqualEmpty = false;
        boolean fileModelSharedByDetailsNullOff = false;
        String fileModelSharedByDetailsTrim = null;
        int sharedByDetailsNullVISIBLEGONE = 0;
        String fileModelFileName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (fileModel != null) {
                    // read fileModel.lastModifiedDate
                    fileModelLastModifiedDate = fileModel.getLastModifiedDate();
                    // read fileModel.sharedByDetails
                    fileModelSharedByDetails = fileModel.getSharedByDetails();
                    // read fileModel.fileName
                    fileModelFileName = fileModel.getFileName();
                }

                // read fileModel.sharedByDetails == null
                fileModelSharedByDetailsNullOff = (fileModelSharedByDetails) == (null);
            // 0x8 marks null details and 0x4 marks non-null details; only 0x4 leads into the trim
            // check below.
            if((dirtyFlags & 0x3L) != 0) {
                if(fileModelSharedByDetailsNullOff) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // Runs only for non-null details and re-reads them from the model before trimming; for
        // example "  " trims to "", so sharedByDetailsEqualEmpty becomes true.
        if ((dirtyFlags & 0x4L) != 0) {

                if (fileModel != null) {
                    // read fileModel.sharedByDetails
                    fileModelSharedByDetails = fileModel.getSharedByDetails();
                }

                // read fileModel.sharedByDetails.trim()
                fileModelSharedByDetailsTrim = ((fileModelSharedByDetails != null) ? fileModelSharedByDetails.trim() : (null));
                // read fileModel.sharedByDetails.trim().equals("")
                sharedByDetailsEqualEmpty = ((fileModelSharedByDetailsTrim != null) ? fileModelSharedByDetailsTrim.equals("") : (false));
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // the shared-by line is hidden when the details are null or blank
                sharedByDetailsNullOrEmpty = ((fileModelSharedByDetailsNullOff) ? (true) : (sharedByDetailsEqualEmpty));
            // 0x20 marks hidden and 0x10 marks shown; nothing later in this method reads these two
            // bits.
            if((dirtyFlags & 0x3L) != 0) {
                if(sharedByDetailsNullOrEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // Examples: null details give GONE, "  " gives GONE, and " me " gives VISIBLE.
                sharedByDetailsNullVISIBLEGONE = ((sharedByDetailsNullOrEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.lastEdited, fileModelLastModifiedDate);
            // sharedBy gets the untrimmed details even when it is set to GONE on the next line.
            TextViewBindingAdapter.setText(this.sharedBy, fileModelSharedByDetails);
            this.sharedBy.setVisibility(sharedByDetailsNullVISIBLEGONE);
            TextViewBindingAdapter.setText(this.title, fileModelFileName);
        }
    }
}
