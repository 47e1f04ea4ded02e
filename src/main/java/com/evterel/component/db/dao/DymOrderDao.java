package com.evterel.component.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The running fees of the driver's orders (t_dyminfo), keyed by orderId.
 */
@Dao
public interface DymOrderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrder(DymOrder... dymOrders);

    @Delete
    void deleteOrder(DymOrder... dymOrders);

    /**
     * Returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateOrder(DymOrder... dymOrders);

    @Query("DELETE FROM t_dyminfo WHERE orderId = :orderId")
    void deleteOrderbyId(long orderId);

    @Query("UPDATE t_dyminfo SET orderStatus = :orderStatus WHERE orderId = :orderId")
    int updateStatus(long orderId, int orderStatus);

    @Query("UPDATE t_dyminfo SET distance = :distance WHERE orderId = :orderId")
    int updateDistance(long orderId, double distance);

    @Query("DELETE FROM t_dyminfo")
    void deleteAll();

    @Query("SELECT * FROM t_dyminfo")
    List<DymOrder> findAll();

    /**
     * Returns null when no row has this orderId.
     */
    @Query("SELECT * FROM t_dyminfo WHERE orderId = :orderId LIMIT 1 OFFSET 0")
    DymOrder findById(long orderId);
}
