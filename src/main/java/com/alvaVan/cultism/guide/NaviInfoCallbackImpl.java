/*
 * Implements every INaviInfoCallback method, so an instance can be passed wherever the navigation
 * page needs a callback. It holds no fields, so one instance can serve any number of pages. Apart
 * from the two log calls, every method body is empty or returns null.
 */
package com.alvaVan.cultism.guide;

import android.view.View;

import com.alvaVan.cultism.utils.UtilLog;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Callback for AmapNaviPage's route and navigation screens. The app only opens those screens and
 * reacts to none of their events: failures are logged, everything else is ignored, and no custom
 * views are supplied (null keeps the SDK's own).
 */
public class NaviInfoCallbackImpl implements INaviInfoCallback {

    @Override
    public void onInitNaviFailure() {
        // The failure is only written to the log; nothing is shown to the user and no retry is
        // made.
        UtilLog.log("navi init failure");
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // The SDK's int code is appended as a raw number, without being translated.
        UtilLog.log("navi route failure " + i);
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }
}
