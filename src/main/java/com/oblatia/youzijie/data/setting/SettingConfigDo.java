/*
 * Wraps the list of settings rows. The list starts empty rather than null.
 */
package com.oblatia.youzijie.data.setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingConfigDo implements Serializable{


    public List<SettingConfigItemDo> setting = new ArrayList<>();



}
