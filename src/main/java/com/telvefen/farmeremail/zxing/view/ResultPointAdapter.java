/*
 * Forwards each candidate result point that the ZXing decoder reports to a ViewfinderView, which
 * collects it for its next redraw.
 */
package com.telvefen.farmeremail.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**    
 * 适配器，相当于把一个类型转变成另外一个类型
 * 
 */
public final class ResultPointAdapter  implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ResultPointAdapter(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
