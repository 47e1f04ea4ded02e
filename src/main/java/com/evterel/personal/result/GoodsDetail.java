/*
 * Response model wrapping one Goods record with name, image path, id, stock number, required
 * score, per-user limit and type. Each Goods also nests a list of ItemGoods that carry only a unit
 * value. InfoBean adds nothing to GoodsDetail.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class GoodsDetail extends EmResult {

    public Goods goods;

    public static class InfoBean extends GoodsDetail {
    }

    public static class Goods {
        public String introduce;
        public String name;
        public String path;
        public long id;
        public int number;
        public int need_score;
        public int single_limit;
        public int type;

    /**
     * This list is declared inside Goods, so it belongs to each goods record rather than to the
     * outer result.
     */
    public List<ItemGoods> goods;


    public static class ItemGoods {
        public int goods_unit;
    }
    }
}
