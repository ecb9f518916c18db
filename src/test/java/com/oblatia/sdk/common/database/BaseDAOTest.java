/*
 * Runs BaseDAO end to end against a SQLite store reached through BaseContentResolver under the
 * name "basedaotest". It covers insert, bulk insert, selector queries, a column-limited update,
 * insert-or-update, count and delete, all on one AccountRow table. The steps build on each other:
 * each count and lookup assumes the rows and changes made before it.
 */
package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDAOTest {

    /**
     * Rows are mapped from the public fields. BaseDO supplies columnId, which insert fills with
     * the database key.
     */
    public static class AccountRow extends BaseDO {
        public int userId;
        public String nickname;
        public boolean active;
        /**
         * A transient field is not stored, so a queried row holds only the field initializer's
         * value here.
         */
        @Transient
        public String shownOnly = "kept in memory";
    }

    private static AccountRow row(int userId, String nickname, boolean active) {
        AccountRow row = new AccountRow();
        row.userId = userId;
        row.nickname = nickname;
        row.active = active;
        return row;
    }

    /**
     * Makes a new DAO on each call; the name passed in picks the store.
     */
    private BaseDAO dao() {
        return new BaseContentResolver(RuntimeEnvironment.getApplication(), "basedaotest");
    }

    @Test
    public void storesQueriesUpdatesAndDeletesRows() {
        BaseDAO dao = dao();
        AccountRow first = row(7, "seven", true);
        assertEquals(1, dao.insert(first));
        assertTrue("the database assigns the key", first.columnId > 0);
        assertEquals(2, dao.insertAll(java.util.Arrays.asList(row(8, "eight", false), row(9, "it's", true))));

        // Rows 7 and 9 are active. The assertions expect 9 first, so orderBy with true sorts
        // descending.
        List<AccountRow> active = dao.query(AccountRow.class,
                Selector.from(AccountRow.class).where("active", "=", true).orderBy("userId", true));
        assertEquals(2, active.size());
        assertEquals(9, active.get(0).userId);
        assertEquals("a quote in a value is bound, not spliced", "it's", active.get(0).nickname);
        // The value survives the query only because every new AccountRow starts with the
        // initializer value.
        assertEquals("kept in memory", active.get(0).shownOnly);

        AccountRow renamed = row(8, "eighty", false);
        // Naming "nickname" limits the write to that column, for rows matching userId 8.
        assertEquals(1, dao.update(renamed, WhereBuilder.create("userId", "=", 8), "nickname"));
        assertEquals("eighty", dao.queryEntity(AccountRow.class,
                Selector.from(AccountRow.class).where("userId", "=", 8)).nickname);

        first.nickname = "replaced";
        // first already carries the columnId from its insert, so this updates row 7 instead of
        // adding a fourth row. That is why the count stays 3.
        dao.insertOrUpdate(first);
        assertEquals(3, dao.count(AccountRow.class, null));
        assertEquals("replaced", dao.queryEntity(AccountRow.class,
                Selector.from(AccountRow.class).where("userId", "=", 7)).nickname);

        // The list names 9 and 10, but only 9 exists, so one row is deleted.
        assertEquals(1, dao.delete(AccountRow.class, WhereBuilder.create("userId", "in", new Object[]{9, 10})));
        // Deletes row 7 through the entity itself, leaving only row 8.
        assertEquals(1, dao.delete(first));
        assertEquals(1, dao.queryAll(AccountRow.class).size());
        assertNull(dao.queryEntity(AccountRow.class, Selector.from(AccountRow.class).where("userId", "=", 7)));
    }
}
