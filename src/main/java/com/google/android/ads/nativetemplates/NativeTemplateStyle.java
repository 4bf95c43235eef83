/*
 * Holds one set of look settings that a native-ad template reads through plain getters. Builder
 * writes straight into a single NativeTemplateStyle created along with it, and build() returns
 * that same object rather than a copy. So a with call made after build() still changes a style
 * already handed out, and building twice yields one shared instance. Nothing is checked on the way
 * in: any value, including null, is stored as given, and a later with call for the same setting
 * replaces the earlier one.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * The looks a native-ad template applies: background colours, typefaces, text colours and sizes
 * of its texts and call-to-action button. Unset colours are 0, unset sizes 0 and unset drawables
 * and typefaces null; the template keeps its own look for those.
 */
public class NativeTemplateStyle {

    /**
     * Whole-template background, held as a drawable rather than an int colour; null until set.
     */
    private ColorDrawable mainBackgroundColor;
    /**
     * The four typefaces cover the primary, secondary and tertiary texts and the call-to-action
     * button, and each may stay null independently of the others.
     */
    private Typeface primaryTextTypeface;
    private Typeface secondaryTextTypeface;
    private Typeface tertiaryTextTypeface;
    private Typeface callToActionTextTypeface;
    /**
     * Text colours are packed ARGB ints; 0 stands for unset, which is also the packing of fully
     * transparent black.
     */
    private int primaryTextTypefaceColor;
    private int secondaryTextTypefaceColor;
    private int tertiaryTextTypefaceColor;
    private int callToActionTypefaceColor;
    /**
     * Sizes are stored as given; this class converts no units and checks no range, so 0 is the
     * only value read as unset.
     */
    private float callToActionTextSize;
    private float primaryTextSize;
    private float secondaryTextSize;
    private float tertiaryTextSize;
    /**
     * Per-element backgrounds, each a ColorDrawable, so the template can set them as view
     * backgrounds as they are.
     */
    private ColorDrawable callToActionBackgroundColor;
    private ColorDrawable primaryTextBackgroundColor;
    private ColorDrawable secondaryTextBackgroundColor;
    private ColorDrawable tertiaryTextBackgroundColor;

    /**
     * Getters return the stored references themselves, so changing a ColorDrawable obtained here
     * changes the style every reader sees.
     */
    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public Typeface getPrimaryTextTypeface() {
        return primaryTextTypeface;
    }

    public Typeface getSecondaryTextTypeface() {
        return secondaryTextTypeface;
    }

    public Typeface getTertiaryTextTypeface() {
        return tertiaryTextTypeface;
    }

    public Typeface getCallToActionTextTypeface() {
        return callToActionTextTypeface;
    }

    public int getPrimaryTextTypefaceColor() {
        return primaryTextTypefaceColor;
    }

    public int getSecondaryTextTypefaceColor() {
        return secondaryTextTypefaceColor;
    }

    public int getTertiaryTextTypefaceColor() {
        return tertiaryTextTypefaceColor;
    }

    public int getCallToActionTypefaceColor() {
        return callToActionTypefaceColor;
    }

    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public float getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public float getTertiaryTextSize() {
        return tertiaryTextSize;
    }

    public ColorDrawable getCallToActionBackgroundColor() {
        return callToActionBackgroundColor;
    }

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public ColorDrawable getSecondaryTextBackgroundColor() {
        return secondaryTextBackgroundColor;
    }

    public ColorDrawable getTertiaryTextBackgroundColor() {
        return tertiaryTextBackgroundColor;
    }

    public static class Builder {

        /**
         * Created together with the builder; every with call writes into this one object.
         */
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        /**
         * Each with method returns the builder itself, so calls chain in any order.
         */
        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            styles.mainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public Builder withPrimaryTextTypeface(Typeface primaryTextTypeface) {
            styles.primaryTextTypeface = primaryTextTypeface;
            return this;
        }

        public Builder withSecondaryTextTypeface(Typeface secondaryTextTypeface) {
            styles.secondaryTextTypeface = secondaryTextTypeface;
            return this;
        }

        public Builder withTertiaryTextTypeface(Typeface tertiaryTextTypeface) {
            styles.tertiaryTextTypeface = tertiaryTextTypeface;
            return this;
        }

        public Builder withCallToActionTextTypeface(Typeface callToActionTextTypeface) {
            styles.callToActionTextTypeface = callToActionTextTypeface;
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int primaryTextTypefaceColor) {
            styles.primaryTextTypefaceColor = primaryTextTypefaceColor;
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int secondaryTextTypefaceColor) {
            styles.secondaryTextTypefaceColor = secondaryTextTypefaceColor;
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int tertiaryTextTypefaceColor) {
            styles.tertiaryTextTypefaceColor = tertiaryTextTypefaceColor;
            return this;
        }

        public Builder withCallToActionTypefaceColor(int callToActionTypefaceColor) {
            styles.callToActionTypefaceColor = callToActionTypefaceColor;
            return this;
        }

        public Builder withCallToActionTextSize(float callToActionTextSize) {
            styles.callToActionTextSize = callToActionTextSize;
            return this;
        }

        public Builder withPrimaryTextSize(float primaryTextSize) {
            styles.primaryTextSize = primaryTextSize;
            return this;
        }

        public Builder withSecondaryTextSize(float secondaryTextSize) {
            styles.secondaryTextSize = secondaryTextSize;
            return this;
        }

        public Builder withTertiaryTextSize(float tertiaryTextSize) {
            styles.tertiaryTextSize = tertiaryTextSize;
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable callToActionBackgroundColor) {
            styles.callToActionBackgroundColor = callToActionBackgroundColor;
            return this;
        }

        public Builder withPrimaryTextBackgroundColor(ColorDrawable primaryTextBackgroundColor) {
            styles.primaryTextBackgroundColor = primaryTextBackgroundColor;
            return this;
        }

        public Builder withSecondaryTextBackgroundColor(ColorDrawable secondaryTextBackgroundColor) {
            styles.secondaryTextBackgroundColor = secondaryTextBackgroundColor;
            return this;
        }

        public Builder withTertiaryTextBackgroundColor(ColorDrawable tertiaryTextBackgroundColor) {
            styles.tertiaryTextBackgroundColor = tertiaryTextBackgroundColor;
            return this;
        }

        /**
         * Returns the builder's own instance, not a snapshot.
         */
        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
