/*
 * Screen for placing image and text stickers over the photo being edited. onViewCreated builds a
 * StickerEditPresenter, registers this fragment as its callback, shows the presenter's bitmap as a
 * preview, then asks it to load stickers, which come back through onStickersLoaded and reach the
 * adapter via DelayedExecutor. Clicks switch between an option bar, a horizontal sticker strip,
 * and a text input with a color chooser. Picked drawables and committed text become stickers in
 * the StickerView, and save hands that view to the presenter. Back opens a confirm dialog whose
 * positive button calls presenter.cancel.
 */
package com.DraleRel.photoeditor.photosticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.photoeditor.PhotoEditorFragment;
import com.DraleRel.photoeditor.photosticker.sticker.ColorChooseLayout;
import com.DraleRel.photoeditor.photosticker.sticker.DrawableSticker;
import com.DraleRel.photoeditor.photosticker.sticker.Sticker;
import com.DraleRel.photoeditor.photosticker.sticker.StickerActionAdapter;
import com.DraleRel.photoeditor.photosticker.sticker.StickerView;
import com.DraleRel.photoeditor.photosticker.sticker.TextSticker;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.ArrayList;

public class PhotoStickerFragment extends PhotoEditorFragment implements View.OnClickListener,
        StickerContracts.StickerLoadListener, StickerAdapter.StickerPickListener,
        ColorChooseLayout.ColorChooseListener {
    private ImageView previewImage;
    private RecyclerView stickerList;
    private View optionLayout;
    private StickerAdapter stickerAdapter;
    private StickerView stickerView;
    private EditText textInput;
    private View resetButton;
    private StickerContracts.StickerEditor presenter;
    /**
     * When non-null, commitText rewrites this sticker instead of adding a new one; clearTextInput
     * and commitText both reset it to null.
     */
    private TextSticker textSticker;
    private ColorChooseLayout colorChooseLayout;

    public static PhotoStickerFragment newInstance(Bundle arguments) {
        PhotoStickerFragment fragment = new PhotoStickerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_sticker, container, false);
        // Views are bound here, before onViewCreated uses previewImage.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new StickerEditPresenter();
        // setCallback must come before getBitmap, because the presenter reaches the edited photo
        // through the callback's getEditorView.
        presenter.setCallback(this);
        Bitmap bitmap = presenter.getBitmap();
        if (bitmap != null) {
            // The longer side gets a 300dp minimum and the other side keeps the aspect ratio; e.g.
            // a 1200x600 bitmap with 300dp = 900px gives a 900x450 minimum.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                previewImage.setMinimumWidth(DensityUtils.dpToPx(getContext(), 300f));
                previewImage.setMinimumHeight(DensityUtils.dpToPx(getContext(), 300f) * bitmap.getHeight() / bitmap.getWidth());
            } else {
                previewImage.setMinimumHeight(DensityUtils.dpToPx(getContext(), 300f));
                previewImage.setMinimumWidth(DensityUtils.dpToPx(getContext(), 300f) * bitmap.getWidth() / bitmap.getHeight());
            }
            // A bitmap smaller than that minimum in either dimension is shown with CENTER_CROP so
            // it fills the enlarged view.
            if (bitmap.getWidth() < previewImage.getMinimumWidth() || bitmap.getHeight() < previewImage.getMinimumHeight()) {
                previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            previewImage.setImageBitmap(bitmap);
        }
        // load stickers
        presenter.loadStickers();
    }

    private void bindViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.tv_sticker).setOnClickListener(this);
        view.findViewById(R.id.tv_txt).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);

        resetButton = view.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

        optionLayout = view.findViewById(R.id.option_layout);
        previewImage = (ImageView) view.findViewById(R.id.crop_image);

        textInput = (EditText) view.findViewById(R.id.et_input);
        stickerView = (StickerView) view.findViewById(R.id.sticker);
        stickerView.setStickerListener(new StickerEventListener());
        // Taps on the sticker root close the sticker strip, or hide the keyboard, via handleBack.
        view.findViewById(R.id.sticker_root).setOnClickListener(this);

        colorChooseLayout = (ColorChooseLayout) view.findViewById(R.id.color_choose_layout);
        colorChooseLayout.setOnColorChooseListener(this);

        stickerList = (RecyclerView) view.findViewById(R.id.sticker_layout);
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The spacing is 10dp before the first item, 17dp before every other item and 10dp after
        // the last; stickerAdapter is assigned below, but offsets are read only at layout time,
        // after that.
        stickerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = DensityUtils.dpToPx(getContext(), position == 0 ? 10f : 17f);
                outRect.right = DensityUtils.dpToPx(getContext(), position == stickerAdapter.getItemCount() - 1 ? 10f : 0f);
            }
        });
        stickerAdapter = new StickerAdapter();
        stickerAdapter.setOnStickerPickListener(this);
        stickerList.setAdapter(stickerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // canClose shows the exit confirmation; its false result is not used here.
                canClose();
                break;
            case R.id.tv_sticker:
                optionLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                StatDispatcher.dispatch("click_sticker_button", new StatEntity());
                break;
            case R.id.tv_txt:
                optionLayout.setVisibility(View.GONE);
                // Text mode hides the option bar, shows the color chooser and input, then opens
                // the keyboard.
                colorChooseLayout.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.VISIBLE);
                showKeyboard();
                StatDispatcher.dispatch("click_text_button", new StatEntity());
                break;
            case R.id.iv_cancel:
                // Cancel discards the typed text, resets its colors to white and restores the
                // option bar.
                clearTextInput();
                colorChooseLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_confirm:
                commitText();
                colorChooseLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.VISIBLE);
                StatDispatcher.dispatch("add_text_complete", new StatEntity());
                break;
            case R.id.tv_save:
                // The presenter decides whether anything needs writing; see saveSticker.
                presenter.saveSticker(stickerView);
                StatDispatcher.dispatch("click_pic_edit_complete", new StatEntity());
                break;
            case R.id.reset:
                stickerView.undo();
                StatDispatcher.dispatch("click_withdraw", new StatEntity());
                break;
            case R.id.sticker_root:
                handleBack();
                break;
        }
    }

    private void clearTextInput() {
        // The input returns to empty with white text and hint and is hidden, and any sticker under
        // re-edit is dropped, so the next text session starts fresh.
        textInput.setText("");
        textInput.setTextColor(Color.WHITE);
        textInput.setHintTextColor(Color.WHITE);
        textInput.setVisibility(View.GONE);
        textSticker = null;
    }

    private void commitText() {
        // Empty input adds nothing; otherwise a new centered TextSticker is added, or the one
        // under re-edit gets the current text and color.
        if (!TextUtils.isEmpty(textInput.getText())) {
            if (textSticker == null) {
                TextSticker sticker = new TextSticker(getContext());
                sticker.setText(textInput.getText().toString());
                // The color comes from the input, which onTextColorChanged keeps in step with the
                // chooser.
                sticker.setTextColor(textInput.getCurrentTextColor());
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.refresh();
                stickerView.addSticker(sticker);
            } else {
                textSticker.setText(textInput.getText().toString());
                textSticker.setTextColor(textInput.getCurrentTextColor());
                textSticker.refresh();
                stickerView.updateSticker(textSticker);
                stickerView.invalidate();
            }
            clearTextInput();
        }
        // Cleared again so that an empty commit also ends any re-edit.
        textSticker = null;
    }

    @Override
    public void onStickersLoaded(final ArrayList<StickerItem> stickers) {
        // This is called on the presenter's background thread; it returns early if the fragment is
        // detached or the views were never bound, and otherwise posts the adapter update to
        // DelayedExecutor.
        if (getActivity() == null) {
            return;
        }
        if (stickerAdapter == null) {
            return;
        }
        DelayedExecutor.getInstance().post(() -> updateStickers(stickers));
    }

    private void updateStickers(ArrayList stickers) {
        // Checked again because the posted task runs later.
        if (stickerAdapter != null) {
            stickerAdapter.setStickers(stickers);
        }
    }

    /**
     * Positive-button action of the exit dialog; the presenter switches the editor back to the
     * crop screen.
     */
    private void onCancelClicked(View v){
        presenter.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stickerView.release();
    }

    /**
     * Acts as a back step inside the screen: an open sticker strip closes and the option bar
     * returns; while typing, only the keyboard hides and the input stays visible.
     */
    private void handleBack() {
        if (stickerList.getVisibility() == View.VISIBLE) {
            stickerList.setVisibility(View.GONE);
            optionLayout.setVisibility(View.VISIBLE);
        } else if (textInput.getVisibility() == View.VISIBLE) {
            hideKeyboard();
        }
    }

    @Override
    public void onTextColorChanged(int textColor) {
        textInput.setTextColor(textColor);
        textInput.setHintTextColor(textColor);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // Focus is set up first because showSoftInput targets a focused view.
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        textInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(textInput, 0);
    }

    @Override
    public void onStickerPicked(Drawable drawable) {
        // Each pick adds a new sticker, so picking the same drawable twice gives two stickers.
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Reacts to StickerView events to keep the reset button and text mode in step with the
     * stickers present.
     */
    private class StickerEventListener extends StickerActionAdapter {

        @Override
        public void onStickerAdded(Sticker sticker) {
            // The first added sticker reveals the reset (undo) button.
            if (resetButton.getVisibility() == View.GONE) {
                resetButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStickerDeselected(Sticker sticker) {
            // The reset button hides once no stickers remain; deselecting also leaves text mode
            // and hides the keyboard.
            if (stickerView.isEmpty()) {
                resetButton.setVisibility(View.GONE);
            }

            if (textInput.getVisibility() == View.VISIBLE) {
                textInput.setVisibility(View.GONE);
                colorChooseLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.VISIBLE);
            }

            hideKeyboard();
        }

        @Override
        public void onStickerTouched(Sticker sticker) {

        }

        @Override
        public void onEmptyAreaTapped() {
            handleBack();
        }
    }

    @Override
    public boolean canClose() {
        DraleRelDialog dialog = new DraleRelDialog.Builder()
                .setTitle(getString(R.string.editor_exit_title))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.Confirm), v->{onCancelClicked(v);})
                .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                .build(getContext());

        dialog.show();

        return false;
    }
}
