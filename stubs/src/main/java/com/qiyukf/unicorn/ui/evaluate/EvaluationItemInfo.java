// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one choice as the rating dialog shows it: its
// name and its icon (a drawable id).
package com.qiyukf.unicorn.ui.evaluate;

public class EvaluationItemInfo {
    private final String name;
    private final int image;

    public EvaluationItemInfo(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
