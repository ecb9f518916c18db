/*
 * Shows a dismissable panel of sale channels in a four-column grid, highlights the selected
 * channel, and reports show, select and hide events to one OnSelectChannelListener. Callers hand
 * in the list through setChannelList or refreshChannelList. They pass the colours and the selected
 * index through the fragment arguments or setSavedArguments. initView builds the views, initLogic
 * wires the close clicks, and initData turns the arguments into drawables and fills
 * ChannelAdapter. Picking a row, tapping the close button or tapping the container notifies the
 * listener and hides the fragment in an animated transaction. Many methods first ask
 * PatchProxy.proxy with their own number and return its result instead of running the body when
 * that result is marked supported.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecobase.widget.recycle.GridSpacingItemDecoration;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道列表Fragment
 */
public class ChannelListFragment extends EcoBaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final static String INDEX_TAG = "fragment_channel_list_index_tag";
    public final static String SPECIAL_TAG = "fragment_channel_list_special_tag";
    public final static String CHANNEL_LIST_KEY = "key_channel_list";
    /**
     * Views cached by initView; they stay null until it runs, and initData and bindClickListeners
     * use them without checks.
     */
    private RelativeLayout containerLayout;
    private RelativeLayout contentLayout;
    private TextView titleText;
    private ImageButton closeButton;

    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    /**
     * Selected row index. initColors and refreshChannelList read it from the "select" argument,
     * defaulting to 0, and it is passed to the adapter, which draws that row with
     * activeBgDrawable.
     */
    int selectIndex;
    /**
     * A single listener. Every notification below is null-checked, so the panel still opens,
     * closes and hides without one.
     */
    private OnSelectChannelListener listener;
    private ChannelAdapter channelAdapter;
    /**
     * The last list handed in. initData and refreshChannelList replace null with an empty list
     * before using it.
     */
    private List<SaleChannelTypeDo> channelList;
    /**
     * Pixel size of R.dimen.dp_20, set in initView. It is used both as the spacing between grid
     * cells and as the width and height requested for each channel image in loadImage.
     */
    private int gridSpacing;

    /** 设置后优先于getArguments()使用的参数 */
    private Bundle savedArguments;

    /**
     * initColors and refreshChannelList read through this getter, so a bundle given to
     * setSavedArguments wins over the fragment arguments. Setting it back to null makes
     * getArguments() the source again.
     */
    public Bundle getSavedArguments() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3841, new Class[0], Bundle.class);
        if (result.isSupported) {
            return (Bundle) result.result;
        }
        if (this.savedArguments == null) {
            return getArguments();
        }
        return this.savedArguments;
    }

    public void setSavedArguments(Bundle bundle) {
        this.savedArguments = bundle;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dialog_channel_list;
    }

    /**
     * Calls the listener's onShow before any view is looked up. It then caches the views and sets
     * a four-column grid. bindClickListeners and initData both depend on the fields assigned here,
     * so this must run before them.
     */
    @Override
    public void initView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3842, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getOnSelectChannelListener() != null)
            getOnSelectChannelListener().onShow();
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.dp_20);
        inflater = ViewUtil.chooseInflater(getActivity());
        containerLayout = (RelativeLayout) view.findViewById(R.id.channel_list_container);
        contentLayout = (RelativeLayout) view.findViewById(R.id.channel_list_content);
        titleText = (TextView) view.findViewById(R.id.dialog_channel_text);
        closeButton = (ImageButton) view.findViewById(R.id.dialog_channel_imgbtn);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_channel_recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The decoration is given the same column count of 4 as the layout manager, so its spacing
        // lines up with the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, gridSpacing, false));
    }

    @Override
    public void initLogic(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3843, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // super.initLogic runs first. bindClickListeners needs closeButton and containerLayout, so
        // initView must already have assigned them.
        super.initLogic(savedInstanceState);
        initTitleBar();
        bindClickListeners();
    }


    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3844, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        getTitleBar().setCustomTitleBar(-1);
    }


    /**
     * initColors must run before the next two lines, because the background colour and drawable
     * come from it. With no arguments, bgColor stays 0 and bgDrawable stays null. The stored list,
     * or an empty one, then goes through refreshChannelList, so an adapter exists even when no
     * data was ever given.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3845, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initColors();
        contentLayout.setBackgroundColor(bgColor);
        closeButton.setBackgroundDrawable(bgDrawable);
        // mutate() gives the button its own drawable state, so alpha 100 of 255 (about 39%
        // opacity) is applied only to this background.
        closeButton.getBackground().mutate().setAlpha(100);
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        refreshChannelList(channelList);
    }

    /**
     * Filled by initColors from the arguments; all stay 0 or null when getSavedArguments returns
     * null.
     */
    int bgColor, bgStartColor, activeShallowColor, activeColor;
    Drawable activeBgDrawable, bgDrawable;

    /**
     * Reads selectIndex and the colours from getSavedArguments. bgColor and bgStartColor fall back
     * to colour resources. The two active colours treat 0 as unset, so a colour passed with the
     * value 0 counts as absent.
     */
    public void initColors() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3846, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getSavedArguments();
        if (bundle != null) {
            selectIndex = bundle.getInt("select", 0);
            bgColor = bundle.getInt("bgColor", getResources().getColor(R.color.tab_bg_color));
            bgStartColor = bundle.getInt("bgStartColor", getResources().getColor(R.color.tab_bg_start_color));
            activeShallowColor = bundle.getInt("aShallColor", 0);
            activeColor = bundle.getInt("aColor", 0);

            int[] activeColors;
            // Example: aShallColor set and aColor absent gives a one-element array holding only
            // the shallow colour. When both are absent, the two tab_active resource colours are
            // used in shallow-then-full order.
            if (activeShallowColor != 0 && activeColor != 0) {
                activeColors = new int[]{activeShallowColor, activeColor};
            } else if (activeShallowColor != 0) {
                activeColors = new int[]{activeShallowColor};
            } else if (activeColor != 0) {
                activeColors = new int[]{activeColor};
            } else {
                activeColors = new int[]{
                        getResources().getColor(R.color.tab_active_bg_shallow_color),
                        getResources().getColor(R.color.tab_active_bg_color)};
            }
            // Both bitmaps below get the same radius of 20dp, converted to pixels for the current
            // device.
            int radius = DeviceUtils.dp2px(getActivity(), 20);
            @SuppressWarnings("all")
            Bitmap activeBgBitmap = BitmapUtils.createColorBitmap(activeColors, radius, true);
            activeBgDrawable = new BitmapDrawable(activeBgBitmap);

            // bgDrawable is a gradient from bgStartColor to bgColor and becomes the close button
            // background in initData. activeBgDrawable above marks the selected row in
            // bindViewHolder.
            @SuppressWarnings("all")
            Bitmap bitmap = BitmapUtils.createGradientBitmap(new int[]{bgStartColor, bgColor}, radius, true);
            bgDrawable = new BitmapDrawable(bitmap);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //关闭按钮点击
        closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // If AnnaReceiver.onMethodEnter returns true, onIntercept is reported and the
                // click does nothing else. On every other path, onMethodExit is reported before
                // returning, including when the PatchProxy result takes over.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.sale.ChannelListFragment$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.sale.ChannelListFragment$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3855, new Class[]{View.class}, Void.TYPE).isSupported){
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$1", this, "onClick", null,
                            "V");
                    return;
                }
                LogUtils.debug(TAG, "onClick:  v = " + v.getId() + "  dialog_channel_imgbtn = " + R.id.dialog_channel_imgbtn);
                // The state-loss commit means a tap that arrives after the state has been saved
                // does not throw.
                hideAllowingStateLoss();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$1", this, "onClick", null,
                        "V");
            }
        });
        //大布局点击(关闭)
        containerLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // Uses the same AnnaReceiver and PatchProxy gating as the close button handler,
                // with its own number, and then hides the panel the same way.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.sale.ChannelListFragment$2", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.sale.ChannelListFragment$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3856, new Class[]{View.class}, Void.TYPE).isSupported){
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$2", this, "onClick", null,
                            "V");
                    return;
                }
                hideAllowingStateLoss();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$2", this, "onClick", null,
                        "V");
            }
        });
    }


    /**
     * 设置渠道数据
     */
    public void setChannelList(List<SaleChannelTypeDo> channelList) {
        // Only stores the reference. Nothing is shown until initData or refreshChannelList runs.
        this.channelList = channelList;
    }

    /**
     * Rereads the selected index from the arguments, treats a null list as empty, and reuses the
     * adapter when one exists. The adapter is attached to the current recycler view whenever that
     * view does not hold it yet, so a list set before the view exists, or kept across a rebuilt
     * view, still shows.
     */
    public void refreshChannelList(List<SaleChannelTypeDo> channelList) {
        if (PatchProxy.proxy(new Object[]{channelList}, this, changeQuickRedirect, false, 3848, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = getSavedArguments();
        if (bundle != null) {
            selectIndex = bundle.getInt("select", 0);
        }
        if (channelList == null) channelList = new ArrayList<>();
        this.channelList = channelList;

        // clearData followed by addData replaces the rows of an existing adapter rather than
        // appending to them.
        if (channelAdapter != null) {
            channelAdapter.clearData();
            channelAdapter.addData(channelList);
        } else {
            channelAdapter = new ChannelAdapter(getActivity());
            channelAdapter.addData(channelList);
        }
        if (recyclerView != null && recyclerView.getAdapter() != channelAdapter)
            recyclerView.setAdapter(channelAdapter);
        // This runs on every call, and setSelectedIndex calls notifyDataSetChanged, so all rows
        // rebind with the current selection. Example: "select" = 2 gives row 2 activeBgDrawable
        // and every other row the ring background.
        channelAdapter.setSelectedIndex(selectIndex);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }

    /**
     * The boolean is boxed as a Byte of 1 or 0 for the PatchProxy call. After super updates the
     * state, hiding notifies onHide and showing notifies onShow.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3851, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (getOnSelectChannelListener() != null)
                getOnSelectChannelListener().onHide();
        } else {
            if (getOnSelectChannelListener() != null)
                getOnSelectChannelListener().onShow();
        }
    }

    public OnSelectChannelListener getOnSelectChannelListener() {
        return listener;
    }


    public void setOnSelectChannelListener(OnSelectChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Uses a plain commit, which throws IllegalStateException if called after the host state has
     * been saved.
     */
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3852, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hide(false);
    }

    /**
     * Never throws for saved state, but the hidden state can be lost if the activity is later
     * restored from that saved state.
     */
    public void hideAllowingStateLoss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hide(true);
    }

    /**
     * Notifies onHide before building the transaction. It then hides this fragment with the
     * channel_list_in and channel_list_out animations. The fragment stays added with its views, so
     * it can be shown again later.
     */
    void hide(boolean isLossState) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLossState ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3854, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getOnSelectChannelListener() != null)
            getOnSelectChannelListener().onHide();
        FragmentTransaction fragTx = getFragmentManager().beginTransaction();
        fragTx.setCustomAnimations(R.anim.channel_list_in, R.anim.channel_list_out);
        fragTx.hide(this);
        if (isLossState) {
            fragTx.commitAllowingStateLoss();
        } else {
            fragTx.commit();
        }
    }


    /**
     * 渠道选择回调
     */
    public interface OnSelectChannelListener {
        /**
         * 显示
         */
        void onShow();

        /**
         * 渠道选择
         *
         * @param pos 选择的下标
         */
        void onChannelSelected(int pos);

        /**
         * 隐藏
         */
        void onHide();
    }

    /**
     * Adapter over the SaleChannelTypeDo rows held by BaseRecyclerAdapter. It reads the fragment's
     * inflater, activeBgDrawable and gridSpacing, which initView and initColors set.
     */
    private class ChannelAdapter extends BaseRecyclerAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Position drawn with activeBgDrawable; changed only through setSelectedIndex.
         */
        private int selectedIndex;
        /**
         * A row click passes its position to onChannelSelected and then hides the panel with the
         * state-loss commit. With no listener set, the selection is not reported, but the panel
         * still hides.
         */
        private OnRecyclerViewListener itemListener = new OnRecyclerViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemClick", new Object[]{baseRecyclerAdapter, view, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                            "onItemClick", new Object[]{baseRecyclerAdapter, view, new Integer(position)}, "V");
                    return;
                }
                if(PatchProxy.proxy(new Object[]{baseRecyclerAdapter, view, new Integer(position)}, this, changeQuickRedirect, false, 3860, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported){
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                            "onItemClick", null, "V");
                    return;
                }
                if (getOnSelectChannelListener() != null)
                    getOnSelectChannelListener().onChannelSelected(position);
                hideAllowingStateLoss();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemClick", null, "V");
            }

            public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position, int newState) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemClick", new Object[]{baseRecyclerAdapter, view, new Integer(position), new Integer(newState)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                            "onItemClick", new Object[]{baseRecyclerAdapter, view, new Integer(position), new Integer(newState)}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemClick", null, "V");
            }

            // Returns false, leaving the long click unconsumed, unless AnnaReceiver intercepts and
            // supplies the result itself.
            @Override
            public boolean onItemLongClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemLongClick", new Object[]{baseRecyclerAdapter, view, new Integer(position)}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1",
                            this, "onItemLongClick", new Object[]{baseRecyclerAdapter, view, new Integer(position)}, "Z");
                }
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.sale.ChannelListFragment$ChannelAdapter$1", this,
                        "onItemLongClick", null, "Z");
                return false;
            }
        };

        /**
         * Registers itemListener at construction, so every adapter created here reports row clicks
         * to the fragment.
         */
        public ChannelAdapter(Context context) {
            super(context);
            setOnRecyclerViewListener(itemListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * Every holder built here is a ChannelViewHolder, and the cast in onBindItemHolder relies
         * on that.
         */
        public ChannelViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 3857, new Class[]{ViewGroup.class, Integer.TYPE}, ChannelViewHolder.class);
            if (result.isSupported) {
                return (ChannelViewHolder) result.result;
            }
            View view = inflater.inflate(R.layout.item_dialog_channel_list, null);
            ChannelViewHolder viewHolder = new ChannelViewHolder(view);
            viewHolder.attachContext(this.getContext());
            return viewHolder;
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            bindViewHolder((ChannelViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

        }

        /**
         * Compares position with selectedIndex to choose between activeBgDrawable and the ring
         * background resource. The image load is skipped when top_picture is empty.
         */
        public void bindViewHolder(ChannelViewHolder viewHolder, int position) {
            if(PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 3858, new Class[]{ChannelViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported){
                return;
            }
            // The base bind (onBindViewHolder) runs first and sets the row's click listener.
            SaleChannelTypeDo item = (SaleChannelTypeDo) getItem(position);

            // parseColorOrDefault is given R.color.white_a as its default. setName shows an empty
            // or null name as empty text.
            viewHolder.setNameColor(item.channel_name_color);
            viewHolder.setName(item.channel_name);
            if (selectedIndex == position) {
                viewHolder.backgroundLayout.setBackgroundDrawable(activeBgDrawable);
            } else {
                viewHolder.backgroundLayout.setBackgroundResource(R.drawable.channel_list_ring_bg);
            }
            if (!TextUtils.isEmpty(item.top_picture)) {
                viewHolder.loadImage(item.top_picture);
            }
        }

        /**
         * Accepts any int. An index that matches no position, such as -1 or the item count, leaves
         * every row with the ring background.
         */
        public void setSelectedIndex(int selectIndex) {
            if(PatchProxy.proxy(new Object[]{new Integer(selectIndex)}, this, changeQuickRedirect, false, 3859, new Class[]{Integer.TYPE}, Void.TYPE).isSupported){
                return;
            }
            selectedIndex = selectIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one grid cell's background layout, image and name. The setters null-check the views
     * because they are assigned only in initView.
     */
    class ChannelViewHolder extends BaseViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;

        private TextView titleView;
        LinearLayout backgroundLayout;
        LoaderImageView imageView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            if(PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 3861, new Class[]{View.class}, Void.TYPE).isSupported){
                return;
            }
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.item_dialog_img_bg);
            imageView = (LoaderImageView) itemView.findViewById(R.id.item_dialog_img);
            titleView = (TextView) itemView.findViewById(R.id.item_dialog_text);
        }

        public void setNameColor(String color) {
            if(PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 3862, new Class[]{String.class}, Void.TYPE).isSupported){
                return;
            }
            int nameColor = ColorUtils.parseColorOrDefault(getContext(), color, R.color.white_a);
            if (titleView != null) {
                titleView.setTextColor(nameColor);
            }
        }

        public void setName(String name) {
            if(PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 3863, new Class[]{String.class}, Void.TYPE).isSupported){
                return;
            }
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            if (titleView != null) {
                titleView.setText(name);
            }
        }

        /**
         * Returns early when there is no image view or the path is empty. The loading, failure and
         * retry placeholders are all transparent, and animation is off. The request is gridSpacing
         * pixels square with FIT_CENTER scaling, and paths that GifUtil.isGif accepts are flagged
         * with isGif. The load uses QuavolixFramework.getContext() rather than the holder's
         * context.
         */
        public void loadImage(String path) {
            if(PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 3864, new Class[]{String.class}, Void.TYPE).isSupported){
                return;
            }
            if (imageView == null || TextUtils.isEmpty(path)) {
                return;
            }
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.color.bg_transparent;
            params.failHolder = R.color.bg_transparent;
            params.retryHolder = R.color.bg_transparent;
            params.anim = false;
            params.width = gridSpacing;
            params.height = gridSpacing;
            params.scaleType = ImageView.ScaleType.FIT_CENTER;
            if (GifUtil.isGif(path)) {
                params.isGif = true;
            }
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), imageView, path, params, null);
        }
    }


}
