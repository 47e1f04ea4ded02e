/*
 * Exercises each DAO of AppDataBase on its shared instance, clearing all tables before every test
 * so that one test's rows never reach another. Each test inserts rows, reads them back, updates
 * and deletes them. The checks cover the counts update and delete calls return, how an insert with
 * an existing key replaces the row, and what empty tables give back: null for single reads, empty
 * lists for all. The upload queue test also shows how location fixes, driver snapshots and their
 * join relate through tagTime.
 */
package com.evterel.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.DymOrderDao;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.EmployDao;
import com.evterel.component.db.dao.RecordDao_Impl;
import com.evterel.component.db.dao.RecordNavi;
import com.evterel.component.db.dao.RecordNaviDao;
import com.evterel.component.db.dao.RecordNo;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.db.dao.Setting2;
import com.evterel.component.db.dao.SettingDao;
import com.evterel.component.db.dao.SwitchRecord;
import com.evterel.component.db.dao.SwitchRecordDao;
import com.evterel.component.db.dao.SystemConfig;
import com.evterel.component.db.dao.SystemConfigDao;
import com.evterel.component.db.upDao.EmLocAndEmploy;
import com.evterel.component.db.upDao.EmLocUp;
import com.evterel.component.db.upDao.EmployUp;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's tables, used through AppDataBase.getInstance() the way the callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    /**
     * Set again in setUp from the singleton, so every test shares one database and relies on
     * clearAllTables for isolation.
     */
    private AppDataBase db;

    @Before
    public void setUp() {
        db = AppDataBase.getInstance();
        db.clearAllTables();
    }

    /**
     * The login reply's driver is stored, read back by id, replaced, updated and removed.
     */
    @Test
    public void driverProfile() {
        EmployDao dao = db.employDao();
        // The JSON uses the server's field names; the reads below show audit_type lands in
        // auditType, is_privilege in isYouxiang and privilege_end_date in youxiangEnd.
        Employ employ = new Gson().fromJson("{\"id\":7,\"real_name\":\"Li\",\"status\":\"ONLINE\","
                + "\"audit_type\":3,\"is_privilege\":1,\"privilege_end_date\":1700000000,"
                + "\"non_present_balance\":12.5,\"company_id\":3}", Employ.class);
        dao.insertEmploy(employ);

        Employ stored = dao.findById(7L);
        assertEquals("Li", stored.real_name);
        assertEquals(3, stored.auditType);
        assertEquals(1, stored.isYouxiang);
        assertEquals(1700000000L, stored.youxiangEnd);
        assertEquals(12.5f, stored.non_present_balance, 0f);
        // Fields missing from the JSON differ: phone stays null, but reject reads back as the
        // empty string.
        assertNull(stored.phone);
        assertEquals("", stored.reject);

        stored.real_name = "Wang";
        // Inserting an Employ with the same id replaces the row instead of adding one, so a single
        // row holds the new name.
        dao.insertEmploy(stored);
        assertEquals(1, dao.findAll().size());
        assertEquals("Wang", dao.findById(7L).real_name);

        stored.youxiangStart = 1600000000L;
        // updateEmploy returns the number of rows changed. It gives 1 for id 7, and 0 for id 8,
        // which was never inserted, and the update does not create that row.
        assertEquals(1, dao.updateEmploy(stored));
        assertEquals(1600000000L, dao.findById(7L).youxiangStart);
        Employ other = new Employ();
        other.id = 8;
        assertEquals(0, dao.updateEmploy(other));
        assertNull(dao.findById(8L));

        dao.insertEmploy(other);
        // Rows can be removed by id, by entity or all at once, and each way leaves the profile
        // unreadable.
        dao.deleteById(7L);
        assertNull(dao.findById(7L));
        dao.deleteEmploy(other);
        assertTrue(dao.findAll().isEmpty());
        dao.insertEmploy(other);
        dao.deleteAll();
        assertNull(dao.findById(8L));
    }

    /**
     * An order's fee row is created, updated by the flow and deleted when the order ends.
     */
    @Test
    public void runningOrderFees() {
        DymOrderDao dao = db.dymOrderDao();
        assertNull(dao.findById(100L));
        // The constructor takes order id, passenger id and status, in that order, as the reads
        // below show.
        dao.insertOrder(new DymOrder(100L, 5L, 10));
        DymOrder order = dao.findById(100L);
        assertEquals(5L, order.passengerId);
        assertEquals(10, order.orderStatus);

        order.qiyeDikou = 3.5;
        order.orderStatus = 25;
        // updateOrder writes the whole row, while updateStatus and updateDistance change one
        // column by order id. The later read keeps qiyeDikou 3.5 from the full update, but the
        // status ends at 28 rather than 25.
        assertEquals(1, dao.updateOrder(order));
        assertEquals(1, dao.updateStatus(100L, 28));
        assertEquals(1, dao.updateDistance(100L, 4.2));
        // An update on an order id with no row returns 0.
        assertEquals(0, dao.updateStatus(999L, 28));
        order = dao.findById(100L);
        assertEquals(28, order.orderStatus);
        assertEquals(4.2, order.distance, 0);
        assertEquals(3.5, order.qiyeDikou, 0);

        // The fee reply is parsed from JSON and inserted under order 100, replacing the whole row.
        // Fields the JSON lacks are reset, so orderStatus reads 0 afterwards instead of 28.
        DymOrder fee = new Gson().fromJson("{\"totalFee\":58.5,\"addedKm\":3,\"addedFee\":6.0,"
                + "\"premiumAmount\":1.5,\"isDistanceDeviation\":true,\"payType\":\"balance\"}", DymOrder.class);
        fee.orderId = 100L;
        dao.insertOrder(fee);
        order = dao.findById(100L);
        assertEquals(58.5, order.totalFee, 0);
        assertEquals(3L, order.addedKm);
        assertEquals(1.5f, order.premiumAmount, 0f);
        assertTrue(order.isDistanceDeviation);
        assertEquals("balance", order.payType);
        assertEquals(0, order.orderStatus);

        // insertOrder takes several rows at once; together with order 100 that makes three.
        dao.insertOrder(new DymOrder(101L, 6L, 15), new DymOrder(102L, 6L, 20));
        List<DymOrder> all = dao.findAll();
        assertEquals(3, all.size());
        dao.deleteOrder(order);
        dao.deleteOrderbyId(101L);
        assertNull(dao.findById(100L));
        assertNull(dao.findById(101L));
        // After both deletes, only order 102 is left.
        assertEquals(102L, dao.findAll().get(0).orderId);
        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
    }

    /**
     * The driver's settings and the order's settings, each table holding what was put last.
     */
    @Test
    public void settings() {
        SettingDao dao = db.settingDao();
        assertNull(dao.findOne());
        assertNull(dao.findOne2());

        Setting setting = new Setting();
        setting.isScan = 1;
        setting.isOnline = 1;
        setting.isParttimeEmploy = true;
        setting.parttimeEmployContent = "part";
        setting.isCloseBook = true;
        setting.closeBookTime = 1800;
        dao.insertSetting(setting);
        Setting stored = dao.findOne();
        assertEquals(1, stored.isScan);
        assertTrue(stored.isParttimeEmploy);
        // Unset fields read back as false for isFulltimeEmploy and as null for
        // highCompensatePrice, which is an object field.
        assertFalse(stored.isFulltimeEmploy);
        assertEquals("part", stored.parttimeEmployContent);
        assertNull(stored.highCompensatePrice);
        assertEquals(1800L, stored.closeBookTime);

        stored.isScan = 0;
        stored.highCompensatePrice = 20.0;
        // Inserting the row that was read replaces it, leaving one row with isScan 0 and the new
        // price.
        dao.insertSetting(stored);
        assertEquals(1, dao.findAll().size());
        assertEquals(0, dao.findOne().isScan);
        assertEquals(20.0, dao.findOne().highCompensatePrice, 0);

        Gson gson = new Gson();
        for (String json : new String[]{"{\"isAddPrice\":1,\"isEmployPadPrice\":0}",
                "{\"isAddPrice\":0,\"isEmployPadPrice\":1,\"isEmploySurchargePrice\":1}"}) {
            // Deleting before each insert keeps the order settings to one row; after the loop only
            // the second JSON's values remain.
            dao.deleteAll2();
            dao.insertSetting2(gson.fromJson(json, Setting2.class));
        }
        assertEquals(1, dao.findAll2().size());
        Setting2 setting2 = dao.findOne2();
        assertEquals(0, setting2.isAddPrice);
        assertEquals(1, setting2.isEmployPadPrice);
        assertEquals(1, setting2.isEmploySurchargePrice);

        // deleteAll clears only the driver's settings; the Setting2 row stays.
        dao.deleteAll();
        assertNull(dao.findOne());
        assertEquals(1, dao.findAll2().size());
    }

    /**
     * The system configuration, deleted by the server id or by the row.
     */
    @Test
    public void systemConfig() {
        SystemConfigDao dao = db.systemConfigDao();
        assertNull(dao.findOne());
        SystemConfig config = new SystemConfig();
        config.id = 31;
        config.employLevelType = 1;
        config.tixianMemo = "memo";
        dao.insertConfig(config);
        SystemConfig stored = dao.findOne();
        assertEquals(1L, stored.employLevelType);
        assertEquals("memo", stored.tixianMemo);

        stored.employLevelType = 0;
        stored.isOpenScoreConfig = true;
        // updateConfig matches the row by its id and returns 1, and the changed level type and
        // score flag read back.
        assertEquals(1, dao.updateConfig(stored));
        assertEquals(0L, dao.findOne().employLevelType);
        assertTrue(dao.findOne().isOpenScoreConfig);

        SystemConfig second = new SystemConfig();
        second.id = 32;
        dao.insertConfig(second);
        assertEquals(2, dao.findAll().size());
        // With rows 31 and 32 present, deleting 31 leaves findOne returning 32.
        dao.deleteById(31);
        assertEquals(32L, dao.findOne().id);
        dao.deleteConfig(dao.findOne());
        assertNull(dao.findOne());
        dao.insertConfig(second);
        dao.deleteAll();
        assertTrue(dao.findAll().isEmpty());
    }

    /**
     * Fixes queued with the driver's snapshot, read in fix order, paired by tagTime, and
     * removed after upload or at logout.
     */
    @Test
    public void locationUploadQueue() {
        // Each pair is a sysTime and a tagTime. They are inserted out of sysTime order to show
        // that the queue is read sorted by sysTime: 1000, 2000, 3000.
        long[][] fixes = {{3000L, 1L}, {1000L, 2L}, {2000L, 3L}};
        for (long[] fix : fixes) {
            // Each fix and its driver snapshot are inserted in one transaction with the same
            // tagTime, and the name "Li" plus that tagTime tells the snapshots apart.
            db.runInTransaction(() -> {
                EmLocUp up = new EmLocUp();
                up.setSysTime(fix[0]);
                up.setTagTime(fix[1]);
                db.getEmLocUpDao().insertEmLoc(up);
                EmployUp employUp = new EmployUp();
                employUp.setId(7L);
                employUp.setRealName("Li" + fix[1]);
                employUp.setTagTime(fix[1]);
                db.getEmployUpDao().insertEmploy(employUp);
            });
        }
        List<EmLocUp> queue = db.getEmLocUpDao().queryData();
        assertEquals(3, queue.size());
        assertEquals(1000L, queue.get(0).getSysTime());
        assertEquals(2000L, queue.get(1).getSysTime());
        assertEquals(3000L, queue.get(2).getSysTime());

        // The join's queryData takes a sysTime. 2000 finds the fix with tagTime 3, joined to
        // snapshot Li3, while an unknown sysTime such as 5000 gives null.
        EmLocAndEmploy pair = db.getEmLocEmployDao().queryData(2000L);
        assertEquals(3L, pair.getEmLoc().getTagTime());
        assertEquals("Li3", pair.getEmploy().getRealName());
        assertNull(db.getEmLocEmployDao().queryData(5000L));

        // The upload of the first two sent ones: snapshots up to the last tagTime go, fixes one by one.
        assertEquals(2, db.getEmployUpDao().deleteEmploy(2L));
        // deleteEmploy(2L) above removed the snapshots with tagTime 1 and 2 and returned 2. Fixes
        // are deleted one entity at a time, and deleting the same fix a second time returns 0.
        assertEquals(1, db.getEmLocUpDao().deleteEmloc(queue.get(0)));
        assertEquals(1, db.getEmLocUpDao().deleteEmloc(queue.get(2)));
        assertEquals(0, db.getEmLocUpDao().deleteEmloc(queue.get(2)));
        // Snapshot Li3 survived, so the fix at sysTime 2000 still finds its pair, and one fix
        // remains queued.
        pair = db.getEmLocEmployDao().queryData(2000L);
        assertEquals("Li3", pair.getEmploy().getRealName());
        assertEquals(1, db.getEmLocUpDao().queryData().size());

        // Clearing through the join DAO also empties the fix queue. Once the snapshots are cleared
        // as well, deleteEmploy with the largest long finds nothing to remove.
        db.getEmLocEmployDao().deleteAll();
        db.getEmployUpDao().deleteAll();
        assertTrue(db.getEmLocUpDao().queryData().isEmpty());
        assertEquals(0, db.getEmployUpDao().deleteEmploy(Long.MAX_VALUE));
    }

    /**
     * The navigation counters of each order, the recording switches that a cancel or logout
     * clears, and the recording sequence number.
     */
    @Test
    public void recordingBookkeeping() {
        RecordNaviDao naviDao = db.getRecordNaviDao();
        // queryData returns null for an order that has no counters yet.
        assertNull(naviDao.queryData(100L));
        RecordNavi navi = new RecordNavi();
        navi.orderId = 100L;
        navi.exitNavi = 1;
        naviDao.insertRecordNavi(navi);
        RecordNavi other = new RecordNavi();
        other.orderId = 101L;
        other.mute = 1;
        naviDao.insertRecordNavi(other);
        navi = naviDao.queryData(100L);
        // Each order keeps its own counters: incrementing order 100's exitNavi and overview leaves
        // its mute at 0 and order 101's mute at 1.
        ++navi.exitNavi;
        ++navi.overview;
        naviDao.updateRecordNavi(navi);
        navi = naviDao.queryData(100L);
        assertEquals(2, navi.exitNavi);
        assertEquals(1, navi.overview);
        assertEquals(0, navi.mute);
        assertEquals(1, naviDao.queryData(101L).mute);

        SwitchRecordDao switchDao = db.getEnableRecordDao();
        SwitchRecord record = new SwitchRecord();
        record.setOrderId(100L);
        switchDao.insert(record);
        // The switch is read back, set with setEnable(1) and written with updateSwitch.
        record = switchDao.queryData(100L);
        record.setEnable(1);
        switchDao.updateSwitch(record);
        assertEquals(1, switchDao.queryData(100L).getEnable());
        switchDao.deleteAll();
        assertNull(switchDao.queryData(100L));

        // The sequence number DAO is built from RecordDao_Impl given the database, not taken from
        // a getter on AppDataBase.
        RecordDao_Impl recordDao = new RecordDao_Impl(db);
        RecordNo no = new RecordNo();
        no.setOrderId(100L);
        no.setNo(1);
        recordDao.insertRecord(no);
        no = recordDao.queryData(100L);
        // The number is raised by reading, incrementing and updating, so 1 becomes 2.
        no.setNo(no.getNo() + 1);
        recordDao.updateRecord(no);
        assertEquals(2, recordDao.queryData(100L).getNo());
    }
}
