package com.evterel.daijia.fragment.create;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.CommApiService;
import com.evterel.common.entity.OrderNumber;
import com.evterel.common.result.DJTypeResult;
import com.evterel.component.Config;
import com.evterel.component.entity.Route;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.result.BudgetResult;
import com.evterel.daijia.result.PassengerResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateDJMoldel implements CreateDJContract.Model {
    //根据城市查询代驾时业务
    @Override
    public Observable<DJTypeResult> queryDJType(final Long cityId) {

        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getBusiness(cityId, "daijia", EmUtil.getAppKey(), EmUtil.getEmployId(), "0")
                .filter(new HttpResultFunc<DJTypeResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DJTypeResult> queryHelpBusiness(Long cityId) {
        // Unlike queryDJType, no employee id or trailing flag is sent.
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getHelpBusiness(cityId, "daijia", EmUtil.getAppKey())
                .filter(new HttpResultFunc<DJTypeResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询乘客
    @Override
    public Observable<PassengerResult> queryPassenger(Long cityId, String acc, String mobPho, boolean isHelper) {

        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .queryPassenger(cityId, acc, mobPho, EmUtil.getAppKey(), isHelper ? "valet" : "supplement")

                .filter(new HttpResultFunc<PassengerResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<OrderNumber> queryOrderNumber(Long passengerId) {
        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .queryPassenger(EmUtil.getAppKey(), passengerId)

                .filter(new HttpResultFunc<OrderNumber>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BudgetResult> getBudgetPrice(Long cityId, Long businessId, Double model, Integer un, Long passengerId, Long couponId, Double elat, Double elng, String desLocation, String sLocation) {

        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .getBudgetPrice(cityId, businessId, model, un, passengerId, sLocation, couponId, EmUtil.getAppKey(), elat, elng, desLocation)
                .filter(new HttpResultFunc<BudgetResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<Object> pathPlanning(Context context, final LatLonPoint start, final LatLonPoint end) {
        // Emits at most one value from the asynchronous search callback, then completes. The
        // search starts only when the Observable is subscribed.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> e) {
                try {
                    RouteSearch mRouteSearch = new RouteSearch(context);
                    mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                        }

                        @Override
                        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                            if (i == 1000) {
                                List<DrivePath> rlist = driveRouteResult.getPaths();
                                // An empty or null path list emits no value, so subscribers get
                                // only onCompleted.
                                if (rlist != null && rlist.size() != 0) {
                                    // 取最短路径，距离相同取耗时最短，再相同取步骤最少
                                    DrivePath drivePath = rlist.get(0);
                                    // Keeps the shortest path. Ties on distance go to the shorter
                                    // duration, then to fewer steps. For example, paths of 5000
                                    // m/600 s and 5000 m/540 s give the second. On a full tie the
                                    // earlier path stays.
                                    for (int j = 1; j < rlist.size(); j++) {
                                        if (rlist.get(j).getDistance() < drivePath.getDistance()) {
                                            drivePath = rlist.get(j);
                                        } else if (rlist.get(j).getDistance() == drivePath.getDistance()) {
                                            if (rlist.get(j).getDuration() < drivePath.getDuration()) {
                                                drivePath = rlist.get(j);
                                            } else if (rlist.get(j).getDuration() == drivePath.getDuration()
                                                    && rlist.get(j).getSteps().size() < drivePath.getSteps().size()) {
                                                drivePath = rlist.get(j);
                                            }
                                        }
                                    }

                                    Route route = new Route();
                                    route.steps = new ArrayList<>();
                                    // The int casts drop any fractional metres or seconds.
                                    route.distance = (int) drivePath.getDistance();
                                    route.duration = (int) drivePath.getDuration();

                                    StringBuilder builder = new StringBuilder();
                                    for (int i1 = 0; i1 < drivePath.getSteps().size(); i1++) {
                                        // Cleared for each step, so each step's polyline holds
                                        // only its own points, formatted "lng,lat;lng,lat;".
                                        builder.delete(0, builder.length());
                                        List<LatLonPoint> lpl = drivePath.getSteps().get(i1).getPolyline();
                                        Route.Step step = new Route.Step();
                                        // Step distance and duration are only set inside this
                                        // loop. A step whose polyline has no points is still
                                        // added, but with default values.
                                        for (int j = 0; j < lpl.size(); j++) {
                                            step.distance = (int) drivePath.getSteps().get(i1).getDistance();
                                            step.duration = (int) drivePath.getSteps().get(i1).getDuration();
                                            builder.append(lpl.get(j).getLongitude());
                                            builder.append(",").append(lpl.get(j).getLatitude()).append(";");
                                            step.polyline = builder.toString();
                                        }
                                        route.steps.add(step);
                                    }

                                    e.onNext(route);
                                }
                            } else {
                                // Any result code other than 1000 emits null before completing, so
                                // subscribers must handle a null route.
                                e.onNext(null);
                            }
                            e.onCompleted();
                        }

                        @Override
                        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                        }

                        @Override
                        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                        }
                    });
                    RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(start, end);
                    // Only the start and end points are used. The waypoint and avoid-area
                    // arguments are null, and the avoid-road argument is empty.
                    RouteSearch.DriveRouteQuery mDriveRouteQuery = new RouteSearch.DriveRouteQuery(mFromAndTo, 10, null, null, "");
                    mRouteSearch.calculateDriveRouteAsyn(mDriveRouteQuery);
                } catch (AMapException e1) {
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
