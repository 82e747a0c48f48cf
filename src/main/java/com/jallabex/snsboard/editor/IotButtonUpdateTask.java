/*
 * Sends the IoT button update for the selected device and turns the outcome into a result code for
 * FPShopContentsListActivity.showResponseToast. It runs on the worker thread started by
 * onApplyIotButton. It resets WebSocketManager's mnPartnerSheetUpdateStatus, sends the request,
 * then polls that shared status every 100 ms: first up to 30 s for any reply, then, once the
 * status is 1, up to 60 s for a final value. The activity's mbCloudUpdating flag is true for the
 * whole run.
 */
package com.jallabex.snsboard.editor;

import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

/**
 * 시트 업데이트 요청 처리
 */

class IotButtonUpdateTask implements Runnable {
    final FPShopContentsListActivity activity;
    final String customerCode;
    final String mgrUrl;

    IotButtonUpdateTask(FPShopContentsListActivity activity, String customerCode, String mgrUrl) {
        this.activity = activity;
        this.customerCode = customerCode;
        this.mgrUrl = mgrUrl;
    }

    @Override
    public void run() {
        int nWaitTime = 0;
        int nMaxWaitTime = 300; //100ms씩 체크. --> 30초 초과 시 에러 처리.

        activity.mbCloudUpdating = true;

        String sSheetID = GoogleSheetManager.getInstance().getSelectedDeviceId();
        // Reset before sending so a status left over from an earlier request is not read as this
        // request's reply.
        WebSocketManager.getInstance().mnPartnerSheetUpdateStatus = 0;

        //장치가 정상적으로 등록되고 세션이 살아있으면 해당 코드를 전송한다.
        boolean bRet = WebSocketManager.getInstance().requestPartnerIotButtonOnThread(customerCode, sSheetID, mgrUrl, 0);

        // 9 stays the result only when the final status is 4. Status 2 gives 7, a failed send
        // gives 4, and no reply or any other status gives 5.
        int nRet = 9;
        if (bRet == false) {
            nRet = 4;
        } else {
            //응답 대기. 상태 값이 0이 아니게 될 때까지 최대 30초 동안 체크한다.
            while (nWaitTime++ < nMaxWaitTime && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 0) {
                YouFrameUtils.sleep(100);
            }

            if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 0) {
                //장치에서 업데이트가 시작된 경우, 완료될 때까지 체크한다.
                if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 1) {
                    //업데이트 시작을 핸드폰 화면에 표시한다.
                    activity.showResponseToast(6);

                    //60초 동안 체크를 한다.
                    int nMaxCheckTime = 0;
                    while (nMaxCheckTime++ < 600 && WebSocketManager.getInstance().mnPartnerSheetUpdateStatus <= 1) {
                        YouFrameUtils.sleep(100);
                    }

                    if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) { //실패
                        nRet = 7;
                    } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 4) {
                        nRet = 5;
                    }
                } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus == 2) { //실패
                    nRet = 7;
                } else if (WebSocketManager.getInstance().mnPartnerSheetUpdateStatus != 4) {
                    nRet = 5;
                }
            } else {
                nRet = 5;
            }
        }

        activity.mViewHandler.sendEmptyMessage(SFCardListActivity.MSG_HIDE_BUSYUI);
        activity.mbCloudUpdating = false;
        activity.showResponseToast(nRet);
    }

}
