/*
 * Supplies the data layer for the create-order screen. Each network query builds a service proxy
 * for Config.HOST, keeps only results that pass HttpResultFunc, runs on an IO thread and delivers
 * on the Android main thread. pathPlanning wraps the AMap asynchronous drive route search in an
 * Observable, picks one path from the result and converts it into a Route made of per-step
 * polylines. The methods share no state; each call builds its own proxy or RouteSearch.
 */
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

        // The business category is fixed to "daijia". The app key and employee id are read from
        // EmUtil on every call, and the last argument is always the literal "0".
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getBusiness(cityId, "daijia", EmUtil.getAppKey(), EmUtil.getEmployId(), "0")
                .filter(new HttpResultFunc<DJTypeResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DJTypeResult> queryHelpBusiness(Long cityId) {
        // Queries the same "daijia" category as queryDJType but through getHelpBusiness, which
        // takes no employee id and no trailing flag.
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getHelpBusiness(cityId, "daijia", EmUtil.getAppKey())
                .filter(new HttpResultFunc<DJTypeResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //查询乘客
    @Override
    public Observable<PassengerResult> queryPassenger(Long cityId, String account, String phone, boolean isHelper) {

        // isHelper picks the mode string sent to the server: true sends "valet" and false sends
        // "supplement".
        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .queryPassenger(cityId, account, phone, EmUtil.getAppKey(), isHelper ? "valet" : "supplement")

                .filter(new HttpResultFunc<PassengerResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<OrderNumber> queryOrderNumber(Long passengerId) {
        // Only the app key and the passenger id are sent.
        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .queryOrderNumber(EmUtil.getAppKey(), passengerId)

                .filter(new HttpResultFunc<OrderNumber>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BudgetResult> getBudgetPrice(Long cityId, Long businessId, Double model, Integer driverCount, Long passengerId, Long couponId, Double endLat, Double endLng, String endLocation, String startLocation) {

        // The service takes its arguments in a different order than this method. startLocation
        // goes right after passengerId and before couponId, and the app key goes after couponId,
        // so a change to either signature must keep this mapping.
        return ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .getBudgetPrice(cityId, businessId, model, driverCount, passengerId, startLocation, couponId, EmUtil.getAppKey(), endLat, endLng, endLocation)
                .filter(new HttpResultFunc<BudgetResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Observable<Object> pathPlanning(Context context, final LatLonPoint start, final LatLonPoint end) {
        // Observable.create delays the search until subscription. The result arrives later on the
        // listener callback, so the subscriber is finished from there rather than from call().
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    // Built for each subscription from the passed Context. If this setup throws
                    // AMapException, the catch below turns it into onError.
                    RouteSearch mRouteSearch = new RouteSearch(context);
                    // Only the drive callback emits anything; the bus, ride and walk callbacks are
                    // left empty because only a drive query is started.
                    mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                        }

                        @Override
                        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
                            // A failed search emits a single null and then completes, so
                            // subscribers must handle a null item. A successful search with a null
                            // or empty path list completes without emitting.
                            if (code == AMapException.CODE_AMAP_SUCCESS) {
                                List<DrivePath> paths = driveRouteResult.getPaths();
                                if (paths != null && paths.size() != 0) {
                                    // 取最短路径，距离相同取耗时最短，再相同取步骤最少
                                    DrivePath drivePath = paths.get(0);
                                    // Example: distances 5000, 5000 and 5200 with durations 600,
                                    // 540 and 400 select the second path. The third is longer, and
                                    // the tie on distance is broken by the shorter duration.
                                    for (int j = 1; j < paths.size(); j++) {
                                        if (paths.get(j).getDistance() < drivePath.getDistance()) {
                                            drivePath = paths.get(j);
                                        } else if (paths.get(j).getDistance() == drivePath.getDistance()) {
                                            if (paths.get(j).getDuration() < drivePath.getDuration()) {
                                                drivePath = paths.get(j);
                                            } else if (paths.get(j).getDuration() == drivePath.getDuration()
                                                    && paths.get(j).getSteps().size() < drivePath.getSteps().size()) {
                                                drivePath = paths.get(j);
                                            }
                                        }
                                    }

                                    Route route = new Route();
                                    route.steps = new ArrayList<>();
                                    // Distance and duration are cast to int, which drops any
                                    // fractional part.
                                    route.distance = (int) drivePath.getDistance();
                                    route.duration = (int) drivePath.getDuration();

                                    StringBuilder builder = new StringBuilder();
                                    for (int stepIndex = 0; stepIndex < drivePath.getSteps().size(); stepIndex++) {
                                        // The builder is reused across steps and cleared here, so
                                        // each step's polyline holds only that step's points.
                                        builder.delete(0, builder.length());
                                        List<LatLonPoint> points = drivePath.getSteps().get(stepIndex).getPolyline();
                                        Route.Step step = new Route.Step();
                                        // The points are joined as "lng,lat;", so (120.1,30.2) and
                                        // (120.3,30.4) give "120.1,30.2;120.3,30.4;". The step's
                                        // distance, duration and polyline are set only inside this
                                        // loop, so a step with no points is added with its
                                        // defaults.
                                        for (int j = 0; j < points.size(); j++) {
                                            step.distance = (int) drivePath.getSteps().get(stepIndex).getDistance();
                                            step.duration = (int) drivePath.getSteps().get(stepIndex).getDuration();
                                            builder.append(points.get(j).getLongitude());
                                            builder.append(",").append(points.get(j).getLatitude()).append(";");
                                            step.polyline = builder.toString();
                                        }
                                        route.steps.add(step);
                                    }

                                    // At most one Route is emitted for each subscription.
                                    subscriber.onNext(route);
                                }
                            } else {
                                subscriber.onNext(null);
                            }
                            // Completion follows both the success branch and the failure branch,
                            // so the stream always ends once the callback runs.
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                        }

                        @Override
                        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                        }
                    });
                    RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(start, end);
                    // The mode value 10 is passed as it is; the remaining arguments are null, null
                    // and an empty string.
                    RouteSearch.DriveRouteQuery mDriveRouteQuery = new RouteSearch.DriveRouteQuery(mFromAndTo, 10, null, null, "");
                    // Starts the search and returns at once; the listener above delivers the
                    // outcome later.
                    mRouteSearch.calculateDriveRouteAsyn(mDriveRouteQuery);
                } catch (AMapException e) {
                    e.printStackTrace();
                    // Only exceptions thrown while setting up the search reach onError. A failed
                    // search is reported through the null item instead.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
