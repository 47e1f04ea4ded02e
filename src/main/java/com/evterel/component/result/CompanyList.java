/*
 * An answer listing companies, each with its id and app key.
 */
package com.evterel.component.result;

import java.util.List;

public class CompanyList extends EmResult {

    public List<Company> companies;

    public static class Company {
        public long id;
        public String appKey;
    }
}
