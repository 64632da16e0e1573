// Stand-in for the umeng feedback SDK's com.umeng.fb.FeedbackAgent, which no package registry
// serves. The feedback service is absent here, so opening its conversation screen does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
