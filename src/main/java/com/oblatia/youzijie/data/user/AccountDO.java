/*
 * Holds one user account's profile, login bindings, delivery details and pregnancy and baby data
 * as a database entity. Rows are keyed by columnId and unique on userId. AccountDAO and
 * BaseAccountDAO look rows up by userId, status and type. Most members are plain getter and setter
 * pairs. setPlatform also derives loginPlatform, and the auth token passes through EncryptManager
 * on both read and write.
 */
package com.oblatia.youzijie.data.user;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Unique;

/**
 * 账户类
 */
public class AccountDO extends BaseAccountDO {

    /**
     * Primary key column. AccountDAO and BaseAccountDAO match rows by userId, status or type
     * rather than by this key.
     */
    @Id(column = "columnId")
    private int columnId;

    /**
     * Unique per row, and a Long, so it can be null. AccountDAO.queryAccount returns null for a
     * null id without querying, and updataRoleMode uses this value as the only match for its
     * update.
     */
    @Unique
    private Long userId;

    private String screenName;

    private int gravidityValue;

    /**
     * These four region and address fields are public with no accessors, so callers set them
     * directly.
     */
    public int userProvinceId;//省id
    public int userCityId;//市id
    public int userZoneId;//区id
    public String userAddressId;//地址id

    /**
     * Dates here, in birthday and in lastMenses are held as strings, while babyBirthday is a long.
     * This class does no parsing or conversion between them.
     */
    private String duedate;
    private String birthday; // 生日
    private String contactEmail; // 联系邮箱
    private String mainAccount; // 主账号
    private String bindingPhone;// 绑定手机
    /**
     * Overwritten by setPlatform each time the platform code is set. A value set directly through
     * setLoginPlatform is lost at the next setPlatform call.
     */
    private String loginPlatform; // 登录平台 qq
    // 绑定数据
    private String bindingQq;
    /**
     * QQ, Sina and WeChat each use the same four fields: account, uid, token and name. Unlike
     * authToken, these tokens are stored and returned exactly as passed, with no EncryptManager
     * step.
     */
    private String bindingQqUid;
    private String bindingQqToken;
    private String bindingQqName;
    private String bindingSina;
    private String bindingSinaUid;
    private String bindingSinaToken;
    private String bindingSinaName;
    private String bindingWechat;
    private String bindingWechatUid;
    private String bindingWechatToken;
    private String bindingWechatName;

    // 收货信息
    private String receiverAddress;
    private String receiverName;
    private String receiverPhone;
    private String receiverZipCode;

    private boolean skipQuickSetting;

    private int hospitalCityId;
    /**
     * 账户状态
     */
    private int status;

    private int diaryCount;

    /**
     * 登录账号类型
     */
    private int type;

    private String location;
    private String hospital;
    private String lastMenses;

    private int menstrualCycle;
    private float height;
    private int durationOfMenstruation;

    private String authToken;

    private int mode;// 该用户身份

    public int getRoleMode() {
        return roleMode;
    }

    public void setRoleMode(int roleMode) {
        this.roleMode = roleMode;
    }

    /**
     * AccountDAO.updataRoleMode writes only this column, for the row whose userId matches. Other
     * changed fields on the passed object are not saved by that call.
     */
    private int roleMode;// 该用户身份

    private boolean inGestation;

    public boolean getInGestation() {
        return inGestation;
    }

    public void setInGestation(boolean inGestation) {
        this.inGestation = inGestation;
    }

    private boolean isvip;// 是否为vip用户

    public boolean getIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    private int actdays;// 激活天数


    public int getActdays() {
        return actdays;
    }

