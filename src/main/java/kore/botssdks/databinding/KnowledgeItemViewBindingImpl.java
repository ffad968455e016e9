/*
 * Fills a knowledge list item from a KnowledgeDetailModel. setKnowledge and invalidateAll set bits
 * in mDirtyFlags and request a rebind. executeBindings then takes and clears the bits under the
 * lock, reads the model once, turns its counts into strings and visibility values, and writes them
 * into the views. Three of the counts are shown only when the item has shares, and the view count
 * is shown only when it is positive. The description is hidden based on its plain text. The
 * adapter variable is only stored.
 */
package kore.botssdks.databinding;

import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import kore.botssdk.adapter.KnowledgeRecyclerAdapter;
import kore.botssdk.utils.StringUtils;
import kore.botssdks.BR;
import kore.botssdks.R;

public class KnowledgeItemViewBindingImpl extends KnowledgeItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Divider is mapped by id into slot 9 of the ten-slot array; slots 0 to 8 are the views
        // found by their binding tags.
        sViewsWithIds.put(R.id.divider, 9);
    }

    /**
     * Root LinearLayout from slot 0; the parent class has no field for it, so it is kept here to
     * clear its binding tag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit 0x1 marks a knowledge change and 0x4 a full invalidation; -1 starts with every bit set,
     * so a rebind is pending from construction.
     */
    private long mDirtyFlags = -1L;

    public KnowledgeItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private KnowledgeItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts the mapped slots in the parent constructor's argument order; for example, slot 1
        // is linkImage and slot 2 is title.
        super(bindingComponent, root, 0
                , (kore.botssdk.views.CustomTextView) bindings[6]
                , (kore.botssdk.views.CustomTextView) bindings[4]
                , (android.view.View) bindings[9]
                , (kore.botssdk.views.CustomTextView) bindings[8]
                , (kore.botssdk.views.CustomTextView) bindings[5]
                , (kore.botssdk.views.CustomTextView) bindings[7]
                , (android.widget.ImageView) bindings[1]
                , (kore.botssdk.views.CustomTextView) bindings[3]
                , (kore.botssdk.views.CustomTextViewMedium) bindings[2]
        );
        this.chatCount.setTag(null);
        this.description.setTag(null);
        this.downvoteCount.setTag(null);
        this.eyeCount.setTag(null);
        this.likeCount.setTag(null);
        this.linkImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.time.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x4, which passes every 0x5 test in executeBindings, so every view is
            // rewritten on the next pass.
            mDirtyFlags = 0x4L;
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
        // Returns false for ids other than knowledge and adapter, which tells the caller this
        // layout does not declare that variable.
        if (BR.knowledge == variableId) {
            setKnowledge((kore.botssdk.models.KnowledgeDetailModel) variable);
        } else if (BR.adapter == variableId) {
            setAdapter((kore.botssdk.adapter.KnowledgeRecyclerAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the adapter for getAdapter; unlike setKnowledge, it sets no dirty bit and requests no
     * rebind.
     */
    @Override
    public void setAdapter(@Nullable kore.botssdk.adapter.KnowledgeRecyclerAdapter Adapter) {
        this.mAdapter = Adapter;
    }

    @Override
    public void setKnowledge(@Nullable kore.botssdk.models.KnowledgeDetailModel Knowledge) {
        this.mKnowledge = Knowledge;
        // Marks the change under the same lock that executeBindings uses, so an update made during
        // a pass is kept for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.knowledge);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step; the rest of the method tests only
        // the local copy.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kore.botssdk.models.KnowledgeDetailModel knowledge = mKnowledge;

        int knowledgeNUpVotes = 0;
        int knowledgeNDownVotes = 0;
        int knowledgeNShares = 0;
        int knowledgeNComments = 0;
        long knowledgeNViews = 0;
        java.lang.String knowledgeImageUrl = null;
        java.lang.String knowledgeDesc = null;
        java.lang.String knowledgeTitle = null;
        Spanned knowledgeSpannedString = null;
        java.lang.String knowledgeLastModifiedDate = null;
        java.lang.String knowledgeNUpVotesToString = null;
        java.lang.String knowledgeNDownVotesToString = null;
        java.lang.String knowledgeNCommentsToString = null;
        java.lang.String knowledgeNViewsToString = null;
        boolean knowledgeNSharesInt0 = false;
        boolean knowledgeDescIsEmpty = false;
        boolean knowledgeNViewsLong0 = false;
        int countsVisibility = 0;
        int descriptionVisibility = 0;
        int eyeCountVisibility = 0;

        // Either 0x1 or 0x4 causes a fresh read. With null knowledge every count stays 0 and every
        // string stays null, so each count text becomes "0" and all four count views are hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            if (knowledge != null) {
                // read knowledge.nUpVotes
                knowledgeNUpVotes = knowledge.getNUpVotes();
                // read knowledge.nDownVotes
                knowledgeNDownVotes = knowledge.getNDownVotes();
                // read knowledge.nShares
                knowledgeNShares = knowledge.getNShares();
                // read knowledge.imageUrl
                knowledgeImageUrl = knowledge.getImageUrl();
                // read knowledge.nComments
                knowledgeNComments = knowledge.getNComments();
                // read knowledge.desc
                knowledgeDesc = knowledge.getDesc();
                // read knowledge.title
                knowledgeTitle = knowledge.getTitle();
                // read knowledge.spannedString
                knowledgeSpannedString = knowledge.getSpannedString();
                // read knowledge.nViews
                knowledgeNViews = knowledge.getNViews();
                // read knowledge.lastModifiedDate
                knowledgeLastModifiedDate = knowledge.getLastModifiedDate();
            }


            // read Integer.toString(knowledge.nUpVotes)
            knowledgeNUpVotesToString = java.lang.Integer.toString(knowledgeNUpVotes);
            // read Integer.toString(knowledge.nDownVotes)
            knowledgeNDownVotesToString = java.lang.Integer.toString(knowledgeNDownVotes);
            // read (knowledge.nShares) > (0)
            knowledgeNSharesInt0 = (knowledgeNShares) > (0);
            // read String.valueOf(knowledge.nComments)
            knowledgeNCommentsToString = java.lang.String.valueOf(knowledgeNComments);
            // read StringUtils.isNullOrEmptyWithTrim(knowledge.desc)
            knowledgeDescIsEmpty = StringUtils.isNullOrEmptyWithTrim(knowledgeDesc);
            // read (knowledge.nViews) > (0)
            knowledgeNViewsLong0 = (knowledgeNViews) > (0);
            // read String.valueOf(knowledge.nViews)
            knowledgeNViewsToString = java.lang.String.valueOf(knowledgeNViews);
            // These three blocks record a branch bit in the local flags for each condition: 0x100
            // or 0x80 for shares, 0x10 or 0x8 for an empty desc, 0x40 or 0x20 for views. The
            // visibility values are computed directly from the same booleans.
            if ((dirtyFlags & 0x5L) != 0) {
                if (knowledgeNSharesInt0) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }


            if ((dirtyFlags & 0x5L) != 0) {
                if (knowledgeDescIsEmpty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            if ((dirtyFlags & 0x5L) != 0) {
                if (knowledgeNViewsLong0) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // Visibility follows StringUtils.isNullOrEmptyWithTrim on desc, while the text shown
            // comes from spannedString, so the two are read from different getters.
            descriptionVisibility = knowledgeDescIsEmpty ? View.GONE : View.VISIBLE;
            // vote and comment counts are only shown when the item has shares
            countsVisibility = knowledgeNSharesInt0 ? View.VISIBLE : View.GONE;
            // Example: nShares 0 and nViews 12 hide likeCount, downvoteCount and chatCount, but
            // show eyeCount with the text "12".
            eyeCountVisibility = knowledgeNViewsLong0 ? View.VISIBLE : View.GONE;
        }

        // Each count view gets its text and its visibility together; chatCount, downvoteCount and
        // likeCount all share countsVisibility.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.chatCount, knowledgeNCommentsToString);
            this.chatCount.setVisibility(countsVisibility);
            TextViewBindingAdapter.setText(this.description, knowledgeSpannedString);
            this.description.setVisibility(descriptionVisibility);
            TextViewBindingAdapter.setText(this.downvoteCount, knowledgeNDownVotesToString);
            this.downvoteCount.setVisibility(countsVisibility);
            TextViewBindingAdapter.setText(this.eyeCount, knowledgeNViewsToString);
            this.eyeCount.setVisibility(eyeCountVisibility);
            TextViewBindingAdapter.setText(this.likeCount, knowledgeNUpVotesToString);
            this.likeCount.setVisibility(countsVisibility);
            // Image loading is handed to the adapter's static loadImage with the URL, which is
            // null when knowledge is null.
            KnowledgeRecyclerAdapter.loadImage(this.linkImage, knowledgeImageUrl);
            TextViewBindingAdapter.setText(this.time, knowledgeLastModifiedDate);
            TextViewBindingAdapter.setText(this.title, knowledgeTitle);
        }
    }

}
