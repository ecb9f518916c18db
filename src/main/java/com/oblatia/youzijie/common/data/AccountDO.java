/*
 * Account record for the local database, with the annotations marking columnId as the row id and
 * userId as unique. The other fields hold login, third-party binding, profile, cycle, pregnancy,
 * baby and shipping data. Almost every accessor copies its field straight through. Only the auth
 * token differs: EncryptManager encrypts it on set and decrypts it on get, so the field itself
 * holds cipher text. BaseHttpProtocolHelper.createProtocol reads the type, token and role mode
 * from an account to fill a request protocol.
 */
package com.oblatia.youzijie.common.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Unique;

/**
 * All fields here start at Java defaults (0, false, null) except babySex, which starts at -1.
 */
public class AccountDO extends BaseAccountDO {
    /**
     * Robust hot-fix hook shared by every instance. While it is null, the patch checks in the
     * token accessors fail at once and the normal bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Row id for the database layer, set through the annotation mapping. No accessor in this class
     * reads or writes it.
     */
    @Id(column = "columnId")
    private int columnId;
    /**
     * 用户id
     */
    @Unique
    private Long userId;


    /**
     * 用户令牌（加密存储）
     */
    private String authToken;

    /**
     * 状态
     */
    private int status;

    /**
     * 角色模式
     */
    private int roleMode;

    /**
     * 绑定qq
     */
    private String bindingQq;

    /**
     * 绑定qq昵称
     */
    private String bindingQqName;
    /**
     * qqToken
     */
    private String bindingQqToken;
    /**
     * qq uid
     */
    private String bindingQqUid;
    /**
     * 绑定sina
     */
    private String bindingSina;
    /**
     * 绑定sina 昵称
     */
    private String bindingSinaName;
    /**
     * sinaToken
     */
    private String bindingSinaToken;
    /**
     * 绑定sina uid
     */
    private String bindingSinaUid;

    /**
     * 绑定微信
     */
    private String bindingWechat;
    /**
     * 绑定wechat 昵称
     */
    private String bindingWechatName;
    /**
     * wechatToken
     */
    private String bindingWechatToken;
    /**
     * 绑定wechat uid
     */
    private String bindingWechatUid;

    /**
     * 绑定手机
     */
    private String bindingPhone;
    /**
     * 主账号
     */
    private String mainAccount;
    /**
     * 类型
     */
    private int type;
    /**
     * 登录平台
     */
    private String loginPlatform;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * Stored next to nickname, but nothing here keeps the two in step. Each has its own getter and
     * setter.
     */
    private String screenName;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 身高
     */
    private float height;
    /**
     * 是否结婚
     */
    private boolean isMarried;
    /**
     * 系统
     */
    private int platform;
    /**
     * 经期时长
     */
    private int durationOfMenstruation;
    /**
     * 生理期周期长度
     */
    private int menstrualCycle;
    /**
     * 模式
     */
    private int mode;
    /**
     * 是否在孕期
     */
    private boolean inGestation;
    /**
     * 联系邮箱
     */
    private String contactEmail;
    /**
     * 婴儿生日
     */
    private String babyBirthday;
    /**
     * 地址
     */
    private String location;
    /**
     * 是否跳过个人信息设置
     */
    private int skipQuickSetting;
    /**
     * 是否是会员
     */
    private boolean isvip;
    /**
     * 所在医院
     */
    private String hospital;
    /**
     * 医院城市id
     */
    private int hospitalCityId;
    /**
     * 预产期
     */
    private String duedate;
    /**
     * 会员等级
     */
    private int userrank;
    /**
     * 活动天数
     */
    private int actdays;
    /**
     * 最近一次月经时间
     */
    private String lastMenses;
    /**
     * 婴儿昵称
     */
    private String babyNick;
    /**
     * 婴儿性别，默认 -1
     */
    private int babySex = -1;
    /**
     * 婴儿体重
     */
    private float babyWeight;
    /**
     * 顺产或者剖腹产
     */
    private int isEutocia;
    /**
     * 孕次
     */
    private int gravidityValue;
    /**
     * 日记数量
     */
    private int diaryCount;

