/*
 * Full-screen, transparent loading dialog with an optional message. newInstance stores the
 * KEY_DEFAULT_STYLE flag in the arguments, and onCreateView inflates the layout, shows the message
 * only when it is non-empty and that flag is true, then styles the dialog window. The message and
 * cancelId survive recreation through onSaveInstanceState and are read back in onCreateView. The
 * text is set only there, so setMessage must be called before the view is built to take effect.
 */
package com.lanveno.vservice.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanveno.vservice.R;

public final class ProgressDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String message = "";
    private TextView messageView;

    /**
     * Stays -1 until setCancelId is called; it is saved and restored together with the message.
     */
    private int cancelId = -1;

    public final static ProgressDialogFragment newInstance( boolean isSetting ) {
        ProgressDialogFragment f = new ProgressDialogFragment();

        // set basic informations.
        Bundle bundle = new Bundle();
        bundle.putBoolean( "KEY_DEFAULT_STYLE", isSetting );
        f.setArguments( bundle );

        return f;
    }

    @Override
    public final View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        // 此种方式可以确保屏幕旋转时数据不会丢失
        if ( savedInstanceState != null ) {
            message = savedInstanceState.getString("msg");
            cancelId = savedInstanceState.getInt("cancel_id");
        }
        View view = inflater.inflate(R.layout.fragment_progress_dialog_default, container, false);
        messageView = (TextView)view.findViewById(R.id.custom_round_progress_message);

        if(message!=null && !message.equals("")) {
            // getArguments must be non-null here, which holds when the fragment comes from
            // newInstance.
            if(getArguments().getBoolean("KEY_DEFAULT_STYLE")) {
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // The window calls need the dialog that DialogFragment builds before onCreateView. The
        // transparent background, cleared dim and FILL_PARENT layout let the inflated layout draw
        // the whole screen.
        getDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public final void onSaveInstanceState( final Bundle outState ) {
        // 此处可以保存需要保存的数据
        outState.putString("msg", message);
        outState.putInt("cancel_id", cancelId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onClick(final View v) {
    }

    //--------------------- setters ---------------------

    public final void setMessage( String message ) {
        this.message = message;
    }

    public final void setCancelId( int id ) {
        this.cancelId = id;
    }

    /** Whether Back (or a touch outside) may close the loading dialog. */
    public final void setDismissOnTouch( boolean dismiss ) {
        setCancelable(dismiss);
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
    }

}
