package com.velmefen.seeyou.community.model;

import java.io.Serializable;

/** The kind of page a user model was loaded for; held by TopicUserModel, read nowhere yet. */
public class PageModelType implements Serializable {
    private static final long serialVersionUID = 1L;
}
