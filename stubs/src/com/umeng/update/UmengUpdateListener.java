// Stand-in for the umeng update SDK's com.umeng.update.UmengUpdateListener (not served by any
// registry): the callback of an update check, status 0 yes, 1 no, 2 no wifi, 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
