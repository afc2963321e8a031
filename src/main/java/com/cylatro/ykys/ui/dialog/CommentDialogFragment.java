/*
 * Shows a bottom-anchored comment box as a DialogFragment. newInstance stores the optional reply
 * target in the arguments, onCreateView turns it into a hint, and onStart styles the dialog window
 * once it exists. Sending validates the text, passes it to the host activity if that activity
 * implements CommentDialogSendListener, and then dismisses. Every dismissal, by send or otherwise,
 * ends in onDismiss and the InputDiss callback.
 */
package com.cylatro.ykys.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatro.ykys.R;

/**
 * 底部评论输入框：输入后点发送，交给宿主 Activity 的 sendComment（宿主须实现
 * CommentDialogSendListener），然后关闭；关闭时回调 InputDiss.onDiss。
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText ed_comment;
    private TextView bt_send;
    /**
     * Set by the caller through setOnInputDiss; it is a plain field rather than part of the
     * arguments, so it is null unless set on this instance.
     */
    private InputDiss mInputDiss;

    public interface InputDiss {
        void onDiss();
    }

    public interface CommentDialogSendListener {
        void sendComment(CommentDialogFragment fragment, String message);
    }

    /**
     * Kept in the arguments rather than a field, so the value is still available if the framework
     * recreates the fragment.
     */
    public static CommentDialogFragment newInstance(String toUser) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUser", toUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnInputDiss(InputDiss inputDiss) {
        mInputDiss = inputDiss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_input, container, false);
        ed_comment = view.findViewById(R.id.ed_comment);
        bt_send = view.findViewById(R.id.bt_send);
        // Null arguments, or a missing or empty name, leave the layout's own hint in place.
        String toUser = getArguments() != null ? getArguments().getString("toUser") : null;
        //回复某人时提示对方名字
        if (!TextUtils.isEmpty(toUser)) {
            ed_comment.setHint("回复 " + toUser);
        }
        bt_send.setOnClickListener(this);
        ed_comment.requestFocus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //贴底、占满宽度，并弹出软键盘
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background, so only the inflated layout's own background is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_send) {
            String message = ed_comment.getText().toString().trim();
            // An empty or whitespace-only message shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the host does not implement the listener, the message is dropped, yet the dialog
            // still closes below.
            if (getActivity() instanceof CommentDialogSendListener) {
                ((CommentDialogSendListener) getActivity()).sendComment(this, message);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every kind of dismissal, including back presses and outside taps, not only
        // after a send.
        if (mInputDiss != null) {
            mInputDiss.onDiss();
        }
    }
}
