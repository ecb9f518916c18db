/*
 * Question report data: contact QQ and phone, selectable tags, message entries that each carry
 * their own images, and top-level images.
 */
package com.oblatia.youzijie.user.data;

import java.util.List;

public class QuestionReportDO {

	public String qq;
	public String telephone;
	public List<FtagsDO> ftags;
	public List<DataDO> data;
	public List<String> images;


	public static class FtagsDO {

		public String name;
		public String tips;
		public int id;
	}

	public static class DataDO {

		public String content;
		public int type;
		public String idx;
		public String created_at;
		public List<String> images;
	}
}
