/*
 * A question category: title, image URL and its question strings.
 */
package com.oblatia.youzijie.user.data;

import java.util.ArrayList;

public class QuestionWithCategoryDO {
	public String title;
	public String imageUrl;
	public ArrayList<String> questionList;
}
