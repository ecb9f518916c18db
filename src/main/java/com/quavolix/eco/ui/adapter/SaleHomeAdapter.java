/*
 * Feeds a ViewPager with one page per SaleHomeDo entry, caching each page's fragment on its entry,
 * in a list the adapter shares with whoever built it. getItem builds a fragment lazily from the
 * entry's redirect url through EcoFragmentFactory. destroyItem only hides a fragment and
 * instantiateItem shows it again, so once made it stays added to the FragmentManager. updatePages
 * merges a new channel list into the cached entries, then notifies the pager. Each overridden or
 * public method first offers its call to a Robust patch through changeQuickRedirect and returns
 * the patch's result when PatchProxy supports it.
 */
package com.quavolix.eco.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.quavolix.eco.model.SaleHomeDo;
import com.quavolix.eco.ui.factory.EcoFragmentFactory;
import com.quavolix.eco.ui.sale.SaleChannelFragment;
import com.quavolix.eco.ui.view.OnChangeModelListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;

public class SaleHomeAdapter extends FragmentPagerAdapter {
  /**
   * While null, each method runs its own body; when set, PatchProxy decides per method id whether
   * the patch handles the call.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Same manager the pager base class was given; the show and hide transactions below go through
   * it.
   */
  public FragmentManager fragmentManager;
  private OnChangeModelListener modelListener;
  /**
   * The list object the constructor received, not a copy, so changes made here are seen by any
   * other holder of it, and the reverse.
   */
  private LinkedList<SaleHomeDo> saleHomeList;

  public LinkedList<SaleHomeDo> getSaleHomeList() {
    return this.saleHomeList;
  }