    /**
     * Four private shipping fields with plain accessors, listed near the end of the class. They
     * are not initialised, so each reads null until set.
     */
    private String receiverName;

    private String receiverPhone;

    private String receiverAddress;

    private String receiverZipCode;

    /**
     * Public and without an initialiser, so it is null until set. Code may also write it directly,
     * bypassing setUserAddressId.
     */
    public String userAddressId;

    /**
     * The province, city and zone ids are public and start at 0. A read of 0 can therefore mean
     * either "never set" or an explicit 0.
     */
    public int userProvinceId = 0;

    public int userCityId = 0;

    public int userZoneId = 0;

    /**
     * Boxed Long, so this returns null until setUserId runs. Assigning the result to a primitive
     * long in that state throws NullPointerException.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns plaintext by decrypting the stored value through the EncryptManager singleton on
     * every call. Nothing is cached, so repeated reads decrypt again.
     */
    public String getAuthToken() {
        // If a patch is installed and PatchProxy accepts this call, the patch's result is returned
        // instead of the body below. The same constant goes to both calls so they address the same
        // entry.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1854)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1854);
        }
        return EncryptManager.getInstance().decrypt(authToken);
    }

    /**
     * Stores the encrypted form of the given token, so setAuthToken followed by getAuthToken
     * returns the original string.
     */
    public void setAuthToken(String authToken) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{authToken}, this, changeQuickRedirect, false, 1855)) {
            PatchProxy.accessDispatchVoid(new Object[]{authToken}, this, changeQuickRedirect, false, 1855);
            // Returning here keeps the patched behaviour from being followed by the normal
            // encrypt-and-store step.
            return;
        }
        // Encrypting on the way in is what lets getAuthToken decrypt on the way out. A value
        // written to authToken by any other route would be passed to decrypt as if it were cipher
        // text.
        this.authToken = EncryptManager.getInstance().encrypt(authToken);
    }

    /**
     * createProtocol copies this value unchanged into PsProtocol.setType for every account it
     * uses.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * createProtocol sends this as text, for example roleMode 2 becomes "2" via String.valueOf.
     */
    public int getRoleMode() {
        return roleMode;
    }

    public void setRoleMode(int roleMode) {
        this.roleMode = roleMode;
    }

    /**
     * Each platform (QQ, Sina, WeChat) has four binding fields: id, name, token and uid. Unlike
     * authToken, these tokens are stored and returned as plain strings with no encryption step.
     */
    public String getBindingQq() {
        return bindingQq;
    }

    public void setBindingQq(String bindingQq) {
        this.bindingQq = bindingQq;
    }

    public String getBindingQqName() {
        return bindingQqName;
    }

    public void setBindingQqName(String bindingQqName) {
        this.bindingQqName = bindingQqName;
    }

    public String getBindingQqToken() {
        return bindingQqToken;
    }

    public void setBindingQqToken(String bindingQqToken) {
        this.bindingQqToken = bindingQqToken;
    }

    public String getBindingQqUid() {
        return bindingQqUid;
    }

    public void setBindingQqUid(String bindingQqUid) {
        this.bindingQqUid = bindingQqUid;
    }

    public String getBindingSina() {
        return bindingSina;
    }

    public void setBindingSina(String bindingSina) {
        this.bindingSina = bindingSina;
    }

    public String getBindingSinaName() {
        return bindingSinaName;
    }

    public void setBindingSinaName(String bindingSinaName) {
        this.bindingSinaName = bindingSinaName;
    }

    public String getBindingSinaToken() {
        return bindingSinaToken;
    }

    public void setBindingSinaToken(String bindingSinaToken) {
        this.bindingSinaToken = bindingSinaToken;
    }

    public String getBindingSinaUid() {
        return bindingSinaUid;
    }

    public void setBindingSinaUid(String bindingSinaUid) {
        this.bindingSinaUid = bindingSinaUid;
    }

    public String getBindingWechat() {
        return bindingWechat;
    }

    public void setBindingWechat(String bindingWechat) {
        this.bindingWechat = bindingWechat;
    }

    public String getBindingWechatName() {
        return bindingWechatName;
    }

    public void setBindingWechatName(String bindingWechatName) {
        this.bindingWechatName = bindingWechatName;
    }

    public String getBindingWechatToken() {
        return bindingWechatToken;
    }

    public void setBindingWechatToken(String bindingWechatToken) {
        this.bindingWechatToken = bindingWechatToken;
    }

    public String getBindingWechatUid() {
        return bindingWechatUid;
    }

    public void setBindingWechatUid(String bindingWechatUid) {
        this.bindingWechatUid = bindingWechatUid;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Boolean getters keep the get prefix plus the field name, so isMarried is read with
     * getIsMarried, inGestation with getInGestation and isvip with getIsvip.
     */
    public boolean getIsMarried() {
        return isMarried;
    }

    public void setIsMarried(boolean isMarried) {
        this.isMarried = isMarried;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * No range check. Any int, including 0 or a negative value, is stored as given, and the same
     * holds for menstrualCycle.
     */
    public int getDurationOfMenstruation() {
        return durationOfMenstruation;
    }

    public void setDurationOfMenstruation(int durationOfMenstruation) {
        this.durationOfMenstruation = durationOfMenstruation;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean getInGestation() {
        return inGestation;
    }

    public void setInGestation(boolean inGestation) {
        this.inGestation = inGestation;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    public int getSkipQuickSetting() {
        return skipQuickSetting;
    }

    public void setSkipQuickSetting(int skipQuickSetting) {
        this.skipQuickSetting = skipQuickSetting;
    }

    public boolean getIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getHospitalCityId() {
        return hospitalCityId;
    }

    public void setHospitalCityId(int hospitalCityId) {
        this.hospitalCityId = hospitalCityId;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public int getActdays() {
        return actdays;
    }

    public void setActdays(int actdays) {
        this.actdays = actdays;
    }

    public String getLastMenses() {
        return lastMenses;
    }

    public void setLastMenses(String lastMenses) {
        this.lastMenses = lastMenses;
    }

    public String getBabyNick() {
        return babyNick;
    }

    public void setBabyNick(String babyNick) {
        this.babyNick = babyNick;
    }

    /**
     * Returns -1 until a sex is set, because of the field initialiser. Callers must not take 0 as
     * the unset value here.
     */
    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    /**
     * Float stored as given. Like height, it defaults to 0.0 when never set.
     */
    public float getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public int getIsEutocia() {
        return isEutocia;
    }

    public void setIsEutocia(int isEutocia) {
        this.isEutocia = isEutocia;
    }

    public int getGravidityValue() {
        return gravidityValue;
    }

    public void setGravidityValue(int gravidityValue) {
        this.gravidityValue = gravidityValue;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverZipCode() {
        return receiverZipCode;
    }

    public void setReceiverZipCode(String receiverZipCode) {
        this.receiverZipCode = receiverZipCode;
    }

    /**
     * Returns 0 when unset, from the public field's initialiser. The same holds for the city and
     * zone getters below.
     */
    public int getUserProvinceId() {
        return userProvinceId;
    }

    public void setUserProvinceId(int userProvinceId) {
        this.userProvinceId = userProvinceId;
    }

    public int getUserCityId() {
        return userCityId;
    }

    public void setUserCityId(int userCityId) {
        this.userCityId = userCityId;
    }

    public int getUserZoneId() {
        return userZoneId;
    }

    public void setUserZoneId(int userZoneId) {
        this.userZoneId = userZoneId;
    }

    /**
     * Returns null until an id is assigned, either through this setter or by writing the public
     * field.
     */
    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }
}
