/*
 * Edit box that treats #topic and @mention labels as single units. Labels enter through
 * updateLabel or setLabels, and the text watcher then colors them, fires the typed-prefix
 * callbacks and drops labels whose text has gone. Deleting at a label takes two DEL presses, from
 * hardware keys or the soft keyboard: the first selects and tints the label, the second removes
 * it. Selection moves never leave the cursor inside a label, and any click or text change cancels
 * a pending delete.
 */
package com.DraleRel.publish.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文本编辑框, 支持#话题及@标签
 */
public class LabelEditText extends AppCompatEditText implements TextWatcher, View.OnClickListener,
                                                               View.OnKeyListener,
                                                               View.OnLongClickListener {

    // 话题标记
    private final String          labelPrefix            = "#";
    private final String          mentionPrefix          = "@";
    /**
     * Labels currently in the text, in the order added; assigned in init, so it is null only while
     * the superclass constructor runs.
     */
    private       List<String>    labelList;
    private final ArrayList<String> prefixes               = new ArrayList<>();
    /**
     * Set by the first DEL on a label, so the next DEL removes it.
     */
    private       boolean         pendingDelete;
    private       LabelListener   labelCallback;

    public LabelEditText(@NonNull Context context) {
        this(context, null);
    }

    public LabelEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelEditText(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The labels go in before setText, so the watcher run by setText already colors them.
     */
    public void setLabels(List<String> labels, String defaultTxt) {
        if (labelList != null) {
            labelList.clear();
            labelList.addAll(labels);
        }
        if (!TextUtils.isEmpty(defaultTxt)) {
            setText(defaultTxt);
            setSelection(defaultTxt.length());
        }
    }

    public List<String> getLabelList(){
        return labelList;
    }

    public void setLabelCallback(LabelListener labelCallback) {
        this.labelCallback = labelCallback;
    }

    /**
     * With excludeLabels false any text counts; with true every label and all spaces are stripped
     * first, so "#cat  " with label "#cat" gives false and "#cat hi" gives true.
     */
    public boolean hasNonLabelText(boolean excludeLabels) {
        if (!excludeLabels) {
            return !TextUtils.isEmpty(getText());
        } else {
            if (TextUtils.isEmpty(getText()))
                return false;
            String txt = getText().toString();
            for (String label : labelList)
                txt = txt.replace(label, "");
            return !TextUtils.isEmpty(txt.replace(" ", ""));
        }
    }

    private void init() {
        labelList = new ArrayList<>();
        prefixes.add(labelPrefix);
        prefixes.add(mentionPrefix);
        // The view is its own watcher and key, click and long-click listener; detachTextWatcher
        // undoes only the watcher.
        addTextChangedListener(this);
        setOnKeyListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    private int lastLength;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty stub
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // empty stub
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit cancels a pending two-step delete, so a later DEL starts over by selecting the
        // label.
        pendingDelete = false;
        if (getText() != null) {
            String currText = getText().toString();
            // On growth only the character just before the cursor is checked: typing "#" fires
            // onHashTyped, "@" fires onAtTyped.
            if (currText.length() > lastLength) {
                if (labelCallback != null && getSelectionStart() > 0) {
                    if (TextUtils.equals(labelPrefix, currText.substring(getSelectionStart() - 1,
                            getSelectionStart())))
                        labelCallback.onHashTyped();
                    else if (TextUtils.equals(mentionPrefix, currText.substring(
                            getSelectionStart() - 1, getSelectionStart())))
                        labelCallback.onAtTyped();
                }
            } else
                for (Iterator<String> itr = labelList.iterator(); itr.hasNext(); ) {
                    String label = itr.next();
                    // When the text did not grow, each label no longer found in the text is
                    // dropped through the iterator, which allows removal mid-loop, and reported.
                    if (!currText.contains(label)) {
                        itr.remove();
                        if (labelCallback != null)
                            labelCallback.onLabelRemoved(label);
                    }
                }
            lastLength = currText.length();
        }
        highlightLabels();
        if (labelCallback != null)
            labelCallback.onTextUpdated();
    }

    /**
     * Adds a color span over each label match found from the running offset; exclusive-exclusive
     * spans keep text typed at a label's edges uncolored.
     */
    private void highlightLabels() {
        if (getText() != null && labelList != null && !labelList.isEmpty()) {
            String content = getText().toString();
            int start = 0;
            for (String label : labelList) {
                while (start <= length()) {
                    start = content.indexOf(label, start);
                    if (start == -1)
                        break;
                    ForegroundColorSpan span = new ForegroundColorSpan(labelTextColor);
                    getText().setSpan(span, start, start + label.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start += label.length();
                }
            }
        }
    }

    /**
     * Adds the label at the cursor or removes it from the text.
     *
     * @param label          The label
     * @param selectAfter    If true, the label is inserted at the cursor, else it is removed
     * @param replacePrefix  If true and a prefix precedes the cursor, the label is inserted
     *                       without its own first character
     */
    public void updateLabel(String label, boolean selectAfter, boolean replacePrefix) {
        if (TextUtils.isEmpty(label))
            return;
        if (labelList != null) {
            if (selectAfter) {
                // The label joins the list before the insert so the watcher run by the insert
                // already colors it.
                labelList.add(label);
                int start = getSelectionStart();
                Editable content = getText();
                if (content != null && start >= 0) {
                    // A # or @ before the cursor stands in for the label's first character: "hi #"
                    // with cursor 4 and label "#cat" becomes "hi #cat ".
                    if (replacePrefix && start > 0) {
                        String prefix = content.toString().substring(start - 1, start);
                        if (prefixes.contains(prefix)) {
                            content.insert(start, label.substring(1) + " ");
                            setSelection(getSelectionStart());
                            return;
                        }
                    }
                    content.insert(start, label + " ");
                    setSelection(getSelectionStart());
                }
            } else {
                if (getText() != null) {
                    final String source = getText().toString();
                    // Only the first occurrence is cut; setText runs the watcher, which drops the
                    // label and fires onLabelRemoved if no copy is left, and the remove below
                    // covers a label still present elsewhere or absent from the text.
                    int index = source.indexOf(label, 0);
                    if (index >= 0)
                        setText(source.substring(0, index) + source.substring(index + label.length()));
                    labelList.remove(label);
                }
            }
        }
    }

    /**
     * Deletes a single # or @ directly before the cursor and nothing else.
     */
    public void deleteTrailingPrefix() {
        if (TextUtils.isEmpty(getText()))
            return;
        int cursorPosition = getSelectionStart();
        if (cursorPosition > 0) {
            String content = getText().toString();
            String prefix = content.substring(cursorPosition - 1, cursorPosition);
            if (prefixes.contains(prefix))
                getText().delete(cursorPosition - 1, cursorPosition);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only DEL key-down is considered; returning true consumes it so the editor does not also
        // delete a character.
        return (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN &&
                deleteLabelAtCursor());
    }

    /**
     * Finds the first label holding the cursor, searching from cursor minus label length. Example:
     * "hi #cat x", label "#cat" at 3..7, cursor 7: the first DEL selects 3..7 and tints it, the
     * second leaves "hi  x" with the cursor at 3.
     */
    private boolean deleteLabelAtCursor() {
        if (getText() == null || labelList == null || labelList.isEmpty())
            return false;
        int currentPosition = getSelectionStart();
        if (currentPosition == 0)
            return false;
        String content = getText().toString();
        boolean ret = false;
        for (String label : labelList) {
            int start = content.indexOf(label, currentPosition - label.length());
            if (start != -1) {
                int end = start + label.length();
                // The cursor counts as inside the label anywhere after its start through its end,
                // inclusive.
                if (currentPosition > start && currentPosition <= end) {
                    if (pendingDelete) {
                        labelList.remove(label);
                        // The label leaves the list before setText, so the watcher run by setText
                        // does not report it a second time.
                        setText(content.substring(0, start) + content.substring(end));
                        setSelection(start);
                        if (labelCallback != null)
                            labelCallback.onLabelRemoved(label);
                        pendingDelete = false;
                    } else {
                        // The selection starts exactly at the label start, which
                        // onSelectionChanged allows, so it is not pushed to the label end.
                        setSelection(start, end);
                        getText().setSpan(new BackgroundColorSpan(labelBackgroundColor), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pendingDelete = true;
                    }
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // labelList is still null if this runs from the superclass constructor, before init.
        if (getText() != null && labelList != null && !labelList.isEmpty()) {
            String content = getText().toString();
            int start = 0;
            for (String label : labelList) {
                start = content.indexOf(label);
                while (start != -1) {
                    int end = start + label.length();
                    // A cursor after a label's start and up to its end moves to the end, so "#cat"
                    // at 3..7 tapped at 5 lands at 7; only selStart is checked, so a range
                    // collapses.
                    if (selStart > start && selStart <= end) {
                        setSelection(end);
                        return;
                    }
                    start = content.indexOf(label, end);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (pendingDelete && getText() != null) {
            pendingDelete = false;
            // Cancels a pending delete and lays a transparent background span over the whole text.
            getText().setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
                    getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (pendingDelete && getText() != null) {
            pendingDelete = false;
            getText().setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0,
                    getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return false;
    }

    public void detachTextWatcher() {
        removeTextChangedListener(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the connection routes soft-keyboard deletions through the label logic too.
        return new LabelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class LabelInputConnection extends InputConnectionWrapper {

        LabelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                    KeyEvent.KEYCODE_DEL && deleteLabelAtCursor())
                return true;
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backward delete becomes a DEL down and up pair, so it passes
            // through sendKeyEvent and can hit a label; other deletions go straight through.
            return beforeLength == 1 && afterLength == 0 ? sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                    new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)) :
                   super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    public interface LabelListener {

        void onHashTyped();

        void onAtTyped();

        void onTextUpdated();

        void onLabelRemoved(String label);

    }

    /**
     * Text color of labels and background tint of a label awaiting its second DEL.
     */
    private static final int labelTextColor       = Color.parseColor("#0091FF");
    private static final int labelBackgroundColor = Color.parseColor("#E8F9FF");

}
