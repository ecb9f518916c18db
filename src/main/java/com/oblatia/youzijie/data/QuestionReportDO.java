/*
 * Holds a question-report page: submitted entries with their own images, page images, two contact
 * fields and feedback tags with tips.
 */
package com.oblatia.youzijie.data;

import java.util.List;

public class QuestionReportDO {
    public List<DataDO> data;
    public List<String> images;
    public String telephone;
    public String qq;
    public List<FtagsDO> ftags;

    /**
     * Static nested classes, so they can be created without an outer object.
     */
    public static class DataDO {
        public String idx;
        public String created_at;
        public int type;
        public String content;
        public List<String> images;
    }

    public static class FtagsDO {
        public int id;
        public String name;
        public String tips;
    }
}
