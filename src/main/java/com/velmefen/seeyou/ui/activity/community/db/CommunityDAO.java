/*
 * Holds a BaseDAO for the community database, taken from the CommunityDAOFactory singleton when
 * constructed.
 */
package com.velmefen.seeyou.ui.activity.community.db;

import com.oblatia.sdk.common.database.BaseDAO;

public class CommunityDAO {
    /**
     * 社区dao
     */
    public BaseDAO dao;

    public CommunityDAO() {
        dao = CommunityDAOFactory.getInstance().createDao();
    }
}
