/*
 * Callback pair that receives a ResponseBean on success or on error.
 */
package net.peldavan.yiping.control;

import net.peldavan.yiping.bean.ResponseBean;

public interface HttpCallBack {
    void onSuccess(ResponseBean response);

    void onError(ResponseBean response);
}
