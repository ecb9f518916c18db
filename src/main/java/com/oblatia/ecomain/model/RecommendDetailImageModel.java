package com.oblatia.ecomain.model;

import java.io.Serializable;

/** One picture of a recommended goods' detail, by its address. */
public class RecommendDetailImageModel implements Serializable {
    public String picture_url;

    public RecommendDetailImageModel(String picture_url) {
        this.picture_url = picture_url;
    }
}
