/*
 * Callbacks through which a presenter pushes loaded menu items, recommendation data and a
 * page-status code into the screen.
 */
package com.oblatia.youzijie.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.youzijie.data.mine.GuessYouLikeModel;
import com.oblatia.youzijie.data.mine.UcenterItemModel;

import java.util.List;

public interface INewMineView extends IBaseView {
    /**
     * 更新共用组件页面内容
     */
    void updateClientComponentsView(String videoUrl, List<UcenterItemModel> list);

    /**
     * 更新猜你喜欢
     */
    void updateGuessYouLikeView(GuessYouLikeModel data);


    /**
     * 更新页面状态
     */
    void updateLoading(int status, String msg);

}
