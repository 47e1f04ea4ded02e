/*
 * Response model holding a total and a list of score records. Each record keeps its creation time
 * and score cost both as numbers and as ready-made text.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class ScoreRecordResult extends EmResult {
    public List<EmployScoreRecords> employ_score_records;
    public int total;

    public static class EmployScoreRecords {
        public String type_name;
        public String created_text;
        public long created;
        public int score_cost;
        public String score_cost_text;
    }
}
