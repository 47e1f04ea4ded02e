// Stand-in for the AMap SDK (search): the answer to a driving route search, written from its
// callers.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private List<DrivePath> paths = new ArrayList<>();

    public List<DrivePath> getPaths() {
        return paths;
    }

    public void setPaths(List<DrivePath> paths) {
        this.paths = paths;
    }
}