  /**
   * Replaces the entries in place, keeping the shared list object. The pager sees the new count
   * only after notifyDataSetChanged, which updatePages calls and this method does not.
   */
  public void setSaleHomeList(LinkedList<SaleHomeDo> paramLinkedList) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramLinkedList }, this, changeQuickRedirect, false, 2562))) {
      PatchProxy.accessDispatchVoid(new Object[] { paramLinkedList }, this, changeQuickRedirect, false, 2562);
      return;
    }
    getSaleHomeList().clear();
    getSaleHomeList().addAll(paramLinkedList);
  }

  public void updatePages(ViewPager paramViewPager, LinkedList<SaleHomeDo> paramLinkedList) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramViewPager, paramLinkedList }, this, changeQuickRedirect, false, 2563))) {
      PatchProxy.accessDispatchVoid(new Object[] { paramViewPager, paramLinkedList }, this, changeQuickRedirect, false, 2563);
      return;
    }
    // Existing entries keep their cached fragments and take the new typeDo, which a cached
    // channel fragment also takes, so pages that stay are reused rather than rebuilt. For
    // example, 5 pages and 3 channels leaves 3 updated pages; 2 pages and 4 channels gives 2
    // updated and 2 appended.
    if (paramLinkedList.size() < this.saleHomeList.size()) {
      // Fewer channels than pages: update the kept pages, drop the surplus ones
      int i = 0;
      while (i < this.saleHomeList.size()) {
        if (i < paramLinkedList.size()) {
          updatePage(i, ((SaleHomeDo)paramLinkedList.get(i)).typeDo);
        } else {
          // Hides the surplus page's fragment before its entry is removed from the list.
          destroyItem(paramViewPager, i, ((SaleHomeDo)this.saleHomeList.get(i)).fragment);
          this.saleHomeList.remove(i);
          // After remove(i) the next entry slides into slot i, so this cancels the i += 1 below
          // and the same slot is checked again. With 5 pages and 3 channels, i reaches 3, removes
          // twice (size 5 to 4 to 3), then stops.
          i -= 1;
        }
        i += 1;
      }
    } else if (paramLinkedList.size() == this.saleHomeList.size()) {
      int j = 0;
      while (j < this.saleHomeList.size()) {
        updatePage(j, ((SaleHomeDo)paramLinkedList.get(j)).typeDo);
        j += 1;
      }
    } else {
      // More channels than pages: update the existing pages, append the new ones
      int k = 0;
      while (k < paramLinkedList.size()) {
        if (k < this.saleHomeList.size()) {
          updatePage(k, ((SaleHomeDo)paramLinkedList.get(k)).typeDo);
        } else {
          // getItem builds a fragment for an appended entry only when its fragment field is null;
          // otherwise the entry's own fragment is used as is.
          this.saleHomeList.add(paramLinkedList.get(k));
        }
        k += 1;
      }
    }
    // getItemPosition is not overridden, so existing pages are not recreated here. That is why
    // updatePage pushes the new channel into the cached fragment instead.
    notifyDataSetChanged();
  }

  /**
   * Needs paramInt below saleHomeList.size(). An entry whose fragment is unbuilt or not a channel
   * fragment only gets the new typeDo, which getItem reads when it builds it.
   */
  private void updatePage(int paramInt, SaleChannelTypeDo paramSaleChannelTypeDo) {
    SaleHomeDo localSaleHomeDo = (SaleHomeDo)this.saleHomeList.get(paramInt);
    localSaleHomeDo.typeDo = paramSaleChannelTypeDo;
    // A channel fragment built for the old channel takes the new one and reloads, so the page
    // shows the channel its title names.
    if ((localSaleHomeDo.fragment instanceof SaleChannelFragment)) {
      ((SaleChannelFragment)localSaleHomeDo.fragment).setChannelType(paramSaleChannelTypeDo);
      ((SaleChannelFragment)localSaleHomeDo.fragment).refreshData();
    }
  }

  public SaleHomeAdapter(FragmentManager paramFragmentManager, LinkedList<SaleHomeDo> paramLinkedList) {
    super(paramFragmentManager);
    this.fragmentManager = paramFragmentManager;
    this.saleHomeList = paramLinkedList;
  }

  public void setModelListener(OnChangeModelListener paramOnChangeModelListener) {
    this.modelListener = paramOnChangeModelListener;
  }

  @Override
  public Fragment getItem(int paramInt) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2564))) {
      return (Fragment)PatchProxy.accessDispatch(new Object[] { Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2564);
    }
    // FragmentPagerAdapter calls this only when its manager holds no fragment tagged for this
    // position. A cached fragment on the entry is returned as is, so each entry gets at most one
    // fragment.
    SaleHomeDo localSaleHomeDo = (SaleHomeDo)this.saleHomeList.get(paramInt);
    if (localSaleHomeDo.fragment == null) {
      // A null or empty redirect_url gives the factory's default channel fragment.
      localSaleHomeDo.fragment = EcoFragmentFactory.getInstance().createFragmentFromUrl(localSaleHomeDo.typeDo.redirect_url);
      localSaleHomeDo.typeDo.position = paramInt;
      // The listener is read here, at build time, so setModelListener must come before the pager
      // first asks for a page; fragments built earlier keep the listener they got.
      if ((localSaleHomeDo.fragment instanceof SaleChannelFragment)) {
        ((SaleChannelFragment)localSaleHomeDo.fragment).setChannelType(localSaleHomeDo.typeDo);
        ((SaleChannelFragment)localSaleHomeDo.fragment).setChangeModelListener(this.modelListener);
      }
    }
    return ((SaleHomeDo)this.saleHomeList.get(paramInt)).fragment;
  }

  @Override
  public int getCount() {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2565))) {
      return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2565)).intValue();
    }
    return getSaleHomeList().size();
  }

  @Override
  public CharSequence getPageTitle(int paramInt) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2566))) {
      return (CharSequence)PatchProxy.accessDispatch(new Object[] { Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2566);
    }
    // Out-of-range positions give null instead of throwing, for example a stale index after
    // updatePages shrank the list.
    if ((paramInt >= 0) && (paramInt < getSaleHomeList().size())) {
      return ((SaleHomeDo)getSaleHomeList().get(paramInt)).typeDo.channel_name;
    }
    return null;
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramViewGroup, Integer.valueOf(paramInt), paramObject }, this, changeQuickRedirect, false, 2567))) {
      PatchProxy.accessDispatchVoid(new Object[] { paramViewGroup, Integer.valueOf(paramInt), paramObject }, this, changeQuickRedirect, false, 2567);
      return;
    }
    // Pages are only hidden, never removed, so their state survives. The page's own object is
    // hidden: after updatePages the pager passes positions of the old list.
    Fragment localFragment = (Fragment)paramObject;
    if (localFragment != null) {
      this.fragmentManager.beginTransaction().hide(localFragment).commitAllowingStateLoss();
    }
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramViewGroup, Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2568))) {
      return PatchProxy.accessDispatch(new Object[] { paramViewGroup, Integer.valueOf(paramInt) }, this, changeQuickRedirect, false, 2568);
    }
    // The base class finds the fragment by tag and attaches it, or calls getItem and adds it.
    // Because destroyItem hid the fragment rather than detaching it, show is needed to make a
    // returning page visible.
    Fragment localFragment = (Fragment)super.instantiateItem(paramViewGroup, paramInt);
    this.fragmentManager.beginTransaction().show(localFragment).commitAllowingStateLoss();
    return localFragment;
  }
}
