/*
 * Fetches hot subjects for a chooser, either the default list or search results for a keyword.
 * Each load cancels the request still held in the field before replacing it with a new one. The
 * new call is then enqueued and handed to the base presenter's addCall. Both callbacks pass the
 * keyword back, so the view can match each answer to the query that produced it.
 */
package com.velmefen.seeyou.ui.activity.community.presenter;

import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.api.CommunityAPI;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectListModel;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.SimpleCallBack;
import com.oblatia.period.base.presenter.BasePresenter;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Mountain;

public class ChooseHotSubjectPresenter extends BasePresenter<ChooseHotSubjectPresenter.IView> {

    /**
     * Built once per presenter against the circle host; every load reuses it.
     */
    private CommunityAPI api = Mountain.forHost(AppHost.getCircleHost()).create(CommunityAPI.class);
    private IView view;
    private Call<NetResponse<HotSubjectListModel>> request;

    public ChooseHotSubjectPresenter(IView view) {
        super(view);
        this.view = view;
    }

    public void loadHotSubjects(final String keyword) {
        // cancel the previous request before starting a new one
        if (request != null) {
            request.cancel();
        }
        // A null or empty keyword loads the unfiltered list; any other text goes to the search
        // endpoint.
        if (TextUtils.isEmpty(keyword)) {
            request = api.getHotSubjects();
        } else {
            request = api.searchHotSubjects(keyword);
        }

        request.enqueue(new SimpleCallBack<HotSubjectListModel>() {

            @Override
            public void onSuccess(NetResponse<HotSubjectListModel> responseRaw, HotSubjectListModel data) {
                view.onLoadSuccess(data, keyword);
            }

            @Override
            public void onFailure(Call<NetResponse<HotSubjectListModel>> call, Throwable error) {
                // Failures from either endpoint end up here with no error detail; the view only
                // learns which keyword failed.
                view.onLoadFailure(keyword);
            }
        });
        addCall(request);
    }

    public interface IView {

        void onLoadSuccess(HotSubjectListModel response, String key);

        void onLoadFailure(String key);
    }

}
