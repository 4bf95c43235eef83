/*
 * Declares three navigation actions a guide page can request: skip, select tab, finish.
 */
package com.DraleRel.guide;

public interface GuideNavigator {

    void skip();

    void selectTab(String position);

    void finishStep();
}
