/*
 * Fills an email lookup row from an EmailModel. setEmailModel and invalidateAll set a bit in
 * mDirtyFlags and request a rebind. The later executeBindings pass takes and clears those bits
 * under the object lock, reads the model once, and writes the text and visibility of five views. A
 * subject or body that is null or empty is replaced with placeholder text, and the sender is
 * HTML-unescaped before display. The views are only written inside executeBindings, never in the
 * setters.
 */
package kore.botssdks.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdks.BR;
import kore.botssdks.R;

public class EmailLookupViewBindingImpl extends EmailLookupViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Divider has an id but no binding expression, so it is mapped by id into slot 6 of the
        // seven-slot array that mapBindings fills; slots 0 to 5 hold the views found by their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 6);
    }

    /**
     * Bit 0x1 marks a model change and 0x2 a full invalidation. Starting at -1 sets every bit, so
     * hasPendingBindings reports true even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public EmailLookupViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private EmailLookupViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its view type, so the slot order must match the layout's tag
        // numbering; for example, slot 5 is body and slot 0 is rootLayout.
        super(bindingComponent, root, 0
                , (kore.botssdk.views.CustomTextView) bindings[5]
                , (kore.botssdk.views.CustomTextView) bindings[2]
                , (android.view.View) bindings[6]
                , (kore.botssdk.views.CustomTextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.RelativeLayout) bindings[0]
                , (kore.botssdk.views.CustomTextViewBold) bindings[1]
        );
        // Clears the binding tags that mapBindings used to find these views; divider is found by
        // id and has no such tag.
        this.body.setTag(null);
        this.dateView.setTag(null);
        this.from.setTag(null);
        this.image.setTag(null);
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so an earlier 0x1 bit is dropped; 0x2 alone still passes
            // every 0x3 test in executeBindings, so every view is rewritten.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any id other than emailModel, which tells the caller that this layout
        // does not declare that variable.
        if (BR.emailModel == variableId) {
            setEmailModel((kore.botssdk.models.EmailModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEmailModel(@Nullable kore.botssdk.models.EmailModel EmailModel) {
        this.mEmailModel = EmailModel;
        synchronized (this) {
            // Sets the bit under the same lock that executeBindings uses, so a change made while
            // bindings run is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.emailModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step; everything after this tests only the
        // local copy.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.models.EmailModel emailModel = mEmailModel;

        boolean emailModelDescIsNull = false;
        java.lang.String emailModelDateFormat = null;
        java.lang.String emailModelDesc = null;
        boolean emailModelSubjectIsEmpty = false;
        java.lang.String emailModelFromUnescaped = null;
        boolean emailModelAttachmentsIsNull = false;
        java.lang.String emailModelSubject = null;
        java.lang.String emailModelFrom = null;
        java.lang.String[] emailModelAttachments = null;
        boolean emailModelDescIsEmpty = false;
        boolean emailModelSubjectIsNull = false;
        boolean emailModelAttachmentsLength0 = false;
        boolean emailModelSubjectNullOrEmpty = false;
        boolean emailModelDescNullOrEmpty = false;
        boolean emailModelAttachmentsNullOrEmpty = false;
        int imageVisibility = 0;
        java.lang.String titleText = null;
        java.lang.String bodyText = null;

        // Either 0x1 or 0x2 causes the model to be read again. With a null model every field stays
        // null, the sender text stays null, and the subject, body and attachments all count as
        // missing.
        if ((dirtyFlags & 0x3L) != 0) {
            if (emailModel != null) {
                // read emailModel.desc
                emailModelDesc = emailModel.getDesc();
                // read emailModel.dateFormat
                emailModelDateFormat = emailModel.getDateFormat();
                // read emailModel.from
                emailModelFrom = emailModel.getFrom();
                // read emailModel.subject
                emailModelSubject = emailModel.getSubject();
                // read emailModel.attachments
                emailModelAttachments = emailModel.getAttachments();
            }


            // read emailModel.desc == null
            emailModelDescIsNull = (emailModelDesc) == (null);
            // read the unescaped HTML of emailModel.from
            emailModelFromUnescaped = org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(emailModelFrom);
            // read emailModel.subject == null
            emailModelSubjectIsNull = (emailModelSubject) == (null);
            // read emailModel.attachments == null
            emailModelAttachmentsIsNull = (emailModelAttachments) == (null);
            // These three blocks each record a branch bit in the local flags: 0x2000 or 0x1000 for
            // desc, 0x20 or 0x10 for subject, 0x200 or 0x100 for attachments. The non-null bits
            // are the ones tested below, so isEmpty and length are only evaluated on values
            // already known to be non-null.
            if ((dirtyFlags & 0x3L) != 0) {
                if (emailModelDescIsNull) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }


            if ((dirtyFlags & 0x3L) != 0) {
                if (emailModelSubjectIsNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            if ((dirtyFlags & 0x3L) != 0) {
                if (emailModelAttachmentsIsNull) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

        }

        // Example: an empty attachments array takes the 0x100 branch, its length is 0, so the
        // attachments count as empty and the icon is set to GONE.
        if ((dirtyFlags & 0x100L) != 0) {
            // read (emailModel.attachments.length) == (0)
            emailModelAttachmentsLength0 = ((emailModelAttachments != null) ? emailModelAttachments.length : 0) == 0;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            if (emailModelSubject != null) {
                // read emailModel.subject.isEmpty()
                emailModelSubjectIsEmpty = emailModelSubject.isEmpty();
            }
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            if (emailModelDesc != null) {
                // read emailModel.desc.isEmpty()
                emailModelDescIsEmpty = emailModelDesc.isEmpty();
            }
        }
        // Null counts as empty without reaching isEmpty, while a subject of "" takes the 0x10
        // branch and also yields true; either way the 0x8 bit is recorded instead of 0x4.
        if ((dirtyFlags & 0x3L) != 0) {
            emailModelSubjectNullOrEmpty = emailModelSubjectIsNull ? true : emailModelSubjectIsEmpty;
            emailModelAttachmentsNullOrEmpty = emailModelAttachmentsIsNull ? true : emailModelAttachmentsLength0;
            emailModelDescNullOrEmpty = emailModelDescIsNull ? true : emailModelDescIsEmpty;
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= emailModelSubjectNullOrEmpty ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= emailModelAttachmentsNullOrEmpty ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= emailModelDescNullOrEmpty ? 0x800L : 0x400L;
            }
            // hide the attachment icon when there are no attachments
            imageVisibility = emailModelAttachmentsNullOrEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: subject "" with desc "Hi" gives title "(No Subject)" and body "Hi". A
            // subject made only of spaces is not empty, so it is shown as it stands.
            titleText = emailModelSubjectNullOrEmpty ? "(No Subject)" : emailModelSubject;
            bodyText = emailModelDescNullOrEmpty ? "(No Body)" : emailModelDesc;
        }

        // Date text is passed through unchanged, and the sender shows its unescaped form, so "A
        // &amp; B" appears as "A & B".
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.body, bodyText);
            TextViewBindingAdapter.setText(this.dateView, emailModelDateFormat);
            TextViewBindingAdapter.setText(this.from, emailModelFromUnescaped);
            this.image.setVisibility(imageVisibility);
            TextViewBindingAdapter.setText(this.title, titleText);
        }
    }

}
