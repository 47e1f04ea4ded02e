/*
 * Lets a panel drive its host screen's order steps without holding the activity. FlowActivity
 * implements these in one anonymous object and hands that same instance to WaitFragment.
 */
package com.evterel.daijia.flowMvp;

import com.evterel.component.widget.LoadingButton;

/**
 * The commands a flow screen's panels (WaitFragment) hand to their activity.
 */
public interface ActFraCommBridge {
    void showCheating();

    void showSettleDialog();

    void showDrive();

    void changeEnd();

    void doTencentAccept(LoadingButton acceptBtn);

    void doArriveStart();

    void doStartWait(LoadingButton waitBtn);

    /**
     * This form takes no spinner button; FlowActivity routes channel 1003 waits through it.
     */
    void doStartWait();

    void doStartDrive(LoadingButton startDriveBtn, boolean isAwait);

    void doToStart(LoadingButton toStartBtn);

    void doCallPhone();

    void doMoreAction();

    void doOrder();

    void doRefuse();

    void doAccept(LoadingButton acceptBtn);

    void doUploadOrder();

    void doNorth();

    void doNavi();

    void doPay(double money);

    void doQuanlan();
}
