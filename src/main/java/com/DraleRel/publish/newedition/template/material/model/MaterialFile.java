/*
 * Holds one material path and a flag telling whether it names a local file or a network one.
 */
package com.DraleRel.publish.newedition.template.material.model;

public class MaterialFile {

    public MaterialFile(String path) {
        this.path = path;
    }

    public MaterialFile(String path, boolean isLocal) {
        this.path = path;
        this.isLocal = isLocal;
    }

    public String path;

    // 本地文件 / 网络文件
    public boolean isLocal = false;

}
