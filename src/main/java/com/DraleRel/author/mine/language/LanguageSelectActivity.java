/*
 * Builds a scrollable radio list in code, one button per language code, with the saved code
 * checked. Picking a button saves its code through LocaleProvider and closes the screen, so the
 * next read of the saved language sees the new choice.
 */
package com.DraleRel.author.mine.language;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.Locale;

/**
 * Lets the user pick the language the app asks the server for; the choice is saved and read by
 * LocaleProvider. "Follow system" clears it.
 */
public class LanguageSelectActivity extends Activity {

    /**
     * The empty code is the follow-system entry. It also matches the default saved value, so it is
     * the checked entry when nothing was saved.
     */
    private static final String[] CODES = {"", "en", "es", "pt", "hi", "id", "ar", "fr"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(LinearLayout.VERTICAL);
        String saved = LocaleProvider.getSavedLanguage(this);
        for (int i = 0; i < CODES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            String code = CODES[i];
            // Each language is named in its own language, so es is labelled with its Spanish name.
            button.setText(code.isEmpty() ? "Follow system" : new Locale(code).getDisplayLanguage(new Locale(code)));
            button.setTag(code);
            button.setPadding(32, 32, 32, 32);
            group.addView(button);
            if (code.equals(saved)) {
                button.setChecked(true);
            }
        }
        // The listener is attached only after the loop, so the initial setChecked call does not
        // save the choice and finish the screen at once.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                View v = g.findViewById(checkedId);
                if (v != null && v.getTag() instanceof String) {
                    LocaleProvider.saveLanguage(LanguageSelectActivity.this, (String) v.getTag());
                    finish();
                }
            }
        });
        scroll.addView(group);
        setContentView(scroll);
    }
}
