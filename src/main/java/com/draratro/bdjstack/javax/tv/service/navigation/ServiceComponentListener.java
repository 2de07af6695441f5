package com.draratro.bdjstack.javax.tv.service.navigation;

/* package */
interface ServiceComponentListener {

    /**
     * Component の状態の更新を通知します。
     * @param titleChange true の場合、現在のタイトル以外でも更新を処理します
     */
    public void componentsUpdate(boolean titleChange);

}
