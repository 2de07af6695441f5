/*
 * Pairs an app key with a list of objects, created empty with capacity 8.
 */
package com.draratro.mhpstack.mhpsupport.appsupport;

import java.util.ArrayList;

class ObjectList {

    ObjectList(int appKey) {
        key = appKey;
        objects = new ArrayList(8);
    }

    static final int INITIAL_SIZE = 8;
    int key;
    ArrayList objects;
}
