/*
 * Base dialog fragment that routes button actions to whichever ActionPerformer owns it, the parent
 * fragment first and then the activity, and keeps show, dismiss and onDismiss from failing when
 * state is lost. It owns a PausableHandler whose callback is this fragment; handleMessage consumes
 * every message and does nothing, and the handler is released in onDestroy.
 */
package com.lanveno.vservice.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PausableHandler;
import com.lanveno.vservice.widget.ActionPerformer;

public class BaseDialogFragment extends DialogFragment implements Handler.Callback {

    /**
     * Released in onDestroy() so no messages outlive the fragment.
     */
    private PausableHandler helper = new PausableHandler(this) ;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        helper.release();
    }

    @Override
    public final boolean handleMessage( Message msg ) {
        return true;
    }

    protected final void dispatchAction( int actionId ) {
        boolean isExecute = false;
        Fragment content = getParentFragment();
        if ( content != null && content instanceof ActionPerformer ) {
            ((ActionPerformer)content).performAction( actionId, getArguments() );
            isExecute = true;
        }
        // The activity is asked only when no parent fragment performed the action, so one action
        // never reaches both.
        if ( isExecute == false && getActivity() instanceof ActionPerformer ) {
            ((ActionPerformer) getActivity()).performAction( actionId, getArguments() );
        }
    }

    @Override
    public final void dismiss() {
        // Without a fragment manager the call is skipped and only logged.
        if(getFragmentManager() !=null) {
            super.dismiss();
        } else {
            LogUtil2.fatal("BaseDialogFragment", "dismiss null pointer");
        }
    }

    @Override
    public final void show(final FragmentManager manager, final String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a plain commit would throw; the dialog can then be missing after a restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            LogUtil2.error("BaseDialogFragment", "onBackPressed", e);
        }
    }
}
