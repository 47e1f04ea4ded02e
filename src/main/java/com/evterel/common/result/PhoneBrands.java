/*
 * Response listing phone_directories, each a GroupList holding just an id and a title.
 */
package com.evterel.common.result;

import com.evterel.component.result.EmResult;

import java.util.List;

public class PhoneBrands extends EmResult {

    public List<GroupList> phone_directories;

    public static class GroupList {
        public long id;
        public String title;
    }
}
