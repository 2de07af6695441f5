/*
 * Event callback that receives a pair of playlist and mark identifiers.
 */
package com.draratro.bdjstack.org.dvb.dsmcc;

import java.util.EventListener;

public interface StreamMarkListener extends EventListener
{
    void receiveStreamMark(int playList_id, int mark_id);
}
