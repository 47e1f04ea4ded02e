package com.evterel.component.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evterel.component.app.XApp;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.DymOrderDao;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.EmployDao;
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
import com.evterel.component.db.upDao.EmLocEmployDao;
import com.evterel.component.db.upDao.EmLocUp;
import com.evterel.component.db.upDao.EmLocUpDao;
import com.evterel.component.db.upDao.EmployUp;
import com.evterel.component.db.upDao.EmployUpDao;

/**
 * The app's one Room database. Room loads AppDataBase_Impl, which is kept by hand (no annotation
 * processing runs over this package), so a change to an entity goes into it too, with a new
 * version.
 */
@Database(entities = {Setting.class, Setting2.class, DymOrder.class, Employ.class, SystemConfig.class,
        RecordNavi.class, RecordNo.class, SwitchRecord.class, EmLocUp.class, EmployUp.class},
        version = AppDataBase.VERSION, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    public static final String DB_NAME = "driver.db";

    public static final int VERSION = 1;

    private static volatile AppDataBase instance;

    /**
     * Built on first use. Queries are allowed on the main thread, where many callers run them.
     */
    public static AppDataBase getInstance() {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(XApp.getInstance(), AppDataBase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract SettingDao settingDao();

    public abstract EmployDao employDao();

    public abstract DymOrderDao dymOrderDao();

    public abstract SystemConfigDao systemConfigDao();

    public abstract RecordNaviDao getRecordNaviDao();

    public abstract EmLocUpDao getEmLocUpDao();

    public abstract EmployUpDao getEmployUpDao();

    public abstract EmLocEmployDao getEmLocEmployDao();

    /**
     * The per-order recording switches (SwitchRecord), which a cancelled order and a logout clear.
     */
    public abstract SwitchRecordDao getEnableRecordDao();
}
