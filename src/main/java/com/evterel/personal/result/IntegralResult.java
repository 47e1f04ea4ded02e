/*
 * Response model pairing an integer total with a list of Score_goods entries, each giving name,
 * path, number, required score and id.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class IntegralResult extends EmResult {

    public int total;
    public List<Score_goods> score_goods;

    public static class Score_goods {
        public String name;
        public String path;
        public int number;
        public int need_score;
        public long id;
    }
}
