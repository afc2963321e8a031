/*
 * EditText that inserts topic tags as one colored "#label#" block and keeps that block whole.
 * insert places the text at the caret and covers it with a private MentionSpan. onSelectionChanged
 * moves a caret that lands inside a block to the block's end. A delete key pressed right after a
 * block removes the whole block, whether it arrives through the soft keyboard's InputConnection or
 * as a hardware key in onKeyDown. All of these find blocks through MentionSpan alone, so other
 * spans in the text are ignored.
 */
package com.cylatro.ykys.ui.widget.mentions.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.cylatro.ykys.bean.Tag;

/**
 * 可插入话题的输入框：insert(Tag) 在光标处插入高亮的 "#话题#"，它作为一个整体——
 * 光标不会停在它中间，在它末尾按删除键会整段删掉
 */
public class MentionEditText extends AppCompatEditText {
    private static final int MENTION_COLOR = Color.parseColor("#3399FF");

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null tags are ignored. For example, inserting "abc" at caret 3 adds "#abc#" over 3..8, marks
     * that range and puts the caret at 8.
     */
    public void insert(Tag tag) {
        if (tag == null) {
            return;
        }
        Editable editable = getText();
        String text = "#" + tag.getTagLable() + "#";
        int start = getSelectionStart();
        // A caret of -1 (no selection) or past the end falls back to appending at the end.
        if (start < 0 || start > editable.length()) {
            start = editable.length();
        }
        editable.insert(start, text);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the block out of the span, so
        // the span always covers exactly the inserted "#label#".
        editable.setSpan(new MentionSpan(MENTION_COLOR), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + text.length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标落在话题中间时挪到话题末尾
        Editable editable = getText();
        // Only a collapsed caret is adjusted; a ranged selection may still cover part of a block.
        if (editable == null || selStart != selEnd) {
            return;
        }
        for (MentionSpan span : editable.getSpans(selStart, selEnd, MentionSpan.class)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // Strict comparisons leave a caret sitting at either edge of a block where it is; only
            // positions strictly inside are snapped to the end.
            if (selStart > spanStart && selStart < spanEnd) {
                setSelection(spanEnd);
                return;
            }
        }
    }

    /**
     * 光标正好在某段话题末尾时整段删除，删了返回 true
     */
    private boolean deleteMentionBeforeCursor() {
        Editable editable = getText();
        int cursor = getSelectionStart();
        // Only a plain caret after at least one character can delete a block; with a ranged
        // selection, normal deletion runs.
        if (editable == null || cursor != getSelectionEnd() || cursor <= 0) {
            return false;
        }
        for (MentionSpan span : editable.getSpans(cursor - 1, cursor, MentionSpan.class)) {
            int spanStart = editable.getSpanStart(span);
            // Requiring the span to end exactly at the caret means a caret in plain text just
            // after a block deletes a single character as usual.
            if (editable.getSpanEnd(span) == cursor) {
                editable.removeSpan(span);
                // The span is removed before deleting its text. For "#abc#" at 3..8 with the caret
                // at 8, the range 3..8 is deleted in one step.
                editable.delete(spanStart, cursor);
                return true;
            }
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        if (target == null) {
            return null;
        }
        // Soft keyboards can send deletions either as DEL key events or as deleteSurroundingText,
        // so both paths are intercepted.
        return new InputConnectionWrapper(target, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && deleteMentionBeforeCursor()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A one-character backspace is the case that would cut into a block; larger or
                // forward deletions go through unchanged.
                if (beforeLength == 1 && afterLength == 0 && deleteMentionBeforeCursor()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 硬键盘的删除键不经过 InputConnection
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteMentionBeforeCursor()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标记一段话题的颜色 span
     */
    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }
}
