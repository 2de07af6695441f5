package com.draratro.gemstack.org.havi.ui;

import org.havi.ui.HScene;

/**
 * This interface is part of the implementation of HAVI. It is used for the
 * construction of HAVI HScene objects.
 */
public interface SceneConstructor {

    HScene constructScene();
}
