/*
 * A process-wide wrapper around one BaseDAO for the analytics table. Every operation locks on the
 * dao, so inserts, queries, updates and deletes from different threads run one at a time; some
 * methods also lock the GaDAO instance. Failures are not thrown. They are reported to
 * GaExceptionManager or printed, and the caller gets false, 0, an empty list or an error string.
 * getGaList reads a batch by isTcpHost, and convertToRemote turns it into the upload payload with
 * a 5000-entry cap.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;

import com.oblatia.framework.statistics.GaExceptionManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GaDAO {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GaDAO instance;

    private BaseDAO dao;
    private static final String TAG = "GaDAO";

    /**
     * Only the first caller's context is used; later getInstance calls ignore theirs.
     */
    private GaDAO(Context context) {
        dao = GaDaoFactory.getInstance(context).createDao();
    }

    public static GaDAO getInstance(Context context) {
        if (instance == null) {
            synchronized (GaDAO.class) {
                if (instance == null) {
                    instance = new GaDAO(context);
                }
            }
        }
        return instance;
    }

    /**
     * Success means the insert reported more than zero rows; anything else is reported and returns
     * false.
     */
    public synchronized boolean addGa(final GaBean bean) {
        try {
            synchronized (dao) {
                if (dao.insert(bean) > 0) {
                    return true;
                }
                GaExceptionManager.getInstance().reportError("addGa Failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("addGa exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null on success and otherwise a message: "删除失败" when deleteAll does not return
     * exactly 1, or the exception's message.
     */
    public String deleteBeans(List<GaBean> deleteBeans) {
        try {
            synchronized (dao) {
                if (dao.deleteAll(deleteBeans) == 1) {
                    return null;
                } else {
                    return "删除失败";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }

    }

    /**
     * Returns the count from insertAll, or 0 after an exception; a count of 0 or less is also
     * reported.
     */
    public int insertBeans(List<GaBean> beans) {
        try {
            synchronized (dao) {
                int insertCount = dao.insertAll(beans);
                if (insertCount <= 0) {
                    GaExceptionManager.getInstance().reportError("insertAll Failed");
                }
                return insertCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("insertAll exception:" + e.getMessage());
        }
        return 0;
    }

    public void clearAll() {
        try {
            synchronized (dao) {
                dao.deleteAll(GaBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("deleteAll exception:" + e.getMessage());
        }
    }

    /**
     * Deletes rows whose mUid column equals uid. Deleting zero rows counts as a failure and is
     * reported.
     */
    public boolean deleteByUid(int uid) {
        try {
            synchronized (dao) {
                if (dao.delete(GaBean.class,
                        WhereBuilder.create("mUid", "=", uid)) > 0) {
                    return true;
                }
                GaExceptionManager.getInstance().reportError("deleteGa Failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("deleteGa exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Writes only the mUid column of each bean back to its row.
     */
    public synchronized boolean updateUserId(List<GaBean> beans) {
        try {
            synchronized (dao) {
                if (dao.updateAll(beans, "mUid") > 0) {
                    return true;
                }
                GaExceptionManager.getInstance().reportError("updateGaUserId Failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError(
                    "updateGaUserId exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * A bean whose conversion throws is skipped, so the result can be shorter than the input.
     */
    public synchronized List<GaBean.GaRemote> convertToRemote(
            List<GaBean> gaDbList) {
        List<GaBean.GaRemote> gaList = new ArrayList<>();
        for (GaBean gaBean : gaDbList) {
            try {
                gaList.add(gaBean.convertRemote());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //假如上报的数据量超过了5K，则取最后的5K条数据
        int size = gaList.size();
        if (size > 5000) {
            // Keeps the newest end of the list: with 5200 entries, subList(200, 5200) keeps the
            // last 5000. The copy makes the result independent of the larger list.
            gaList = new ArrayList<>(gaList.subList(size - 5000, size));
            LogUtils.i(TAG, "数据上传超限，size:  " + size);
        }
        return gaList;
    }

    /**
     * Returns at most 200 rows whose isTcpHost is 1 or 0 as requested, ordered by columnId. A null
     * query result becomes an empty list, and an exception also yields an empty list.
     */
    public List<GaBean> getGaList(boolean isTcpHost) {
        List<GaBean> gas;
        try {
            synchronized (dao) {
                Selector selector = Selector.from(GaBean.class);
                selector.limit(200);
                selector.where(WhereBuilder.create("isTcpHost", "=", isTcpHost ? 1 : 0));
                selector.orderBy("columnId", false);
                gas = dao.query(GaBean.class, selector);
                gas = gas == null ? new ArrayList<GaBean>() : gas;
                int size = gas.size();
                if (size > 5000) {
                    gas = new ArrayList<>(gas.subList(size - 5000, size));
                    LogUtils.i(TAG, "数据上传超限，size:  " + size);
                }
                return gas;
            }
        } catch (Exception e) {
            e.printStackTrace();
            GaExceptionManager.getInstance().reportError("getGaList exception:" + e.getMessage());
        }
        return new ArrayList<>();
    }

}