    public void setActdays(int actdays) {
        this.actdays = actdays;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHospital() {
        return hospital;
    }

    public int getHospitalCityId() {
        return hospitalCityId;
    }

    public void setHospitalCityId(int hospitalCityId) {
        this.hospitalCityId = hospitalCityId;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getLastMenses() {
        return lastMenses;
    }

    public void setLastMenses(String lastMenses) {
        this.lastMenses = lastMenses;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getDurationOfMenstruation() {
        return durationOfMenstruation;
    }

    public void setDurationOfMenstruation(int durationOfMenstruation) {
        this.durationOfMenstruation = durationOfMenstruation;
    }

    /**
     * Compared against BaseAccountDAO's TYPE_NORMAL 0, TYPE_VIRTUAL 1 and TYPE_MOCK 2.
     * queryVirtualAccountDO looks up the row whose type is 1, and a new instance starts at 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    private String nickname;

    private String avatar;

    /**
     * Numeric login platform code. setPlatform is the only method that changes it, and it keeps
     * loginPlatform in step.
     */
    private int platform;

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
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

    public String getReceiverZipCode() {
        return receiverZipCode;
    }

    public void setReceiverZipCode(String receiverZipCode) {
        this.receiverZipCode = receiverZipCode;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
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

    private float babyWeight;
    /**
     * A new instance reports -1 here instead of the int default 0, so readers can tell a never-set
     * value from a stored 0.
     */
    private int babySex = -1;
    private String babyNick;

    public float getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public String getBabyNick() {
        return babyNick;
    }

    public void setBabyNick(String babyNick) {
        this.babyNick = babyNick;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * BaseAccountDAO defines STATUS_ACTIVE as 0 and STATUS_LOGOUT as 1. queryActiveAccount selects
     * the row whose status is 0, and AccountDAO.updateStatus writes this field on every stored
     * account.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Also rewrites loginPlatform from the code: 1 gives qq, 2 sina, 3 email, 4 phone and 5
     * wechat. For example, setPlatform(5) leaves platform 5 with loginPlatform "wechat".
     */
    public void setPlatform(int platform) {
        this.platform = platform;
        switch (platform) {
            case 1: {
                setLoginPlatform("qq");
            }
            break;
            case 2: {
                setLoginPlatform("sina");
            }
            break;
            case 3: {
                setLoginPlatform("email");
            }
            break;
            case 4: {
                setLoginPlatform("phone");
            }
            break;
            case 5: {
                setLoginPlatform("wechat");
            }
            break;
            // Codes outside 1 to 5, including 0 and negatives, clear any earlier loginPlatform to
            // an empty string instead of keeping it.
            default:
                setLoginPlatform("");
                break;
        }

    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getGravidityValue() {
        return gravidityValue;
    }

    public void setGravidityValue(int gravidityValue) {
        this.gravidityValue = gravidityValue;
    }

    /**
     * Returns the stored field passed through EncryptManager's decrypt, not the field itself, so
     * read the token only through this getter.
     */
    public String getAuthToken() {
        return EncryptManager.getInstance().decrypt(authToken);
    }

    /**
     * Stores the result of EncryptManager's encrypt rather than the argument, so encrypt here and
     * decrypt in the getter must stay paired.
     */
    public void setAuthToken(String authToken) {
        this.authToken = EncryptManager.getInstance().encrypt(authToken);
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public long getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(long babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    private long babyBirthday;

    public String getLoginPlatform() {
        return loginPlatform;
    }

    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getBindingQq() {
        return bindingQq;
    }

    public void setBindingQq(String bindingQq) {
        this.bindingQq = bindingQq;
    }

    public String getBindingQqUid() {
        return bindingQqUid;
    }

    public void setBindingQqUid(String bindingQqUid) {
        this.bindingQqUid = bindingQqUid;
    }

    public String getBindingQqToken() {
        return bindingQqToken;
    }

    public void setBindingQqToken(String bindingQqToken) {
        this.bindingQqToken = bindingQqToken;
    }

    public String getBindingQqName() {
        return bindingQqName;
    }

    public void setBindingQqName(String bindingQqName) {
        this.bindingQqName = bindingQqName;
    }

    public String getBindingSina() {
        return bindingSina;
    }

    public void setBindingSina(String bindingSina) {
        this.bindingSina = bindingSina;
    }

    public String getBindingSinaUid() {
        return bindingSinaUid;
    }

    public void setBindingSinaUid(String bindingSinaUid) {
        this.bindingSinaUid = bindingSinaUid;
    }

    public String getBindingSinaToken() {
        return bindingSinaToken;
    }

    public void setBindingSinaToken(String bindingSinaToken) {
        this.bindingSinaToken = bindingSinaToken;
    }

    public String getBindingSinaName() {
        return bindingSinaName;
    }

    public void setBindingSinaName(String bindingSinaName) {
        this.bindingSinaName = bindingSinaName;
    }

    public String getBindingWechat() {
        return bindingWechat;
    }

    public void setBindingWechat(String bindingWechat) {
        this.bindingWechat = bindingWechat;
    }

    public String getBindingWechatUid() {
        return bindingWechatUid;
    }

    public void setBindingWechatUid(String bindingWechatUid) {
        this.bindingWechatUid = bindingWechatUid;
    }

    public String getBindingWechatToken() {
        return bindingWechatToken;
    }

    public void setBindingWechatToken(String bindingWechatToken) {
        this.bindingWechatToken = bindingWechatToken;
    }

    public String getBindingWechatName() {
        return bindingWechatName;
    }

    public void setBindingWechatName(String bindingWechatName) {
        this.bindingWechatName = bindingWechatName;
    }

    public boolean getSkipQuickSetting() {
        return skipQuickSetting;
    }

    public void setSkipQuickSetting(boolean skipQuickSetting) {
        this.skipQuickSetting = skipQuickSetting;
    }

    public boolean getIsMarried() {
        return isMarried;
    }

    public void setIsMarried(boolean isMarried) {
        this.isMarried = isMarried;
    }

    private boolean isMarried;

    private int isEutocia;

    public int getIsEutocia() {
        return isEutocia;
    }

    public void setIsEutocia(int isEutocia) {
        this.isEutocia = isEutocia;
    }

    /**
     * AccountAction.getShowVIcon and isShowV qualify a normal account only when the rank passed is
     * above zero. A rank of 0 passed from here leaves such an account without the icon.
     */
    private int userrank;

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

}
