/*
 * Callbacks that ActionPopup fires for the option the user taps.
 */
package com.DraleRel.circle.chat.action;

public interface ActionCallback {

    void onPickFromGallery();

    void onTakePhoto();

    void onCancel();

    void onRecordVideo();
}
