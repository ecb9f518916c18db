/*
 * Lets other modules read and drive the collection fragment's edit mode through the protocol
 * without referring to its class, and every method accepts a null fragment.
 */
package com.oblatia.ecomain.proxy;

import com.oblatia.ecomain.ui.collect.CollectionGoodsFragment;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.base.VelmefenFragment;

/**
 * Registered as "EcoCollectFragmentStub". Each method takes a VelmefenFragment and casts it, so
 * callers must pass a CollectionGoodsFragment or null.
 */
@Protocol("EcoCollectFragmentStub")
public class EcoCollectFragmentStubImp {


    /**
     * 判断当前收藏界面是否处于编辑状态
     */
    public boolean getEcoCollectEditMode(VelmefenFragment collectionFragment){
       return  collectionFragment!=null &&( (CollectionGoodsFragment) collectionFragment).collectEditMode();
    }

    /**
     * 收藏界面是否有可编辑的列表数据
     */
    public boolean getHasCollectData(VelmefenFragment collectionFragment) {
        return  collectionFragment!=null &&( (CollectionGoodsFragment) collectionFragment).hasListDataShowEdit();
    }


    /**
     * A null fragment makes this do nothing, so edit mode keeps its current state.
     */
    public void postShowEditMode(VelmefenFragment collectionFragment,boolean show){
        if(collectionFragment!=null) {
            ((CollectionGoodsFragment) collectionFragment).showEditMode(show);
        }
    }

    /**
     * The class name is a literal, so it must be changed by hand if the fragment class is moved or
     * renamed.
     */
    public String getCollectFragmentName(){
        return "com.oblatia.ecomain.ui.collect.CollectionGoodsFragment";
    }
}
