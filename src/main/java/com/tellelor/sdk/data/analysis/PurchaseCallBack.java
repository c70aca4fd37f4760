/*
 * Callback that receives a purchase's server verification state and store transaction id.
 */
package com.tellelor.sdk.data.analysis;

public interface PurchaseCallBack {
    
    void onVerificationFinished(int serverVerificationState, String storeTransactionId);
    
}
