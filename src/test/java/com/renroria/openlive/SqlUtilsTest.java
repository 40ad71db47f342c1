/*
 * Tests the account history table through SqlUtils alone: save, list, select and delete, keyed by
 * phone. The list is ordered by the saved time value, newest first, not by insertion order: times
 * 100, 300 and 200 give phones ending 2, 3, 1. It runs under the plain Robolectric runner rather
 * than AppTestBase.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renroria.openlive.bean.HistoryInfo;
import com.renroria.openlive.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlUtilsTest {

    /**
     * Collects the phones in the order getUsers returns them.
     */
    private static List<String> phones() {
        List<String> phones = new ArrayList<>();
        for (HistoryInfo info : SqlUtils.getUsers()) {
            phones.add(info.phone);
        }
        return phones;
    }

    @Test
    public void historyIsNewestFirstAndKeyedByPhone() {
        SqlUtils.saveUser("13800000001", "head1", 100, "pw1", "数学");
        // A null head is accepted on save.
        SqlUtils.saveUser("13800000002", null, 300, "pw2", "语文");
        SqlUtils.saveUser("13800000003", "", 200, "pw3", "");
        assertEquals(List.of("13800000002", "13800000003", "13800000001"), phones());

        HistoryInfo info = SqlUtils.selectUser("13800000001");
        assertEquals("head1", info.head);
        assertEquals(100, info.time);
        assertEquals("pw1", info.password);
        assertEquals("数学", info.subject);
        // An unknown phone gives null, not an empty row.
        assertNull(SqlUtils.selectUser("13800000009"));
        // Phones are bound as values, never read as SQL.
        assertNull(SqlUtils.selectUser("x' OR '1'='1"));
        SqlUtils.deleteUser("x' OR '1'='1");
        // Still three rows, so the delete with that phone removed nothing.
        assertEquals(3, phones().size());

        SqlUtils.deleteUser("13800000003");
        assertEquals(List.of("13800000002", "13800000001"), phones());
    }
}
