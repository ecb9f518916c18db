package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.List;

/** The hot subjects to choose from. */
public class HotSubjectListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<HotSubjectModel> subject_list;
}
