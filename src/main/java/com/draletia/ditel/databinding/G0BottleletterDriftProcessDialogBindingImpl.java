/*
 * Binds a dialog layout in which the ConstraintLayout in slot 1 holds three included sub-layouts,
 * whose bindings sit in slots 2, 3 and 4. Most of the work forwards invalidation, the pending-work
 * check, the lifecycle owner and binding execution to those three child bindings. Changes are
 * tracked in the bit mask mDirtyFlags, which is read and written only under synchronized(this).
 * When a child reports a change, onFieldChange sets that child's bit, and executeBindings later
 * clears the whole mask before running each child's pending bindings.
 */
package com.draletia.ditel.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class G0BottleletterDriftProcessDialogBindingImpl extends G0BottleletterDriftProcessDialogBinding {

    /**
     * Describes the include tags: five binding slots, and three includes under slot 1 whose
     * bindings go to slots 2, 3 and 4 in the order of the name array.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The 5 must equal the slot count passed to mapBindings: slot 0 is the root, slot 1 the
        // inner ConstraintLayout, slots 2 to 4 the includes.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"g_0_bdp_dialog_checkinfo", "g_0_bdp_dialog_drifting", "g_0_bdp_dialog_done"},
            new int[] {2, 3, 4},
            new int[] {com.draletia.ditel.R.layout.g_0_bdp_dialog_checkinfo,
                com.draletia.ditel.R.layout.g_0_bdp_dialog_drifting,
                com.draletia.ditel.R.layout.g_0_bdp_dialog_done});
        // No view is looked up by resource id, so only the tagged layouts and the includes fill
        // slots.
        sViewsWithIds = null;
    }

    public G0BottleletterDriftProcessDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an Object[5]; the private constructor
        // then casts each slot to its type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private G0BottleletterDriftProcessDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of watched local fields, matching cases 0 to 2 in onFieldChange. The
        // arguments follow the superclass parameter order, not slot order: checkinfo comes from
        // slot 2, done from slot 4 and drifting from slot 3.
        super(bindingComponent, root, 3
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (com.draletia.ditel.databinding.G0BdpDialogCheckinfoBinding) bindings[2]
            , (com.draletia.ditel.databinding.G0BdpDialogDoneBinding) bindings[4]
            , (com.draletia.ditel.databinding.G0BdpDialogDriftingBinding) bindings[3]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            );
        // Clears the tags the mapping pass read to find these two layouts.
        this.g0BdpBgClayout.setTag(null);
        this.g0BdpMainClayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, so the children run once even if
        // nothing changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with only flag 3. The children's own flags are reset
                // by their invalidateAll calls below.
                mDirtyFlags = 0x8L;
        }
        g0BdpCheckinfoClayout.invalidateAll();
        g0BdpDriftingClayout.invalidateAll();
        g0BdpDoneClayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (g0BdpCheckinfoClayout.hasPendingBindings()) {
            return true;
        }
        if (g0BdpDriftingClayout.hasPendingBindings()) {
            return true;
        }
        if (g0BdpDoneClayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner to each child so the included layouts follow the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        g0BdpCheckinfoClayout.setLifecycleOwner(lifecycleOwner);
        g0BdpDriftingClayout.setLifecycleOwner(lifecycleOwner);
        g0BdpDoneClayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0, 1 and 2 are drifting, checkinfo and done, which is not the include
        // order. Each id must match its bit in the flag mapping below. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeG0BdpDriftingClayout((com.draletia.ditel.databinding.G0BdpDialogDriftingBinding) object, fieldId);
            case 1 :
                return onChangeG0BdpCheckinfoClayout((com.draletia.ditel.databinding.G0BdpDialogCheckinfoBinding) object, fieldId);
            case 2 :
                return onChangeG0BdpDoneClayout((com.draletia.ditel.databinding.G0BdpDialogDoneBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeG0BdpDriftingClayout(com.draletia.ditel.databinding.G0BdpDialogDriftingBinding G0BdpDriftingClayout, int fieldId) {
        // fieldId 0 means the child binding itself changed. That sets bit 0x1, and returning true
        // asks for a rebind. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeG0BdpCheckinfoClayout(com.draletia.ditel.databinding.G0BdpDialogCheckinfoBinding G0BdpCheckinfoClayout, int fieldId) {
        // Same rule as above for the checkinfo child, using bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeG0BdpDoneClayout(com.draletia.ditel.databinding.G0BdpDialogDoneBinding G0BdpDoneClayout, int fieldId) {
        // Same rule for the done child, using bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock, so any bits set after this point schedule
        // a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings right away, in the order checkinfo, drifting, done.
        executeBindingsOn(g0BdpCheckinfoClayout);
        executeBindingsOn(g0BdpDriftingClayout);
        executeBindingsOn(g0BdpDoneClayout);
    }

    // This layout declares no variables; every id is accepted.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): g0BdpDriftingClayout
        flag 1 (0x2L): g0BdpCheckinfoClayout
        flag 2 (0x4L): g0BdpDoneClayout
        flag 3 (0x8L): null
    flag mapping end*/
}
