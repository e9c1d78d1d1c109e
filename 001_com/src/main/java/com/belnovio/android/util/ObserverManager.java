/*
 * A process-wide registry that maps each key to a list of observers. addObserver and
 * removeObserver change it under the instance lock, and notify calls the observers of one key in
 * the order they were added. Adding the same observer twice under one key keeps a single entry.
 */
package com.belnovio.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's notice board: observers are added under a key and told what is sent under it. */
public final class ObserverManager {
    private static final ObserverManager instance = new ObserverManager();

    private final Map<String, List<MRObserver>> observers = new HashMap<String, List<MRObserver>>();

    public static ObserverManager getInstance() {
        return instance;
    }

    public synchronized void addObserver(String key, MRObserver observer) {
        List<MRObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<MRObserver>();
            observers.put(key, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** Removes the observer from every key. */
    public synchronized void removeObserver(MRObserver observer) {
        for (List<MRObserver> list : observers.values()) {
            // Lists emptied this way stay in the map under their keys.
            list.remove(observer);
        }
    }

    public void notify(String key, Object sender, Object data) {
        List<MRObserver> list;
        synchronized (this) {
            // The list is copied under the lock, and the callbacks run outside it, so an observer
            // may add or remove observers during notify; such changes take effect from the next
            // notify. An unknown key gives an empty list, and nothing is called.
            list = observers.containsKey(key) ? new ArrayList<MRObserver>(observers.get(key)) : new ArrayList<MRObserver>();
        }
        for (MRObserver observer : list) {
            observer.notify(key, sender, data);
        }
    }
}
