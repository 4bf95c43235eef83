/*
 * Callbacks from the template pages to their host: a template or a compose item was picked, or a
 * tab name is recorded for use after login.
 */
package com.DraleRel.publish.newedition.template;

import com.DraleRel.publish.newedition.template.compose.data.ComposeData;
import com.DraleRel.publish.newedition.template.display.data.TemplateRemoteData;

public interface TemplateSelectionListener {

    void onTemplateSelected(TemplateRemoteData.TemplateInfo info);

    void onComposeSelected(ComposeData.ComposeInfo info);

    void selectTab(String tab);
}
