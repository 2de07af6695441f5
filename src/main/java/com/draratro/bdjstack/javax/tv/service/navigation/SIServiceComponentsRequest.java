/*
 * Builds the list of service components for one title and posts it to the requestor. It first
 * picks a play item: the one playing now if the locator's title is current, otherwise the first
 * play item of the first playlist in the title's BDJO playlist table. Each stream of that item is
 * then wrapped in a ServiceComponentImpl. The finally block posts either the array or
 * DATA_UNAVAILABLE on every path, including the early returns. Cancelling is always accepted, and
 * cleanup has nothing to release.
 */
package com.draratro.bdjstack.javax.tv.service.navigation;

import com.draratro.bdjstack.javax.tv.service.ServiceImpl;
import com.draratro.bdjstack.system.BDJModule;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.PlayListTable;
import com.draratro.bdjstack.ti.Stream;
import com.draratro.bdjstack.ti.Title;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * Service コンポーネントを取得します。
 */
public class SIServiceComponentsRequest extends SIAbstractRequest {

    private final ServiceImpl service;

    private final BDLocator locator;


    /**
     * 対象とする SIManager と SIRequestor とコンテンツを取得します。
     * 
     * @param manager 対象とする SIManager
     * @param requestor 対象とする SIRequestor
     * @param service 対象とする Service 情報
     */
    public SIServiceComponentsRequest(SIManagerImpl manager, SIRequestor requestor, ServiceImpl service) {
        super(manager, requestor);
        this.service = service;
        // The cast requires a BDLocator. Both ServiceImpl constructors ensure the service locator
        // is one.
        this.locator = (BDLocator) service.getLocator();
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doProcess()
     */
    public void doProcess() {
        ServiceComponentImpl[] componentImpls = null;

        try {
            PlayItem playItem = null;

            int currentTitle = BDJModule.getInstance().getCurrentTitle();

            // Only the title that is playing now has a live play item. Every other title falls
            // through to the database lookup below.
            if (locator.getTitleNumber() == currentTitle) {
                // current title --> get current playItem
                playItem = Database.getDatabase().getCurrentPlayItem();
            }

            // A current play item with id -1 is handled the same as having none, so the first item
            // of the title's first playlist is used instead.
            if ((playItem == null) || (playItem.getId() == -1)) {
                Title title = Database.getDatabase().getTitle(locator.getTitleNumber());
                if (title == null) {
                    // Caught below; this leaves componentImpls null, so the requestor receives
                    // DATA_UNAVAILABLE.
                    throw new InvalidLocatorException(locator.toString());
                }

                PlayListTable playlistTable = Database.getDatabase().getPlayListTable(title.getBdjoFile());
                if (playlistTable == null) {
                    // Returning here leaves componentImpls null, and the finally block turns that
                    // into a DATA_UNAVAILABLE result. The same holds for the other early returns
                    // below.
                    return;
                }
    
                PlayList[] playlists = playlistTable.getPlayLists();
                if ((playlists == null) || (playlists.length == 0)) {
                    return;
                }
    
                PlayItem[] playItems = playlists[0].getPlayItems();
                if ((playItems == null) || (playItems.length == 0)) {
                    return;
                }
    
                playItem = playItems[0];
            }

            Stream[] streams = playItem.getStreams();
            if ((streams == null) || (streams.length == 0)) {
                return;
            }
    
            componentImpls = new ServiceComponentImpl[streams.length];
    
            for (int i = 0; i < streams.length; i++) {
                // The playlist comes from the play item itself, so the component locator uses the
                // play item's own playlist id.
                componentImpls[i] = new ServiceComponentImpl(manager, service,
                                                                playItem.getPlayList(), playItem, streams[i]);
            }
    
        } catch (InvalidLocatorException e) {
            e.printStackTrace();
            componentImpls = null;

        } finally {
            // Runs on every exit. A RuntimeException also reaches here with componentImpls null,
            // so a failure result is posted before the exception propagates.
            if (componentImpls == null) {
                postResult(SIRequestFailureType.DATA_UNAVAILABLE);
            } else {
                postResult(componentImpls);
            }
        }
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doCancel()
     */
    public boolean doCancel() {
        // There is nothing to abort, so a cancel request always succeeds.
        return true;
    }

    /**
     * super クラスの抽象メソッド
     * @see com.draratro.gemstack.javax.tv.service.SIAbstractRequest#doCleanup(int)
     */
    public void doCleanup(int reason) {
    }

}
