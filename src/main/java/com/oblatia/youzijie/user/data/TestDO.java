/*
 * Login response data: user id, login flag, authentication token, hashkey, diary counts, platform,
 * and a nested profile.
 */
package com.oblatia.youzijie.user.data;

public class TestDO {

	public int user_id;
	public int is_login;
	public String authentication_token;
	public String hashkey;
	public UserEntity user;
	public int diary_number; // 日记总数
	public int user_diary_number; // 我的日记总数
	public int platform;

	/**
	 * Profile fields, including cycle, pregnancy and baby data; the types follow the payload, so
	 * dates stay strings and flags mix int and boolean.
	 */
	public static class UserEntity {
		public int id;
		public String screen_name;
		public String contact_email;
		public String nickname;
		public String location;
		public int diary_count;
		public int actdays;
		public int isvip;
		public int duration_of_menstruation;
		public int menstrual_cycle;
		public String last_menses;
		public int height;
		public String birthday;
		public boolean in_gestation;
		public boolean is_married;
		public int is_eutocia;
		public int gravidity_value;
		public String qq;
		public int userrank;
		public int baby_sex;
		public String baby_nick;
		public String duedate;
		public double baby_weight;
		public String baby_birthday;
		public String hospital;
		public int hospital_city_id;
		public int skip_quick_setting;
		public String avatar;
		public int mode;
		public int diary_number;
	}
}
