/*
 * Mutable holder for one payment's settings (pay info, callback, order number, description and
 * flags), built with the no-argument constructor and then filled through setters.
 */
package mm.yp.purchasesdk.payment;

import mm.yp.purchasesdk.PayInfo;

public class PaymentRequest {

    private PayInfo payInfo;

    private PaymentCallback callback;

    /**
     * Fixed at 1 for every instance; nothing here can change it.
     */
    private final int version = 1;
    private String token;
    private String description;
    private String orderNo;

    /**
     * Defaults to true, so the dialog stays on unless setShowDialog(false) is called.
     */
    private boolean showDialog = true;

    private Boolean debug = false;

    private Boolean recharge = false;

    private boolean pending = false;

    private String notifyUrl = "";
    private String extraInfo = "";

    /**
     * Token and description start as empty strings, while orderNo, payInfo and callback remain
     * null until their setters run.
     */
    public PaymentRequest() {
        token = "";
        description = "";
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }

}
