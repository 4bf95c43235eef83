/*
 * Callback that receives the age the ruler currently points at.
 */
package com.DraleRel.guide.view;

public interface OnAgeChangeListener {
    void onAgeChanged(int age);
}
