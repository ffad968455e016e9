/*
 * Binds a file-lookup row to a WFileLookUpModel and fills three views: the title, a sub-title that
 * is hidden when blank, and a last-edited label made by DateUtils.getFilesDateSturcture from the
 * model's data modifiedTime. setFileModel and invalidateAll only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock, derives
 * every value from the model held at that moment, and writes them to the views in one block. The
 * views are mapped once in the constructor, so the model can be replaced any number of times
 * without inflating the layout again.
 */
package kore.botssdks.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.FileLookUpData;
import kore.botssdk.models.WFileLookUpModel;
import kore.botssdks.BR;
import kore.botssdks.R;

public class WidgetKoraFileLookupViewBindingImpl extends WidgetKoraFileLookupViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Puts the image and divider views in slots 4 and 5 of the bindings array; mapBindings
        // fills slots 0 to 3 from the layout's tagged views, which is why it is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs; bit 0x1 marks a new file model and bit 0x2 a full refresh.
     */
    private long mDirtyFlags = -1L;

    public WidgetKoraFileLookupViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root view once and collects the six views into an array, which the private
        // constructor casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetKoraFileLookupViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable field of the model is tracked, which is also
        // why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
            , (kore.botssdk.views.CustomTextViewMedium) bindings[1]
            );
        // Clears the tags of the four mapped views once mapping is done.
        this.lastEdited.setTag(null);
        this.rootLayout.setTag(null);
        this.sharedBy.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass; until a model is set, every text resolves from null
        // values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them; 0x2 alone is enough because
                // executeBindings tests the mask 0x3, so a pending 0x1 loses nothing.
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
        // Only the fileModel variable id is accepted; for any other id nothing is stored and false
        // is returned.
        if (BR.fileModel == variableId) {
            setFileModel((WFileLookUpModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFileModel(@Nullable WFileLookUpModel FileModel) {
        // The field is written before the flag is set, so the next executeBindings, which reads
        // mFileModel only after taking the flags, sees this model.
        this.mFileModel = FileModel;
        synchronized(this) {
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
            // Takes and clears the flags under the lock; a setFileModel that arrives during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FileLookUpData fileModelData = null;
        kore.botssdk.models.WFileLookUpModel fileModel = mFileModel;
        java.lang.String fileModelSub_title = null;
        java.lang.String fileModelTitle = null;
        int fileModelSub_titleBooleanTrueViewGONEViewVISIBLE = 0;
        java.lang.String modulesDateUtilsGetFilesDateSturctureMFileModelDataModifiedTime = null;
        boolean fileModelSub_titleIsNull = false;
        java.lang.String fileModelSub_titleTrim = null;
        boolean fileModelSub_titleIsEmpty = false;
        boolean fileModelSub_titleIsNullOrEmpty = false;

        // Runs when 0x1 or 0x2 is set; a null model leaves data, title and sub_title null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (fileModel != null) {
                    // read fileModel.data
                    fileModelData = fileModel.getData();
                    // read fileModel.sub_title
                    fileModelSub_title = fileModel.getSub_title();
                    // read fileModel.title
                    fileModelTitle = fileModel.getTitle();
                }


                if (fileModelData != null) {
                    // read fileModel.data.modifiedTime
                    modulesDateUtilsGetFilesDateSturctureMFileModelDataModifiedTime = fileModelData.getModifiedTime();
                }
                // read modules.DateUtils.getFilesDateSturcture(fileModel.data.modifiedTime)
                modulesDateUtilsGetFilesDateSturctureMFileModelDataModifiedTime = kore.botssdk.utils.DateUtils.getFilesDateSturcture(modulesDateUtilsGetFilesDateSturctureMFileModelDataModifiedTime);


            // read fileModel.sub_title == null
            fileModelSub_titleIsNull = (fileModelSub_title) == (null);
            // Records which way the null test went: 0x20 for a null sub_title and 0x10 otherwise;
            // only 0x10 is checked below, to decide whether trimming is needed.
            if((dirtyFlags & 0x3L) != 0) {
                if(fileModelSub_titleIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // the trimmed sub_title is only read when sub_title is not null
        if ((dirtyFlags & 0x10L) != 0) {

                if (fileModelSub_title != null) {
                    // read fileModel.sub_title.trim()
                    fileModelSub_titleTrim = fileModelSub_title.trim();
                }


                // Whitespace-only text counts as empty: for "  ", trim gives "" and
                // fileModelSub_titleIsEmpty becomes true.
                if (fileModelSub_titleTrim != null) {
                    // read fileModel.sub_title.trim().equals("")
                    fileModelSub_titleIsEmpty = fileModelSub_titleTrim.equals("");
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // read fileModel.sub_title == null ? true : fileModel.sub_title.trim().equals("")
            fileModelSub_titleIsNullOrEmpty = ((fileModelSub_titleIsNull) ? (true) : (fileModelSub_titleIsEmpty));
            if((dirtyFlags & 0x3L) != 0) {
                if(fileModelSub_titleIsNullOrEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // For example, a null or "  " sub-title gives GONE and "Design team" gives VISIBLE;
            // the raw sub-title text is still set below, so whitespace-only text is assigned but
            // hidden.
            fileModelSub_titleBooleanTrueViewGONEViewVISIBLE = ((fileModelSub_titleIsNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // All four view writes happen together under the same mask, so a refresh never leaves
            // one view showing an older model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastEdited, modulesDateUtilsGetFilesDateSturctureMFileModelDataModifiedTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sharedBy, fileModelSub_title);
            this.sharedBy.setVisibility(fileModelSub_titleBooleanTrueViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, fileModelTitle);
        }
    }
}
