/*
 * Plain serializable holder with only getters and setters: one record for the app user and one for
 * the Taobao account, each with a login flag, nickname and avatar. Nothing here checks or converts
 * a value, so the content is whatever the code that fills the object puts in it.
 */
package com.oblatia.ecobase.data;

import java.io.Serializable;

/**
 * Login state of the app user and of the Taobao account, handed to the page as JSON
 * ("/ebweb/userinfo").
 */
public class H5userInfo implements Serializable {
    private UserEntity user;
    private TbUserEntity tb_user;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public TbUserEntity getTb_user() {
        return tb_user;
    }

    public void setTb_user(TbUserEntity tb_user) {
        this.tb_user = tb_user;
    }

    public static class UserEntity implements Serializable {
        /**
         * is_login is an int rather than a boolean. This class defines no values for it, and it
         * stays 0 when it is never set.
         */
        private int is_login;
        private String user_id;
        private String nick_name;
        private String avtar;

        public int getIs_login() {
            return is_login;
        }

        public void setIs_login(int is_login) {
            this.is_login = is_login;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvtar() {
            return avtar;
        }

        public void setAvtar(String avtar) {
            this.avtar = avtar;
        }
    }

    /**
     * It has the same fields as UserEntity except for the user id.
     */
    public static class TbUserEntity implements Serializable {
        private int is_login;
        private String nick_name;
        private String avtar;

        public int getIs_login() {
            return is_login;
        }

        public void setIs_login(int is_login) {
            this.is_login = is_login;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvtar() {
            return avtar;
        }

        public void setAvtar(String avtar) {
            this.avtar = avtar;
        }
    }
}
