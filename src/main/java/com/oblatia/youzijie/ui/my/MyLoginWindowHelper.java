/*
 * Builds the header of a user page that switches between a logged-in and a logged-out layout and
 * handles taps on it. The constructor inflates the layout and binds its children through initView.
 * refresh must then be called to fill the view from the user manager and the stored coin count; it
 * also records the URI that a tap on the logged-in area opens. onClick checks the login state at
 * tap time and drops taps that come too close together.
 */
package com.oblatia.youzijie.ui.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;

public class MyLoginWindowHelper implements View.OnClickListener {

    private static final String TAG = MyLoginWindowHelper.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private int iconSize;

    private View contentView;

    private LoaderImageView userIcon;
    private RelativeLayout noLoginLayout;
    private RelativeLayout loginLayout;
    private TextView nicknameView;
    private RelativeLayout ucoinLayout;
    private TextView ucoinCountView;
    /**
     * URI opened when the logged-in area is tapped. Only refresh sets it, and only with non-empty
     * input, so null or empty input keeps the last value.
     */
    private String targetUri;

    public MyLoginWindowHelper(Context context) {
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
        // Used for both the width and the height when the avatar is loaded.
        iconSize = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_value_58);
        initView();
    }

    public View getContentView() {
        if (null == contentView){
            contentView = inflater.inflate(R.layout.layout_my_login_window, null);
        }
        return contentView;
    }

    public void initView() {
        contentView = inflater.inflate(R.layout.layout_my_login_window, null);
        userIcon = (LoaderImageView) contentView.findViewById(R.id.liv_user_icon);
        noLoginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_login);
        loginLayout = (RelativeLayout) contentView.findViewById(R.id.rl_login);
        nicknameView = (TextView) contentView.findViewById(R.id.tv_nickname);
        ucoinLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ucoin);
        ucoinCountView = (TextView) contentView.findViewById(R.id.tv_ucoin_count);

        userIcon.setOnClickListener(this);
        noLoginLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
    }

    public void refresh(String golden) {
        if (!TextUtils.isEmpty(golden)){
            targetUri = golden;
        }
        // Login state is read on every refresh, so calling refresh again after a login or logout
        // switches the visible layout.
        if (EcoUserManager.getInstance().isLogin2()) {
            ViewUtil.setVisible(loginLayout, true);
            ViewUtil.setVisible(noLoginLayout, false);
            // Reads the coin count from shared preferences under the user id followed by "coin",
            // defaulting to 0; for example, user id 42 reads the key "42coin".
            ucoinCountView.setText("" + EcoSPHepler.getShareInstance().getInt2(BeanManager.getInstance().getUserId(context) + "coin", 0));
            String nickname = EcoUserManager.getInstance().getNickName();
            // An empty nickname shows a prompt asking the user to set one.
            nicknameView.setText(StringUtils.isEmptyString(nickname) ? "请先设置你的昵称哦～":nickname);
            String avatar = EcoUserManager.getInstance().getAvatar();
            if (!StringUtils.isEmptyString(avatar)) {
                EcoImageLoaderUtils.loadImageFitXYDefault(context, userIcon, avatar, iconSize,iconSize);
            } else {
                // A missing avatar URL falls back to the default user icon.
                userIcon.setImageResource(R.drawable.all_usericon);
            }
        } else {
            ViewUtil.setVisible(noLoginLayout, true);
            ViewUtil.setVisible(loginLayout, false);
            // The logged-out branch resets the icon as well, so an avatar loaded while logged in
            // is not left on screen.
            userIcon.setImageResource(R.drawable.all_usericon);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops the click when the throttle check, keyed on item_click_tag with a 1000 ms window,
        // reports it as too soon.
        if(ViewUtil.isTagThrottled(v,R.id.item_click_tag,1000L)){
            return;
        }
        int id = v.getId();
        if(id == R.id.liv_user_icon){
            // Login is checked at tap time rather than taken from the last refresh.
            if (EcoUserManager.getInstance().isLogin2()) {
                EcoUriHelper.openUri(context, "oblatia:///sale/myProfile");
            } else {
                EcoUserManager.getInstance().openLoginPage();
            }
        }else if(id == R.id.rl_no_login){
            EcoUserManager.getInstance().openLoginPage();
        }
        else if(id == R.id.rl_login){
            // Nothing happens until refresh has supplied a non-empty URI.
            if (!StringUtils.isEmptyString(targetUri)){
                EcoUriHelper.openUri(context,targetUri);
            }
        }
    }
}
