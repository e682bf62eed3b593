package com.lanveno.vservice.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.e;
import android.support.v4.app.f;
import android.support.v4.app.n;

import com.lanveno.vservice.utils.LogUtil2;
import com.lanveno.vservice.utils.PausableHandler;
import com.lanveno.vservice.widget.ActionPerformer;

public class BaseDialogFragment extends e implements Handler.Callback {

    /**
     * Released in u() so no messages outlive the fragment.
     */
    private PausableHandler helper = new PausableHandler(this) ;

    @Override
    public final void u() {
        super.u();
        helper.release();
    }

    @Override
    public final boolean handleMessage( Message msg ) {
        // Consumes every message without acting on it.
        return true;
    }

    /**
     * The first candidate that implements ActionPerformer gets the action. The second is tried
     * only if the first does not.
     */
    protected final void dispatchAction( int actionId ) {
        boolean isExecute = false;
        f content = n();
        if ( content != null && content instanceof ActionPerformer ) {
            ((ActionPerformer)content).performAction( actionId, i() );
            isExecute = true;
        }
        if ( isExecute == false && j() instanceof ActionPerformer ) {
            ((ActionPerformer) j()).performAction( actionId, i() );
        }
    }

    @Override
    public final void a() {
        // Without l() the call is skipped and only logged.
        if(l() !=null) {
            super.a();
        } else {
            LogUtil2.fatal("BaseDialogFragment", "dismiss null pointer");
        }
    }

    @Override
    public final void a(final n manager, final String tag) {
        manager.a().a(this, tag).b();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // An IllegalStateException during dismiss is logged instead of crashing.
        try {
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            LogUtil2.error("BaseDialogFragment", "onBackPressed", e);
        }
    }
}
