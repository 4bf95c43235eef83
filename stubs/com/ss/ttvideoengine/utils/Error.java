// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.utils.Error): an error report of the
// video engine / downloader with domain, code and description.
package com.ss.ttvideoengine.utils;

public class Error {
    public String domain;
    public int code;
    public int internalCode;
    public String description;

    public Error(String domain, int code) {
        this(domain, code, 0, "");
    }

    public Error(String domain, int code, String description) {
        this(domain, code, 0, description);
    }

    public Error(String domain, int code, int internalCode, String description) {
        this.domain = domain == null ? "" : domain;
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }

    /** 1000: player error; subclasses give their own domains a type. */
    public int getType() {
        return 1000;
    }

    @Override
    public String toString() {
        return "domain:" + domain + " code:" + code + " internalCode:" + internalCode + " description:" + description;
    }
}
