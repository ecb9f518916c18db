/*
 * Lists the scenes in which a permission dialog may be shown. Each constant carries an int scene
 * id, a group key, a drawable name and a display name. The ids run from 0 to 16 in declaration
 * order and so equal the ordinal, though nothing enforces this. Several constants have empty group
 * or drawable strings, so callers must handle empty values.
 */
package com.quavolix.utils;

/**
 * FileName: PremissDialogConstants
 * Description: preminssion dialog needed consts
 *
 */
public enum PermissDialogConstants {
    /*默认*/
    SCENE_DEFAULT(0,"","",""),
    /*启动App*/
    SCENE_APP_START(1,"app_launch","applaunch","启动App"),
    /*生理期场景*/
    SCENE_RECORD_PERIOD(2,"record_menstruation","recordmenstruation","经期记录"),
    /*体温场景*/
    SCENE_TEMPERATURE_SUCCESS(3,"record_body_temp","recordbodytemp","记录体温"),
    /*体重场景*/
    SCENE_WEIGHT_START(4,"record_weight","recordweight","记录体重"),
    /*爱爱场景*/
    SCENE_LOVE_START(5,"record_sex","recordsex","记录爱爱"),
    /*排卵试纸*/
    SCENE_OVULATION_PAPER(6,"add_ovulation_paper","addovulationpaper","添加排卵试纸"),
    /*产检工具*/
    SCENE_PREGNANCY_HELPER(7,"","","产检工具"),
    /*她她圈评论*/
    SCENE_TATAQUAN(8,"ttq_publish","","她她圈评论"),
    /*记录倒数日*/
    SCENE_COUNTDOWN_DAYS(9,"","","倒数日"),
    /*记录疫苗*/
    SCENE_RECORD_VACCINE(10,"record_vaccine","","记录疫苗"),
    /*记录Hcg*/
    SCENE_RECORD_HCG(11,"record_hcg","","记录HCG"),
    /*记录数胎动 */
    SCENE_RECORD_FETAL_MOVEMENTS(12,"record_fetal_movements","","记录数胎动"),
    /*上传宝宝照片*/
    SCENE_UPLOAD_BABY_PHOTOS(13,"upload_baby_photos","","上传宝宝照片"),
    /*浏览宝宝变化*/
    SCENE_BROWSE_BABY_CHANGES(14,"browse_baby_changes","","浏览宝宝变化"),
    /*浏览feeds*/
    SCENE_BROWSE_FEEDS(15,"browse_feeds","","浏览feeds"),
    /*浏览会员权益*/
    SCENE_BROWSE_MEMBER_BENEFITS(16,"browse_member_benefits","","浏览会员权益");


    /**
     * Set only in the constructor, and no setter exists.
     */
    private int  mScene;
    private String mGroup;
    private String mDrawableName;
    private String mSceneName;
    PermissDialogConstants(int scene, String group, String drawableName,String sceneName){
        mScene = scene;
        mGroup = group;
        mDrawableName = drawableName;
        mSceneName = sceneName;
    }

    /**
     * Empty for SCENE_DEFAULT and for every scene from id 7 to id 16.
     */
    public String getDrawableName(){
        return mDrawableName;
    }

    /**
     * 获取场景
     * @return
     */
    public int  getScene(){
        // Turning an int back into a constant means scanning values(); no lookup helper exists
        // here.
        return mScene;
    }

    /**
     * 获取场景组
     * @return
     */
    public String getSceneGroup(){
        // Empty for ids 0, 7 and 9.
        return mGroup;
    }

    /**
     * 获取场景名称
     * @return
     */
    public String getSceneName() {
        // Empty only for SCENE_DEFAULT.
        return mSceneName;
    }
}
