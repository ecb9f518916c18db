/*
 * Groups a list of question strings under one category title and image.
 */
package com.oblatia.youzijie.data;

import java.util.ArrayList;

public class QuestionWithCategoryDO {
    public String title;
    public String imageUrl;
    public ArrayList<String> questionList;
}
