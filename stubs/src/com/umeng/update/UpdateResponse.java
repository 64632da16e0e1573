// Stand-in for the umeng update SDK's com.umeng.update.UpdateResponse (not served by any registry):
// the reply of an update check. The stand-in agent never finds an update, so it never builds one.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate = false;
}
