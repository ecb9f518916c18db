/*
 * Shows a round user avatar with an optional badge on top. The constructor reads the styled sizes,
 * adds a LoaderImageView to this frame and builds a UserBadgeImageView that is given both the
 * avatar and the frame. Every display overload fills in defaults and ends in the twelve-argument
 * display. That method loads the avatar as a square circular image, then asks
 * AccountAction.isShowV whether to show the badge, and getImageResourceWithSize picks the badge
 * drawable from the size and account fields. setBadge repeats only the badge step, so the badge
 * can change without reloading the avatar.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.period.base.R;
import com.oblatia.period.base.account.AccountAction;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class CircleUserView extends FrameLayout {

    /**
     * Pixel size from the styled attributes, or -1 when unset. As a layout size, -1 is
     * MATCH_PARENT, and display then falls back to the measured width.
     */
    private int imageWidth;//图片宽
    private int imageHeight;//图片高
    private LoaderImageView loaderImageView;//用户头像
    private UserBadgeImageView badgeImageView;//用于显示角标

    public CircleUserView(@NonNull Context context) {
        this(context, null);
    }

    public CircleUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Checked in order: brand account or userType 2 gives blue; OBLATIA account with userSex true
     * gives yellow; normal account with userType > 0 gives yellow; otherwise 0, meaning no
     * drawable. userType 2 wins over every account type.
     */
    private static int getSmallBadgeIcon(int accountType, boolean userSex, int userType) {
        return (AccountAction.BRAND_ACCOUNT.getAccountType() == accountType || 2 == userType) ? R.drawable.tata_icon_small_blue_v
                : AccountAction.OBLATIA_ACCOUNT.getAccountType() == accountType && userSex
                ? R.drawable.tata_icon_small_yellow_v
                : (userType > 0 && AccountAction.NORMAL_ACCOUNT.getAccountType() == accountType) ? R.drawable.tata_icon_small_yellow_v
                : 0;
    }

    /**
     * Runs the same checks in the same order as getSmallBadgeIcon but returns the larger blue or
     * yellow drawables. getImageResourceWithSize uses it only for size 16.
     */
    private static int getBadgeIcon(int accountType, boolean userSex, int userType) {
        return (AccountAction.BRAND_ACCOUNT.getAccountType() == accountType || 2 == userType) ? R.drawable.tata_icon_blue_v
                : AccountAction.OBLATIA_ACCOUNT.getAccountType() == accountType && userSex
                ? R.drawable.tata_icon_yellow_v
                : (userType > 0 && AccountAction.NORMAL_ACCOUNT.getAccountType() == accountType) ? R.drawable.tata_icon_yellow_v
                : 0;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleUserView);
        // A default of -1 equals LayoutParams.MATCH_PARENT, so without these attributes the avatar
        // fills the frame.
        imageHeight = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_ImageViewHeight, -1);
        imageWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_ImageViewWidth, -1);

        loaderImageView = new LoaderImageView(context);
        LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
        // The avatar is added as the frame's first child, before the badge view that is built from
        // it.
        addView(loaderImageView, layoutParams);

        badgeImageView = new UserBadgeImageView(context, loaderImageView, this);
        badgeImageView.setBadgePosition(4);

        // 图标水平与垂直间距
        int badgeHM = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageMarginH, 0);
        int badgeVM = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageMarginV, 0);
        badgeImageView.setBadgeMargin(badgeHM, badgeVM);

        //添加角标显示图片
        int badgeImageWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageWidth, -2);
        int badgeImageHeight = typedArray.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageHeight, -2);
        LayoutParams badgeLayoutParams = new LayoutParams( badgeImageWidth, badgeImageHeight);
        badgeImageView.setLayoutParams(badgeLayoutParams);
        // Recycled after the last read, so the typed array must not be used below this point.
        typedArray.recycle();

    }

    /**
     * 显示用户头像以及角标
     */
    public void display(String icon, int userSex, int userType, int locationR) {
        // Arguments shift on the way down. userSex lands as accountType, userType as userSex, and
        // locationR as userJob. The 12 becomes locationRole, the badge size, which
        // getImageResourceWithSize treats as the small badge.
        display(icon, userSex, userType, locationR, 12);
    }

    /**
     * 显示用户头像以及角标
     */
    public void display(String icon, int userSex) {
        // Fixes the account to normal and passes userSex both as userSex and as userJob. The 12
        // ends up as the badge size.
        display(icon, AccountAction.NORMAL_ACCOUNT.getAccountType(), userSex, userSex, 12);
    }

    public void display(String icon) {
        // With userSex 0, both userSex and userJob become 0 on the normal-account path.
        display(icon, 0);
    }

    public void display(String icon, int accountType, int userSex) {

        // Goes straight to the nine-argument form with the account fixed to normal. This
        // accountType argument fills both userSex and userJob, and userSex fills locationRole, the
        // badge size.
        display(icon, -1, AccountAction.NORMAL_ACCOUNT.getAccountType(), accountType ,accountType, userSex, 0, 0, false);
    }
    public void display(String icon, int accountType, int userSex, int locationR, int badgeIcon) {
        // The badgeIcon argument is passed on as locationRole, the badge size. The custom badge
        // ids are 0 and custom icons are off.
        display(icon,-1, accountType, userSex, locationR, badgeIcon, 0, 0, false);
    }

    // 使用自定义的角标图片
    public void display(String icon, int accountType, int userSex, int userJob, int badgeId, int badgeIcon) {
        // Badge size 0 is passed here; getImageResourceWithSize ignores the size when
        // useCustomIcons is true.
        display(icon, -1, accountType, userSex, userJob, 0, badgeId, badgeIcon, true);
    }

    public void display(String icon, int userSex, ImageLoadParams cacheParams) {
        // Uses the same mapping as display(icon, userSex), but with caller-supplied load params.
        // The final display writes its size and circle fields into that same object.
        display(icon, -1, AccountAction.NORMAL_ACCOUNT.getAccountType(), userSex, userSex, 12, 0, 0, false, cacheParams);
    }

    public void display(String icon,int sizeType, int accountType, int userSex, int userJob, int locationRole, int badgeId, int badgeIcon, boolean useCustomIcons) {

        // A null params object makes the final display create a fresh ImageLoadParams.
        display(icon, sizeType,accountType, userSex, userJob, locationRole, badgeId,badgeIcon, useCustomIcons, null);
    }
    public void display(String icon,int sizeType, int accountType, int userSex, int userJob, int locationRole, int badgeId, int badgeIcon, boolean useCustomIcons, ImageLoadParams cacheParams) {
        display(icon, sizeType,accountType, userSex, userJob, locationRole, badgeId,badgeIcon, useCustomIcons, cacheParams, R.drawable.apk_mine_photo);
    }
    public void display(String icon,int sizeType, int accountType, int userSex, int userJob, int locationRole, int badgeId, int badgeIcon, boolean useCustomIcons, ImageLoadParams cacheParams, int holderRes) {
        display(icon, sizeType,accountType, userSex, userJob, locationRole, badgeId,badgeIcon, useCustomIcons, cacheParams, holderRes, R.drawable.apk_mine_photo);
    }

    /**
     * 显示用户头像以及V标
     *
     * @param sizeType    图片尺寸，不大于0时使用控件宽度
     * @param cacheParams 图片加载的参数配置
     * @param holderRes   占位图片资源ID
     * @param errorRes    加载失败或地址为空时的图片资源ID
     */
    public void display(String icon,int sizeType, int accountType, int userSex, int userJob, int locationRole, int badgeId, int badgeIcon, boolean useCustomIcons, ImageLoadParams cacheParams, int holderRes, int errorRes) {
        if (cacheParams == null) {
            cacheParams = new ImageLoadParams();
        }
        // Width is sizeType if positive, else the styled width if positive, else the measured
        // width. Example: sizeType -1, an unset width of -1 and a view not yet measured (0) all
        // fall through to the 40 dp default on the next line.
        int width = sizeType > 0 ? sizeType : imageWidth > 0 ? imageWidth :  getMeasuredWidth();
        width = (width > 0 ? width : DeviceUtils.dpToPx(QuavolixFramework.getContext(), 40.0F));
        // Height is set equal to width so the circular crop works on a square.
        cacheParams.isCircle = true;
        cacheParams.width = width;
        cacheParams.height = width;
        if (!StringUtils.isNull(icon)) {
            // Any value above -1 is used as given, including 0; -1 or lower falls back to the
            // default photo.
            cacheParams.placeholderRes = holderRes > -1 ? holderRes : R.drawable.apk_mine_photo;
            cacheParams.errorRes = errorRes > -1 ? errorRes : R.drawable.apk_mine_photo;
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), loaderImageView, icon, cacheParams, null);
        } else {
            // With no icon address nothing is fetched, and the error image is shown at once.
            loaderImageView.setImageResource(errorRes > -1 ? errorRes : R.drawable.apk_mine_photo);
        }
        //V标显示
        if (AccountAction.isShowV(accountType, 1 == userSex, userJob)) {
            badgeImageView.setImageResource(getImageResourceWithSize(locationRole, accountType, userSex, userJob, badgeId, badgeIcon, useCustomIcons));
            badgeImageView.show();
        } else if (badgeImageView.isShown()) {
            badgeImageView.hide();
        }
    }

    /**
     * 根据尺寸与账号类型获取V标图片资源
     */
    public int getImageResourceWithSize(int size, int accountType, int userSex, int userJob, @DrawableRes int badgeId, @DrawableRes int badgeIcon, boolean useCustomIcons) {
        // With custom icons, size is ignored. Brand gives badgeId; OBLATIA with userSex 1 gives
        // badgeIcon; normal with userJob > 0 gives badgeIcon; otherwise 0. Unlike the default
        // path, userJob 2 does not force the brand badge.
        int bg = badgeId;
        if (useCustomIcons) {
            bg = (AccountAction.BRAND_ACCOUNT.getAccountType() == accountType ? badgeId: AccountAction.OBLATIA_ACCOUNT.getAccountType() == accountType && 1 == userSex ? badgeIcon
                    : (userJob > 0 && AccountAction.NORMAL_ACCOUNT.getAccountType() == accountType) ? badgeIcon: 0);
        } else {
            // The default path starts from the small badge. It keeps that badge for every size
            // other than 8, 14 and 16, such as the 12 passed by the short display overloads or the
            // 0 from the custom overload.
            bg = getSmallBadgeIcon(accountType, 1 == userSex, userJob);
            if (size == 8) {
                // Sizes 8 and 14 take their drawables from AccountAction, using the same account,
                // sex and job inputs.
                bg = AccountAction.getShowVIconSize8(accountType, 1 == userSex, userJob);

            } else if (size == 14) {
                bg = AccountAction.getShowVIconSize14(accountType, 1 == userSex, userJob);

            } else if ( size == 16){
                bg = getBadgeIcon(accountType, 1 == userSex, userJob);
            }

        }

        return bg;

    }

    public LoaderImageView getLoaderImageView() {
        return loaderImageView;
    }

    public UserBadgeImageView getUserBadgeImageView() {
        return badgeImageView;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Returns the styled attribute value, or -1 when unset, not the laid-out width.
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Updates only the badge, using the same rules as the end of display. Here size is the badge
     * size handed to getImageResourceWithSize.
     */
    public void setBadge(int accountType, int userSex, int userJob, int size , int badgeId, int badgeIcon, boolean useCustomIcons) {
        if (AccountAction.isShowV(accountType, 1 == userSex, userJob)) {
            badgeImageView.setImageResource(getImageResourceWithSize(size, accountType, userSex, userJob, badgeId, badgeIcon, useCustomIcons));
            badgeImageView.show();
        } else if (badgeImageView.isShown()) {
            badgeImageView.hide();
        }
    }
}
