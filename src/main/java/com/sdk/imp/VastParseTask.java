/*
 * Defers a VAST parse as a Runnable: run passes the stored parser, input string and callback to
 * VastParser.parseVastData on whichever thread executes it.
 */
package com.sdk.imp;

final class VastParseTask implements Runnable {

    final VastParser parser;
    final String xml;
    final VastParser.VastCallback callback;

    VastParseTask(VastParser parser, String xml, VastParser.VastCallback callback) {
        this.parser = parser;
        this.xml = xml;
        this.callback = callback;
    }

    @Override
    public void run() {
        VastParser.parseVastData(this.parser, this.xml, this.callback);
    }
}
