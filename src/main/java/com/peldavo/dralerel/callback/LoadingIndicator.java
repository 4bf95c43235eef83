/*
 * Contract for showing and hiding a loading indicator on a screen.
 */
package com.peldavo.dralerel.callback;

public interface LoadingIndicator
{
    void showLoadingIndicator();
    void hideLoadingIndicator();
}
