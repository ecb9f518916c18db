/*
 * Caches community blocks in a local SQLite table through the inherited baseDAO, and scopes every
 * query, update and delete to the current user id read from BeanManager. Saving works on a clone
 * of each incoming model: it deletes any cached row with the same id for that user, stamps the
 * user id and strips font tags from the name, then inserts all rows in one batch. Joined state
 * lives per row in is_joined and can be set for one block or reset for all of the user's blocks.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块(圈子)缓存Manager
 */
public class BlockManager extends CommunityBaseManager {
	
	public BlockManager() {
		super(QuavolixFramework.getContext());
	}
	
	/**
	 * Returns the first row matching both the current user and the id, or null when the query
	 * gives null or no rows.
	 */
	public BlockModel getBlockById(int id){
		List<BlockModel> models=baseDAO.query(BlockModel.class,Selector.from(BlockModel.class)
				.where("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext()))
				.and("id", "=", id)
				);
		if(models!=null&&models.size()>0){
			return models.get(0);
		}
		return null;
	}
	
	/**
	 * The final argument limits the update to the is_joined column, so the other, unset fields of
	 * the blank model are not written. Returns true only when at least one row matched both id and
	 * user.
	 */
	public boolean updateJoinedState(int blockId, boolean isJoined) {
		BlockModel block = new BlockModel();
		block.is_joined = isJoined;
		int rows = baseDAO.update(block, WhereBuilder.where("id", "=", blockId).and("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext())),"is_joined");
		return rows > 0;
	}

	/**
	 * 缓存版块信息
	 * @param blocks
	 */
	public void saveBlocks(List<BlockModel> blocks) {
		// Null or empty input returns before any delete or insert.
		if (blocks==null||blocks.size()==0) {
			return;
		}
		List<BlockModel> runBlocks = new ArrayList<BlockModel>();
		for (BlockModel blockModel : blocks) {
			BlockModel _blockModel = (BlockModel) blockModel.clone();
			// Deleting first makes saving replace a cached row for this id and user instead of
			// adding a second one.
			deleteBlock(_blockModel.id);
			_blockModel.userId = BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
			// 将圈子名称中的font标签替换掉
			_blockModel.name = _blockModel.name.replaceAll("<font.*?>", "");
			_blockModel.name = _blockModel.name.replace("</font>", "");
			runBlocks.add(_blockModel);
		}

		// A single insert of all cleaned copies, run only after every old row has been deleted.
		baseDAO.insertAll(runBlocks);
	}
	
	public void saveBlock(BlockModel block) {
		List<BlockModel> blocks = new ArrayList<BlockModel>();
		blocks.add(block);
		// Wraps one block in a list so it goes through the same delete, user stamping and tag
		// stripping as saveBlocks.
		this.saveBlocks(blocks);
	}
	
	public void deleteBlock(int blockId) {
		baseDAO.delete(BlockModel.class, WhereBuilder.where("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext())).and("id", "=", blockId));
	}

	/**
	 * Only rows stored with is_joined true for the current user.
	 */
	public List<BlockModel> getJoinedBlocks() {
		return baseDAO.query(BlockModel.class,Selector.from(BlockModel.class)
				.where("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext()))
				.and("is_joined", "=", true)
				);
	}
	
	/** Every block cached for the current user, joined or not. */
	public List<BlockModel> getBlocks() {
		return baseDAO.query(BlockModel.class, Selector.from(BlockModel.class)
				.where("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext())));
	}

	/**
	 * 重置所有圈子的加入状态
	 */
	public void clearJoinedState() {
		BlockModel block = new BlockModel();
		block.is_joined = false;
		// The same column-limited update as updateJoinedState, but the where clause matches every
		// row of the current user.
		baseDAO.update(block, WhereBuilder.where("userId", "=", BeanManager.getInstance().getUserId(QuavolixFramework.getContext())),"is_joined");
	}

}
