/*
 * Checks the stored user: updating with another user replaces the signed-in one, leaving a single
 * row, and deleting empties the table.
 */
package net.peldavan.yiping.db;

import android.database.DatabaseUtils;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.control.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MLLCityDBDAOTest extends AppTestCase {

    @Test
    public void updateUserReplacesTheRowAndDeleteUserEmptiesIt() {
        MLLCityDBDAO dao = MLLCityDBDAO.getInstanceDao();
        signIn();
        SecurityCodeBean other = new SecurityCodeBean();
        other.userid = "2";
        other.username = "yiping02";
        other.phone = "13900000002";
        dao.UpdateUser(other);
        // The row count is read straight from the database, so a second row added next to the
        // first would show here as 2.
        assertEquals(1, DatabaseUtils.queryNumEntries(MyApplication.mllCityDB.dbinstance, "User"));
        assertEquals("yiping02", dao.QueryUser().username);
        assertEquals("2", dao.QueryUser().userid);
        dao.deleteUser();
        assertNull(dao.QueryUser());
    }
}
