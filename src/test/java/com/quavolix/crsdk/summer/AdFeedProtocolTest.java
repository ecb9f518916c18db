package com.quavolix.crsdk.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.quavolix.frescopainter.FrescoPainter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The ad controller hands a page's ads to the Summer feed protocols; through them the ads land in
 * the page: a feed slot shows its first source that has a valid ad, and a topic page shows its
 * banner, whose tap goes to the page's click listener.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox: the banner tap's click report runs on a pool thread, often after the test, and
// builds its headers from the app's account, which cannot start under a plain Application; the
// failed start of the account holder then stays in this sandbox instead of reaching later tests.
@Config(application = android.app.Application.class, instrumentedPackages = "com.quavolix.crsdk.summer.TopicBannerFactoryImp")
public class AdFeedProtocolTest {

    @Before
    public void setUp() {
        QuavolixFramework.init(RuntimeEnvironment.getApplication());
        FrescoPainter.initialize(RuntimeEnvironment.getApplication());
    }

    private static CRModel ad(String source, String planId) {
        CRModel model = new CRModel();
        model.source = source;
        model.planid = planId;
        model.ordinal = 2;
        model.images = new ArrayList<>(Collections.singletonList("http://127.0.0.1:1/banner.png"));
        return model;
    }

    @Test
    public void aFeedSlotShowsItsFirstSourceWithAValidAd() {
        Application app = RuntimeEnvironment.getApplication();
        new CRController().init(app);
        CRRequestConfig config = new CRRequestConfig();
        ArrayAdapter<String> topics = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c", "d"));
        FeedsAdapter feeds = new FeedsAdapter(app, topics, config, CR_ID.BLOCK_HOME.value(), 0, 0);
        AdapterModel adapterModel = new AdapterModel();
        adapterModel.setFeedsAdapter(feeds);

        CRModel flagged = ad("myad", "1");
        CRModel shown = ad("myad", "2");
        LoadCRModel rejected = new LoadCRModel(flagged, new CRDataModel(flagged, 1));
        rejected.setCheckValidate(true);
        List<LoadCRModel> slot = Arrays.asList(new LoadCRModel(false, ad("tencent", "0")), rejected,
                new LoadCRModel(shown, new CRDataModel(shown, 1)));
        TreeMap<Integer, List<LoadCRModel>> slots = new TreeMap<>();
        slots.put(1, slot);

        ProtocolInterpreter.getDefault().create(ILoadSDKFactory.class).loadSDKForListView(app, slots, config, adapterModel);

        assertEquals(5, feeds.getCount());
        assertSame(shown, ((CRDataModel) feeds.getItem(1)).getCRModel());
        assertEquals("b", feeds.getItem(2));
    }

    @Test
    public void aTopicPageShowsItsBannerAndATapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        new CRController().init(app);
        final List<CRModel> opened = new ArrayList<>();
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder().withCr_id(CR_ID.BLOCK_HOME)
                .withOnCRClickListener(opened::add).build());
        RelativeLayout big = new RelativeLayout(app);
        config.setEnableCommunityBlockBanner(big, new RelativeLayout(app));
        CRModel banner = ad("myad", "3");

        ProtocolInterpreter.getDefault().create(ITopicBannerFactory.class).handleTopicBanner(app, config,
                Arrays.asList(ad("tencent", "0"), banner), Collections.<CRModel>emptyList());

        assertEquals(1, big.getChildCount());
        big.getChildAt(0).performClick();
        assertEquals(Collections.singletonList(banner), opened);
    }
}
