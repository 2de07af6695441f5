package com.draratro.bdjstack.javax.tv.service.navigation;

import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

/**
 * サービス記述情報の取得リクエストを行ないます。
 * 現在未実装です。
 */
public class SIServiceDescriptionRequest extends SIAbstractRequest {

    /**
     * 対象とする SIManager と SIRequestor を登録します。
     * 
     * @param manager 対象とする SIManager
     * @param requestor 対象とする SIRequestor
     */
    public SIServiceDescriptionRequest(SIManagerImpl manager, SIRequestor requestor) {
        super(manager, requestor);
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doProcess()
     */
    public void doProcess() {
        postResult(SIRequestFailureType.DATA_UNAVAILABLE);
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doCancel()
     */
    public boolean doCancel() {
        return true;
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doCleanup(int)
     */
    public void doCleanup(int reason) {
    }

}
